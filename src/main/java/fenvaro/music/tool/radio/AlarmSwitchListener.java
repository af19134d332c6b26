/*
 * Passes each on/off change of the alarm toggle straight to setAlarmEnabled, so the switch state
 * and the alarm setting change together.
 */
package fenvaro.music.tool.radio;

import fenvaro.music.tool.radio.view.ToggleListener;

class AlarmSwitchListener implements ToggleListener {
    final AlarmClockActivity alarmActivity;

    AlarmSwitchListener(AlarmClockActivity alarmActivity) {
        this.alarmActivity = alarmActivity;
    }

    @Override
    public void onStateChanged(boolean isChecked) {
        alarmActivity.setAlarmEnabled(isChecked);
    }
}
