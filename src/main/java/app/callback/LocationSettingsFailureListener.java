/*
 * Handles a failed location-settings check by its status code: 6 is ignored, 8502 is logged and
 * shown as a long toast, and any other code does nothing.
 */
package app.callback;

import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.jj.dashcam.RecorderService;

public class LocationSettingsFailureListener implements OnFailureListener {
    public final RecorderService service;
    public LocationSettingsFailureListener(RecorderService service) {
        this.service = service;
    }

    @Override
    public void onFailure(Exception e) {
        // Every failure is cast to ApiException; any other exception type throws
        // ClassCastException here.
        int statusCode = ((ApiException) e).getStatusCode();
        switch (statusCode) {
            // resolution required
            case 6:
                break;

            // settings change unavailable
            case 8502:
                String errorMessage = "Location settings are inadequate, and cannot be " +
                        "fixed here. Fix in Settings.";
                Log.e("jj_rec_service", errorMessage);
                Toast.makeText(service.getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
        }
    }
}
