/*
 * When the interstitial ad is closed, loads the next one with the same request, so a fresh ad is
 * pending for the next showInterstitialAd call.
 */
package fenvaro.music.tool.radio;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class InterstitialAdLoadedListener extends AdListener {
    final MainActivity mainActivity;
    final AdRequest adRequest;

    InterstitialAdLoadedListener(MainActivity mainActivity, AdRequest adRequest) {
        this.mainActivity = mainActivity;
        this.adRequest = adRequest;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        mainActivity.interstitialAd.loadAd(adRequest);
    }
}
