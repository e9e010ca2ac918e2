// Stand-in for Google Mobile Ads' InitializationStatus: the ad service is not available here, so
// the status lists no ad adapters.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
