/*
 * Saves the chosen snapshot resolution and refreshes the screen. If the width is above 1920 while
 * timelapse is on, it stores the second on/off option for timelapse and toasts that timelapse was
 * turned off, as it only works at 1080P or below. Every click then sets the global preview flag.
 */
package app.callback;

import android.content.DialogInterface;
import android.widget.Toast;

import app.common.consts.CameraOptions;
import app.common.prefs.AppUtils;
import app.common.state.RecorderState;
import com.jj.dashcam.SettingSnapshotActivity;

public class SnapshotSettingClickListener implements DialogInterface.OnClickListener {
    public final SettingSnapshotActivity activity;
    public final String[] values;
    public final String key;

    public SnapshotSettingClickListener(SettingSnapshotActivity activity, String key, String[] values) {
        this.activity = activity;
        this.key = key;
        this.values = values;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Values are read as width x height; e.g. "2560x1440" gives width 2560, which exceeds
        // 1920, while "1920x1080" does not. A non-numeric first part makes Integer.valueOf throw.
        String[] parts = values[which].split("x");
        String width = parts[0];
        AppUtils.putPreference(activity, key, values[which]);
        SettingSnapshotActivity.refresh(activity);
        if (Integer.valueOf(width) > 1920 && AppUtils.isTimelapseEnabled(activity)) {
            AppUtils.putPreference(activity, "DB_KEY_SETTING_TIMELAPSE_ENABLE", CameraOptions.onOffOptions[1]);
            AppUtils.showToast(activity, "縮時已關閉，縮時只能在解析度1080P以下開啟", Toast.LENGTH_LONG);
        }
        RecorderState.previewEnabled = true;
    }
}
