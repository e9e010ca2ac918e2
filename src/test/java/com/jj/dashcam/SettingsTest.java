package com.jj.dashcam;

import static app.common.consts.CameraOptions.*;
import static app.common.prefs.AppUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.util.Range;
import android.util.Size;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.common.state.RecorderState;
import app.storage.StoragePaths;
import java.io.File;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

/** Issue 6: the settings menu and its seven screens; each choice is stored and read back by its user. */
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
        ShadowCameraCharacteristics scc = Shadow.extract(cc);
        scc.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, sizes.build());
        scc.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-2, 2));
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", cc);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        // QUALITY_HIGH, 2160P, 1080P, 720P, 480P, QVGA
        for (int[] p : new int[][]{{1, 3840, 2160}, {8, 3840, 2160}, {6, 1920, 1080}, {5, 1280, 720}, {4, 720, 480}, {7, 320, 240}})
            ShadowCamcorderProfile.addProfile(0, p[0], ShadowCamcorderProfile.createProfile(0, p[0], 2, 2, 8000000, 30, p[1], p[2], 3, 96000, 44100, 1));
        // The option lists cache what the first camera offered; this device replaces it.
        aeCompensationValues = null;
        profileResolutions = null;
        assertEquals(0, StoragePaths.initStorage("DashCam", app));
    }

    private String pref(String key) {
        return getPreference(app, "DB_KEY_SETTING_" + key);
    }

    private static String label(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private String s(int id) {
        return app.getString(id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String[] items(AlertDialog d) {
        ListAdapter list = d.getListView().getAdapter();
        String[] shown = new String[list.getCount()];
        for (int i = 0; i < shown.length; i++) shown[i] = list.getItem(i).toString();
        return shown;
    }

    /** Taps a row and checks the list dialog it opens: title, items and a cancel button. */
    private static AlertDialog open(Activity a, int row, String title, String... items) {
        a.findViewById(row).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(title, ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(Arrays.asList(items), Arrays.asList(items(d)));
        assertEquals(View.VISIBLE, d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        return d;
    }

    /** Picks the value in the dialog, or presses cancel for null. */
    private static void pick(AlertDialog d, String value) {
        if (value == null) d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        else d.getListView().performItemClick(null, Arrays.asList(items(d)).indexOf(value), 0);
        idle();
        assertFalse(d.isShowing());
    }

    @Test
    public void menuListsSevenScreensAndOpensEach() {
        SettingActivity a = start(SettingActivity.class);
        RecyclerView list = a.findViewById(R.id.recycleview);
        list.measure(480 | View.MeasureSpec.EXACTLY, 4000 | View.MeasureSpec.EXACTLY);
        list.layout(0, 0, 480, 4000);
        int[] titles = {R.string.general, R.string.map, R.string.camera, R.string.record, R.string.timelapse, R.string.snapshot, R.string.storage};
        Class<?>[] screens = {SettingGeneralActivity.class, SettingMapActivity.class, SettingCameraActivity.class, SettingRecordActivity.class,
                SettingTimelapseActivity.class, SettingSnapshotActivity.class, SettingStorageActivity.class};
        assertEquals(7, list.getAdapter().getItemCount());
        for (int i = 0; i < 7; i++) {
            View row = list.getChildAt(i);
            assertEquals(a.getString(titles[i]), ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
            row.performClick();
            Intent started = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
        }
        a.findViewById(R.id.img_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void generalScreenStoresDelayBackButtonAndScreenLock() {
        SettingGeneralActivity a = start(SettingGeneralActivity.class);
        assertEquals("Not set", label(a, R.id.txt_stop_invalid));
        assertEquals(0, getStopInvalidSeconds(a));
        pick(open(a, R.id.rel_stop_invalid, s(R.string.record_ignore), delayOptions), "20sec");
        assertEquals("20sec", label(a, R.id.txt_stop_invalid));
        assertEquals(20, getStopInvalidSeconds(a));
        pick(open(a, R.id.rel_back_button, s(R.string.back_function), finishAppOptions), finishAppOptions[0]);
        assertEquals(finishAppOptions[0], pref("GENERAL_BACK_BUTTON"));
        pick(open(a, R.id.rel_screen_lock, s(R.string.screen_lock), onOffOptions), null);
        assertEquals("On", pref("GENERAL_SCREEN_LOCK"));
        pick(open(a, R.id.rel_screen_lock, s(R.string.screen_lock), onOffOptions), "Off");
        assertEquals("Off", label(a, R.id.txt_screen_lock));
    }

    @Test
    public void mapScreenEnablesOnlyWithLocationPermission() {
        SettingMapActivity a = start(SettingMapActivity.class);
        String title = s(R.string.map_enable), coarse = Manifest.permission.ACCESS_COARSE_LOCATION, fine = Manifest.permission.ACCESS_FINE_LOCATION;
        pick(open(a, R.id.rel_enable, title, onOffOptions), "Off");
        assertFalse(isMapEnabled(a));
        assertEquals("Off", label(a, R.id.txt_enable));
        // Without the permission it is asked for (code 500) and nothing is stored; a grant switches the map on.
        pick(open(a, R.id.rel_enable, title, onOffOptions), "On");
        assertEquals(500, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(coarse, fine), Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));
        assertEquals("Off", pref("MAP_ENABLE"));
        a.onRequestPermissionsResult(500, new String[]{coarse, fine}, new int[]{0, -1});
        assertFalse(isMapEnabled(a));
        a.onRequestPermissionsResult(500, new String[]{coarse, fine}, new int[]{0, 0});
        assertEquals("On", label(a, R.id.txt_enable));
        setMapEnabled(a, false);
        shadowOf(app).grantPermissions(coarse, fine);
        pick(open(a, R.id.rel_enable, title, onOffOptions), "On");
        assertTrue(isMapEnabled(a));
        pick(open(a, R.id.rel_speed_unit, s(R.string.resolution), speedUnits), "mph");
        assertEquals("mph", getMapSpeedUnit(a));
        assertEquals("mph", label(a, R.id.txt_speed_unit));
        app.getSharedPreferences("DATA", 0).edit().clear().commit();
        assertTrue(isMapEnabled(a)); // unset counts as on
    }

    @Test
    public void cameraScreenStoresValuesTheCaptureRequestReads() {
        RecorderState.previewEnabled = false;
        SettingCameraActivity a = start(SettingCameraActivity.class);
        assertEquals(View.GONE, a.findViewById(R.id.rel_camera_mode).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rel_scene).getVisibility());
        assertEquals("Auto", label(a, R.id.txt_AWB));
        pick(open(a, R.id.rel_fps, "FPS", intervalValues), "30");
        pick(open(a, R.id.rel_AE, s(R.string.ae_exposure), "-2", "-1", "0", "1", "2"), "1");
        pick(open(a, R.id.rel_AWB, s(R.string.white_balance), whiteBalanceModes), "Cloudy");
        pick(open(a, R.id.rel_effect, s(R.string.effect), effectModes), effectModes[4]);
        pick(open(a, R.id.rel_hz, "50/60Hz", antiBandingModes), "50Hz");
        assertEquals("30 1 Cloudy 50Hz", label(a, R.id.txt_fps) + " " + label(a, R.id.txt_AE) + " " + label(a, R.id.txt_AWB) + " " + label(a, R.id.txt_hz));
        // CONTROL_AWB_MODE_CLOUDY_DAYLIGHT 6, CONTROL_EFFECT_MODE_MONO 1, 50Hz anti-banding 1
        assertArrayEquals(new int[]{1, 6, 1, 1}, new int[]{getAeCompensation(a), getAwbMode(a), getCameraEffect(a), getCameraHz(a)});
        assertTrue(RecorderState.previewEnabled);
    }

    @Test
    public void cameraOptionsMapToCaptureConstants() {
        // Option order -> CameraMetadata CONTROL_AE_ANTIBANDING_MODE_*, CONTROL_AWB_MODE_*, CONTROL_EFFECT_MODE_* (9999 = not set)
        int[][] expected = {{0, 3, 1, 2}, {9999, 1, 5, 6, 7, 8, 2, 3, 4}, {9999, 8, 7, 2, 1, 5, 4, 3, 6}};
        String[][] options = {antiBandingModes, whiteBalanceModes, effectModes};
        String[] keys = {"HZ", "AWB", "EFFECT"};
        for (int k = 0; k < 3; k++)
            for (int i = 0; i < expected[k].length; i++) {
                putPreference(app, "DB_KEY_SETTING_CAMERA_" + keys[k], options[k][i]);
                int[] got = {getCameraHz(app), getAwbMode(app), getCameraEffect(app)};
                assertEquals(keys[k] + i, expected[k][i], got[k]);
            }
        putPreference(app, "DB_KEY_SETTING_CAMERA_AE", "-2");
        assertEquals(-2, getAeCompensation(app));
        app.getSharedPreferences("DATA", 0).edit().clear().commit();
        assertArrayEquals(new int[]{0, 0, 9999, 9999, 0}, new int[]{getAeCompensation(app), getCameraHz(app),
                getAwbMode(app), getCameraEffect(app), getStopInvalidSeconds(app)});
    }

    @Test
    public void cameraModeStoresItsPresets() {
        SettingCameraActivity a = start(SettingCameraActivity.class);
        // mode -> scene index, white balance index, AE ("-2" is the lowest step of the camera's range)
        String[] presets = {"0 0 -2", "3 3 -2", "4 6 -2", "5 3 7", "6 4 7", "10 6 -2", "10 7 -2"};
        for (int mode = 0; mode < presets.length; mode++) {
            pick(open(a, R.id.rel_camera_mode, s(R.string.camera_mode), lightOptions), lightOptions[mode]);
            String[] p = presets[mode].split(" ");
            assertEquals(sceneModes[Integer.parseInt(p[0])], pref("CAMERA_SCENE"));
            assertEquals(whiteBalanceModes[Integer.parseInt(p[1])], label(a, R.id.txt_AWB));
            assertEquals(p[2], label(a, R.id.txt_AE));
        }
        pick(open(a, R.id.rel_scene, s(R.string.scene_mode), sceneModes), sceneModes[1]);
        assertEquals(whiteBalanceModes[7], pref("CAMERA_AWB")); // other rows store only their own value
    }

    @Test
    public void recordScreenStoresResolutionFpsAudioAndDuration() {
        SettingRecordActivity a = start(SettingRecordActivity.class);
        assertEquals("1920x1080", label(a, R.id.txt_resolution));
        pick(open(a, R.id.rel_resolution, s(R.string.resolution), "3840x2160", "1920x1080", "1280x720", "720x480", "320x240"), "1280x720");
        pick(open(a, R.id.rel_fps, "FPS", intervalValues), "10");
        pick(open(a, R.id.rel_audio, s(R.string.sound_recording), onOffOptions), "Off");
        pick(open(a, R.id.rel_duration, s(R.string.duration_of_each_video), minuteDurations), "5min");
        pick(open(a, R.id.rel_duration, s(R.string.duration_of_each_video), minuteDurations), null);
        assertEquals("1280x720", pref("RECORD_RESOLUTION"));
        assertEquals("10 Off 5min", label(a, R.id.txt_fps) + " " + label(a, R.id.txt_audio) + " " + label(a, R.id.txt_duration));
    }

    @Test
    public void timelapseScreenRefusesEnablingAboveFullHd() {
        SettingTimelapseActivity a = start(SettingTimelapseActivity.class);
        String title = s(R.string.enable_timelapse_while_recording);
        assertEquals("5sec", label(a, R.id.txt_interval));
        pick(open(a, R.id.rel_resolution, s(R.string.resolution), "1920x1080", "1280x720", "640x480"), "1280x720");
        assertEquals("1280x720", pref("SNAPSHOT_RESOLUTION"));
        pick(open(a, R.id.rel_interval, s(R.string.timelapse_interval), secondDurations), "1min");
        assertEquals("1min", label(a, R.id.txt_interval));
        pick(open(a, R.id.rel_enable, title, onOffOptions), "Off");
        assertFalse(isTimelapseEnabled(a));
        putPreference(a, "DB_KEY_SETTING_SNAPSHOT_RESOLUTION", "3840x2160");
        assertEquals(new Size(3840, 2160), getSnapshotResolution(a));
        pick(open(a, R.id.rel_enable, title, onOffOptions), "On");
        assertFalse(isTimelapseEnabled(a));
        assertEquals(s(R.string.snapshot_res_too_high_cannot_enable_timelapse), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void snapshotAboveFullHdTurnsTimelapseOff() {
        SettingSnapshotActivity a = start(SettingSnapshotActivity.class);
        String[] sizes = {"3840x2160", "1920x1080", "1280x720", "640x480"};
        assertEquals("1920x1080", label(a, R.id.txt_resolution));
        pick(open(a, R.id.rel_resolution, s(R.string.resolution), sizes), "1280x720");
        assertTrue(isTimelapseEnabled(a));
        assertNull(ShadowToast.getLatestToast());
        pick(open(a, R.id.rel_resolution, s(R.string.resolution), sizes), "3840x2160");
        assertEquals("3840x2160", label(a, R.id.txt_resolution));
        assertFalse(isTimelapseEnabled(a));
        assertEquals("縮時已關閉，縮時只能在解析度1080P以下開啟", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storageScreenStoresPositionAndCycling() {
        SettingStorageActivity a = start(SettingStorageActivity.class);
        String[] places = getStorageLocations(a, false);
        assertTrue(label(a, R.id.txt_store_pos).startsWith("Internal storage (" + getAppDataDir(a) + ")\nUsed"));
        assertTrue(places[0].contains(s(R.string.available_space)));
        pick(open(a, R.id.rel_store_pos, "儲存位置", places), places[1]);
        assertEquals(places[1], label(a, R.id.txt_store_pos));
        assertEquals(new File(getExternalAppDir(a), "Record"), getRecordDir(a));
        pick(open(a, R.id.rel_cycling, "循環錄影大小", storageLimits), "10GB");
        pick(open(a, R.id.rel_cycling, "循環錄影大小", storageLimits), null);
        assertEquals("10GB", label(a, R.id.txt_cycling));
    }

    @Test
    public void storageClearDeletesOnlyTheChosenKind() throws Exception {
        File time = getRecordSubDir(app, "2026-12-15_10-00-00");
        File video = new File(time, "10-00-00.mp4"), frame = new File(time, "Timelapse/img0.jp");
        File photo = new File(getImageDir(app), "2026-12-15/2026-12-15_10-00-05.jpg");
        assertTrue(frame.getParentFile().mkdirs() && photo.getParentFile().mkdirs());
        for (File f : new File[]{video, frame, photo}) assertTrue(f.createNewFile());
        SettingStorageActivity a = start(SettingStorageActivity.class);
        // No closes the confirmation and deletes nothing.
        pick(open(a, R.id.rel_clear, "清除", recordModes), "Timelapse");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(s(R.string.delete_hint), ((TextView) confirm.findViewById(R.id.txt_content)).getText().toString());
        assertEquals(View.GONE, confirm.findViewById(R.id.img_cancel).getVisibility());
        confirm.findViewById(R.id.txt_no).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(frame.exists());
        // Yes shows the progress, deletes the frames off the main thread, then reports success.
        pick(open(a, R.id.rel_clear, "清除", recordModes), "Timelapse");
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_yes).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(s(R.string.success), ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        assertFalse(frame.getParentFile().exists());
        assertTrue(video.exists() && photo.exists());
    }
}
