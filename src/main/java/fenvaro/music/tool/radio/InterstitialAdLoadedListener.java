package fenvaro.music.tool.radio;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.d_2;

class InterstitialAdLoadedListener extends a_2 {
    final MainActivity mainActivity;
    final d_2 adRequest;

    InterstitialAdLoadedListener(MainActivity mainActivity, d_2 adRequest) {
        this.mainActivity = mainActivity;
        this.adRequest = adRequest;
    }

    @Override
    public void c() {
        // The superclass behaviour runs before the stored request is handed to interstitialAd.
        super.c();
        mainActivity.interstitialAd.a(adRequest);
    }
}
