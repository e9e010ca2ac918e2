/*
 * Maps the sensor's first axis reading to a rotation on the service: readings strictly between
 * -6.5 and 6.5 give 90, below -6.5 give 180, above 6.5 give 0.
 */
package app.callback;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.jj.dashcam.RecorderService;

public class OrientationListener implements SensorEventListener {
    public final RecorderService service;

    public OrientationListener(RecorderService service) {
        this.service = service;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Exactly 6.5 or -6.5 matches no branch, so the rotation is left as it is; e.g. 7.2 sets
        // 0, -9.8 sets 180, 3.0 sets 90. Each setter runs only when the value changes.
        if ((event.values[0] < 6.5) && (event.values[0] > -6.5)) {
            if (RecorderService.getUserRotation(service) != 90)
                RecorderService.setUserRotation(service, 90);
        }
        else if (event.values[0] < -6.5) {
            if (RecorderService.getUserRotation(service) != 180)
                RecorderService.setUserRotation(service, 180);
        }
        else if (event.values[0] > 6.5) {
            if (RecorderService.getUserRotation(service) != 0)
                RecorderService.setUserRotation(service, 0);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
