/*
 * Refreshes the main screen's promotion play icon views each time the navigation drawer finishes
 * opening; sliding, state changes and closing are ignored.
 */
package fenvaro.music.tool.radio;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import promotion.sdk.core.util.PromotionHelper;

class DrawerStateListener implements DrawerLayout.DrawerListener {
    final MainActivity mainActivity;

    DrawerStateListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onDrawerStateChanged(int i) {

    }

    @Override
    public void onDrawerOpened(View view) {
        // This runs on every open, so the icon is refreshed again even if nothing changed since
        // the last open.
        PromotionHelper.updatePlayIcon(mainActivity.promotionPlayIconLayout, mainActivity.promotionPlayIcon, mainActivity.promotionAppInfoView);
    }

    @Override
    public void onDrawerSlide(View view, float v) {

    }

    @Override
    public void onDrawerClosed(View view) {

    }
}
