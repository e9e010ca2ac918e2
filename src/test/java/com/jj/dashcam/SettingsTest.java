/*
 * Opens each settings screen in Robolectric on a simulated back camera and app storage. Each test
 * taps a row, checks the list dialog it opens and picks a value, then reads both the row's label
 * and the stored preference through AppUtils. setUp builds the camera's characteristics and
 * recorder profiles, and clears the option lists that cache them, so every screen offers this
 * device's choices. choose, items and labels do the dialog and label work all tests share. One
 * test also checks the static RecorderService.callback that every screen sets while open and
 * clears when destroyed.
 */
package com.jj.dashcam;

import static app.common.consts.CameraOptions.*;
import static app.common.prefs.AppUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.hardware.Camera;
import android.hardware.camera2.*;
import android.os.Looper;
import android.util.*;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.common.state.RecorderState;
import app.storage.StoragePaths;
import java.io.File;
import java.util.Arrays;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

/** The settings menu and its seven screens; each choice is stored and read back by its user. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's part: a back camera (JPEG sizes, AE range -2..2, recorder profiles up to 2160p); then the app's storage init. */
    @Before
    public void setUp() {
        CameraCharacteristics cc = ShadowCameraCharacteristics.newCameraCharacteristics();
        StreamConfigurationMapBuilder sizes = StreamConfigurationMapBuilder.newBuilder();
        for (int[] s : new int[][]{{4032, 3024}, {3840, 2160}, {1920, 1080}, {1280, 720}, {640, 480}})
            sizes.addOutputSize(0x21, new Size(s[0], s[1])); // HAL_PIXEL_FORMAT_BLOB, JPEG's internal format
        // Shadow.extract gives the shadow through which keys can be set on the built
        // characteristics.
        ShadowCameraCharacteristics shadow = Shadow.extract(cc);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, sizes.build());
        shadow.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-2, 2));
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", cc);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo()); // facing 0: back, where CamcorderProfile looks
        // QUALITY_HIGH, 2160P, 1080P, 720P, 480P, QVGA
        for (int[] p : new int[][]{{1, 3840, 2160}, {8, 3840, 2160}, {6, 1920, 1080}, {5, 1280, 720}, {4, 720, 480}, {7, 320, 240}})
            ShadowCamcorderProfile.addProfile(0, p[0], ShadowCamcorderProfile.createProfile(0, p[0], 2, 2, 8000000, 30, p[1], p[2], 3, 96000, 44100, 1));
        // The option lists cache what the first camera offered; this device replaces it.
        aeCompensationValues = null;
        profileResolutions = null;
        // initStorage must return 0, so the storage paths exist before any screen reads them.
        assertEquals(0, StoragePaths.initStorage("DashCam", app));
    }

    private static String labels(Activity a, int... ids) {
        StringBuilder text = new StringBuilder();
        // Joins the label texts with single spaces and none before the first, so a whole row of
        // labels compares as one string.
        for (int id : ids) text.append(text.length() == 0 ? "" : " ").append(((TextView) a.findViewById(id)).getText());
        return text.toString();
    }

    private static <T extends Activity> T start(Class<T> screen) {
        // setup runs create, start and resume and makes the screen visible.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private String s(int id) {
        return app.getString(id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String[] items(AlertDialog d) {
        String[] shown = new String[d.getListView().getAdapter().getCount()];
        // Reads each adapter item as the string the dialog shows.
        for (int i = 0; i < shown.length; i++) shown[i] = d.getListView().getAdapter().getItem(i).toString();
        return shown;
    }

    /** Taps a row, checks the list dialog it opens (title, items, cancel), then picks the value, or cancels for null. */
    private static void choose(Activity a, int row, String title, String[] items, String value) {
        a.findViewById(row).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(Arrays.asList(items), Arrays.asList(items(d)));
        // Every list dialog must offer a visible cancel button.
        assertEquals(View.VISIBLE, d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        if (value == null) d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        else d.getListView().performItemClick(null, Arrays.asList(items).indexOf(value), 0);
        // Runs the work the click posted, so the dialog has closed before it is checked.
        idle();
        assertFalse(d.isShowing());
    }

    @Test
    public void menuListsSevenScreensAndOpensEach() {
        SettingActivity a = start(SettingActivity.class);
        RecyclerView list = a.findViewById(R.id.recycleview);
        // MeasureSpec packs the mode together with the size. A height of 4000 px leaves room to
        // lay out all seven rows as children, so getChildAt reaches each of them.
        list.measure(480 | View.MeasureSpec.EXACTLY, 4000 | View.MeasureSpec.EXACTLY);
        list.layout(0, 0, 480, 4000);
        int[] titles = {R.string.general, R.string.map, R.string.camera, R.string.record, R.string.timelapse, R.string.snapshot, R.string.storage};
        Class<?>[] screens = {SettingGeneralActivity.class, SettingMapActivity.class, SettingCameraActivity.class, SettingRecordActivity.class,
                SettingTimelapseActivity.class, SettingSnapshotActivity.class, SettingStorageActivity.class};
        assertEquals(7, list.getAdapter().getItemCount());
        for (int i = 0; i < 7; i++) {
            View row = list.getChildAt(i);
            assertEquals(s(titles[i]), ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
            row.performClick();
            // Each row starts the screen at the same index in screens, in the order of titles.
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            }
        a.findViewById(R.id.img_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void eachScreenLeavesTheServiceListenerSlotWhenDestroyed() {
        RecorderState.recorderService = Robolectric.buildService(RecorderService.class).get(); // bound by the main screen
        try {
            for (Class<? extends Activity> screen : Arrays.asList(SettingGeneralActivity.class, SettingMapActivity.class, SettingCameraActivity.class,
                    SettingRecordActivity.class, SettingTimelapseActivity.class, SettingSnapshotActivity.class, SettingStorageActivity.class)) {
                ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
                // While a screen is up, the static callback is that screen. After destroy it is
                // null, and a failure names the screen.
                assertSame(c.get(), RecorderService.callback);
                c.pause().stop().destroy();
                assertNull(screen.getSimpleName(), RecorderService.callback);
            }
        } finally {
            // The statics are reset even when an assertion fails, so later tests start without a
            // service or a listener.
            RecorderState.recorderService = null;
            RecorderService.callback = null;
        }
    }

    @Test
    public void generalScreen() {
        SettingGeneralActivity a = start(SettingGeneralActivity.class);
        // An unset value reads as 0, matching the "Not set" option.
        assertEquals(0, getStopInvalidSeconds(a)); // "Not set"
        choose(a, R.id.rel_stop_invalid, s(R.string.record_ignore), delayOptions, "20sec");
        assertEquals(20, getStopInvalidSeconds(a));
        choose(a, R.id.rel_back_button, s(R.string.back_function), finishAppOptions, finishAppOptions[0]);
        // Cancelling stores nothing, so the screen-lock label keeps "On".
        choose(a, R.id.rel_screen_lock, s(R.string.screen_lock), onOffOptions, null);
        assertEquals("20sec " + finishAppOptions[0] + " On", labels(a, R.id.txt_stop_invalid, R.id.txt_back_button, R.id.txt_screen_lock));
    }

    @Test
    public void mapScreenEnablesOnlyWithLocationPermission() {
        SettingMapActivity a = start(SettingMapActivity.class);
        String title = s(R.string.map_enable), coarse = Manifest.permission.ACCESS_COARSE_LOCATION, fine = Manifest.permission.ACCESS_FINE_LOCATION;
        choose(a, R.id.rel_enable, title, onOffOptions, "Off");
        // Without the permission it is asked for (code 500) and nothing is stored; with it, the choice is stored.
        choose(a, R.id.rel_enable, title, onOffOptions, "On");
        // The request asks for coarse then fine location under code 500, while the label and the
        // stored value both stay Off.
        assertEquals(500, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(coarse, fine), Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));
        assertEquals("Off", labels(a, R.id.txt_enable));
        assertFalse(isMapEnabled(a));
        // Once both permissions are granted, picking On stores it directly.
        shadowOf(app).grantPermissions(coarse, fine);
        choose(a, R.id.rel_enable, title, onOffOptions, "On");
        assertTrue(isMapEnabled(a));
        choose(a, R.id.rel_speed_unit, "Speed unit", speedUnits, "mph");
        assertEquals("On mph", labels(a, R.id.txt_enable, R.id.txt_speed_unit));
        assertEquals("mph", getMapSpeedUnit(a));
        // Turned off, so the permission answers below have something to change.
        setMapEnabled(a, false);
        assertFalse(isMapEnabled(a));
        // The permission answer (code 500) turns the map on unless a location permission was denied.
        a.onRequestPermissionsResult(500, new String[]{coarse, fine}, new int[]{0, -1});
        assertFalse(isMapEnabled(a));
        a.onRequestPermissionsResult(500, new String[]{coarse, fine}, new int[]{0, 0});
        assertTrue(isMapEnabled(a));
    }

    @Test
    public void cameraScreenStoresWhatTheCaptureRequestReads() {
        // Cleared first, so the final check shows that the screen set it to true.
        RecorderState.previewEnabled = false;
        SettingCameraActivity a = start(SettingCameraActivity.class);
        choose(a, R.id.rel_fps, "FPS", fpsValues, "30");
        choose(a, R.id.rel_AE, s(R.string.ae_exposure), new String[]{"-2", "-1", "0", "1", "2"}, "-2");
        // "-2" is stored as the integer -2, the lowest step of the -2..2 range from setUp.
        assertEquals(-2, getAeCompensation(a));
        // Each choice -> CONTROL_AE_ANTIBANDING_MODE_*, CONTROL_AWB_MODE_*, CONTROL_EFFECT_MODE_* (9999 = not set)
        int[][] expected = {{0, 3, 1, 2}, {9999, 1, 5, 6, 7, 8, 2, 3, 4}, {9999, 8, 7, 2, 1, 5, 4, 3, 6}};
        int[] rows = {R.id.rel_hz, R.id.rel_AWB, R.id.rel_effect};
        String[] titles = {"50/60Hz", s(R.string.white_balance), s(R.string.effect)};
        String[][] options = {antiBandingModes, whiteBalanceModes, effectModes};
        for (int k = 0; k < 3; k++)
            for (int i = 0; i < expected[k].length; i++) {
                choose(a, rows[k], titles[k], options[k], options[k][i]);
                // The failure message is the title plus the option index, so a failure names both
                // the row and the choice.
                assertEquals(titles[k] + i, expected[k][i], new int[]{getCameraHz(a), getAwbMode(a), getCameraEffect(a)}[k]);
            }
        // Each loop leaves its last option chosen, so the labels end on index 3 of 50/60Hz, shown
        // as 60Hz, and on index 8 of white balance and effect.
        assertEquals("30 -2 60Hz " + whiteBalanceModes[8] + " " + effectModes[8], labels(a, R.id.txt_fps, R.id.txt_AE, R.id.txt_hz, R.id.txt_AWB, R.id.txt_effect));
        assertTrue(RecorderState.previewEnabled);
        // Clearing the "DATA" preferences removes every choice, and each getter falls back: 0 for
        // AE, Hz and the stop delay, and 9999 for white balance and effect.
        app.getSharedPreferences("DATA", 0).edit().clear().commit(); // unset values
        assertArrayEquals(new int[]{0, 0, 9999, 9999, 0}, new int[]{getAeCompensation(a), getCameraHz(a), getAwbMode(a), getCameraEffect(a), getStopInvalidSeconds(a)});
    }

    @Test
    public void cameraModeStoresItsPresets() {
        SettingCameraActivity a = start(SettingCameraActivity.class);
        // The mode and scene rows are hidden; the mode row's handler still runs.
        assertTrue(a.findViewById(R.id.rel_camera_mode).getVisibility() == View.GONE && a.findViewById(R.id.rel_scene).getVisibility() == View.GONE);
        // mode -> scene index, white balance index, AE ("-2" is the lowest step of the camera's range)
        String[] presets = {"0 0 -2", "3 3 -2", "4 6 -2", "5 3 7", "6 4 7", "10 6 -2", "10 7 -2"};
        // Picks each lightOptions entry in turn. The scene, white balance and AE labels must then
        // match its preset, whose first two fields index sceneModes and whiteBalanceModes.
        for (int mode = 0; mode < presets.length; mode++) {
            choose(a, R.id.rel_camera_mode, s(R.string.camera_mode), lightOptions, lightOptions[mode]);
            String[] p = presets[mode].split(" ");
            assertEquals(sceneModes[Integer.parseInt(p[0])] + " " + whiteBalanceModes[Integer.parseInt(p[1])] + " " + p[2],
                    labels(a, R.id.txt_scene, R.id.txt_AWB, R.id.txt_AE));
        }
    }

    @Test
    public void recordScreen() {
        SettingRecordActivity a = start(SettingRecordActivity.class);
        // The six profiles give five resolutions, largest first, because 3840x2160 from
        // QUALITY_HIGH and 2160P is listed once.
        choose(a, R.id.rel_resolution, s(R.string.resolution), new String[]{"3840x2160", "1920x1080", "1280x720", "720x480", "320x240"}, "1280x720");
        choose(a, R.id.rel_fps, "FPS", fpsValues, "10");
        choose(a, R.id.rel_audio, s(R.string.sound_recording), onOffOptions, "Off");
        choose(a, R.id.rel_duration, s(R.string.duration_of_each_video), minuteDurations, "5min");
        assertEquals("1280x720 10 Off 5min", labels(a, R.id.txt_resolution, R.id.txt_fps, R.id.txt_audio, R.id.txt_duration));
        // A device without QVGA: the list keeps the profiles it has.
        ShadowCamcorderProfile.reset();
        for (int[] p : new int[][]{{1, 3840, 2160}, {8, 3840, 2160}, {6, 1920, 1080}, {5, 1280, 720}, {4, 720, 480}})
            ShadowCamcorderProfile.addProfile(0, p[0], ShadowCamcorderProfile.createProfile(0, p[0], 2, 2, 8000000, 30, p[1], p[2], 3, 96000, 44100, 1));
        // Clearing the cache makes the next dialog rebuild its list from the new profiles, so
        // 320x240 drops out.
        profileResolutions = null;
        choose(a, R.id.rel_resolution, s(R.string.resolution), new String[]{"3840x2160", "1920x1080", "1280x720", "720x480"}, "720x480");
    }

    @Test
    public void timelapseScreenRefusesEnablingAboveFullHd() {
        SettingTimelapseActivity a = start(SettingTimelapseActivity.class);
        String title = s(R.string.enable_timelapse_while_recording);
        // Of the five JPEG sizes from setUp, only these three, none wider than 1920, are offered
        // here.
        choose(a, R.id.rel_resolution, s(R.string.resolution), new String[]{"1920x1080", "1280x720", "640x480"}, "1920x1080");
        choose(a, R.id.rel_interval, s(R.string.timelapse_interval), secondDurations, "1min");
        choose(a, R.id.rel_enable, title, onOffOptions, "Off");
        assertEquals("Off 1920x1080 1min", labels(a, R.id.txt_enable, R.id.txt_resolution, R.id.txt_interval));
        // The snapshot size is written straight to preferences. At 3840 wide, the attempt below to
        // enable timelapse is refused with a toast, and the setting stays off.
        putPreference(a, "DB_KEY_SETTING_SNAPSHOT_RESOLUTION", "3840x2160");
        assertEquals(new Size(3840, 2160), getSnapshotResolution(a));
        choose(a, R.id.rel_enable, title, onOffOptions, "On");
        assertFalse(isTimelapseEnabled(a));
        assertEquals(s(R.string.snapshot_res_too_high_cannot_enable_timelapse), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void snapshotAboveFullHdTurnsTimelapseOff() {
        SettingSnapshotActivity a = start(SettingSnapshotActivity.class);
        String[] sizes = {"3840x2160", "1920x1080", "1280x720", "640x480"};
        choose(a, R.id.rel_resolution, s(R.string.resolution), sizes, "1920x1080"); // 1920 wide still allows timelapse
        assertTrue(isTimelapseEnabled(a));
        assertNull(ShadowToast.getLatestToast());
        // Picking 3840x2160 stores the size, turns timelapse off and reports it in a toast.
        choose(a, R.id.rel_resolution, s(R.string.resolution), sizes, "3840x2160");
        assertEquals("3840x2160", labels(a, R.id.txt_resolution));
        assertFalse(isTimelapseEnabled(a));
        assertEquals("縮時已關閉，縮時只能在解析度1080P以下開啟", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storageScreenStoresPlaceAndCyclingAndClearsOneKind() throws Exception {
        SettingStorageActivity a = start(SettingStorageActivity.class);
        // Passing false to getStorageLocations gives the places as the dialog lists them. The
        // current place's label starts with internal storage, its app data dir and its usage.
        String[] places = getStorageLocations(a, false);
        assertTrue(labels(a, R.id.txt_store_pos).startsWith("Internal storage (" + getAppDataDir(a) + ")\nUsed"));
        choose(a, R.id.rel_store_pos, "儲存位置", places, places[1]);
        // Choosing the second place moves the record dir under the external app dir.
        assertEquals(new File(getExternalAppDir(a), "Record"), getRecordDir(a));
        choose(a, R.id.rel_cycling, "循環錄影大小", storageLimits, "10GB");
        assertEquals(places[1] + " 10GB", labels(a, R.id.txt_store_pos, R.id.txt_cycling));
        // Clear: no closes the confirmation; yes shows the progress, deletes the chosen kind off the main thread, reports success.
        File time = getRecordSubDir(a, "2026-12-15_10-00-00");
        File video = new File(time, "10-00-00.mp4"), frame = new File(time, "Timelapse/img0.jp");
        File photo = new File(getImageDir(a), "2026-12-15/2026-12-15_10-00-05.jpg");
        assertTrue(frame.getParentFile().mkdirs() && photo.getParentFile().mkdirs());
        for (File f : new File[]{video, frame, photo}) assertTrue(f.createNewFile());
        choose(a, R.id.rel_clear, "清除", recordModes, "Timelapse");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // No closes the confirmation and deletes nothing.
        confirm.findViewById(R.id.txt_no).performClick();
        assertTrue(!confirm.isShowing() && frame.exists());
        choose(a, R.id.rel_clear, "清除", recordModes, "Timelapse");
        // Yes replaces the confirmation with a progress dialog while deletion runs on another
        // thread.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_yes).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Polls up to 500 times at 10 ms, about 5 s, and idles the main looper each time so the
        // result posted from the other thread can show its toast.
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(s(R.string.success), ShadowToast.getTextOfLatestToast());
        // The progress dialog is closed and the whole Timelapse folder is gone, while the video
        // and the photo are kept.
        assertFalse(progress.isShowing() || frame.getParentFile().exists());
        assertTrue(video.exists() && photo.exists());
    }
}
