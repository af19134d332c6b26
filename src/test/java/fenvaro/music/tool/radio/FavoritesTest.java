/*
 * Drives favourites and play history through the real UI under Robolectric. Each test starts
 * MusicService and MainActivity, plays stations from the Pop list, then checks the collect and
 * favourite buttons, toasts, RadioDao contents and the Favorites and Recent screens. The static
 * helpers are shared steps. playPopRow waits on MusicService's static fields until the station is
 * playing, so each later check sees a settled player. The service is built before the activity in
 * setup; teardown destroys it and closes the DAO.
 */
package fenvaro.music.tool.radio;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import fenvaro.music.tool.radio.bean.RadioItem;
import fenvaro.music.tool.radio.database.RadioDao;
import fenvaro.music.tool.radio.service.MusicService;
import fenvaro.music.tool.radio.ui.FavoriteFragment;
import fenvaro.music.tool.radio.ui.ListenFragment;
import fenvaro.music.tool.radio.ui.MainFragment;
import fenvaro.music.tool.radio.ui.PlayFragment;
import fenvaro.music.tool.radio.ui.RadioFragment;
import music.player.stream.radio.fm.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Favourites and Recent, from MainActivity's start, on stations of the directory stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    /**
     * Kept so tests can send commands straight to the created service and destroy it afterwards.
     */
    private ServiceController<MusicService> service;
    private MainActivity activity;
    private Context context;
    private RadioDao dao;

    @Before
    public void start() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Only created, not started; tests call onStartCommand themselves when they need a
        // command.
        service = Robolectric.buildService(MusicService.class).create();
        activity = launch(context);
        // The tests query this DAO to see what the UI stored.
        dao = RadioDao.getInstance(context);
    }

    @After
    public void release() {
        service.destroy();
        dao.close();
    }

    /** MainActivity by its launcher intent, with the home grid shown. */
    public static MainActivity launch(Context context) throws Exception {
        MainActivity activity = TestHost.launch().get();
        // The home fragment may appear after launch returns, so the helper polls for it.
        TestHost.waitFor(() -> content(activity) instanceof MainFragment);
        return activity;
    }

    public static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentFragment);
    }

    /** Lays the list out and gives its row at position. */
    public static View row(RecyclerView list, int position) {
        // A fixed 1080 px width and up to 20000 px of height make the list bind all its rows.
        // findViewHolderForAdapterPosition returns null for a row that was never laid out, and the
        // next line would then throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String title(View row) {
        return ((TextView) row.findViewById(R.id.titleTxt)).getText().toString();
    }

    public static void waitPlaying(String name) throws Exception {
        // The name must match, loading must be over, and the service must report playing, so a row
        // tapped before a slow load still counts as done.
        TestHost.waitFor(() -> MusicService.currentItem != null && name.equals(MusicService.currentItem.name)
                && !MusicService.isLoading && MusicService.isPlaying());
    }

    /** Taps the Pop tile (once) and its row at position (0 and 2 are MP3 streams, 1 has none) until it plays. */
    public static RadioItem playPopRow(MainActivity activity, int position) throws Exception {
        // Later calls find the Radio screen already showing and skip the tile tap, which is why
        // three plays in one test work.
        if (!(content(activity) instanceof RadioFragment)) {
            row(activity.findViewById(R.id.list), 0).performClick();
            TestHost.waitFor(() -> {
                if (!(content(activity) instanceof RadioFragment)) return false;
                RecyclerView.Adapter<?> adapter = ((RecyclerView) content(activity).getView().findViewById(R.id.recyclerView)).getAdapter();
                // More than two rows must be loaded so that position 2 exists.
                return adapter != null && adapter.getItemCount() > 2;
            });
        }
        View row = row(content(activity).getView().findViewById(R.id.recyclerView), position);
        String name = title(row);
        row.performClick();
        waitPlaying(name);
        // Returns the service's item, which can be a different object from the tapped row's; the
        // favourites test relies on that.
        return MusicService.currentItem;
    }

    private RecyclerView openFromDrawer(int entry, Class<? extends Fragment> screen) throws Exception {
        // Acts as if the drawer entry were chosen, without opening the drawer.
        activity.navigationView.getMenu().performIdentifierAction(entry, 0);
        // Waiting for the resumed state ensures the fragment's view and list exist before the
        // lookup.
        TestHost.waitFor(() -> screen.isInstance(content(activity)) && content(activity).isResumed());
        return content(activity).getView().findViewById(R.id.listenList);
    }

    /** The bar's collect button adds, the play screen's button removes, FAVORITE_ACTION adds again. */
    @Test
    public void favouriteToggles() throws Exception {
        RadioItem item = playPopRow(activity, 0);
        View collect = activity.findViewById(R.id.collectBtn);
        // The station starts out not a favourite, so the click below must add it.
        assertFalse(collect.isSelected());
        collect.performClick();
        assertEquals("Success add to the favorite list!", ShadowToast.getTextOfLatestToast());
        assertTrue(dao.isFavorite(item.name));
        assertTrue(collect.isSelected());

        // Tapping the play bar opens the play screen, whose favourite button must show the stored
        // state.
        activity.findViewById(R.id.playControlLayout).performClick();
        TestHost.waitFor(() -> content(activity) instanceof PlayFragment && content(activity).isResumed());
        View favorite = content(activity).getView().findViewById(R.id.favoriteBtn);
        assertTrue(favorite.isSelected());
        favorite.performClick();
        assertEquals("Success remove from the favorite list!", ShadowToast.getTextOfLatestToast());
        assertFalse(dao.isFavorite(item.name));
        assertFalse(favorite.isSelected());

        // The service command toggles the favourite of the playing item; the item was just
        // removed, so this adds it back. item.favorite turning true shows that the service changed
        // the same object that playPopRow returned.
        service.get().onStartCommand(new Intent(context, MusicService.class).setAction("FAVORITE_ACTION"), 0, 1);
        assertTrue(item.favorite);
        // The only stored favourite, so index 0 is the re-added item.
        RadioItem stored = dao.getFavoriteList().get(0);
        assertEquals(item.name, stored.name);
        assertEquals(item.m3uUrl, stored.m3uUrl);
    }

    /** Favorites lists the favourites, a tap plays one, the menu's clear empties the list. */
    @Test
    public void favoritesScreenPlaysAndClears() throws Exception {
        RadioItem first = playPopRow(activity, 0);
        activity.findViewById(R.id.collectBtn).performClick();
        RadioItem second = playPopRow(activity, 2);
        activity.findViewById(R.id.collectBtn).performClick();

        RecyclerView list = openFromDrawer(R.id.favoriteBtn, FavoriteFragment.class);
        // Favourites keep the order they were added in: first at row 0, second at row 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(second.name, title(row(list, 1)));
        row(list, 0).performClick();
        waitPlaying(first.name);
        // The tapped row plays a new item built from storage, and it carries favorite = true.
        assertTrue(MusicService.currentItem != first && MusicService.currentItem.favorite);
        assertTrue(activity.findViewById(R.id.collectBtn).isSelected());

        // The menu click is called directly with a fake item rather than through the options menu.
        content(activity).onOptionsItemSelected(new RoboMenuItem(R.id.clearBtn));
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getItemCount());
        // An empty favourites table comes back as null, not as an empty list.
        assertNull(dao.getFavoriteList());
        // Clearing also unmarks the playing item and deselects the bar's button.
        assertFalse(MusicService.currentItem.favorite || activity.findViewById(R.id.collectBtn).isSelected());
    }

    /** Recent lists played stations newest first, each once; a tap plays; clear empties it. */
    @Test
    public void recentListsPlaysAndClears() throws Exception {
        RadioItem first = playPopRow(activity, 0);
        RadioItem second = playPopRow(activity, 2);
        // Replaying the first station adds no second row and does not move it ahead of the second.
        playPopRow(activity, 0);

        RecyclerView list = openFromDrawer(R.id.listenRecBtn, ListenFragment.class);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(second.name, title(row(list, 0)));
        assertEquals(first.name, title(row(list, 1)));
        row(list, 0).performClick();
        waitPlaying(second.name);

        content(activity).onOptionsItemSelected(new RoboMenuItem(R.id.clearBtn));
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getItemCount());
        // An empty history comes back as null.
        assertNull(dao.getListenHistory());
    }

    /** Stored rows keep their favourite state: a Recent row of a favourite sets the bar's icon, another
     *  row clears it; a clear whose rows are already gone from storage toasts the failure and keeps the list. */
    @Test
    public void storedRowsKeepFavouriteState() throws Exception {
        RadioItem favourite = playPopRow(activity, 0);
        activity.findViewById(R.id.collectBtn).performClick();
        playPopRow(activity, 2);

        RecyclerView recent = openFromDrawer(R.id.listenRecBtn, ListenFragment.class);
        // Row 1 is the favourite, played first; row 0 is the later, non-favourite station.
        row(recent, 1).performClick();
        waitPlaying(favourite.name);
        assertTrue(activity.findViewById(R.id.collectBtn).isSelected());
        row(recent, 0).performClick();
        // Checked right after the tap, without waiting for playback, so the bar's icon changes as
        // soon as the row is chosen.
        assertFalse(activity.findViewById(R.id.collectBtn).isSelected());
        row(recent, 1).performClick();
        waitPlaying(favourite.name);

        RecyclerView favorites = openFromDrawer(R.id.favoriteBtn, FavoriteFragment.class);
        // With the favourite playing, this command removes it from storage while the open
        // Favorites list still holds its row, so the clear that follows finds nothing to delete.
        service.get().onStartCommand(new Intent(context, MusicService.class).setAction("FAVORITE_ACTION"), 0, 1);
        content(activity).onOptionsItemSelected(new RoboMenuItem(R.id.clearBtn));
        assertEquals("Fail, please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(1, favorites.getAdapter().getItemCount());
    }
}
