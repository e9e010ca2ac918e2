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
        // reader's buffers do not fill up.
        if ((RecorderService.getLastImageTime(service) != 0) && ((currentTime - RecorderService.getLastImageTime(service)) < 1000)) {
            final Image image = reader.acquireLatestImage();
            if (image != null)
                image.close();
        }
        else {
            RecorderService.setLastImageTime(service, currentTime);
            RecorderService.getBackgroundHandler(service).post(service.new ImageSaver(reader.acquireLatestImage()));
        }
    }
}
