/*
 * One timelapse step that re-arms itself. Each run triggers a snapshot and then asks the service
 * to schedule the next tick, so the chain runs for as long as the service keeps scheduling it.
 */
package app.callback;

import com.jj.dashcam.RecorderService;

public class TimelapseTickTask implements Runnable {
    public final RecorderService service;
    public TimelapseTickTask(RecorderService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Timelapse tick: saves one frame, then schedules the next tick one interval later.
        RecorderService.triggerSnapshot(service);
        RecorderService.scheduleTimelapseTickFor(service);
    }
}
