/*
 * Drives the sleep timer and the alarm clock through the app's dialogs and screens, then checks
 * what ShadowAlarmManager recorded: exactly one broadcast PendingIntent whose action and trigger
 * time match the choice. setUp shifts the default zone so local time is about noon, putting 00:00
 * safely past and 23:59 safely ahead; tearDown restores it before finishing the shared app state
 * from RecordingTest. Expected moments come from next(), which walks days in the same shifted zone
 * the app reads.
 */
package fenvaro.music.tool.radio;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import fenvaro.music.tool.radio.service.MusicService;
import fenvaro.music.tool.radio.util.AlarmPrefs;
import music.player.stream.radio.fm.R;

import static fenvaro.music.tool.radio.RecordingTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sleep timer and the alarm clock. The app reads the real clock; the time zone makes it about noon (00:00 passed, 23:59 to come). */
@RunWith(RobolectricTestRunner.class)
public class TimersTest {
    static final String ALARM = "fenvaro.tool.radio.alarm_action";
    final RecordingTest host = new RecordingTest();
    /**
     * Captured at construction, before setUp replaces the default, so tearDown can put it back.
     */
    final TimeZone zone = TimeZone.getDefault();
    ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        host.resetApp();
        // The offset is noon minus the UTC time of day: at 09:00 UTC, now mod a day is 32400000,
        // giving +10800000 (+3 h) and local 12:00; at 18:00 UTC it gives -21600000. It always lies
        // within ±43200000, so the int cast cannot overflow.
        TimeZone.setDefault(new SimpleTimeZone((int) (43200000L - System.currentTimeMillis() % 86400000L), "noon"));
        // The shadow records the alarms the app sets instead of scheduling them, for armed() and
        // fireAlarm.
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        host.finishApp();
    }

    /**
     * Clicks list item number item of the newest AlertDialog with a null view, then idles the
     * looper briefly so the app's handling runs.
     */
    static void choose(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        idle(10);
    }

    static String sleepTitle() {
        return ((NavigationView) main.get().findViewById(R.id.navigation)).getMenu().findItem(R.id.sleepBtn).getTitle().toString();
    }

    /** The trigger time of the one armed alarm, a broadcast of this action. */
    long armed(String action) {
        // Exactly one alarm: re-arming must replace the earlier one, and cancelling must leave
        // none.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertTrue(shadowOf(alarm.operation).isBroadcast() && action.equals(shadowOf(alarm.operation).getSavedIntent().getAction()));
        return alarm.getTriggerAtMs();
    }

    /** Armed ms ahead of a moment between before and now. */
    void assertArmedAhead(String action, long before, long ms) {
        long trigger = armed(action);
        // The app read the clock between before and this check; for 15 min with the check 40 ms
        // after before, the trigger must lie between before+900000 and before+900040.
        assertTrue(trigger >= before + ms && trigger <= System.currentTimeMillis() + ms);
    }

    /** The next moment after now at hour:minute on one of the days (0 Saturday .. 6 Friday; none: any). */
    static long next(int hour, int minute, int... days) {
        Calendar c = Calendar.getInstance();
        long now = c.getTimeInMillis();
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), hour, minute, 0);
        c.set(Calendar.MILLISECOND, 0);
        while (true) {
            boolean chosen = days.length == 0;
            // DAY_OF_WEEK runs 1 Sunday to 7 Saturday, so mod 7 gives Saturday 0, Sunday 1 …
            // Friday 6, the numbering of the javadoc and of today().
            for (int d : days) chosen |= d == c.get(Calendar.DAY_OF_WEEK) % 7;
            // Strictly after now: at about noon next(0, 0) yields tomorrow 00:00, while next(23,
            // 59) yields today 23:59.
            if (chosen && c.getTimeInMillis() > now) return c.getTimeInMillis();
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /** Rings at the moment (the app counts from the whole second it read). */
    void assertRingsAt(long moment) {
        long trigger = armed(ALARM);
        assertTrue("off by " + (trigger - moment) + " ms", trigger >= moment && trigger < moment + 1000);
    }

    static int today() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7;
    }

    static AlarmClockActivity openAlarmScreen() {
        drawer(R.id.alarmBtn);
        // The drawer's alarm item only records an intent; the activity is built and set up from it
        // by hand, which also consumes that recorded intent.
        return Robolectric.buildActivity(AlarmClockActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
    }

    /** Drawer Sleep, 15 min: saved, close_action armed 15 min ahead, title counts down; it closes activities and service. */
    @Test
    public void sleepTimerCountsDownAndCloses() throws Exception {
        launch();
        AlarmClockActivity alarmScreen = openAlarmScreen();
        drawer(R.id.sleepBtn);
        long before = System.currentTimeMillis();
        choose(1);
        assertArmedAhead("close_action", before, 900000);
        assertEquals(1, AlarmPrefs.getInstance(app).getCloseTime());
        // Right after arming, the title already reads one second less than 15 minutes.
        assertTrue(sleepTitle(), sleepTitle().endsWith("00:14:59"));
        // Idling 4100 ms advances the countdown four ticks; the extra 100 ms keeps the fourth
        // inside the wait.
        idle(4100);
        assertTrue(sleepTitle(), sleepTitle().endsWith("00:14:55"));

        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        idle(10);
        assertTrue(main.get().isFinishing() && alarmScreen.isFinishing());
        main.pause().stop().destroy();
        assertEquals(MusicService.class.getName(), shadowOf(main.get()).getNextStoppedService().getComponent().getClassName());
        String title = sleepTitle();
        idle(3000);
        // Three more seconds leave the title unchanged, so the countdown stopped with the close.
        assertEquals(title, sleepTitle());
    }

    /** The sleep timer from the play screen's close button, over a running 15 min: 30 min is armed and counts down alone; Close cancels it. */
    @Test
    public void playScreenCloseButtonArmsAndCancels() throws Exception {
        View bar = view(launch());
        drawer(R.id.sleepBtn);
        // A 15 minute timer is already running when the play screen's button is used.
        choose(1);
        click(bar, R.id.playControlLayout);
        View play = page();
        click(play, R.id.closeBtn);
        long before = System.currentTimeMillis();
        choose(2);
        // armed() demands a single alarm, so the 30 minute choice replaced the 15 minute one.
        assertArmedAhead("close_action", before, 1800000);
        assertEquals("App will shutdown after 30 minutes", toast());
        assertTrue(sleepTitle().endsWith("00:29:59"));
        idle(4100);
        assertTrue(sleepTitle(), sleepTitle().endsWith("00:29:55"));

        click(play, R.id.closeBtn);
        // The dialog reopens with the running choice, item 2, checked.
        assertEquals(2, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
        // Item 0 cancels the timer: no alarm remains and the drawer title returns to plain Sleep.
        choose(0);
        assertEquals("Success close.", toast());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals("Sleep", sleepTitle());
    }

    static void setTime(AlarmClockActivity screen, int hour, int minute) {
        click(view(screen), R.id.timeBtn);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(hour, minute);
        click(dialog(), android.R.id.button1);
    }

    static void setRepeat(AlarmClockActivity screen, int item) {
        click(view(screen), R.id.repeatBtn);
        choose(item);
    }

    /** Chooses "Custom" and leaves exactly the given weekdays checked. */
    static void setWeekdays(AlarmClockActivity screen, int... days) {
        // Repeat item 2 is Custom, which opens the weekday list.
        setRepeat(screen, 2);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        layout(list);
        for (int i = 0; i < 7; i++) {
            boolean wanted = false;
            for (int d : days) wanted |= d == i;
            // Clicks only items whose check differs from the wanted state, so days left checked by
            // an earlier call get cleared; positions are the same day numbers that today()
            // returns.
            if (list.isItemChecked(i) != wanted) list.performItemClick(list.getChildAt(i), i, i);
        }
        click(dialog(), android.R.id.button1);
    }

    /** Time (12:xx is PM), a favourite, each repeat kind; the switch arms at the next occurrence, or cancels. */
    @Test
    public void alarmScreenArmsAtNextOccurrence() throws Exception {
        launch();
        favorite(100, "Radio Tango Buenos Aires");
        AlarmClockActivity screen = openAlarmScreen();
        setTime(screen, 12, 5);
        assertEquals("12:05", text(view(screen), R.id.timeTxt));
        assertEquals("PM", text(view(screen), R.id.timeAmTxt));

        click(view(screen), R.id.showBtn);
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        RecyclerView radios = popup.findViewById(R.id.radioList);
        layout(radios);
        radios.getChildAt(0).performClick();
        click(popup, R.id.backBtn);
        assertEquals("Radio Tango Buenos Aires", text(view(screen), R.id.showRadioTxt));
        assertEquals("http://dir.xiph.org/listen/100/listen.m3u", AlarmPrefs.getInstance(app).getAlarmItem().m3uUrl);

        setRepeat(screen, 1);
        assertEquals("Every Day", text(view(screen), R.id.repeatTypeTxt));
        setTime(screen, 0, 0);
        click(view(screen), R.id.switchBtn);
        assertEquals("Success to open the alarm.", toast());
        // Every Day at 00:00: today's has passed by noon, so the alarm is tomorrow's.
        assertRingsAt(next(0, 0));

        int today = today();
        setWeekdays(screen, today, (today + 2) % 7);
        // Today's 00:00 is gone, so today+2 is chosen even though today is listed.
        assertRingsAt(next(0, 0, today, (today + 2) % 7));
        setWeekdays(screen, (today + 1) % 7);
        setTime(screen, 23, 59);
        assertRingsAt(next(23, 59, (today + 1) % 7));
        setWeekdays(screen, today);
        // With only today checked, 23:59 is still ahead, so it rings today.
        assertRingsAt(next(23, 59, today));

        setRepeat(screen, 0);
        assertEquals("Just Once", text(view(screen), R.id.repeatTypeTxt));
        setTime(screen, 20, 30);
        assertRingsAt(next(20, 30));
        setTime(screen, 0, 0);
        assertRingsAt(next(0, 0));
        click(view(screen), R.id.switchBtn);
        assertEquals("Success to close the alarm.", toast());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /** The alarm starts the service, plays the saved station, arms the next day (custom: the next chosen day). */
    @Test
    public void alarmFiresPlaysSavedStationAndArmsNext() throws Exception {
        TestHost.startDirectory();
        AlarmPrefs prefs = AlarmPrefs.getInstance(app);
        prefs.saveAlarmItem(favorite(101, "Southern Cross Hits"));
        prefs.setAlarmShow("Southern Cross Hits");
        prefs.setAlarmTime(0, 0);
        prefs.setRepeatType(1);

        long before = System.currentTimeMillis();
        app.sendBroadcast(new Intent(ALARM));
        idle(10);
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The host runs no started service by itself.
        RecordingTest.service = Robolectric.buildService(MusicService.class).create();
        idle(800);
        // Every Day re-arms one day after the moment the broadcast was handled.
        assertArmedAhead(ALARM, before, 86400000L);
        TestHost.waitFor(MusicService::isPlaying);
        assertEquals("Southern Cross Hits", MusicService.currentItem.name);

        prefs.setRepeatType(2);
        // Custom days are saved as comma-separated numbers with a trailing comma: today and three
        // days on.
        prefs.setRepeatCustom(today() + "," + (today() + 3) % 7 + ",");
        app.sendBroadcast(new Intent(ALARM));
        idle(10);
        // 00:00 today has passed, so the next ring falls on today+3.
        assertRingsAt(next(0, 0, today(), (today() + 3) % 7));
        TestHost.waitFor(MusicService::isPlaying);
    }
}
