/*
 * Keeps the app's storage folder paths in shared static fields and prepares storage through
 * initStorage. That method walks each storage location CameraOptions reports, creating a root,
 * Record and Image folder in each, and leaves the static paths pointing at the last one. It then
 * writes a default for each listed setting that has no stored value and creates the app's internal
 * and, when mounted, external image folders. Code reading rootPath, recordPath or imagePath sees
 * the defaults below until initStorage has run.
 */
package app.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import app.common.prefs.AppUtils;
import app.common.consts.CameraOptions;

public class StoragePaths {
    /**
     * recordPath and imagePath are built from this once at class load, so changing rootPath alone
     * does not move them; initStorage therefore reassigns all three together.
     */
    public static String rootPath = "/mnt/sdcard/DashCam";
    public static String recordPath = (rootPath + "/Record");
    public static String imagePath = (rootPath + "/Image");
    public static String autoMode = "Auto";
    public static String dayLightMode = "Daylight";
    public static String scheduleMode = "Schedule";

    /**
     * Returns 0 after preparing storage and seeding defaults, or -1 with nothing done when either
     * argument is null. Calling it again keeps stored settings, since each default is written only
     * when its key reads back null.
     */
    public static int initStorage(String appLabel, Context context) {
        if (appLabel != null && context != null) {
            // The true flag here and the false flag in the storage-position default ask for two
            // variants of the location list. An empty list skips the loop and leaves the paths
            // unchanged.
            String[] storageLocations = CameraOptions.getStorageLocations(context, true);
            // Create the folder tree on every storage location; the last one stays selected
            for (int i = 0; i < storageLocations.length; i++) {
                // Example: locations {A, B} leave rootPath A then B, ending with recordPath
                // B/Record and imagePath B/Image. mkdirs results are ignored, so an existing or
                // uncreatable folder does not stop the loop.
                rootPath = storageLocations[i];
                new File(rootPath).mkdirs();
                recordPath = rootPath + "/Record";
                new File(recordPath).mkdirs();
                imagePath = rootPath + "/Image";
                new File(imagePath).mkdirs();
            }
            // Runs before any CameraOptions option array below is read.
            CameraOptions.initOptions(context);
            // Store defaults for settings that have no value yet
            if (AppUtils.getPreference(context, "DB_KEY_SETTING_GENERAL_STOP_INVALID") == null) {
                AppUtils.putPreference(context, "DB_KEY_SETTING_GENERAL_STOP_INVALID", CameraOptions.delayOptions[0]);
            }
            if (AppUtils.getPreference(context, "DB_KEY_SETTING_GENERAL_BACK_BUTTON") == null) {
                AppUtils.putPreference(context, "DB_KEY_SETTING_GENERAL_BACK_BUTTON", CameraOptions.finishAppOptions[2]);
            }
            if (AppUtils.getPreference(context, "DB_KEY_SETTING_GENERAL_SCREEN_LOCK") == null) {
                AppUtils.putPreference(context, "DB_KEY_SETTING_GENERAL_SCREEN_LOCK", CameraOptions.onOffOptions[0]);
            }
            if (AppUtils.getPreference(context, "DB_KEY_SETTING_MAP_ENABLE") == null) {
                AppUtils.putPreference(context, "DB_KEY_SETTING_MAP_ENABLE", CameraOptions.onOffOptions[0]);
            }
            if (AppUtils.getPreference(context, "DB_KEY_SETTING_MAP_SPEED_UNIT") == null) {
                AppUtils.putPreference(context, "DB_KEY_SETTING_MAP_SPEED_UNIT", CameraOptions.speedUnits[0]);
            }
            if (AppUtils.getPreference(context, "DB_KEY_SETTING_CAMERA_FPS") == null) {
                // Camera and record frame rates both default to entry 2 of fpsValues.
                AppUtils.putPreference(context, "DB_KEY_SETTING_CAMERA_FPS", CameraOptions.fpsValues[2]);
            }
            if (AppUtils.getPreference(context, "DB_KEY_SETTING_CAMERA_CAMERA_MODE") == null) {
                AppUtils.putPreference(context, "DB_KEY_SETTING_CAMERA_CAMERA_MODE", CameraOptions.lightOptions[0]);
            }
            if (AppUtils.getPreference(context, "DB_KEY_SETTING_CAMERA_SCENE") == null) {
                AppUtils.putPreference(context, "DB_KEY_SETTING_CAMERA_SCENE", CameraOptions.sceneModes[0]);
            }
            if (AppUtils.getPreference(context, "DB_KEY_SETTING_CAMERA_AE") == null) {
                // The exposure default is the literal string "0", not an entry of an option array.
                AppUtils.putPreference(context, "DB_KEY_SETTING_CAMERA_AE", "0");
            }
            if (AppUtils.getPreference(context, "DB_KEY_SETTING_CAMERA_AWB") == null) {
                AppUtils.putPreference(context, "DB_KEY_SETTING_CAMERA_AWB", CameraOptions.whiteBalanceModes[1]);
            }
            if (AppUtils.getPreference(context, "DB_KEY_SETTING_CAMERA_EFFECT") == null) {
                AppUtils.putPreference(context, "DB_KEY_SETTING_CAMERA_EFFECT", CameraOptions.effectModes[0]);
            }
            if (AppUtils.getPreference(context, "DB_KEY_SETTING_CAMERA_HZ") == null) {
                AppUtils.putPreference(context, "DB_KEY_SETTING_CAMERA_HZ", CameraOptions.antiBandingModes[1]);
            }
            if (AppUtils.getPreference(context, "DB_KEY_SETTING_RECORD_RESOLUTION") == null) {
                // Prefers the second profile resolution when there are at least two, e.g. length 3
                // gives index 1; with exactly one, index 0 is used. An empty list makes the index
                // 0 read throw.
                if (CameraOptions.getProfileResolutions().length > 1) {
                    AppUtils.putPreference(context, "DB_KEY_SETTING_RECORD_RESOLUTION", CameraOptions.getProfileResolutions()[1]);
                } else {
                    AppUtils.putPreference(context, "DB_KEY_SETTING_RECORD_RESOLUTION", CameraOptions.getProfileResolutions()[0]);
                }
            }
            if (AppUtils.getPreference(context, "DB_KEY_SETTING_RECORD_FPS") == null) {
                AppUtils.putPreference(context, "DB_KEY_SETTING_RECORD_FPS", CameraOptions.fpsValues[2]);
            }
            if (AppUtils.getPreference(context, "DB_KEY_SETTING_RECORD_AUDIO") == null) {
                AppUtils.putPreference(context, "DB_KEY_SETTING_RECORD_AUDIO", CameraOptions.onOffOptions[0]);
            }
            if (AppUtils.getPreference(context, "DB_KEY_SETTING_RECORD_DURATION") == null) {
                AppUtils.putPreference(context, "DB_KEY_SETTING_RECORD_DURATION", CameraOptions.minuteDurations[1]);
            }
            if (AppUtils.getPreference(context, "DB_KEY_SETTING_SNAPSHOT_RESOLUTION") == null) {
                AppUtils.putPreference(context, "DB_KEY_SETTING_SNAPSHOT_RESOLUTION", CameraOptions.getOutputResolutions(context, 1)[0]);
            }
            if (AppUtils.getPreference(context, "DB_KEY_SETTING_TIMELAPSE_ENABLE") == null) {
                AppUtils.putPreference(context, "DB_KEY_SETTING_TIMELAPSE_ENABLE", CameraOptions.onOffOptions[0]);
            }
            if (AppUtils.getPreference(context, "DB_KEY_SETTING_TIMELAPSE_INTERVAL") == null) {
                AppUtils.putPreference(context, "DB_KEY_SETTING_TIMELAPSE_INTERVAL", CameraOptions.secondDurations[3]);
            }
            if (AppUtils.getPreference(context, "DB_KEY_SETTING_STORAGE_POS") == null) {
                // Uses the first entry of the false variant of the location list, which need not
                // match the last true-variant location the loop selected.
                AppUtils.putPreference(context, "DB_KEY_SETTING_STORAGE_POS", CameraOptions.getStorageLocations(context, false)[0]);
            }
            if (AppUtils.getPreference(context, "DB_KEY_SETTING_STORAGE_CYCLING") == null) {
                AppUtils.putPreference(context, "DB_KEY_SETTING_STORAGE_CYCLING", CameraOptions.storageLimits[4]);
            }
            // The internal Image folder is always created. The external folders are created only
            // when the external storage is mounted.
            new File(context.getFilesDir(), "Image").mkdirs();
            // Only the fully mounted state counts; a read-only mount makes this false and the
            // external folders are skipped.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                AppUtils.getExternalAppDir(context).mkdirs();
                AppUtils.getImageDir(context).mkdirs();
            }
            // Folder creation failures above do not change this result.
            return 0;
        }
        return -1;
    }
}
