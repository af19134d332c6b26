/*
 * When the alarm screen's station popup closes, saves the selected favorite as the alarm station,
 * storing both its name and the item, and shows the name.
 */
package fenvaro.music.tool.radio;

import android.widget.PopupWindow;

import fenvaro.music.tool.radio.bean.RadioItem;
import fenvaro.music.tool.radio.util.AlarmPrefs;

class RadioPopupDismissListener implements PopupWindow.OnDismissListener {
    final AlarmClockActivity alarmActivity;

    RadioPopupDismissListener(AlarmClockActivity alarmActivity) {
        this.alarmActivity = alarmActivity;
    }

    @Override
    public void onDismiss() {
        int pos = alarmActivity.adapter.getSelectedPosition();
        // A negative position means nothing was selected, so the previous alarm station stays; a
        // non-negative one must be a valid index into favorites.items.
        if (pos >= 0) {
            RadioItem item = alarmActivity.favorites.items.get(pos);
            AlarmPrefs.getInstance(alarmActivity.getApplicationContext()).setAlarmShow(item.name);
            AlarmPrefs.getInstance(alarmActivity.getApplicationContext()).saveAlarmItem(item);
            alarmActivity.showRadioText.setText(item.name);
        }
    }
}
