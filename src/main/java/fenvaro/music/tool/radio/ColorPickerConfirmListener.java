/*
 * Applies the color chosen in the theme popup. It stores the color and its slot index in
 * AlarmPrefs, refreshes the swatch row, reapplies the theme and closes the popup.
 */
package fenvaro.music.tool.radio;

import android.view.View;
import android.widget.LinearLayout;

import fenvaro.music.tool.radio.util.AlarmPrefs;
import fenvaro.music.tool.radio.view.CustomColorView;

class ColorPickerConfirmListener implements View.OnClickListener {
    final MainActivity mainActivity;
    final CustomColorView colorView;
    final int colorIndex;
    final LinearLayout colorContainer;

    ColorPickerConfirmListener(MainActivity mainActivity, CustomColorView colorView, int colorIndex, LinearLayout colorContainer) {
        this.mainActivity = mainActivity;
        this.colorView = colorView;
        this.colorIndex = colorIndex;
        this.colorContainer = colorContainer;
    }

    @Override
    public void onClick(View view) {
        int color = colorView.getColor();
        // Both values are written before updateColorSelection and applyTheme run, so those calls
        // see the new choice if they read AlarmPrefs.
        AlarmPrefs.getInstance(mainActivity.getApplicationContext()).setCurrentColor(color);
        AlarmPrefs.getInstance(mainActivity.getApplicationContext()).setCurrentColorPos(colorIndex);
        mainActivity.updateColorSelection(colorContainer);
        mainActivity.applyTheme();
        mainActivity.colorPopup.dismiss();
    }
}
