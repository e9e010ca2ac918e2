/*
 * Tears recording down for a restart: clears capture readiness, stops the media recorder, and
 * closes the capture session while the camera is open. It detaches every stored surface from the
 * record request builder, then posts a restart task 500 ms later on the current thread's looper.
 */
package app.callback;

import android.hardware.camera2.CameraAccessException;
import android.os.Handler;

import com.jj.dashcam.RecorderService;

public class StopCaptureTask implements Runnable {
    public final RecorderService service;
    public StopCaptureTask(RecorderService service) {
        this.service = service;
    }

    public void run() {
        RecorderService.setCaptureReady(this.service, false);
        RecorderService.stopMediaRecorder(this.service);
        try {
            if (RecorderService.isCameraOpened(this.service) && RecorderService.getCameraDevice(this.service) != null) {
                RecorderService.getCaptureSession(this.service).abortCaptures();
                RecorderService.getCaptureSession(this.service).close();
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

        // Detaching the targets keeps the builder from carrying surfaces of the closed session
        // into the next one.
        if (RecorderService.getSurfaces(this.service).size() > 0)
            for(int i = 0; i < RecorderService.getSurfaces(this.service).size(); ++i)
                RecorderService.getRecordRequestBuilder(this.service).removeTarget(RecorderService.getSurfaces(this.service).get(i));

        (new Handler()).postDelayed(new RestartRecordingTask(this), 500L);
    }
}
