// Stand-in for Google Maps' UiSettings: the map renderer of Google Play services is not available
// here, so there are no gestures, compass or toolbar to switch.
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
