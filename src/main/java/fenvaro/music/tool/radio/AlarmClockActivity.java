/*
 * Lets the user pick an alarm time, a repeat rule (once, every day or chosen weekdays) and a
 * favorite station name, and turns the alarm on or off. onCreate registers the close receiver,
 * gets the AlarmManager and then fills the views from AlarmPrefs. Dialogs and the switch report
 * back through helper listener classes that are each given this activity. setAlarmEnabled turns
 * the stored hour, minute and repeat rule into a delay in seconds, and scheduleAlarm turns that
 * delay into a broadcast. The alarmIntent field is shared between scheduling and cancelling.
 */
package fenvaro.music.tool.radio;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import fenvaro.music.tool.radio.adapter.FavoriteListAdapter;
import fenvaro.music.tool.radio.adapter.listener.ItemClickListener;
import fenvaro.music.tool.radio.database.RadioDao;
import fenvaro.music.tool.radio.util.AlarmPrefs;
import fenvaro.music.tool.radio.util.ToastHelper;
import fenvaro.music.tool.radio.view.SwitchButton;

import java.util.Calendar;

import music.player.stream.radio.fm.R;

public class AlarmClockActivity extends AppCompatActivity implements View.OnClickListener {
    View statusBar;
    Toolbar toolbar;

    /**
     * Loaded only the first time the radio popup is built, so favorites added later are not picked
     * up while this screen lives.
     */
    fenvaro.music.tool.radio.bean.RadioPlaylist favorites;

    // registered for "close_action" while this screen exists
    BroadcastReceiver closeReceiver = new AlarmCloseReceiver(this);

    AlarmManager alarmManager;
    /**
     * Holds the last scheduled broadcast so that turning the alarm off can cancel that same
     * PendingIntent.
     */
    PendingIntent alarmIntent;

    TextView repeatText;
    TextView showRadioText;

    private TextView timeText;
    private TextView amPmText;
    FavoriteListAdapter adapter;
    PopupWindow radioPopup;
    private RecyclerView radioListView;

    /**
     * The selected alarm time in 24-hour form, read from AlarmPrefs in initViews; if both are
     * negative, updateTimeText replaces them with the current time.
     */
    int hour;
    int minute;

    SwitchButton switchButton;
    /**
     * Stays null until showCustomWeekDialog builds it with one slot per entry of the weeks array.
     */
    boolean[] weekChecked = null;
    private ItemClickListener radioClickListener = new AlarmListItemClickListener(this);

    /**
     * Schedules the alarm broadcast the given number of seconds from now, using wall-clock time.
     */
    private void scheduleAlarm(int seconds) {
        int alarmType = AlarmManager.RTC_WAKEUP;
        if (alarmIntent != null) alarmIntent = null;
        Intent intent = new Intent("fenvaro.tool.radio.alarm_action");
        // The request code is fixed at 0 and the action is always the same, so every call yields
        // an equal PendingIntent. AlarmManager then replaces any earlier alarm rather than adding
        // a second one, and cancel() can find it again.
        alarmIntent = PendingIntent.getBroadcast(this.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= 19) {
            // From API 19 on, set() may be delivered late, so setExact is used to ring at the
            // chosen second. The largest delay, seven days, is 604,800,000 ms and still fits in
            // the int product.
            alarmManager.setExact(alarmType, System.currentTimeMillis() + seconds * 1000, alarmIntent);
        } else {
            alarmManager.set(alarmType, System.currentTimeMillis() + seconds * 1000, alarmIntent);
        }
    }

    void setAlarmEnabled(boolean isEnabled) {
        // The enabled flag is saved before any scheduling, so it stays saved even when an early
        // return below schedules nothing.
        AlarmPrefs preference = AlarmPrefs.getInstance(this.getApplicationContext());
        preference.setAlarmEnabled(isEnabled);
        if (isEnabled) {
            int hour = AlarmPrefs.getInstance(this
                    .getApplicationContext()).getAlarmHour();
            int minute = AlarmPrefs.getInstance(this
                    .getApplicationContext()).getAlarmMinute();
            // The alarm time and the current time are both counted in seconds since midnight. For
            // example, 07:00 gives 25200.
            int alarmTime = hour * 3600 + minute * 60;
            Calendar calendar = Calendar.getInstance();
            int totalSeconds = calendar.get(Calendar.HOUR_OF_DAY) * 3600
                    + calendar.get(Calendar.MINUTE) * 60
                    + calendar.get(Calendar.SECOND);
            int repeatType = AlarmPrefs.getInstance(
                    this.getApplicationContext()).getRepeatType();
            // Equal counts as already passed, so once and every day ring tomorrow; custom days
            // always take this branch, since today need not be a chosen day.
            if (alarmTime <= totalSeconds || repeatType == 2) {
                // 每天
                if (repeatType != 2) {
                    // Rings the same time tomorrow. For example, with the alarm at 07:00 (25200)
                    // and the time now 08:00 (28800), the delay is 86400 - 3600 = 82800 s. An
                    // alarm equal to now gives exactly 86400.
                    scheduleAlarm(3600 * 24 - (totalSeconds - alarmTime));
                } else if (repeatType == 2) {
                    String customDays = AlarmPrefs.getInstance(getApplicationContext())
                            .getRepeatCustom();
                    // Returns without scheduling and without the toast when the stored list is
                    // null, empty or has no comma.
                    if (customDays == null || customDays.length() <= 0 || customDays.indexOf(",") < 0) {
                        return;
                    }
                    // Maps Calendar.DAY_OF_WEEK to indices 0 to 6: Saturday becomes 0, and Sunday
                    // through Friday keep their values 1 to 6.
                    int today = (calendar.get(Calendar.DAY_OF_WEEK) >= Calendar.SATURDAY) ? 0
                            : calendar.get(Calendar.DAY_OF_WEEK);
                    // look for the next selected day, wrapping around the week
                    int checked = 0;
                    // Example: on a Monday (index 2), with the alarm already passed, the search
                    // starts at 3; (6 + 1) % 7 wraps Friday to Saturday's 0.
                    int day = alarmTime <= totalSeconds ? (today + 1) % 7 : today;
                    // Once today's time has passed the search starts at tomorrow's index, else at
                    // today's. contains() matches the index as a substring of the stored list.
                    for (; checked < 7 && !customDays.contains(String.valueOf(day)); checked++) {
                        if (++day > 6) {
                            day = 0;
                        }
                    }
                    // No index 0 to 6 appears in the stored list, so there is nothing to schedule.
                    if (checked >= 7) {
                        return;
                    }
                    // Example: today is index 2, the next chosen day is 1, the alarm is at 07:00
                    // and it is now 08:00. The delay is (7 - 2 + 1) * 86400 - 3600 = 514800 s,
                    // which is six days less one hour.
                    if (day < today || day == today && alarmTime <= totalSeconds) {
                        // The next selected index is earlier in the week, or today after its time
                        // has passed, so the count wraps past index 6.
                        scheduleAlarm((7 - today + day) * 86400
                                - (totalSeconds - alarmTime));
                    } else if (day >= today) {
                        // Same day or later this week. Example: today is 2, day is 3, alarm 07:00,
                        // now 08:00, so the delay is 86400 - 3600 = 82800 s. When day equals today
                        // and the alarm is still ahead, this reduces to alarmTime - totalSeconds.
                        scheduleAlarm((day - today) * 86400 - (totalSeconds - alarmTime));
                    }
                }
            } else {
                // The alarm is still ahead today. For example, 09:00 (32400) minus 08:00 (28800)
                // gives 3600 s.
                scheduleAlarm(alarmTime - totalSeconds);
            }
            ToastHelper.showShortToast("Success to open the alarm.");
        } else {
            if (alarmIntent == null) {
                // the alarm may have been set by an earlier instance of this screen
                alarmIntent = PendingIntent.getBroadcast(this.getApplicationContext(), 0,
                        new Intent("fenvaro.tool.radio.alarm_action"), PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // Cancelling a PendingIntent equal to the scheduled one removes that alarm; the field
            // is then cleared for the next scheduleAlarm.
            alarmManager.cancel(alarmIntent);
            alarmIntent = null;
            ToastHelper.showShortToast("Success to close the alarm.");
        }
    }

    private void initViews() {
        statusBar = findViewById(R.id.statusBar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar and the status bar strip both take the color stored in AlarmPrefs.
        toolbar.setBackgroundColor(AlarmPrefs.getInstance(getApplicationContext()).getCurrentColor());
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setTitle("Alarm Clock");
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionbar = getSupportActionBar();
        actionbar.setHomeAsUpIndicator(R.mipmap.home_button02);
        actionbar.setHomeButtonEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        statusBar.setBackgroundColor(AlarmPrefs.getInstance(getApplicationContext()).getCurrentColor());
        if (Build.VERSION.SDK_INT < 19) {
            // Below API 19 the status bar placeholder is hidden instead of colored.
            statusBar.setVisibility(View.GONE);
        }
        findViewById(R.id.timeBtn).setOnClickListener(this);
        findViewById(R.id.repeatBtn).setOnClickListener(this);
        findViewById(R.id.showBtn).setOnClickListener(this);
        timeText = (TextView) findViewById(R.id.timeTxt);
        amPmText = (TextView) findViewById(R.id.timeAmTxt);
        repeatText = (TextView) findViewById(R.id.repeatTypeTxt);
        showRadioText = (TextView) findViewById(R.id.showRadioTxt);
        switchButton = (SwitchButton) findViewById(R.id.switchBtn);
        boolean isEnabled = AlarmPrefs.getInstance(getApplicationContext()).isAlarmEnabled();
        // The switch starts from the stored enabled flag; changes go to AlarmSwitchListener.
        switchButton.setIsShow(isEnabled);
        switchButton.setOnchangeListener(new AlarmSwitchListener(this));
        hour = AlarmPrefs.getInstance(getApplicationContext()).getAlarmHour();
        minute = AlarmPrefs.getInstance(getApplicationContext()).getAlarmMinute();
        updateTimeText();
        int repeatType = AlarmPrefs.getInstance(getApplicationContext()).getRepeatType();
        String repeatLabel = "";
        if (repeatType == 0) {
            repeatLabel = "Just Once";
        } else if (repeatType == 1) {
            repeatLabel = "Every Day";
        } else if (repeatType == 2) {
            // Each stored index picks a name from the weeks array, and every name is followed by a
            // full-width comma. For example, "1,3" gives weeks[1] + "，" + weeks[3] + "，".
            String[] weeks = getResources().getStringArray(R.array.weeks);
            String[] week = AlarmPrefs.getInstance(getApplicationContext())
                    .getRepeatCustom().split(",");
            for (String str : week) {
                repeatLabel = repeatLabel + weeks[Integer.parseInt(str)] + "，";
            }
        }
        repeatText.setText(repeatLabel);
        showRadioText.setText(AlarmPrefs.getInstance(getApplicationContext()).getAlarmShow());
    }

    /**
     * Shows the hour in 24-hour digits with a separate AM/PM label, padding each part to two
     * digits. For example, 7 and 5 give "07:05" with AM, and 13 and 0 give "13:00" with PM.
     */
    final void updateTimeText() {
        if (hour < 0 && minute < 0) {
            Calendar calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }
        amPmText.setText(hour >= 12 ? "PM" : "AM");
        StringBuilder time = new StringBuilder();
        time.append(hour < 10 ? "0" : "").append(hour).append(":");
        time.append(minute < 10 ? "0" : "").append(minute);
        timeText.setText(time.toString());
    }

    private void showTimePicker() {
        final Calendar calendar = Calendar.getInstance();
        // The dialog opens at the current hour and minute fields in 12-hour mode;
        // AlarmTimeSetListener receives this activity and the calendar.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, R.style.timePickerTheme, new AlarmTimeSetListener(this, calendar), hour, minute, false);
        timePickerDialog.setTitle("Time Picker");
        timePickerDialog.show();
    }

    private void showRepeatDialog() {
        int repeatType = AlarmPrefs.getInstance(getApplicationContext()).getRepeatType();
        // The stored repeat type is used directly as the checked row, so 0, 1 and 2 select "Just
        // Once", "Every Day" and "Custom".
        new AlertDialog.Builder(this).setTitle("Repeat").setSingleChoiceItems(
                new String[] { "Just Once", "Every Day", "Custom" },
                repeatType, new AlarmRepeatDialogListener(this))
                .create().show();
    }

    final void showCustomWeekDialog() {
        String[] weeks = getResources().getStringArray(R.array.weeks);
        // Rebuilt on every call, so the boxes shown always reflect the stored list, not
        // unconfirmed earlier choices.
        weekChecked = new boolean[weeks.length];
        String[] week = AlarmPrefs.getInstance(getApplicationContext())
                .getRepeatCustom().split(",");
        for (String str : week) {
            int index = Integer.parseInt(str);
            weekChecked[index] = true;
        }
        new AlertDialog.Builder(this).setTitle("Custom").setMultiChoiceItems(
                weeks, weekChecked, new AlarmWeekdayChoiceListener(this))
                .setPositiveButton("OK", new AlarmWeekdayConfirmListener(this, weeks))
                .setNegativeButton("Cancel", new DialogDismissListener(this)).create()
                .show();
    }

    private void showRadioPopup() {
        // The popup, its list and its adapter are built once; later calls only show the existing
        // popup again.
        if (radioPopup == null) {
            View view = LayoutInflater.from(this.getApplicationContext()).inflate(
                    R.layout.popup_select_radios, null);
            view.findViewById(R.id.titleBar).setBackgroundColor(AlarmPrefs.getInstance(getApplicationContext()).getCurrentColor());
            view.findViewById(R.id.backBtn).setOnClickListener(this);
            radioListView = (RecyclerView) view.findViewById(R.id.radioList);
            radioListView.setHasFixedSize(true);
            radioListView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));
            // -1 is MATCH_PARENT, so the popup fills the window.
            radioPopup = new PopupWindow(view, -1, -1);
            radioPopup.setFocusable(true);
            radioPopup.setOutsideTouchable(true);
            radioPopup.setAnimationStyle(R.style.popAnimation);
            // A background drawable is set so that the outside-touch setting can dismiss the
            // popup.
            radioPopup.setBackgroundDrawable(new ColorDrawable());
            radioPopup.setOnDismissListener(new RadioPopupDismissListener(this));
            favorites = RadioDao.getInstance(this.getApplicationContext()).getFavorites();
            adapter = new FavoriteListAdapter(favorites);
            String favoriteName = AlarmPrefs.getInstance(this.getApplicationContext()).getAlarmShow();
            // Stays -1 when there are no favorites or none has the stored name, so no row is
            // preselected.
            int index = -1;
            if (favorites != null && favorites.items.size() > 0) {
                for (int i = 0; i < favorites.items.size(); i++) {
                    if (favoriteName.equals(favorites.items.get(i).name)) {
                        index = i;
                        break;
                    }
                }
            }
            adapter.setSelectedPosition(index);
            adapter.setListener(radioClickListener);
            radioListView.setAdapter(adapter);
        }
        radioPopup.showAtLocation(toolbar, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.timeBtn: {
                showTimePicker();
                break;
            }
            case R.id.repeatBtn: {
                showRepeatDialog();
                break;
            }
            case R.id.showBtn: {
                showRadioPopup();
                break;
            }
            // The back button lives in the popup layout and dismisses the popup only if it is
            // showing.
            case R.id.backBtn: {
                if (radioPopup != null) {
                    if (radioPopup.isShowing()) {
                        radioPopup.dismiss();
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_clock);
        IntentFilter filter = new IntentFilter();
        filter.addAction("close_action");
        // Registered here and unregistered in onDestroy, so the receiver is active for this
        // instance's whole lifetime.
        registerReceiver(closeReceiver, filter);
        // Set before initViews attaches the switch listener, so the AlarmManager exists before any
        // switch change.
        alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
