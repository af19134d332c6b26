/*
 * Refreshes the main screen's promotion play icon only while that screen is resumed; when it is
 * not, the run does nothing and is not retried.
 */
package fenvaro.music.tool.radio;

import promotion.sdk.core.util.PromotionHelper;

class MainPendingActionRunnable implements Runnable {
    final MainActivity mainActivity;

    MainPendingActionRunnable(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        if (mainActivity.isResumed) {
            PromotionHelper.updatePlayIcon(mainActivity.promotionPlayIconLayout, mainActivity.promotionPlayIcon, mainActivity.promotionAppInfoView);
        }
    }
}
