/*
 * Capture callback whose constructor ignores the service and whose capture-started handler only
 * defers to the base class, so it adds no behaviour of its own.
 */
package app.callback;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

import com.jj.dashcam.RecorderService;

public class CaptureStartListener extends CameraCaptureSession.CaptureCallback {
    public CaptureStartListener(RecorderService service) {
    }

    public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
        super.onCaptureStarted(session, request, timestamp, frameNumber);
    }
}
