/*
 * When a capture session finishes configuring, marks capture ready, hands the session to the
 * service and starts repeating the request built from the service's record builder, on the camera
 * handler.
 */
package app.callback;

import android.hardware.camera2.CameraCaptureSession;
import android.util.Log;

import com.jj.dashcam.RecorderService;

public class CaptureSessionStateCallback extends CameraCaptureSession.StateCallback {
    public final RecorderService service;
    public CaptureSessionStateCallback(RecorderService service) {
        this.service = service;
    }

    public void onConfigured(CameraCaptureSession session) {
        RecorderService.setCaptureReady(this.service, true);
        RecorderService.setCaptureSession(this.service, session);
        try {
            // Any failure is only logged; the ready flag and stored session set above stay in
            // place.
            RecorderService.getCaptureSession(this.service).setRepeatingRequest(RecorderService.getRecordRequestBuilder(this.service).build(), RecorderService.getCaptureCallback(this.service), RecorderService.getCameraHandler(this.service));
        }
        catch (Exception e) {
            String m = "e = " + Log.getStackTraceString(e);
            Log.e("jj_rec_service", m);
        }
    }
    public void onConfigureFailed(CameraCaptureSession session) {
    }
}
