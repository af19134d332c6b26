/*
 * Robolectric tests of playing directory stations from MainActivity. Before each test the activity
 * is launched through TestHost and a MusicService is created; after each test both are torn down.
 * Tests reach a station by opening the first tile of the home grid, laying out the station list
 * and clicking the row with a given title. They then check the play bar, the play screen fragment
 * tagged "play", the notification, the listen history in RadioDao and TestHost.sent counts of
 * named actions. MusicService's statics isPlaying, isLoading and currentItem are read directly,
 * and waits go through TestHost.waitFor because playback settles over later looper work.
 */
package fenvaro.music.tool.radio;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import fenvaro.music.tool.radio.bean.RadioPlaylist;
import fenvaro.music.tool.radio.bean.RadioStation;
import fenvaro.music.tool.radio.database.RadioDao;
import fenvaro.music.tool.radio.service.MusicService;
import fenvaro.music.tool.radio.ui.RadioFragment;
import music.player.stream.radio.fm.R;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playing a station of the directory stand-in from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PlayingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> activityController;
    private ServiceController<MusicService> serviceController;
    private MainActivity activity;
    /**
     * The play control bar is looked up once. Its children are read and clicked throughout each
     * test.
     */
    private View bar;

    @Before
    public void launch() throws Exception {
        activityController = TestHost.launch();
        activity = activityController.get();
        serviceController = Robolectric.buildService(MusicService.class).create();
        bar = activity.findViewById(R.id.playControlLayout);
    }

    @After
    public void close() {
        // The service goes first, then the activity is walked through pause, stop and destroy so
        // the next test launches fresh.
        serviceController.destroy();
        activityController.pause().stop().destroy();
    }

    /** Opens the Pop tile's list and taps the row named name; returns the row's on-air text. */
    private String tapPopRow(String name) throws Exception {
        // A list already on screen is reused. Otherwise the first tile of the home grid is opened
        // and the test waits for the RadioFragment.
        if (!(fragment(null) instanceof RadioFragment)) {
            // layout() forces a size so the RecyclerView binds its rows.
            // findViewHolderForAdapterPosition returns null for a position with no bound view.
            RecyclerView grid = layout(activity.findViewById(R.id.list));
            grid.findViewHolderForAdapterPosition(0).itemView.performClick();
            TestHost.waitFor(() -> fragment(null) instanceof RadioFragment);
        }
        RecyclerView list = fragment(null).getView().findViewById(R.id.recyclerView);
        // Rows arrive asynchronously. Waiting for an adapter with more than two items makes sure
        // the named stations can be found.
        TestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        // The 20000 px layout height makes every loaded row a child view, because row() searches
        // only attached children.
        View row = row(layout(list), name);
        row.performClick();
        // Work posted by the click runs before the row's on-air text is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return text(row, R.id.playTxt);
    }

    private static RecyclerView layout(RecyclerView list) {
        // Exact 1080 × 20000 specs make the list lay out far more rows than a screen would.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.titleTxt);
            // contentEquals compares the CharSequence directly, so styled text matches too.
            // Children without a titleTxt view give null and are skipped.
            if (title != null && name.contentEquals(title.getText()))
                return list.getChildAt(i);
        }
        // A missing name fails the test here with the name in the message.
        throw new AssertionError("no row " + name);
    }

    /** The fragment tagged tag, or the one shown in the content frame for null. */
    private Fragment fragment(String tag) {
        return tag == null ? activity.getSupportFragmentManager().findFragmentById(R.id.contentFragment)
                : activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static int icon(View view) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so icons are
        // compared by resource id.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void waitPlaying() throws Exception {
        // Playing is not enough: loading must be over and at least one prepare_action must have
        // been counted by TestHost.sent.
        TestHost.waitFor(() -> MusicService.isPlaying() && !MusicService.isLoading && TestHost.sent("prepare_action") > 0);
    }

    /** A tapped row plays through the service and shows in the bar and in Recent; a station without a stream toasts;
     *  one tapped with no network plays when tapped again with the network back. */
    @Test
    public void tapRowPlaysStation() throws Exception {
        String onAir = tapPopRow("Dubai Arabic Hits");
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Dubai Arabic Hits", text(bar, R.id.titleTxt));
        // The row's on-air text, read right after the tap, contains " - " and must match the bar's
        // artist line exactly.
        assertTrue(onAir.contains(" - "));
        assertEquals(onAir, text(bar, R.id.artistTxt));
        // The cache spinner is visible while loading and must be gone once waitPlaying returns.
        assertEquals(View.VISIBLE, bar.findViewById(R.id.cacheProgress).getVisibility());
        waitPlaying();
        assertTrue(TestHost.sent("play_action") > 0);
        assertEquals(View.GONE, bar.findViewById(R.id.cacheProgress).getVisibility());
        assertEquals(R.mipmap.list_button_button01_on, icon(bar.findViewById(R.id.playBtn)));
        RadioPlaylist recent = RadioDao.getInstance(activity).getListenHistory();
        // One play puts exactly one entry in Recent.
        assertEquals(1, recent.items.size());
        assertEquals("Dubai Arabic Hits", recent.items.get(0).name);

        tapPopRow("Manila OPM Hits");
        // This station has no stream, so playback fails with a toast. The icon returns to the
        // not-playing image and Recent stays at one entry.
        TestHost.waitFor(() -> "Sorry, the file could not be found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.list_button_button01, icon(bar.findViewById(R.id.playBtn)));
        assertEquals(1, RadioDao.getInstance(activity).getListenHistory().items.size());
        // Play on the bar does not bring back the previous station under this one's name.
        int plays = TestHost.sent("play_action");
        bar.findViewById(R.id.playBtn).performClick();
        assertFalse(MusicService.isPlaying());
        assertEquals(plays, TestHost.sent("play_action"));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be restored; setting null makes the app see no
        // connection.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tapPopRow("Dubai Arabic Hits");
        assertEquals("No network", ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        tapPopRow("Dubai Arabic Hits");
        // FavoritesTest.waitPlaying waits until the named station is the one playing.
        FavoritesTest.waitPlaying("Dubai Arabic Hits");
    }

    /** The bar, the play screen and the notification's button toggle one playback; the notification opens the app. */
    @Test
    public void pauseAndResumeEverywhere() throws Exception {
        tapPopRow("Dubai Arabic Hits");
        waitPlaying();
        View barButton = bar.findViewById(R.id.playBtn);
        barButton.performClick();
        // Counts are exact: this is the first pause, and play_action 2 below is the first play
        // plus this resume.
        TestHost.waitFor(() -> TestHost.sent("pause_action") == 1);
        assertFalse(MusicService.isPlaying());
        assertEquals(R.mipmap.list_button_button01, icon(barButton));
        barButton.performClick();
        TestHost.waitFor(() -> TestHost.sent("play_action") == 2);
        assertTrue(MusicService.isPlaying());
        assertEquals(R.mipmap.list_button_button01_on, icon(barButton));

        // Tapping the bar itself, not one of its buttons, opens the play screen fragment tagged
        // "play".
        bar.performClick();
        TestHost.waitFor(() -> fragment("play") != null && fragment("play").getView() != null);
        View screenButton = fragment("play").getView().findViewById(R.id.playBtn);
        screenButton.performClick();
        TestHost.waitFor(() -> TestHost.sent("pause_action") == 2);
        assertFalse(MusicService.isPlaying());
        // The play screen's button uses selectors rather than the bar's mipmaps, so paused and
        // playing are told apart by resource id.
        assertEquals(R.drawable.player_interface_button03_icon_selector, icon(screenButton));

        // The playback notification is posted under id 1.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        // RemoteViews are applied into a throwaway FrameLayout so their text and icon can be read
        // as real views.
        View content = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("Dubai Arabic Hits", text(content, R.id.titleTxt));
        assertEquals(MusicService.currentItem.onAir, text(content, R.id.artistTxt));
        assertEquals(R.mipmap.player_interface_button03_icon, icon(content.findViewById(R.id.playBtn)));
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // FLAG_NO_CREATE returns only a PendingIntent matching one already made, so this finds the
        // notification's play/pause button. If none exists it returns null and send() throws.
        PendingIntent button = PendingIntent.getService(app, 0,
                new Intent(app, MusicService.class).setAction("PLAY_PAUSE_ACTION"), PendingIntent.FLAG_NO_CREATE);
        button.send();
        // Robolectric records started services without running them. Started intents are drained
        // up to the PLAY_PAUSE_ACTION one, which is then delivered by calling onStartCommand
        // directly.
        Intent toService = shadowOf(app).getNextStartedService();
        while (!"PLAY_PAUSE_ACTION".equals(toService.getAction()))
            toService = shadowOf(app).getNextStartedService();
        serviceController.get().onStartCommand(toService, 0, 1);
        // play_action reaching 3 is the first play, the bar's resume and now the notification's
        // toggle.
        TestHost.waitFor(() -> TestHost.sent("play_action") == 3);
        assertTrue(MusicService.isPlaying());
        assertEquals(R.drawable.player_interface_button04_icon_selector, icon(screenButton));
    }

    /** The play screen shows the station and its favourite state; its menu picks from Recent and returns playing it. */
    @Test
    public void playScreenPicksFromRecent() throws Exception {
        tapPopRow("Dubai Arabic Hits");
        waitPlaying();
        // Two different stations are played so Recent holds two entries for the pick below.
        tapPopRow("UK Top 40 Chart Radio");
        TestHost.waitFor(() -> MusicService.isPlaying() && "UK Top 40 Chart Radio".equals(MusicService.currentItem.name));
        // The bar's favourite button marks the current station. The play screen must then show its
        // favourite button selected.
        bar.findViewById(R.id.collectBtn).performClick();

        bar.performClick();
        TestHost.waitFor(() -> fragment("play") != null && fragment("play").getView() != null);
        View screen = fragment("play").getView();
        assertEquals("UK Top 40 Chart Radio", text(screen, R.id.titleTxt));
        assertEquals(MusicService.currentItem.onAir, text(screen, R.id.artistTxt));
        assertTrue(screen.findViewById(R.id.favoriteBtn).isSelected());

        // The options item is passed straight to the fragment with a RoboMenuItem; no menu needs
        // to be inflated.
        fragment("play").onOptionsItemSelected(new RoboMenuItem(R.id.recordList));
        TestHost.waitFor(() -> fragment("listen") != null && fragment("listen").getView() != null);
        RecyclerView recent = layout(fragment("listen").getView().findViewById(R.id.listenList));
        assertEquals(2, recent.getAdapter().getItemCount());
        row(recent, "Dubai Arabic Hits").performClick();
        // Picking from Recent removes the listen fragment and brings the play fragment back into
        // the content frame. Its old view is then expected to show the new title.
        TestHost.waitFor(() -> fragment(null) == fragment("play") && fragment("listen") == null);
        assertEquals("Dubai Arabic Hits", text(screen, R.id.titleTxt));
        TestHost.waitFor(() -> MusicService.isPlaying() && "Dubai Arabic Hits".equals(MusicService.currentItem.name));
    }

    /** A ringing or answered call pauses a recording or a stream (also with a recording played before); the idle line resumes it. */
    @Test
    public void phoneCallPausesAndResumes() throws Exception {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The recording file is registered with 5000 ms of media so the shadow player can prepare
        // it, and then it is played directly.
        String record = new File(app.getFilesDir(), "Record.amr").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(record)), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MusicService.playStation(new RadioStation("Record", record, 5000));
        assertTrue(MusicService.isPlaying());
        // Ringing must stop a local recording as well as a stream, and returning to idle must
        // start it again.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        TestHost.waitFor(() -> !MusicService.isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        TestHost.waitFor(MusicService::isPlaying);

        tapPopRow("Dubai Arabic Hits");
        waitPlaying();
        // The pause count is taken as a baseline, since playing the recording may already have
        // added pauses.
        int paused = TestHost.sent("pause_action");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        TestHost.waitFor(() -> TestHost.sent("pause_action") == paused + 1);
        assertFalse(MusicService.isPlaying());
        // Off-hook follows ringing while still paused. Idle then resumes the stream with a fresh
        // prepare, so prepare_action reaches 2.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        TestHost.waitFor(() -> MusicService.isPlaying() && TestHost.sent("prepare_action") == 2);
        assertEquals(R.mipmap.list_button_button01_on, icon(bar.findViewById(R.id.playBtn)));
    }
}
