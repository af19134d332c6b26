/*
 * Robolectric tests of recording on the play screen, the Records screen reached from the drawer,
 * its more menu and clear, and RecordListActivity. State is shared through the static fields app,
 * service and main, so the static helpers can reach the running activity and service. resetApp
 * clears the AlarmPrefs singleton, closes RadioDao and cycles a MusicService before each test;
 * finishApp tears down whatever launch started. seedRecords creates empty files in the external
 * "record" directory, registers them with the shadow player and inserts database rows. List, play,
 * rename and delete paths thus touch both disk and database. Helpers advance the main looper by
 * fixed times so countdowns can be checked to the second.
 */
package fenvaro.music.tool.radio;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import fenvaro.music.tool.radio.bean.RadioItem;
import fenvaro.music.tool.radio.bean.RadioStation;
import fenvaro.music.tool.radio.database.RadioDao;
import fenvaro.music.tool.radio.service.MusicService;
import fenvaro.music.tool.radio.util.AlarmPrefs;
import music.player.stream.radio.fm.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recording on the play screen, the Records screen and RecordListActivity. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    /**
     * These are static so the static helpers, also used from other tests, can reach the app,
     * service and activity of the running test.
     */
    static Application app;
    static ServiceController<MusicService> service;
    static ActivityController<MainActivity> main;

    /** Clears what the app keeps in statics from an earlier test: prefs, database, service state. */
    @Before
    public void resetApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Players started in a state that can't start go to the error state, as on a device.
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE");
        // The private static instance is cleared through reflection, so the next getInstance call
        // builds a new one.
        Field prefs = AlarmPrefs.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
        RadioDao.getInstance(app).close();
        // Creating and destroying a service runs its teardown, which the method relies on to reset
        // the service's statics.
        Robolectric.buildService(MusicService.class).create().destroy();
    }

    @After
    public void finishApp() {
        // Clearing the property gives later tests the default shadow player behaviour again.
        System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
        // A test may already have destroyed the activity. Driving a destroyed controller through
        // pause, stop and destroy again is avoided.
        if (main != null && !main.get().isDestroyed()) main.pause().stop().destroy();
        if (service != null) service.destroy();
        // Nulling the fields keeps the next test's teardown from acting on this test's
        // controllers.
        main = null;
        service = null;
    }

    static MainActivity launch() throws Exception {
        // The service exists before the activity starts, and the 10 ms idle runs work the launch
        // posted.
        service = Robolectric.buildService(MusicService.class).create();
        main = TestHost.launch();
        idle(10);
        return main.get();
    }

    /** A directory station (stubs/directory/stations.txt) as a database favourite. */
    static RadioItem favorite(int id, String name) {
        RadioItem item = new RadioItem();
        // Every string field gets a non-null value: the name for the text fields and "-" for the
        // rest. The m3uUrl carries the id in its path.
        item.name = item.description = item.tags = name;
        item.url = item.type = item.listeners = "-";
        item.onAir = "";
        item.m3uUrl = "http://dir.xiph.org/listen/" + id + "/listen.m3u";
        RadioDao.getInstance(app).addFavorite(item);
        // The first favourite in the list is returned because it carries the database id that
        // PLAYFAVORITE_ACTION needs. Tests add only one favourite.
        return RadioDao.getInstance(app).getFavoriteList().get(0);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle(10);
    }

    static void drawer(int id) {
        ((NavigationView) main.get().findViewById(R.id.navigation)).getMenu().performIdentifierAction(id, 0);
        idle(10);
    }

    static View page() {
        return main.get().getSupportFragmentManager().findFragmentById(R.id.contentFragment).getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View view(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static EditText dialogEdit() {
        return find(dialog(), EditText.class);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static File recFile(String name) {
        // For example, "Alpha" maps to Alpha.amr in the app's external "record" directory.
        return new File(app.getExternalFilesDir("record"), name + ".amr");
    }

    static <T extends View> T find(View root, Class<T> type) {
        // The search is depth-first in child order. It returns the first view of the type, the
        // root included, or null if there is none.
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    static void layout(View v) {
        // The width is exactly 1080 px and the height at most 4000 px. Layout then uses the
        // measured size so rows are bound as children.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    static View row(RecyclerView list, int i) {
        layout(list);
        // Child i is row i only because the list is never scrolled in these tests.
        return list.getChildAt(i);
    }

    /** Opens a row's more menu and picks an item of it. */
    static void more(RecyclerView list, int row, int item) {
        row(list, row).findViewById(R.id.moreBtn).performClick();
        // The more button opens a PopupWindow whose content contains a ListView of menu items. The
        // one whose id matches is clicked by position; an id with no match clicks nothing.
        ListView menu = find(shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == item) menu.performItemClick(null, i, 0);
        idle(10);
    }

    /** Recordings (file and row) of 10 s, 20 s ...; the player is told of each file. */
    static void seedRecords(String... names) throws Exception {
        // Lengths grow by position: seedRecords("First", "Second") gives First 10 s and Second 20
        // s. Every file gets 600000 ms of registered media regardless of its row length.
        for (int i = 0; i < names.length; i++) {
            // createNewFile returns false if the file exists, so a name already on disk fails the
            // test.
            assertTrue(recFile(names[i]).createNewFile());
            String path = recFile(names[i]).getPath();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(600000, 0));
            RadioDao.getInstance(app).insertRecord(new RadioStation(names[i], path, 10 * (i + 1)));
        }
    }

    static String bar(int id) {
        return text(main.get().findViewById(R.id.playControlLayout), id);
    }

    static RecyclerView openRecords() throws Exception {
        launch();
        drawer(R.id.recordListBtn);
        return page().findViewById(R.id.recordList);
    }

    /** Plays a favourite (as the list widget does), opens the play screen, records and stops. */
    static File recordAndStop(int seconds) throws Exception {
        TestHost.startDirectory();
        launch();
        // The favourite is played by handing PLAYFAVORITE_ACTION with its database id straight to
        // onStartCommand.
        service.get().onStartCommand(new Intent("PLAYFAVORITE_ACTION").putExtra("id", favorite(100, "Tango").id), 0, 1);
        TestHost.waitFor(MusicService::isPlaying);
        // Tapping the bar opens the play screen, which page() then returns.
        click(view(main.get()), R.id.playControlLayout);
        page().findViewById(R.id.recBtn).performClick();
        // The clock reads 00:00:01 after 600 ms. With a further seconds × 1000 − 900 ms, 2700 ms
        // pass in all for 3 s, and it must read 00:00:03. The "00:00:0" prefix holds only below 10
        // seconds.
        idle(600);
        assertEquals("00:00:01", text(page(), R.id.stopBtn));
        idle(seconds * 1000L - 900);
        assertEquals("00:00:0" + seconds, text(page(), R.id.stopBtn));
        click(page(), R.id.stopBtn);
        assertEquals("Save Record File", text(dialog(), android.support.v7.appcompat.R.id.alertTitle));
        // MediaRecorder writes nothing under the host: the file it was pointed at is made here.
        File file = recFile(dialogEdit().getText().toString());
        // The assertion shows the file did not exist before it was made here.
        assertTrue(file.createNewFile());
        return file;
    }

    /** Record, stop; an empty name or one of another recording is refused; OK saves file and row under the
     *  name and opens Records. */
    @Test
    public void recordSavesUnderNameAndOpensRecords() throws Exception {
        // The "Old Show" recording exists so its name is already taken when the save is tried.
        seedRecords("Old Show");
        File file = recordAndStop(3);
        dialogEdit().setText("Old Show");
        click(dialog(), android.R.id.button1);
        // A refused name leaves the recorder's file in place, so it can still be saved under
        // another name.
        assertEquals("The file name is taken or invalid.", toast());
        assertTrue(file.exists());
        // Stop is pressed again to bring back the save dialog after each refusal.
        click(page(), R.id.stopBtn);
        dialogEdit().setText("");
        click(dialog(), android.R.id.button1);
        assertEquals("The file name can not be empty.", toast());
        click(page(), R.id.stopBtn);
        dialogEdit().setText("Morning Show");
        click(dialog(), android.R.id.button1);
        RecyclerView list = page().findViewById(R.id.recordList);
        assertEquals("Morning Show", text(row(list, 0), R.id.titleTxt));
        // The saved row shows the 3 s recording as 00:03.
        assertEquals("00:03", text(row(list, 0), R.id.timeTxt));
        // Saving renames the file: the recorder's file is gone and the chosen name exists.
        assertTrue(recFile("Morning Show").exists() && !file.exists());
        assertEquals(recFile("Morning Show").getPath(), RadioDao.getInstance(app).getRecords().get(0).url);
    }

    /** Record, then No: the recorder's file is deleted, no row is written and the play controls return. */
    @Test
    public void recordNoDeletesFile() throws Exception {
        File file = recordAndStop(2);
        click(dialog(), android.R.id.button2);
        assertFalse(file.exists());
        // With no rows, getRecords returns null, not an empty list.
        assertNull(RadioDao.getInstance(app).getRecords());
        assertEquals(View.VISIBLE, page().findViewById(R.id.footLayout).getVisibility());
    }

    /** The Records screen lists newest first, with durations; a tap plays in the bar's record mode; the countdown resumes where it paused;
     *  a recording stopped by a stream plays again; one that fails to open fails again on each tap. */
    @Test
    public void recordsListAndPlayInRecordMode() throws Exception {
        seedRecords("First", "Second");
        RecyclerView list = openRecords();
        assertEquals(2, list.getAdapter().getItemCount());
        // Rows are newest first, so Second (20 s) is row 0.
        assertEquals("Second", text(row(list, 0), R.id.titleTxt));
        assertEquals("00:20", text(row(list, 0), R.id.timeTxt));
        row(list, 0).performClick();
        idle(10);
        View bar = main.get().findViewById(R.id.playControlLayout);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.recordCtolLayout).getVisibility());
        assertEquals("Second", bar(R.id.recTitleTxt));
        // Right after the tap the bar counts down from 20 s and shows -00:19. After 2100 ms more
        // it shows -00:17, with the seek bar at 3 s, since 20 − 17 = 3.
        assertEquals("-00:19", bar(R.id.timeTxt));
        idle(2100);
        assertEquals("-00:17", bar(R.id.timeTxt));
        SeekBar seek = bar.findViewById(R.id.playSeekBar);
        assertTrue(MusicService.isPlaying() && seek.getProgress() == 3);
        click(bar, R.id.playBtn);
        idle(2000);
        assertFalse(MusicService.isPlaying());
        // While paused the countdown holds at -00:17.
        assertEquals("-00:17", bar(R.id.timeTxt));
        click(bar, R.id.playBtn);
        assertTrue(MusicService.isPlaying());
        // substring(4) takes the seconds of "-00:SS", so "-00:16" gives 16. Remaining plus
        // progress must equal the 20 s length.
        int left = Integer.parseInt(bar(R.id.timeTxt).substring(4));
        assertTrue(bar(R.id.timeTxt), left < 17 && left + seek.getProgress() == 20);

        // A favourite stream is started (isActive true). Tapping a recording then gives playback
        // with isActive false, so the recording replaces the stream.
        service.get().onStartCommand(new Intent("PLAYFAVORITE_ACTION").putExtra("id", favorite(100, "Tango").id), 0, 1);
        TestHost.waitFor(() -> MusicService.isActive && MusicService.isPlaying());
        row(list, 0).performClick();
        idle(10);
        assertTrue(!MusicService.isActive && MusicService.isPlaying());

        // Opening First now throws IOException. Each of the two taps must count one error_action
        // and no play_action.
        ShadowMediaPlayer.addException(DataSource.toDataSource(recFile("First").getPath()), new IOException("gone"));
        int plays = TestHost.sent("play_action");
        int errors = TestHost.sent("error_action");
        row(list, 1).performClick();
        idle(10);
        row(list, 1).performClick();
        idle(10);
        assertEquals(errors + 2, TestHost.sent("error_action"));
        assertEquals(plays, TestHost.sent("play_action"));
    }

    /** The more menu: play (bar counts down), rename (empty refused), delete after confirm (bar moves on), details;
     *  a recording stopped by deleting another plays again; clear. */
    @Test
    public void recordsMoreMenuAndClear() throws Exception {
        // Lengths are Alpha 10 s, Beta 20 s and Gamma 30 s. Listed newest first, row 0 is Gamma,
        // whose countdown starts at -00:29.
        seedRecords("Alpha", "Beta", "Gamma");
        RecyclerView list = openRecords();
        more(list, 0, R.id.playBtn);
        assertEquals("-00:29", bar(R.id.timeTxt));
        idle(1100);
        assertEquals("-00:28", bar(R.id.timeTxt));

        more(list, 1, R.id.editBtn);
        dialogEdit().setText("");
        click(dialog(), android.R.id.button1);
        assertEquals("The title cannot be empty!", toast());
        more(list, 1, R.id.editBtn);
        dialogEdit().setText("Bravo");
        click(dialog(), android.R.id.button1);
        assertEquals("Bravo", text(row(list, 1), R.id.titleTxt));
        assertTrue(recFile("Bravo").exists());
        // Database position 1 holds the renamed Bravo, the same order as the list.
        assertEquals("Bravo", RadioDao.getInstance(app).getRecords().get(1).name);

        // Deleting the playing Gamma moves the bar on to Bravo at its full 20 s.
        more(list, 0, R.id.deleteBtn);
        click(dialog(), android.R.id.button1);
        assertFalse(recFile("Gamma").exists());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Bravo", text(row(list, 0), R.id.titleTxt));
        assertEquals("Bravo", bar(R.id.recTitleTxt));
        assertEquals("-00:20", bar(R.id.timeTxt));

        more(list, 1, R.id.detailBtn);
        assertEquals("Alpha.amr", text(dialog(), R.id.titleTxt));
        // The details dialog shows the file name with its extension and today's date as
        // yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(dialog(), R.id.dateTxt));

        // Alpha (row 1) plays, and then Bravo (row 0) is deleted. Playback stops, and Alpha, now
        // row 0, must play again from the menu.
        more(list, 1, R.id.playBtn);
        more(list, 0, R.id.deleteBtn);
        click(dialog(), android.R.id.button1);
        assertFalse(MusicService.isPlaying());
        more(list, 0, R.id.playBtn);
        assertTrue(MusicService.isPlaying());

        // Clear is an options menu item of the activity, picked through the shadow.
        shadowOf(main.get()).clickMenuItem(R.id.clearBtn);
        idle(10);
        assertEquals("Success", toast());
        assertEquals(0, list.getAdapter().getItemCount());
        assertNull(RadioDao.getInstance(app).getRecords());
        assertFalse(recFile("Alpha").exists());
    }

    /** RecordListActivity, started by an explicit intent, lists the recordings and opens its more menu. */
    @Test
    public void recordListActivityListsAndOpensMore() throws Exception {
        seedRecords("Alpha", "Beta");
        // setup() takes the activity through create, start, resume and visible, so its list is
        // populated before the assertions.
        RecordListActivity activity = Robolectric.buildActivity(RecordListActivity.class, new Intent(app, RecordListActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recordList);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Beta", text(row(list, 0), R.id.titleTxt));
        click(row(list, 0), R.id.moreBtn);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The row's more menu offers four items.
        assertEquals(4, find(popup.getContentView(), ListView.class).getAdapter().getCount());
    }
}
