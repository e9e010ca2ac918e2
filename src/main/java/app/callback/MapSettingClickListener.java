/*
 * Saves a map-setting choice from a dialog and refreshes the labels, except that choosing the
 * first on/off option for the map-enable key first needs location permission.
 */
package app.callback;

import android.content.DialogInterface;

import app.common.consts.CameraOptions;
import app.common.prefs.AppUtils;
import com.jj.dashcam.SettingMapActivity;

public class MapSettingClickListener implements DialogInterface.OnClickListener {
    public final SettingMapActivity activity;
    public final String[] values;
    public final String key;

    public MapSettingClickListener(SettingMapActivity activity, String key, String[] values) {
        this.activity = activity;
        this.key = key;
        this.values = values;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If the permission request returns false nothing is saved or refreshed, so the setting
        // stays as it was until the user chooses again.
        if (key.equals("DB_KEY_SETTING_MAP_ENABLE") && values[which].equals(CameraOptions.onOffOptions[0])) {
            if (SettingMapActivity.requestLocationPermissions(activity)) {
                AppUtils.putPreference(activity, key, values[which]);
                SettingMapActivity.refreshLabels(activity);
            }
        }
        else {
            AppUtils.putPreference(activity, key, values[which]);
            SettingMapActivity.refreshLabels(activity);
        }
    }
}
