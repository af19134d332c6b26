/*
 * Robolectric tests that drive MainActivity's frame around the home screen. Each test goes through
 * start(), which starts the directory through TestHost, launches the activity, gives its window
 * focus and waits until MainFragment fills the content frame. The test then acts through the
 * drawer, the back key, the colour popup, the ad views or the lifecycle. The idle() and drawer()
 * helpers advance the main looper and draw the decor each step, so drawer slides and fragment
 * transactions finish before state is read. AlarmPrefs outlives a single test, so each test sets
 * the prefs it depends on before acting.
 */
package fenvaro.music.tool.radio;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import fenvaro.music.tool.radio.bean.RadioStation;
import fenvaro.music.tool.radio.service.MusicService;
import fenvaro.music.tool.radio.ui.BaseFragment;
import fenvaro.music.tool.radio.ui.CountryFragment;
import fenvaro.music.tool.radio.ui.FavoriteFragment;
import fenvaro.music.tool.radio.ui.ListenFragment;
import fenvaro.music.tool.radio.ui.MainFragment;
import fenvaro.music.tool.radio.ui.RadioFragment;
import fenvaro.music.tool.radio.ui.RecordFragment;
import fenvaro.music.tool.radio.util.AlarmPrefs;
import music.player.stream.radio.fm.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's frame: first-run popup, drawer, back, theme colour, ads, promotion. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** firstRun arranges the install state (the preferences singleton outlives a test); null keeps it. */
    private static ActivityController<MainActivity> start(Boolean firstRun) throws Exception {
        TestHost.startDirectory();
        Context context = RuntimeEnvironment.getApplication();
        // Only a non-null flag is written. With null, a restart sees the flag exactly as the
        // previous start left it, which firstRunShowsColourPopupOnce relies on.
        if (firstRun != null) AlarmPrefs.getInstance(context).setFirstRun(firstRun);
        ActivityController<MainActivity> controller = TestHost.launch();
        // The first-run colour popup is tied to the first window focus, so focus is given before
        // waiting for the home screen.
        controller.windowFocusChanged(true);
        // Later assertions compare against this home state, so the helper returns only once
        // MainFragment is in the content frame.
        TestHost.waitFor(() -> content(controller.get()) instanceof MainFragment);
        return controller;
    }

    private static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentFragment);
    }

    /** Runs 0.8 s of the main looper, drawing the window each frame so the drawer's slide settles. */
    private static void idle(MainActivity activity) {
        View decor = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, and the decor may not have a size
        // yet, so each side is at least 1 px.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888));
        // 40 steps of 20 ms make 800 ms. Drawing after each step lets the drawer's slide advance
        // frame by frame rather than stopping partway.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            decor.draw(canvas);
        }
    }

    private static void drawer(MainActivity activity, int itemId) {
        // The drawer is opened and allowed to settle before the entry is picked, as a user would
        // do. The idle after the pick lets the close slide and any fragment change finish.
        activity.openDrawer();
        idle(activity);
        assertTrue(activity.drawerLayout.isDrawerOpen(Gravity.LEFT));
        // performIdentifierAction runs the menu's selection handling for the id, the same path a
        // tap on the entry takes.
        activity.navigationView.getMenu().performIdentifierAction(itemId, 0);
        idle(activity);
    }

    /** The first window focus opens the colour popup; a later start does not. */
    @Test
    public void firstRunShowsColourPopupOnce() throws Exception {
        ActivityController<MainActivity> first = start(true);
        assertTrue(first.get().colorPopup.isShowing());
        first.pause().stop().destroy();
        // Passing null leaves the flag as the first start left it, so this start counts as a later
        // one.
        MainActivity second = start(null).get();
        // A null colorPopup shows the popup was never built on this start, not merely hidden.
        assertNull(second.colorPopup);
    }

    /** Each drawer entry opens what it names; Discover returns home; screen entries close the drawer. */
    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        MainActivity activity = start(false).get();
        // With -1 the country entry below opens countryPopup. pickingColourRecoloursScreens sets
        // 17 instead and gets a country list screen.
        AlarmPrefs.getInstance(activity).setCountryTitlePos(-1);
        // ids and screens are parallel arrays: entry ids[i] must open a fragment of exactly
        // screens[i].
        int[] ids = {R.id.favoriteBtn, R.id.topBtn, R.id.recordListBtn, R.id.listenRecBtn};
        Class<?>[] screens = {FavoriteFragment.class, RadioFragment.class, RecordFragment.class, ListenFragment.class};
        for (int i = 0; i < ids.length; i++) {
            drawer(activity, ids[i]);
            // assertSame on the class demands that exact class, not a subclass.
            assertSame(screens[i], content(activity).getClass());
            assertFalse(activity.drawerLayout.isDrawerOpen(Gravity.LEFT));
            // Discover after each entry must clear the back stack to zero, so every loop pass
            // starts again from a bare home screen.
            drawer(activity, R.id.discoverBtn);
            assertTrue(content(activity) instanceof MainFragment);
            assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
            assertFalse(activity.drawerLayout.isDrawerOpen(Gravity.LEFT));
        }
        drawer(activity, R.id.countryBtn);
        assertTrue(activity.countryPopup.isShowing());
        activity.countryPopup.dismiss();
        drawer(activity, R.id.sleepBtn);
        // The sleep entry opens an AlertDialog rather than a screen, so the latest shadow dialog
        // is checked by its title.
        AlertDialog sleep = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(sleep.isShowing());
        assertEquals("Timed Shutdown", shadowOf(sleep).getTitle().toString());
        sleep.dismiss();
        drawer(activity, R.id.alarmBtn);
        // The alarm entry starts AlarmClockActivity instead of swapping a fragment. The shadow's
        // next started intent names it.
        assertEquals(AlarmClockActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        drawer(activity, R.id.themeBtn);
        assertTrue(activity.colorPopup.isShowing());
    }

    /** Back closes the drawer, steps back from a list, and on home moves to the back while playing, else finishes. */
    @Test
    public void backClosesDrawerStepsBackAndLeavesHome() throws Exception {
        MainActivity activity = start(false).get();
        activity.openDrawer();
        idle(activity);
        // With the drawer open, back must only close it and leave MainFragment in place.
        activity.onBackPressed();
        idle(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(Gravity.LEFT));
        assertTrue(content(activity) instanceof MainFragment);

        // The favourites screen is opened from the drawer so that back can be checked to step back
        // from a list.
        drawer(activity, R.id.favoriteBtn);
        activity.onBackPressed();
        idle(activity);
        assertTrue(content(activity) instanceof MainFragment);

        // A service is created so MusicService's static playback state can be driven. It is
        // destroyed in finally so a failing assertion does not leave playback running into the
        // last step or later tests.
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create();
        try {
            // The third argument is the length in seconds: 60 here matches the 60000 ms registered
            // for the same URI. The shadow player needs that registration to prepare the file.
            RadioStation recording = new RadioStation("Recording", "/tmp/back-test.amr", 60);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(recording.url)),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
            MusicService.playStation(recording);
            assertTrue(MusicService.isPlaying());
            // While playing, back on home must not finish the activity.
            activity.onBackPressed();
            assertFalse(activity.isFinishing());
        } finally {
            service.destroy();
        }
        // With the service destroyed, back on home finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** A swatch saves its colour, moves the check mark and recolours every screen's bars and the drawer. */
    @Test
    public void pickingColourRecoloursScreens() throws Exception {
        MainActivity activity = start(false).get();
        // Colour and position are seeded so the swatch at row 0, cell 0 starts checked. The pick
        // below is then a real change.
        AlarmPrefs.getInstance(activity).setCurrentColor(Color.parseColor("#ff6600"));
        AlarmPrefs.getInstance(activity).setCurrentColorPos(0);
        drawer(activity, R.id.favoriteBtn);
        // Position 17 makes the country entry open a country list (a RadioFragment) over the
        // favourites screen. Three screens then need recolouring.
        AlarmPrefs.getInstance(activity).setCountryTitlePos(17);
        drawer(activity, R.id.countryBtn);
        drawer(activity, R.id.themeBtn);
        ViewGroup rows = activity.colorContainer;
        // The colour popup lays its swatches out in 7 rows.
        assertEquals(7, rows.getChildCount());
        View oldCell = ((ViewGroup) rows.getChildAt(0)).getChildAt(0);
        // This is row 2, cell 1. It is saved below as position 9, which matches 2 × 4 + 1 if rows
        // hold four swatches.
        View newCell = ((ViewGroup) rows.getChildAt(2)).getChildAt(1);
        assertEquals(View.VISIBLE, oldCell.findViewById(R.id.iconSelect).getVisibility());
        newCell.findViewById(R.id.colorView).performClick();
        // Lets the click's pref writes, view updates and popup dismissal run before they are
        // checked.
        idle(activity);

        int colour = Color.parseColor("#0097a7");
        assertEquals(colour, AlarmPrefs.getInstance(activity).getCurrentColor());
        assertEquals(9, AlarmPrefs.getInstance(activity).getCurrentColorPos());
        assertEquals(View.GONE, oldCell.findViewById(R.id.iconSelect).getVisibility());
        assertEquals(View.VISIBLE, newCell.findViewById(R.id.iconSelect).getVisibility());
        assertFalse(activity.colorPopup.isShowing());
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // A country list shows its own status bar and toolbar.
            View root = f.getView();
            BaseFragment screen = (BaseFragment) f;
            View toolbar = f instanceof RadioFragment ? root.findViewById(R.id.cToolbar) : screen.toolbar;
            View statusBar = f instanceof RadioFragment ? root.findViewById(R.id.statusBar) : screen.statusBar;
            // The cast requires the bar background to be a plain ColorDrawable. Any other drawable
            // fails the test with a ClassCastException.
            assertEquals(colour, ((ColorDrawable) toolbar.getBackground()).getColor());
            assertEquals(colour, ((ColorDrawable) statusBar.getBackground()).getColor());
        }
        // Checking the count after the loop ensures all three screens were actually recoloured,
        // not just whichever happened to be present.
        assertEquals(3, activity.getSupportFragmentManager().getFragments().size());
        View header = activity.navigationView.getHeaderView(0).findViewById(R.id.menuHeadLayout);
        assertEquals(colour, ((ColorDrawable) header.getBackground()).getColor());
        // The drawer's item text colour is read for the checked state only, which is what the
        // theme colour is expected to drive.
        assertEquals(colour, activity.navigationView.getItemTextColor()
                .getColorForState(new int[]{android.R.attr.state_checked}, 0));
    }

    /** Banners show once loaded on home and on a list; a closed interstitial is loaded again. */
    @Test
    public void adsShowAndInterstitialReloads() throws Exception {
        MainActivity activity = start(false).get();
        View home = activity.findViewById(R.id.adLayout);
        // Banners load asynchronously, so the test waits for the layout to become visible. Then
        // exactly one ad view must be inside it.
        TestHost.waitFor(() -> home.getVisibility() == View.VISIBLE);
        assertEquals(1, ((ViewGroup) home).getChildCount());
        drawer(activity, R.id.topBtn);
        // The list screen has its own banner container, looked up inside that fragment's view.
        View list = content(activity).getView().findViewById(R.id.adRadioLayout);
        TestHost.waitFor(() -> list.getVisibility() == View.VISIBLE);
        // A second list opened over the first gets its own banner.
        drawer(activity, R.id.favoriteBtn);
        drawer(activity, R.id.topBtn);
        View second = content(activity).getView().findViewById(R.id.adRadioLayout);
        TestHost.waitFor(() -> second.getVisibility() == View.VISIBLE);
        // Each container holding one child shows that the two lists did not share or duplicate a
        // banner.
        assertEquals(1, ((ViewGroup) list).getChildCount());
        assertEquals(1, ((ViewGroup) second).getChildCount());

        assertTrue(activity.interstitialAd.isLoaded());
        // showInterstitialAd shows a ready ad on about half of its calls.
        for (int i = 0; i < 200 && activity.interstitialAd.isLoaded(); i++) {
            activity.showInterstitialAd();
        }
        assertFalse(activity.interstitialAd.isLoaded());
        // Reloading after the close happens on the looper, so isLoaded is true again only after
        // idling.
        idle(activity);
        assertTrue(activity.interstitialAd.isLoaded());
    }

    /** The drawer header's promotion slot is updated when the drawer opens and on resume. */
    @Test
    public void promotionSlotUpdatedOnDrawerOpenAndResume() throws Exception {
        ActivityController<MainActivity> controller = start(false);
        View slot = controller.get().findViewById(R.id.promotion_play_icon_layout);
        // The slot is forced visible first, so GONE afterwards proves the update ran and did not
        // just keep a default.
        slot.setVisibility(View.VISIBLE);
        controller.get().openDrawer();
        idle(controller.get());
        assertEquals(View.GONE, slot.getVisibility());
        slot.setVisibility(View.VISIBLE);
        // pause() then resume() fires onResume without the drawer, checking the second trigger on
        // its own.
        controller.pause().resume();
        idle(controller.get());
        assertEquals(View.GONE, slot.getVisibility());
    }

    /** CountryFragment, added to the container, opens with its bars and an empty country list. */
    @Test
    public void countryFragmentOpens() throws Exception {
        MainActivity activity = start(false).get();
        CountryFragment fragment = new CountryFragment();
        // commitNow adds the fragment synchronously, so its views exist for the assertions that
        // follow.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.contentFragment, fragment).commitNow();
        // The expected colour is read back from prefs, so the test holds for whatever colour an
        // earlier test left.
        int colour = AlarmPrefs.getInstance(activity).getCurrentColor();
        assertEquals(colour, ((ColorDrawable) fragment.toolbar.getBackground()).getColor());
        assertEquals(colour, ((ColorDrawable) fragment.statusBar.getBackground()).getColor());
        RecyclerView list = fragment.getView().findViewById(R.id.countryList);
        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager);
        // A null adapter means no country data is bound when the fragment is created.
        assertNull(list.getAdapter());
    }
}
