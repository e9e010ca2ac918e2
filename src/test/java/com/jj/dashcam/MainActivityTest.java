package com.jj.dashcam;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen, run with the device's part done by DeviceHost.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensWithServiceBoundAndPreviewSessionConfigured() {
        MainActivity activity = DeviceHost.launch().get();
        RecorderService service = DeviceHost.service();
        assertNotNull(service);
        assertSame(activity, RecorderService.callback);
        assertTrue(RecorderService.isCameraOpened(service));
        assertNotNull(RecorderService.getCaptureSession(service));
        assertTrue(service.captureReady);
    }
}
