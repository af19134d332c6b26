/*
 * Closes the dialog for any button index it receives, without touching the alarm activity, its
 * settings or its views.
 */
package fenvaro.music.tool.radio;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final AlarmClockActivity alarmActivity;

    DialogDismissListener(AlarmClockActivity alarmActivity) {
        this.alarmActivity = alarmActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
