// Stand-in for Google Maps' OnMapReadyCallback (the map renderer of Google Play services is not
// available here): receives the GoogleMap of a SupportMapFragment.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
