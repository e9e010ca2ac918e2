/*
 * Reaches the service through the owning StopCaptureTask's service field, which is read each time
 * the task runs.
 */
package app.callback;

/**
 * Only calls createRecordingSession on the owning StopCaptureTask's service.
 */
public class RestartRecordingTask implements Runnable {
    public final StopCaptureTask owner;
    public RestartRecordingTask(StopCaptureTask stopCaptureTask) {
        this.owner = stopCaptureTask;
    }
    @Override
    public void run() {
        owner.service.createRecordingSession();
    }
}
