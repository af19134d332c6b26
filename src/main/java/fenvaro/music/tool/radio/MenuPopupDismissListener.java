/*
 * Restores the main window's alpha to 1.0, fully opaque, when the menu popup is dismissed, so any
 * lower alpha set while the popup was open no longer applies.
 */
package fenvaro.music.tool.radio;

import android.view.WindowManager;
import android.widget.PopupWindow;

class MenuPopupDismissListener implements PopupWindow.OnDismissListener {

    final MainActivity mainActivity;

    MenuPopupDismissListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams layoutParams = mainActivity.getWindow().getAttributes();
        layoutParams.alpha = 1.0f;
        mainActivity.getWindow().setAttributes(layoutParams);
    }
}
