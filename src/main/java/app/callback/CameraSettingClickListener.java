/*
 * Handles a choice in a camera-setting list dialog. The clicked index picks a string from values,
 * which is stored under key, so values must follow the order of the dialog's items.
 */
package app.callback;

import android.content.DialogInterface;

import app.common.prefs.AppUtils;
import app.common.state.RecorderState;
import com.jj.dashcam.SettingCameraActivity;

public class CameraSettingClickListener implements DialogInterface.OnClickListener {
    public final SettingCameraActivity activity;
    /**
     * Indexed directly by the clicked position, so an index past its end throws in onClick.
     */
    public final String[] values;
    public final String key;
    public CameraSettingClickListener(SettingCameraActivity activity, String key, String[] values) {
        this.activity = activity;
        this.key = key;
        this.values = values;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Saves the chosen value. Only the camera-mode key also applies mode presets, before
        // labels reload so they show the presets. Preview is then re-enabled.
        AppUtils.putPreference(activity, key, values[which]);
        if (key == "DB_KEY_SETTING_CAMERA_CAMERA_MODE")
            SettingCameraActivity.runModePresets(activity);
        SettingCameraActivity.refreshLabels(activity);
        // Setting this shared flag makes MainActivity.onResume reset the camera, so the new value
        // takes effect when the user returns to the main screen.
        RecorderState.previewEnabled = true;
    }
}
