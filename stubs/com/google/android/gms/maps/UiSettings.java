// Stand-in for Google Maps' UiSettings: the map renderer of Google Play services is not available
// here, so the settings are only kept (all on, as on a new map).
package com.google.android.gms.maps;

public final class UiSettings {
    public boolean allGesturesEnabled = true;
    public boolean compassEnabled = true;
    public boolean mapToolbarEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
