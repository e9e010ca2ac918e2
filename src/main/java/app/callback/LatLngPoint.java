/*
 * Mutable latitude/longitude pair, built from raw doubles or from a maps LatLng; both constructors
 * go through the final setter, which stores the values unchecked.
 */
package app.callback;

import com.google.android.gms.maps.model.LatLng;

public class LatLngPoint {
    public double latitude;
    public double longitude;
    public LatLngPoint(double latitude, double longitude) {
        setLocation(latitude, longitude);
    }

    public final void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LatLngPoint(LatLng coordinates) {
        setLocation(coordinates.latitude, coordinates.longitude);
    }
}
