package app.callback;

import com.jj.dashcam.RecorderService;

public class ServiceResetTask implements Runnable {
    public final RecorderService service;
    public ServiceResetTask(RecorderService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Restarts recording: stop runs first, so the new start begins from a stopped state.
        RecorderService.stopRecording(service);
        RecorderService.startRecording(service);
    }
}
