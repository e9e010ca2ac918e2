/*
 * Creates one process-wide instance on the first getInstance call. prepare creates the Record
 * folder and any missing parents, and does nothing when they already exist.
 */
package app.controller;

import android.content.Context;

import app.common.prefs.AppUtils;

/**
 * Process-wide helper that CameraPreviewListener prepares once the overlay surface exists, just
 * before the recording session starts: it makes sure the Record folder is there.
 */
public class CaptureHelper {
    public static CaptureHelper instance = null;
    public final Context context;

    public CaptureHelper(Context context) {
        this.context = context;
    }

    public static CaptureHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is stored, so the shared instance never keeps an activity
            // alive.
            instance = new CaptureHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void prepare() {
        AppUtils.getRecordDir(context).mkdirs();
    }
}
