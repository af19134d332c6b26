/*
 * Sets the main window's alpha back to 1.0 when its popup closes, the same reset
 * MenuPopupDismissListener performs, so the screen is drawn fully opaque again.
 */
package fenvaro.music.tool.radio;

import android.view.WindowManager;
import android.widget.PopupWindow;

class PopupAlphaResetListener implements PopupWindow.OnDismissListener {
    final MainActivity mainActivity;

    PopupAlphaResetListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams layoutParams = mainActivity.getWindow().getAttributes();
        layoutParams.alpha = 1.0f;
        mainActivity.getWindow().setAttributes(layoutParams);
    }
}
