/*
 * Handles setup of the camera capture session used for recording. On failure it only shows a short
 * toast. On success it marks capture ready and stores the session. It then starts the repeating
 * record request and the MediaRecorder, and schedules a stop after the recording length read from
 * preferences.
 */
package app.callback;

import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.util.Log;
import android.widget.Toast;

import app.common.prefs.AppUtils;

import com.jj.dashcam.R;
import com.jj.dashcam.RecorderService;

/**
 * Callback for recorder service.
 */
public class RecordingSessionCallback extends CameraCaptureSession.StateCallback {

    public final RecorderService service;

    public RecordingSessionCallback(final RecorderService recorderService) {
        super();
        this.service = recorderService;
    }

    @Override
    public void onConfigureFailed(final CameraCaptureSession cameraCaptureSession) {
        // Nothing else changes on failure: capture readiness, the stored session and the recorder
        // are left as they were.
        AppUtils.showToast(service.getApplicationContext(), service.getString(R.string.record_fail), Toast.LENGTH_SHORT);
    }

    @Override
    public void onConfigured(final CameraCaptureSession cameraCaptureSession) {
        RecorderService.setCaptureReady(service, true);

        // update camera capture session to update preview
        RecorderService.setCaptureSession(service, cameraCaptureSession);
        // getCaptureSession returns the session stored just above, so setCaptureSession must come
        // before this read.
        try {
            // The results go to the focus-lock callback, which acts only while a lock is pending.
            // Errors are only logged.
            RecorderService.getCaptureSession(service).setRepeatingRequest(
                    RecorderService.getRecordRequestBuilder(service).build(),
                    RecorderService.getCaptureCallback(service),
                    RecorderService.getCameraHandler(service));
        } catch (Exception e) {
            Log.e("jj_rec_service", "e = " + Log.getStackTraceString(e));
        }
        // The recorder starts even if the repeating request threw, because the catch only logs the
        // error.
        RecorderService.getMediaRecorder(service).start();

        // record duration from settings, 3 minutes by default
        final Context context = service.getApplicationContext();
        // The stored value is a number followed by the minute string. The suffix is removed and
        // the rest is parsed, so any other leftover text makes Integer.valueOf throw
        // NumberFormatException.
        final String recordDuration = AppUtils.getPreference(context, "DB_KEY_SETTING_RECORD_DURATION");
        int recordMinute = 3;
        Integer recordSecond = null;
        if (recordDuration != null) {
            recordMinute = Integer.valueOf(recordDuration.replace(context.getString(R.string.minute), ""));
            recordSecond = recordMinute * 60;
        } else {
            recordSecond = 3 * 60;
        }
        // The delay is in milliseconds. The default of 3 minutes gives 180 * 1000 = 180000, and a
        // setting of 5 gives 300000.
        RecorderService.scheduleStop(service, recordSecond * 1000);
    }
}
