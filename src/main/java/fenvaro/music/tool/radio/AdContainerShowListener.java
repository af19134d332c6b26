package fenvaro.music.tool.radio;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;

/**
 * Same effect as BannerAdLoadedListener: onAdLoaded() sets the given container to VISIBLE.
 */
final class AdContainerShowListener extends AdListener {
    final LinearLayout adContainer;

    AdContainerShowListener(LinearLayout adContainer) {
        this.adContainer = adContainer;
    }

    @Override
    public void onAdLoaded() {
        adContainer.setVisibility(View.VISIBLE);
    }
}
