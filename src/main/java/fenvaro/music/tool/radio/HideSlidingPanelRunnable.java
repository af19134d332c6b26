/*
 * Hides the main screen's bottom play control layout each time it runs; nothing here shows it
 * again.
 */
package fenvaro.music.tool.radio;

import android.view.View;

class HideSlidingPanelRunnable implements Runnable {

    final MainActivity mainActivity;

    HideSlidingPanelRunnable(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        mainActivity.playControlLayout.setVisibility(View.GONE);
    }
}
