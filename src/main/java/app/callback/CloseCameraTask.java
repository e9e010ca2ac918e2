package app.callback;

/**
 * Only calls createRecordingSession on the owning StopCaptureTask's service.
 */
public class CloseCameraTask implements Runnable {
    public final StopCaptureTask owner;
    public CloseCameraTask(StopCaptureTask stopCaptureTask) {
        this.owner = stopCaptureTask;
    }
    @Override
    public void run() {
        owner.service.createRecordingSession();
    }
}
