package fenvaro.music.tool.radio;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.a_2;

/**
 * Same effect as BannerAdLoadedListener: a() sets the given container to VISIBLE.
 */
final class AdContainerShowListener extends a_2 {
    final LinearLayout adContainer;

    AdContainerShowListener(LinearLayout adContainer) {
        this.adContainer = adContainer;
    }

    @Override
    public void a() {
        adContainer.setVisibility(View.VISIBLE);
    }
}
