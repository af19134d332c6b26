package fenvaro.music.tool.radio;

import android.content.DialogInterface;

class AlarmWeekdayChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final AlarmClockActivity alarmActivity;

    AlarmWeekdayChoiceListener(AlarmClockActivity alarmActivity) {
        this.alarmActivity = alarmActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which must be a valid index into weekChecked, which is read when the selection is
        // confirmed.
        alarmActivity.weekChecked[which] = isChecked;
    }
}
