// Stand-in for Google Play services' LocationSettingsResponse (the settings service's host is not
// available here): the result of a settings check that passed.
package com.google.android.gms.location;

public final class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
