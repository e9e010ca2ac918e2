// Stand-in for Google Play services' LocationSettingsRequest (the settings service's host is not
// available here): the request the settings client checks; the location setting it checks is the
// same for any location request.
package com.google.android.gms.location;

import java.util.Collection;

public final class LocationSettingsRequest {
    private LocationSettingsRequest() {
    }

    public static final class Builder {
        /**
         * The requests are dropped, while Play services checks the settings each one needs.
         */
        public Builder addAllLocationRequests(Collection<LocationRequest> requests) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
