/*
 * Turns the weekday checkboxes into a saved custom repeat. On confirm it collects the checked
 * indexes, stores them with repeat type 2, and shows the chosen labels.
 */
package fenvaro.music.tool.radio;

import android.content.DialogInterface;

import fenvaro.music.tool.radio.util.AlarmPrefs;

class AlarmWeekdayConfirmListener implements DialogInterface.OnClickListener {
    final AlarmClockActivity alarmActivity;
    /**
     * Must be at least as long as weekChecked, because both arrays are read with the same
     * index.
     */
    final String[] weekdayLabels;

    AlarmWeekdayConfirmListener(AlarmClockActivity alarmActivity, String[] weekdayLabels) {
        this.alarmActivity = alarmActivity;
        this.weekdayLabels = weekdayLabels;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String weekdayStr = "";
        String weekdayIndex = "";
        // Both strings keep a trailing separator; for example, checks at 0 and 2 give weekdayIndex
        // "0,2," and two labels, each followed by "，".
        for (int i = 0; i < alarmActivity.weekChecked.length; i++) {
            if (alarmActivity.weekChecked[i]) {
                weekdayIndex += i + ",";
                weekdayStr += weekdayLabels[i] + "，";
            }
        }
        // With nothing checked, the saved repeat settings and the label stay as they were and the
        // dialog just closes.
        if (weekdayIndex.length() > 0) {
            AlarmPrefs.getInstance(alarmActivity.getApplicationContext()).setRepeatType(2);
            AlarmPrefs.getInstance(alarmActivity.getApplicationContext()).setRepeatCustom(weekdayIndex);
            alarmActivity.repeatText.setText(weekdayStr);
            if (alarmActivity.switchButton.isChecked()) {
                alarmActivity.setAlarmEnabled(true);
            }
        }
        dialog.dismiss();
    }
}
