// Stand-in for the Google Mobile Ads SDK's banner size (outside code that can't be had here): only the
// size the app asks for. Nothing is fetched or drawn.
package com.google.android.gms.ads;

public final class AdSize {
    /** A banner as wide as the screen, its height chosen by the SDK. */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
