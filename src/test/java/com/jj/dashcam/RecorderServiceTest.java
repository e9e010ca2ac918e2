/*
 * Exercises the recording service through the main screen that DeviceHost launches and binds, with
 * shadows for the camera's JPEG plane and for abortCaptures. Most tests tap the record button and
 * move the main looper's clock forward with advance, so the service's scheduled tasks run. They
 * then read the service's fields, recorders and files. Storage cycling runs on another thread, so
 * that test polls with real sleeps. Location tests feed fixes either through the shadow
 * LocationManager or straight into handleLocationFor, and set lastLocationTime to fake the time
 * since the last accepted fix.
 */
package com.jj.dashcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CaptureRequest;
import android.location.Location;
import android.location.LocationManager;
import android.media.Image;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.location.LocationResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import app.common.consts.CameraOptions;
import app.common.prefs.AppUtils;
import app.common.state.RecorderState;

/**
 * The recording service's jobs, run from the main screen with the device's part done by DeviceHost
 * and here: an accelerometer, free space on the data partition, and the JPEG a camera writes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecorderServiceTest.JpegSurfaceImage.class, RecorderServiceTest.AbortableSession.class})
public class RecorderServiceTest {
    // Every shadowed image plane returns these bytes as the camera's JPEG.
    static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};

    /** The camera's JPEG in the ImageReader's image (Robolectric's images have no planes). */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class JpegSurfaceImage extends ShadowImageReader.ShadowSurfaceImage {
        @Implementation
        protected Image.Plane[] getPlanes() {
            // Returns one plane with zero strides. getBuffer wraps the array anew on each call, so
            // every reader starts at position zero.
            return new Image.Plane[] {new Image.Plane() {
                public int getRowStride() { return 0; }
                public int getPixelStride() { return 0; }
                public ByteBuffer getBuffer() { return ByteBuffer.wrap(JPEG); }
            }};
        }
    }

    /** The camera's side of abortCaptures (Robolectric's sessions lack the drainer it uses). */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
    public static class AbortableSession extends ShadowCameraCaptureSessionImpl {
        @Implementation
        protected void abortCaptures() {
        }
    }

    Application app;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    RecorderService service;

    @Before
    public void launch() {
        app = RuntimeEnvironment.getApplication();
        // The service is taken from DeviceHost after the launch, so activity and service are the
        // pair running in this test.
        controller = DeviceHost.launch();
        activity = controller.get();
        service = DeviceHost.service();
    }

    void clickRecord() {
        // The record button toggles, so a second call stops what the first started.
        // DeviceHost.idle then lets the resulting work finish.
        activity.findViewById(R.id.btn_record).performClick();
        DeviceHost.idle();
    }

    void advance(long millis) {
        // Moves the main looper's clock by millis and runs every task due in that span. It then
        // idles DeviceHost so their follow-up work finishes too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        DeviceHost.idle();
    }

    File recordFolder() {
        // The folder of the current recording, found from the service's recordSubDir.
        return AppUtils.getRecordSubDir(app, service.recordSubDir);
    }

    @Test
    public void segmentEndsAtRecordDurationAndNextOneStartsInSameFolder() {
        clickRecord();
        // Read before the segment ends, so the old and new recorders can be compared afterwards.
        MediaRecorder first = RecorderService.getMediaRecorder(service);
        String firstFile = service.outputFilePath;
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(first).getState());
        assertEquals(recordFolder(), new File(firstFile).getParentFile());

        advance(3 * 60 * 1000 + 500); // default duration "3min", then RestartRecordingTask's 500 ms
        MediaRecorder second = RecorderService.getMediaRecorder(service);
        // After 180 500 ms the first recorder is released, and a new one records into the same
        // folder.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(first).getState());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(second).getState());
        assertTrue(service.outputFilePath.endsWith(".mp4"));
        assertEquals(new File(firstFile).getParentFile(), new File(service.outputFilePath).getParentFile());
    }

    /** A device's recorder stopped before any frame reached it: stop() throws. */
    @Implements(MediaRecorder.class)
    public static class NoFrameRecorder extends ShadowMediaRecorder {
        @Implementation
        protected void stop() {
            // Thrown from every stop, so the test sees what the service does with a recorder whose
            // stop fails.
            throw new RuntimeException("stop failed");
        }
    }

    @Test
    @Config(shadows = NoFrameRecorder.class)
    public void recordingStoppedBeforeAnyFrameIsReleased() {
        clickRecord();
        // Kept before the second click, because the check below needs this recorder after it is
        // stopped.
        MediaRecorder recorder = service.mediaRecorder;
        clickRecord();
        assertFalse(RecorderService.isRecording(service));
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertTrue(service.captureReady); // back on the preview session
    }

    @Test
    public void timelapseTickSavesNumberedFramesInTheRecordingFolder() throws Exception {
        clickRecord();
        String subDir = service.recordSubDir;
        File timelapse = new File(recordFolder(), "Timelapse");
        assertTrue(timelapse.isDirectory());
        for (int n = 0; n < 2; n++) {
            Thread.sleep(n * 1000); // at most one image a second
            // Each pass n yields the frame file "img" + n + ".jp": first "img0.jp", then
            // "img1.jp".
            advance(5000); // default interval "5sec": the tick takes a snapshot
            assertTrue(service.isCapturing); // the (re-armed) tick asked the camera for a frame
            Surface surface = service.imageReader.getSurface();
            // Posting a canvas on the reader's surface makes an image available, and
            // JpegSurfaceImage supplies its plane.
            surface.unlockCanvasAndPost(surface.lockCanvas(null)); // the camera writes the JPEG
            DeviceHost.idle();
            assertTrue(new File(timelapse, "img" + n + ".jp").isFile());
        }
        // The tick neither starts a new folder nor stops the recording.
        assertEquals(subDir, service.recordSubDir);
        assertTrue(RecorderService.isRecording(service));
    }

    @Test
    public void storageCyclingDeletesOldestRecordingWhileOverTheLimit() throws Exception {
        AppUtils.putPreference(app, "DB_KEY_SETTING_STORAGE_CYCLING", "1GB"); // keep at most 524 MB
        String yesterday = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis() - 86400000L).toString();
        File oldest = new File(AppUtils.getRecordDir(app), yesterday + "/10-00-00");
        File older = new File(AppUtils.getRecordDir(app), yesterday + "/11-00-00");
        oldest.mkdirs();
        older.mkdirs();
        // This 600 MB file alone is larger than the 524 MB kept, so the oldest folder has to go.
        try (RandomAccessFile big = new RandomAccessFile(new File(oldest, "a.mp4"), "rw")) {
            big.setLength(600L << 20); // sparse: 600 MB long, no disk used
        }
        // The second folder holds only an empty file. Once the oldest is gone the total is under
        // the limit, so this folder must survive.
        new File(older, "b.mp4").createNewFile();

        clickRecord(); // StorageCycleTask runs on its own thread
        // Polls up to 200 times at 25 ms, about 5 s, for the other thread to delete the folder.
        for (int i = 0; i < 200 && oldest.exists(); i++) {
            Thread.sleep(25);
        }
        assertFalse(oldest.exists());
        // The extra 200 ms gives the task time to delete more, so the next check shows that it
        // stopped at the oldest folder.
        Thread.sleep(200);
        assertTrue(new File(older, "b.mp4").exists());
        // recordSubDir joins day and time with an underscore. Replacing that with a slash gives
        // the day/time folder of the new recording.
        assertTrue(new File(AppUtils.getRecordDir(app), service.recordSubDir.replace('_', '/')).isDirectory());
    }

    @Test
    public void accelerometerSetsRotationOfRecordingAndJpeg() {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // From this reading the service derives a user rotation of 180. The test then checks that
        // 180 reaches the recorder's hint and both capture requests' JPEG orientation.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {-8f, 0f, 5f}).setTimestamp(1).build());
        assertEquals(180, RecorderService.getUserRotation(service));
        clickRecord();
        assertEquals(180, service.totalRotation); // the recorder's orientation hint
        assertEquals(Integer.valueOf(180), service.recordRequestBuilder.get(CaptureRequest.JPEG_ORIENTATION));
        // triggerSnapshot fills snapshotRequestBuilder, so its orientation can only be read
        // afterwards.
        RecorderService.triggerSnapshot(service); // the request whose JPEG the ImageReader gets
        assertEquals(Integer.valueOf(180), service.snapshotRequestBuilder.get(CaptureRequest.JPEG_ORIENTATION));
    }

    // Builds a GPS fix from the given values, stamped with the current time on both the wall clock
    // and the elapsed-realtime clock.
    static Location fix(double lat, double lon, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void locationUpdatesShowSpeedAndWriteTheTrackFile() throws Exception {
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        clickRecord(); // the map setting is on by default
        shadowOf(locations).simulateLocation(fix(37.5, 127.0, 10));
        DeviceHost.idle();
        // An update without a location changes nothing.
        RecorderService.getLocationCallback(service).onLocationResult(LocationResult.create(Collections.<Location>emptyList()));
        advance(3000); // the request's 3 s interval
        // Backdating the last fix by 2 s means the next move, 0.0009 degrees of latitude or about
        // 100 m, counts as 50 m/s. That is 180 km/h, and the track shows "180.1".
        service.lastLocationTime = System.currentTimeMillis() / 1000 - 2; // the first fix was 2 s ago
        shadowOf(locations).simulateLocation(fix(37.5009, 127.0, 10)); // 100 m north in 2 s
        DeviceHost.idle();
        // Taken before the stop click, while recordSubDir still names this recording.
        File folder = recordFolder();
        clickRecord();

        // The track separates entries with ";" and fields with ",". Its first entry is the second
        // fix, at 37.5009,127.0.
        String[] entry = new String(Files.readAllBytes(new File(folder, "track").toPath())).split(";")[0].split(",");
        assertEquals("37.5009,127.0", entry[0] + "," + entry[1]);
        assertEquals("180.1", entry[3]); // km/h
        assertEquals("1.00", entry[4]);
        // The speed view shows the same number as the track, followed by the speed unit setting.
        assertEquals(entry[3] + " " + AppUtils.getMapSpeedUnit(app), ((TextView) activity.findViewById(R.id.txt_speed)).getText().toString());
    }

    /**
     * Ends the app as the system does once the main screen has finished: the activity is
     * destroyed, then the service it stopped. The recording is then a finished file with its track.
     */
    void closedAppLeavesTheFinishedRecording() throws Exception {
        // Precondition: the caller has already made the main screen finish.
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // Destroying the activity stops the service and clears RecorderState.recorderService, all
        // before the service itself is destroyed.
        assertEquals(RecorderService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(RecorderState.recorderService);
        // Taken before destroy, so the checks below look at the recorder and folder that were in
        // use at shutdown.
        MediaRecorder recorder = service.mediaRecorder;
        File folder = recordFolder();
        DeviceHost.serviceController.destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertTrue(new File(service.outputFilePath).isFile());
        assertTrue(new File(folder, "track").isFile());
        // Once the service is destroyed, no notification is left.
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    void recordPastTheShortLimit() throws Exception {
        clickRecord();
        // The shadow recorder writes no file, so one is created at the output path for the
        // shutdown checks.
        new File(service.outputFilePath).createNewFile(); // the device's part: the recorder's file
        // Moving the start 60 s back makes the recording a minute old by the service's clock.
        service.recordStartMillis -= 60000;
    }

    @Test
    public void backInCloseModeEndsTheRecording() throws Exception {
        recordPastTheShortLimit();
        // With the first back option, back finishes the main screen, which
        // closedAppLeavesTheFinishedRecording requires.
        AppUtils.putPreference(app, "DB_KEY_SETTING_GENERAL_BACK_BUTTON", CameraOptions.finishAppOptions[0]);
        activity.onBackPressed();
        closedAppLeavesTheFinishedRecording();
    }

    @Test
    public void notificationStopButtonLocksCaptureUntilTheAppStartsAgain() throws Exception {
        recordPastTheShortLimit();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // Inflating the foreground notification's views into a parent lets its title and button be
        // checked like ordinary views.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals(app.getString(R.string.recording), ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.img_button).getVisibility());

        // FLAG_NO_CREATE returns only a broadcast already created for this action. send() then
        // acts like a tap on the notification's stop button.
        PendingIntent.getBroadcast(app, 0, new Intent("Notification_Operation"), PendingIntent.FLAG_NO_CREATE).send();
        DeviceHost.idle();
        // The stop sets RecorderState.locked and finishes the main screen.
        assertTrue(RecorderState.locked);
        assertTrue(activity.isFinishing());
        RecorderService.triggerSnapshot(service); // no capture starts once locked
        assertFalse(service.isCapturing);
        closedAppLeavesTheFinishedRecording();

        // Started again in the same process, with the statics the stop left: capture works.
        activity = DeviceHost.start().get();
        service = DeviceHost.service();
        activity.findViewById(R.id.btn_snapshot).performClick();
        // completeCapture finishes the camera's capture, and deliverImage then hands over its
        // image. One file ends up in the image dir's only day folder.
        DeviceHost.completeCapture();
        assertTrue(service.isCapturing);
        DeviceHost.deliverImage();
        assertEquals(1, AppUtils.getImageDir(app).listFiles()[0].list().length);
    }

    @Test
    public void chooseSizeTakesSmallestSameAspectSizeAtLeastTheLimit() {
        // Of these, only 3840x2160, 1920x1080 and 1280x720 share 1920x1080's 16:9 aspect. The
        // smallest of those that are at least 1920x1080 is picked.
        Size[] choices = {new Size(1440, 1080), new Size(3840, 2160), new Size(1920, 1080), new Size(1280, 720)};
        assertEquals(new Size(1920, 1080), RecorderService.chooseSize(choices, 1920, 1080));
        Size[] larger = {new Size(1440, 1080), new Size(3840, 2160)};
        assertEquals(new Size(3840, 2160), RecorderService.chooseSize(larger, 1920, 1080));
        Size[] none = {new Size(1440, 1080), new Size(1280, 720)};
        // With no 16:9 size at least as large as the limit, 1440x1080 comes back; it is both the
        // first and the largest choice.
        assertEquals(new Size(1440, 1080), RecorderService.chooseSize(none, 1920, 1080));
    }

    @Test
    public void cleanupDeletesOldestRecordOfOldestDayAndEmptyFolders() throws Exception {
        // parseTimestamp joins the digit groups into one number, so "09-30-05" becomes 93005 with
        // its leading zero gone. Day and time folder names then compare in order of time.
        assertEquals(20201231L, service.parseTimestamp("2020-12-31"));
        assertEquals(93005L, service.parseTimestamp("09-30-05"));
        File record = AppUtils.getRecordDir(app);
        String[] dirs = {"2020-01-01", "2020-01-02/22-00-00", "2020-01-02/09-30-05", "2020-01-02/10-00-00", "2020-01-03/08-00-00"};
        for (int i = 0; i < dirs.length; i++) {
            new File(record, dirs[i]).mkdirs();
            // The first two folders stay empty, and each of the others gets a file.
            if (i > 1) {
                new File(record, dirs[i] + "/a.mp4").createNewFile();
            }
        }
        // The oldest day with files is 2020-01-02, and in it 09-30-05 (93005) comes before
        // 10-00-00 (100000). The empty day and the empty 22-00-00 folder are removed as well.
        RecorderService.cleanupOldRecords(service);
        assertFalse(new File(record, "2020-01-01").exists());          // empty day
        assertFalse(new File(record, "2020-01-02/22-00-00").exists()); // empty record
        assertFalse(new File(record, "2020-01-02/09-30-05").exists()); // oldest record
        assertTrue(new File(record, "2020-01-02/10-00-00/a.mp4").exists());
        assertTrue(new File(record, "2020-01-03/08-00-00/a.mp4").exists());
    }

    void locate(double lat, double lon, float accuracy) {
        // Calls the service's location handler directly, without going through a location
        // provider.
        RecorderService.handleLocationFor(service, fix(lat, lon, accuracy));
    }

    void locateAfter(long seconds, double lat, double lon, float accuracy) {
        // lastLocationTime is kept in epoch seconds. Setting it seconds back makes the next fix
        // arrive that many seconds after the last accepted one.
        service.lastLocationTime = System.currentTimeMillis() / 1000 - seconds;
        locate(lat, lon, accuracy);
    }

    @Test
    public void handleLocationKeepsAccurateFixesWithinTheSpeedCap() throws Exception {
        // Starts from an empty log, so the pattern below sees only this test's entries.
        service.trackLog = "";
        locate(37.5, 127.0, 60); // too inaccurate to start from
        assertNull(service.lastLocation);
        locate(37.5, 127.0, 10);
        // The service reads the real clock: the recording started 1.5 s ago, and each fix below
        // comes the given seconds after the last accepted one.
        service.recordStartMillis = System.currentTimeMillis() - 1500;
        locateAfter(0, 37.5001, 127.0, 10); // 11 m in 0 s: the cap is 0 m, dropped
        assertEquals("", service.trackLog);
        locateAfter(1, 37.50005, 127.0, 10); // 5.6 m in 1 s (cap 55.6 m): standing, logged at the last point with speed 0
        locateAfter(1, 37.5002, 127.0, 60);  // inaccurate: dropped
        locateAfter(1, 37.501, 127.0, 10);   // 111 m: over 200 km/h, dropped
        locateAfter(1, 37.5003, 127.0, 10);  // 33 m: a move at 120 km/h
        // Only two entries are logged. The first is the standing fix, written at 37.5 with speed
        // 0. The second is the 33 m move in 1 s: 33.3 m/s is 120 km/h, written as "120.1".
        assertTrue(service.trackLog, service.trackLog.matches("37\\.5,127\\.0,1,0,1\\.00;37\\.5003,127\\.0,1,120\\.1,1\\.00;"));
    }

    long nextTickDelay(String interval) {
        // Removing the pending tick first leaves the task posted below as the only one scheduled,
        // so its time minus now is the delay.
        service.cameraHandler.removeCallbacks(service.timelapseRunnable);
        AppUtils.putPreference(app, "DB_KEY_SETTING_TIMELAPSE_INTERVAL", interval);
        service.scheduleTimelapseTick();
        return shadowOf(service.cameraHandler.getLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    @Test
    public void timelapseIntervalIsReadInSecondsOrMinutes() {
        // "30" with the seconds label gives 30 000 ms; "3" with the minute label gives 3 × 60 000
        // = 180 000 ms.
        assertEquals(30000, nextTickDelay("30" + app.getString(R.string.sec)));
        assertEquals(180000, nextTickDelay("3" + app.getString(R.string.minute)));
    }
}
