/*
 * Once location settings are confirmed, starts location updates through the service's fused
 * client, using the service's own request and callback objects, so new fixes reach the service's
 * location callback.
 */
package app.callback;

import android.os.Looper;

import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;
import com.jj.dashcam.RecorderService;

public class LocationSuccessListener implements OnSuccessListener<LocationSettingsResponse> {
    public final RecorderService service;
    public LocationSuccessListener(RecorderService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
        // Acts only while location is permitted, and passes the current thread's Looper.
        if (RecorderService.isLocationPermitted(service))
            RecorderService.getFusedLocationClient(service).requestLocationUpdates(RecorderService.getLocationRequest(service), RecorderService.getLocationCallback(service), Looper.myLooper());
    }
}
