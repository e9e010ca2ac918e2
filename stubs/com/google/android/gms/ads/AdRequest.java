// Stand-in for Google Mobile Ads' AdRequest: the ad service (Google Play services and the ad
// server) is not available here, so a request carries nothing and loads nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    /** Builds an ad request. */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
