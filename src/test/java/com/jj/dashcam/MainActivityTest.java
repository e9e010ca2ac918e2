/*
 * Robolectric tests for MainActivity's controls, run through DeviceHost, which creates the
 * activity, binds RecorderService and answers the camera. Each test launches a fresh screen,
 * drives it by clicks, preference writes and DeviceHost's capture and image calls, then checks the
 * service state, views, files and toasts. click and idleFor finish by idling both the camera
 * thread and the main looper, so work queued across threads has run before any assertion. The
 * shadow media recorder writes no files, so tests create recording files themselves, and they move
 * the app's stored start times back because the app reads the real clock.
 */
package com.jj.dashcam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CaptureResult;
import android.location.Location;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.callback.UpdateCounterTask;
import app.common.consts.CameraOptions;
import app.common.prefs.AppUtils;
import app.common.state.RecorderState;

/**
 * The main screen's controls, run with the device's part done by DeviceHost.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceHost.ShadowJpegImage.class)
public class MainActivityTest {

    /**
     * idleFor moves the main looper's clock forward, running delayed tasks such as the one-second
     * tick, then drains both loopers.
     */
    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        DeviceHost.idle();
    }

    /**
     * Idling after the click lets any camera work the click posts finish before the test checks
     * state.
     */
    static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        DeviceHost.idle();
    }

    @Test
    public void opensWithServiceBoundAndPreviewSessionConfigured() {
        MainActivity activity = DeviceHost.launch().get();
        RecorderService service = DeviceHost.service();
        assertNotNull(service);
        // The activity registers itself as the service's callback once bound.
        assertSame(activity, RecorderService.callback);
        assertTrue(RecorderService.isCameraOpened(service));
        assertNotNull(RecorderService.getCaptureSession(service));
        assertTrue(service.captureReady);
    }

    /** The service's foreground notification as shown: its title and whether the stop button shows. */
    static String notification(RecorderService service) {
        // The notification's RemoteViews are inflated here so the test checks the text and button
        // visibility that would actually be shown.
        View shown = shadowOf(service).getLastForegroundNotification().contentView.apply(service, null);
        return ((TextView) shown.findViewById(R.id.title)).getText() + (shown.findViewById(R.id.img_button).getVisibility() == View.VISIBLE ? " [stop]" : "");
    }

    @Test
    public void recordTogglesRecordingWithRecTimeAndFile() throws Exception {
        MainActivity activity = DeviceHost.launch().get();
        RecorderService service = DeviceHost.service();
        click(activity, R.id.btn_record);
        assertTrue(RecorderService.isRecording(service));
        MediaRecorder recorder = service.mediaRecorder;
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, ((ShadowMediaRecorder) shadowOf(recorder)).getState());
        // While recording the stop button is visible, so the expected text carries the stop
        // marker.
        assertEquals(activity.getString(R.string.recording) + " [stop]", notification(service));
        File file = new File(service.outputFilePath);
        // Record/<yyyy-MM-dd>/<kk-mm-ss>/<yyyy-MM-dd_kk-mm-ss>.mp4
        assertTrue(file.getParentFile().isDirectory());
        // The file sits in a time folder inside a date folder inside the record directory, hence
        // three getParentFile steps.
        assertEquals(AppUtils.getRecordDir(activity), file.getParentFile().getParentFile().getParentFile());
        // The back-references require the file name to repeat the date folder and the time folder
        // joined by an underscore.
        assertTrue(file.getPath().matches(".*/(\\d{4}-\\d\\d-\\d\\d)/(\\d\\d-\\d\\d-\\d\\d)/\\1_\\2\\.mp4"));
        // The device's part: the shadow recorder writes no file.
        assertTrue(file.createNewFile());
        assertEquals(View.VISIBLE, activity.recTimeText.getVisibility());
        assertEquals("00:00:00", activity.recTimeText.getText().toString());
        // The app reads the real clock: the start is moved two seconds back, then a tick runs.
        activity.recordStartTime -= 2000;
        // One second of looper time runs one tick, which computes the elapsed time from the
        // moved-back start.
        idleFor(1);
        assertEquals("00:00:02", activity.recTimeText.getText().toString());

        click(activity, R.id.btn_record);
        assertFalse(RecorderService.isRecording(service));
        // Stopping releases the recorder rather than keeping it for reuse.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, ((ShadowMediaRecorder) shadowOf(recorder)).getState());
        assertEquals(View.GONE, activity.recTimeText.getVisibility());
        // back on the preview session
        assertTrue(service.captureReady);
        assertEquals(activity.getString(R.string.idle), notification(service));
        assertTrue(file.exists());

        // A recording shorter than the "stop invalid" setting is cleared, with its toast.
        AppUtils.putPreference(activity, "DB_KEY_SETTING_GENERAL_STOP_INVALID", CameraOptions.delayOptions[1]);
        click(activity, R.id.btn_record);
        File shortFile = new File(service.outputFilePath);
        shortFile.createNewFile();
        click(activity, R.id.btn_record);
        assertFalse(shortFile.exists());
        assertEquals(activity.getString(R.string.auto_clear_video), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void snapshotSavesDatedJpg() throws Exception {
        MainActivity activity = DeviceHost.launch().get();
        click(activity, R.id.btn_snapshot);
        // The first result may still be scanning: the snapshot waits for a locked one.
        DeviceHost.completeCapture(CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN);
        // A scanning AF state does not start the still capture.
        assertFalse(DeviceHost.service().isCapturing);
        DeviceHost.completeCapture();
        // Only a locked AF state lets the service request the still.
        assertTrue(DeviceHost.service().isCapturing); // the snapshot is requested
        DeviceHost.deliverImage();
        File[] days = AppUtils.getImageDir(activity).listFiles();
        assertEquals(1, days.length);
        // Snapshots go into a folder named by date.
        assertTrue(days[0].getName().matches("\\d{4}-\\d\\d-\\d\\d"));
        File[] images = days[0].listFiles();
        assertEquals(1, images.length);
        // The file name starts with the date folder's name, then the time.
        assertTrue(images[0].getName().matches(days[0].getName() + "_\\d\\d-\\d\\d-\\d\\d\\.jpg"));
        // The saved file holds exactly the bytes in the delivered image's plane.
        assertArrayEquals(DeviceHost.JPEG, Files.readAllBytes(images[0].toPath()));
    }

    @Test
    public void exposureAfterTwoQuickSnapshotsIsApplied() {
        MainActivity activity = DeviceHost.launch().get();
        RecorderService service = DeviceHost.service();
        for (int i = 0; i < 2; i++) {
            click(activity, R.id.btn_snapshot);
            DeviceHost.completeCapture();
            // Each round clicks, locks focus and delivers a frame.
            DeviceHost.deliverImage();       // the second comes within a second and is dropped
        }
        // Only the first snapshot was saved.
        assertEquals(1, AppUtils.getImageDir(activity).listFiles()[0].list().length);
        assertFalse(service.isCapturing);   // else the next press would wait forever
        // The dropped second snapshot must still clear the user-snapshot flag.
        assertFalse(RecorderService.isUserSnapshot(service));
        click(activity, R.id.btn_ae_plus);
        DeviceHost.completeCapture();
        // An exposure step after the dropped snapshot still reaches the camera and is stored.
        assertEquals(1, AppUtils.getAeCompensation(activity));
    }

    @Test
    public void exposureStepsWithinCameraRangeAndShowsCounter() {
        MainActivity activity = DeviceHost.launch().get();
        RecorderService service = DeviceHost.service();
        click(activity, R.id.btn_ae_plus);
        // The new exposure value is stored only after the camera answers the capture.
        DeviceHost.completeCapture();
        assertEquals(1, AppUtils.getAeCompensation(activity));
        assertEquals(View.VISIBLE, activity.aeLayout.getVisibility());
        // Positive values are shown with a plus sign.
        assertEquals("+1", activity.aeCtrText.getText().toString());
        // After two seconds the counter layout is hidden again.
        idleFor(2);
        assertEquals(View.GONE, activity.aeLayout.getVisibility());

        // The camera's range is -2..2: a step beyond it requests nothing.
        AppUtils.putPreference(activity, "DB_KEY_SETTING_CAMERA_AE", "2");
        click(activity, R.id.btn_ae_plus);
        // A pending capture id of 0 means no capture was requested.
        assertEquals(0, RecorderService.getPendingCaptureId(service));
        AppUtils.putPreference(activity, "DB_KEY_SETTING_CAMERA_AE", "-1");
        // From -1 a minus step gives -2, the lower end of the range, which is allowed.
        click(activity, R.id.btn_ae_minus);
        DeviceHost.completeCapture();
        assertEquals(-2, AppUtils.getAeCompensation(activity));
        assertEquals("-2", activity.aeCtrText.getText().toString());
    }

    @Test
    public void aeCounterTextRule() {
        MainActivity activity = DeviceHost.launch().get();
        String[] values = {"2", "0"};
        String[] shown = {"+2", "0"};
        for (int i = 0; i < values.length; i++) {
            AppUtils.putPreference(activity, "DB_KEY_SETTING_CAMERA_AE", values[i]);
            // The counter text is refreshed straight from the stored preference without going
            // through the camera.
            new UpdateCounterTask(activity).run();
            // Positive values gain a plus sign; zero is shown without a sign.
            assertEquals(shown[i], activity.aeCtrText.getText().toString());
        }
    }

    static Location fix(double latitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(127.0);
        // Accuracy is set to 5, a good fix, in case the service ignores fixes it counts as
        // inaccurate.
        location.setAccuracy(5);
        return location;
    }

    @Test
    public void speedFromServiceShownInMapUnit() {
        MainActivity activity = DeviceHost.launch().get();
        RecorderService service = DeviceHost.service();
        assertEquals("0 km/hr", activity.speedText.getText().toString());
        // Fixes 0.0009 degrees (about 100 m) and 5 s apart: about 72 km/h. The service reads the
        // real clock, so the last fix's time is set 5 s back just before the next fix.
        RecorderService.handleLocationFor(service, fix(37.0));
        // lastLocationTime is in seconds, hence the division by 1000.
        service.lastLocationTime = System.currentTimeMillis() / 1000 - 5;
        RecorderService.handleLocationFor(service, fix(37.0009));
        assertEquals("72.1 km/hr", activity.speedText.getText().toString());
        // speedUnits[1] switches the display to miles per hour.
        AppUtils.putPreference(activity, "DB_KEY_SETTING_MAP_SPEED_UNIT", CameraOptions.speedUnits[1]);
        service.lastLocationTime = System.currentTimeMillis() / 1000 - 5;
        // This fix is again 0.0009 degrees on from the last one and five seconds later, so the
        // speed is the same and only the unit changes.
        RecorderService.handleLocationFor(service, fix(37.0018));
        assertEquals("44.7 mph", activity.speedText.getText().toString());
    }

    @Test
    public void mediaListAndSettingsButtonsOpenScreens() {
        MainActivity activity = DeviceHost.launch().get();
        // Each button starts its screen; the test reads the next started activity after each
        // click.
        click(activity, R.id.btn_media_list);
        assertEquals(MediaListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity, R.id.btn_setting);
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resumeRegistersAgainAndResetsCameraAfterSettingChange() {
        ActivityController<MainActivity> controller = DeviceHost.launch();
        RecorderService service = DeviceHost.service();
        // Leaving the screen while idle closes the camera; another screen takes the listener.
        controller.pause().stop();
        DeviceHost.idle();
        assertFalse(RecorderService.isCameraOpened(service));
        // Clearing the callback makes the later assertSame show that resume registered the
        // activity again.
        RecorderService.callback = null;
        controller.restart().resume();
        DeviceHost.idle();
        assertSame(controller.get(), RecorderService.callback);
        assertTrue(RecorderService.isCameraOpened(service));

        // While recording the camera stays open; a changed camera setting reopens it.
        click(controller.get(), R.id.btn_record);
        controller.pause().stop();
        DeviceHost.idle();
        Object before = service.cameraDevice;
        assertNotNull(before);
        MediaRecorder segment = service.mediaRecorder;
        // Setting previewEnabled before resuming makes resume close and reopen the camera; resume
        // then clears the flag, as checked below.
        RecorderState.previewEnabled = true;
        controller.restart().resume();
        DeviceHost.idle();
        assertFalse(RecorderState.previewEnabled);
        // A different camera device object shows the camera was reopened, not kept.
        assertNotSame(before, service.cameraDevice);
        assertTrue(RecorderService.isCameraOpened(service));
        assertTrue(RecorderService.isRecording(service));
        // The running segment was finished before the reopened camera started the next one.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, ((ShadowMediaRecorder) shadowOf(segment)).getState());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, ((ShadowMediaRecorder) shadowOf(service.mediaRecorder)).getState());
    }

    @Test
    public void backFollowsBackButtonSetting() {
        MainActivity activity = DeviceHost.launch().get();
        // finishAppOptions[1] moves the task to the back and leaves the activity running.
        AppUtils.putPreference(activity, "DB_KEY_SETTING_GENERAL_BACK_BUTTON", CameraOptions.finishAppOptions[1]);
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
        // finishAppOptions[0] finishes the activity on the first press.
        AppUtils.putPreference(activity, "DB_KEY_SETTING_GENERAL_BACK_BUTTON", CameraOptions.finishAppOptions[0]);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The finishing flag is reset so the checks below start from a running activity.
        shadowOf(activity).resetIsFinishing();

        // The default: finish on a second press; the first is forgotten after a short delay.
        AppUtils.putPreference(activity, "DB_KEY_SETTING_GENERAL_BACK_BUTTON", CameraOptions.finishAppOptions[2]);
        activity.onBackPressed();
        DeviceHost.idle();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.main_back_again), ShadowToast.getTextOfLatestToast());
        // After two seconds the first press is forgotten, so the next press again only warns.
        idleFor(2);
        assertFalse(activity.backPressedOnce);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // A second press inside the delay finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
