package app.callback;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.jj.dashcam.RecorderService;

public class LocationUpdateCallback extends LocationCallback {
    public final RecorderService service;

    public LocationUpdateCallback(RecorderService service) {
        this.service = service;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        // Takes the newest location, the last entry of the result's list. An empty list yields
        // null, and there is then nothing to handle.
        Location location = locationResult.getLastLocation();
        if (location == null) {
            return;
        }
        RecorderService.handleLocationFor(service, location);
    }
}
