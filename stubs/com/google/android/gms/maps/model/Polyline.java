// Stand-in for Google Maps' Polyline (the map renderer of Google Play services is not available
// here): a line kept in its GoogleMap's list, with the options (points, width, colour) it was added with.
package com.google.android.gms.maps.model;

public final class Polyline {
    public final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }
}
