// Stand-in for the Google Mobile Ads SDK's banner view (outside code that can't be had here): a plain
// FrameLayout that fetches and draws nothing. A banner asked to load reports onAdLoaded to its
// listener, posted on the main looper as the SDK's own callback would arrive.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Like the SDK, refuses to load before the size and unit id are set. */
    public void loadAd(AdRequest request) {
        if (adSize == null || adUnitId == null)
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        handler.post(() -> {
            if (adListener != null)
                adListener.onAdLoaded();
        });
    }
}
