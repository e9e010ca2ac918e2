/*
 * Shows one short toast with the main_preview_not_ready string. create is a plain factory, so each
 * call builds a new object and nothing is shared between calls.
 */
package app.recorder.core.preview;

import android.content.Context;
import android.widget.Toast;

import app.common.prefs.AppUtils;
import com.jj.dashcam.R;

/**
 * Shown by RecorderService.startRecording when the overlay texture that feeds the recorder is not
 * available yet: a short notice that recording begins once that surface exists.
 */
public class PreviewFallback {
    public final Context context;

    public PreviewFallback(Context context) {
        this.context = context;
    }

    public static PreviewFallback create(Context context) {
        return new PreviewFallback(context);
    }

    public void show() {
        AppUtils.showToast(context, context.getString(R.string.main_preview_not_ready), Toast.LENGTH_SHORT);
    }
}
