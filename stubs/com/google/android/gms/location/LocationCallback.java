// Stand-in for Google Play services' LocationCallback (the fused location provider's host is not
// available here): receives the locations FusedLocationProviderClient gets from LocationManager.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
