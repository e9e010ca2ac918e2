/*
 * Opens the camera through the service as soon as the preview texture becomes available, passing
 * the texture's size; size changes and frame updates are ignored.
 */
package app.callback;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.jj.dashcam.RecorderService;

public class PreviewSurfaceListener implements TextureView.SurfaceTextureListener {
    public final RecorderService service;
    public PreviewSurfaceListener(RecorderService service) {
        this.service = service;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        RecorderService.openCameraFor(service, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false leaves releasing the SurfaceTexture to its owner rather than the view.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
