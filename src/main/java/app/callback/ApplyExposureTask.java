/*
 * Defers one RecorderService.applyExposureOf call. The service and the value are fixed at
 * construction, so every run of the same task applies the same value.
 */
package app.callback;

import com.jj.dashcam.RecorderService;

/**
 * Runnable that applies a fixed exposure value to the service when run.
 */
public class ApplyExposureTask implements Runnable {
    public final RecorderService service;
    public final int state;
    public ApplyExposureTask(RecorderService service, int state) {
        this.service = service;
        this.state = state;
    }
    @Override
    public void run() {
        RecorderService.applyExposureOf(service, state);
    }
}
