/*
 * Finishes the alarm screen when a broadcast with action "close_action" arrives; any other action
 * is ignored and the activity stays open.
 */
package fenvaro.music.tool.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AlarmCloseReceiver extends BroadcastReceiver {
    final AlarmClockActivity alarmActivity;

    AlarmCloseReceiver(AlarmClockActivity alarmActivity) {
        this.alarmActivity = alarmActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("close_action")) {
            alarmActivity.finish();
        }
    }
}
