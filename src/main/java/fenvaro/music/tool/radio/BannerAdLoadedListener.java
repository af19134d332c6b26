package fenvaro.music.tool.radio;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.a_2;

/**
 * Only makes the given container visible from a(); this class never hides it again.
 */
final class BannerAdLoadedListener extends a_2 {
    final LinearLayout adContainer;

    BannerAdLoadedListener(LinearLayout adContainer) {
        this.adContainer = adContainer;
    }

    @Override
    public void a() {
        adContainer.setVisibility(View.VISIBLE);
    }
}
