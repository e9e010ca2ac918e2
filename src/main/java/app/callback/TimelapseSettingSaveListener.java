/*
 * Stores the picked dialog option under key and refreshes the timelapse settings screen. Any pick
 * for the timelapse enable key is refused while the snapshot resolution is wider than 1920.
 */
package app.callback;

import android.content.DialogInterface;
import android.widget.Toast;

import app.common.prefs.AppUtils;
import com.jj.dashcam.R;
import com.jj.dashcam.SettingTimelapseActivity;

public class TimelapseSettingSaveListener implements DialogInterface.OnClickListener {

    public final SettingTimelapseActivity activity;
    public final String key;
    public final String[] values;

    public TimelapseSettingSaveListener(SettingTimelapseActivity activity, String key, String[] values) {
        this.activity = activity;
        this.key = key;
        this.values = values;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The inner if has no braces, so the early return applies only to the enable key. For
        // example, a width of 2560 shows the long toast and stores nothing, while 1920 passes.
        if(key.equals("DB_KEY_SETTING_TIMELAPSE_ENABLE"))
            if(AppUtils.getSnapshotResolution(activity).getWidth() > 1920) {
                AppUtils.showToast(activity, activity.getString(R.string.snapshot_res_too_high_cannot_enable_timelapse), Toast.LENGTH_LONG);
                return;
            }
        AppUtils.putPreference(activity, key, values[which]);
        SettingTimelapseActivity.refresh(this.activity);
    }
}
