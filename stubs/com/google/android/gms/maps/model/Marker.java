// Stand-in for Google Maps' Marker (the map renderer of Google Play services is not available
// here): a marker kept in its GoogleMap's list.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final MarkerOptions options;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    /** Takes the marker off its map. */
    public void remove() {
        map.markers.remove(this);
    }

    public LatLng getPosition() {
        return options.getPosition();
    }
}
