/*
 * Takes the hour and minute chosen in the time picker, stores them on the alarm activity and in
 * AlarmPrefs, redraws the time label, and re-applies the alarm if it is switched on.
 */
package fenvaro.music.tool.radio;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

import fenvaro.music.tool.radio.util.AlarmPrefs;

class AlarmTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final AlarmClockActivity alarmActivity;
    final Calendar calendar;

    AlarmTimeSetListener(AlarmClockActivity alarmActivity, Calendar calendar) {
        this.alarmActivity = alarmActivity;
        this.calendar = calendar;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        alarmActivity.hour = calendar.get(Calendar.HOUR_OF_DAY);
        alarmActivity.minute = calendar.get(Calendar.MINUTE);
        alarmActivity.hour = hour;
        alarmActivity.minute = minute;
        // The picked time is saved first, then updateTimeText redraws it.
        AlarmPrefs.getInstance(alarmActivity.getApplicationContext()).setAlarmTime(alarmActivity.hour, alarmActivity.minute);
        alarmActivity.updateTimeText();
        // Only an enabled alarm is re-applied with the new time; when the switch is off the time
        // is just saved.
        if (alarmActivity.switchButton.isChecked()) {
            alarmActivity.setAlarmEnabled(true);
        }
    }
}
