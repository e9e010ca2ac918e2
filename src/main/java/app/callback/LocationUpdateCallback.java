package app.callback;

import android.location.Location;

import com.google.android.gms.location.LocationResult;
import com.jj.dashcam.RecorderService;

public class LocationUpdateCallback extends c.e.b.a.i.b_2 {
    public final RecorderService service;

    public LocationUpdateCallback(RecorderService service) {
        this.service = service;
    }

    @Override
    public void a(LocationResult locationResult) {
        // Takes the newest location, the last entry of the result's list. An empty list yields
        // null.
        Location location = locationResult.b.isEmpty() ? null : locationResult.b.get(locationResult.b.size() - 1);
        String m2 = location.toString();
        RecorderService.updateLocation(service, location);
    }
}
