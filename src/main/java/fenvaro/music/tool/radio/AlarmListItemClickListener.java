/*
 * Receives item clicks from an alarm list adapter but does nothing with them, so a click leaves
 * the alarm screen and its settings unchanged.
 */
package fenvaro.music.tool.radio;

import android.view.View;

import fenvaro.music.tool.radio.adapter.listener.ItemClickListener;

class AlarmListItemClickListener implements ItemClickListener {

    final AlarmClockActivity alarmActivity;

    AlarmListItemClickListener(AlarmClockActivity alarmActivity) {
        this.alarmActivity = alarmActivity;
    }

    @Override
    public void onItemClick(View view, int i) {
    }
}
