package app.callback;

import android.media.Image;
import android.media.ImageReader;

import com.jj.dashcam.RecorderService;

public class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
    public final RecorderService service;
    public ImageAvailableListener(RecorderService service) {
        this.service = service;
    }
    @Override
    public void onImageAvailable(ImageReader reader) {
        Long currentTime = System.currentTimeMillis();

        // Saves at most one image per second. Sooner frames are still acquired and closed so the
        // reader's buffers do not fill up, and the capture ends as a save ends it.
        if ((RecorderService.getLastCaptureTime(service) != 0) && ((currentTime - RecorderService.getLastCaptureTime(service)) < 1000)) {
            final Image image = reader.acquireLatestImage();
            if (image != null)
                image.close();
            RecorderService.setUserSnapshot(service, false);
            RecorderService.setCapturing(service, false);
        }
        else {
            RecorderService.setLastCaptureTime(service, currentTime);
            RecorderService.getCameraHandler(service).post(service.new ImageSaveTask(reader.acquireLatestImage()));
        }
    }
}
