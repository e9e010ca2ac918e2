// Stand-in for Google Mobile Ads' legacy InterstitialAd: the ad service is not available here, so
// no ad is ever loaded, isLoaded() stays false and there is nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    /**
     * The id is ignored here; Google Mobile Ads throws IllegalStateException when it is set a
     * second time.
     */
    public void setAdUnitId(String adUnitId) {
    }

    /** No ad server: the request loads nothing. */
    public void loadAd(AdRequest adRequest) {
    }

    /** An ad is loaded only by the ad server, which is absent. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the loaded ad; none is ever loaded, so nothing is shown. */
    public void show() {
    }
}
