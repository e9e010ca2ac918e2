/*
 * Starts the recorder once the preview texture exists: the shared capture helper is prepared, the
 * service builds its recording session, then the timelapse folder is set up. Size changes and
 * frame updates are ignored.
 */
package app.callback;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import app.controller.CaptureHelper;
import com.jj.dashcam.RecorderService;

public class CameraPreviewListener implements TextureView.SurfaceTextureListener {
    public final RecorderService service;

    public CameraPreviewListener(RecorderService service) {
        this.service = service;
    }

    /**
     * Order matters: the capture helper is prepared before recording starts, and the timelapse
     * folder is set up last.
     */
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        CaptureHelper.getInstance(service.getApplicationContext()).prepare();
        this.service.createRecordingSession();
        RecorderService.setupTimelapseDirFor(this.service);
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false leaves the SurfaceTexture for its owner to release instead of the view.
        return false;
    }

    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
