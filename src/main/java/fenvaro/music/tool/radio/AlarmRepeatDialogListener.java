/*
 * Handles a choice in the alarm screen's repeat dialog. Index 0 or 1 is saved at once as the
 * repeat type and gets a matching label; any other index opens the weekday dialog instead.
 */
package fenvaro.music.tool.radio;

import android.content.DialogInterface;

import fenvaro.music.tool.radio.util.AlarmPrefs;

class AlarmRepeatDialogListener implements DialogInterface.OnClickListener {
    final AlarmClockActivity alarmActivity;

    AlarmRepeatDialogListener(AlarmClockActivity alarmActivity) {
        this.alarmActivity = alarmActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            AlarmPrefs.getInstance(alarmActivity.getApplicationContext()).setRepeatType(which);
            alarmActivity.repeatText.setText("Just Once");
            // setAlarmEnabled(true) is called again only when the switch is on, so an alarm that
            // is off stays off and just keeps the new setting.
            if (alarmActivity.switchButton.isChecked()) {
                alarmActivity.setAlarmEnabled(true);
            }
        } else if (which == 1) {
            AlarmPrefs.getInstance(alarmActivity.getApplicationContext()).setRepeatType(which);
            alarmActivity.repeatText.setText("Every Day");
            if (alarmActivity.switchButton.isChecked()) {
                alarmActivity.setAlarmEnabled(true);
            }
        } else {
            // Nothing is saved on this path; the weekday dialog's confirm handler stores repeat
            // type 2 later.
            alarmActivity.showCustomWeekDialog();
        }
        dialog.dismiss();
    }
}
