/*
 * Keeps the recorder service in step with the camera device. On open it stores the device, starts
 * a recording or preview session and marks the camera opened; on disconnect or error it closes the
 * device and clears that flag.
 */
package app.callback;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.util.Log;

import com.jj.dashcam.RecorderService;

public class CameraStateCallback extends CameraDevice.StateCallback {
    public final RecorderService service;
    public CameraStateCallback(RecorderService service) {
        this.service = service;
    }

    public void onOpened(CameraDevice camera) {
        RecorderService.setCameraDevice(this.service, camera);
        // Choosing by the recording flag lets a camera reopened mid-recording go straight back to
        // a recording session.
        if (RecorderService.isRecording(this.service))
            service.createRecordingSession();
        else
            service.createPreviewSession();
        RecorderService.setCameraOpened(this.service, true);
    }

    public void onDisconnected(CameraDevice camera) {
        camera.close();
        RecorderService.setCameraOpened(this.service, false);
    }

    public void onError(CameraDevice camera, int error) {
        Log.e("jj_rec_service", "camera onError -> " + String.valueOf(error));
        camera.close();
        RecorderService.setCameraOpened(this.service, false);
        try {
            RecorderService.getCaptureSession(this.service).abortCaptures();
            RecorderService.getCaptureSession(this.service).close();
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        // Runs even when aborting the session failed, since that exception is only printed.
        RecorderService.setupPreviewSurfaceFor(this.service);
    }
}
