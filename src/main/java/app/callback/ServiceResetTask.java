package app.callback;

import com.jj.dashcam.RecorderService;

public class ServiceResetTask implements Runnable {
    public final RecorderService service;
    public ServiceResetTask(RecorderService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Timelapse tick: saves one frame, then schedules the next tick one interval later.
        RecorderService.triggerSnapshot(service);
        RecorderService.scheduleTimelapseTickFor(service);
    }
}
