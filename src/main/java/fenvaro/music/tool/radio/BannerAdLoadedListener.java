package fenvaro.music.tool.radio;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;

/**
 * Only makes the given container visible from onAdLoaded(); this class never hides it again.
 */
final class BannerAdLoadedListener extends AdListener {
    final LinearLayout adContainer;

    BannerAdLoadedListener(LinearLayout adContainer) {
        this.adContainer = adContainer;
    }

    @Override
    public void onAdLoaded() {
        adContainer.setVisibility(View.VISIBLE);
    }
}
