// Stand-in for Google Mobile Ads' OnInitializationCompleteListener (the ad service is not
// available here): called by MobileAds.initialize once initialisation is done.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
