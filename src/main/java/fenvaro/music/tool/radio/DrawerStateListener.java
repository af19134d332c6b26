package fenvaro.music.tool.radio;

import android.support.v4.widget.x;
import android.view.View;

import promotion.sdk.core.util.PromotionHelper;

class DrawerStateListener implements x {
    final MainActivity mainActivity;

    DrawerStateListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void a(int i) {

    }

    /**
     * Only this override acts, refreshing the promotion play icon; the other three do nothing.
     */
    @Override
    public void a(View view) {
        PromotionHelper.updatePlayIcon(mainActivity.promotionPlayIconLayout, mainActivity.promotionPlayIcon, mainActivity.promotionAppInfoView);
    }

    @Override
    public void a(View view, float v) {

    }

    @Override
    public void b(View view) {

    }
}
