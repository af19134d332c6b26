// Stand-in for the Google Mobile Ads SDK's ad listener (outside code that can't be had here): the
// callbacks the app overrides, doing nothing by default as in the SDK.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** An ad finished loading. */
    public void onAdLoaded() {
    }

    /** A shown full-screen ad was closed. */
    public void onAdClosed() {
    }
}
