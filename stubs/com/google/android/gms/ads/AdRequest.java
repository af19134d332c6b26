// Stand-in for the Google Mobile Ads SDK's ad request (outside code that can't be had here): an empty
// request made by its Builder. Nothing is fetched.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
