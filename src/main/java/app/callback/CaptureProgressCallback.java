package app.callback;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

import com.jj.dashcam.RecorderService;

/**
 * Handles capture results while the focus is being locked.
 */

public class CaptureProgressCallback extends CameraCaptureSession.CaptureCallback {

    public final RecorderService service;

    public CaptureProgressCallback(final RecorderService recorderService) {
        super();
        this.service = recorderService;
    }

    @Override
    public void onCaptureCompleted(final CameraCaptureSession session, final CaptureRequest request, final TotalCaptureResult result) {
        super.onCaptureCompleted(session, request, result);
        final int capture = RecorderService.getPendingCaptureId(service);
        // capture states: 0 none, 1 auto focus locking, 2 manual focus locking
        switch(capture) {
            case 2:
            case 1: {
                // Read before the reset, since it decides which handler runs.
                final int currentState = RecorderService.getPendingCaptureId(service);
                final Integer focusState = result.get(CaptureResult.CONTROL_AF_STATE);
                // Both locked AF states count, so the handler runs whether or not focus was
                // reached. A result still scanning leaves the state set for the next result.
                if (focusState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
                        ||
                        focusState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {
                    // Reset on the first locked result, so the handler runs once.
                    RecorderService.setPendingCaptureId(service, 0);
                    // State 1 (user snapshot) takes the snapshot. State 2 applies the pending
                    // exposure value.
                    if (currentState == 1) {
                        RecorderService.triggerSnapshot(service);
                    } else {
                        RecorderService.applyExposureDelayed(service, RecorderService.getPendingExposure(service));
                    }
                }
            }
        }
    }

}
