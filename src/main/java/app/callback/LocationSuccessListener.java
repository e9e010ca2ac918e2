package app.callback;

import android.os.Looper;

import com.jj.dashcam.RecorderService;

public class LocationSuccessListener implements c.e.b.a.m.e_2 {
    public final RecorderService service;
    public LocationSuccessListener(RecorderService service) {
        this.service = service;
    }

    @Override
    public void a(Object locationSettingsResponse) {
        // Acts only while the service is requesting location updates, and passes the current
        // thread's Looper.
        if (RecorderService.isRequestingLocationUpdates(service))
            RecorderService.getLocationClient(service).a(RecorderService.getLocationRequest(service), RecorderService.getLocationCallback(service), Looper.myLooper());
    }
}
