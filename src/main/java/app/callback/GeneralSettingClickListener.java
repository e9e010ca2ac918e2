/*
 * Dialog choice handler for general settings: the tapped index picks a value from the array given
 * at construction, which is saved under the fixed key before the activity's labels are refreshed.
 */
package app.callback;

import android.content.DialogInterface;

import app.common.prefs.AppUtils;
import com.jj.dashcam.SettingGeneralActivity;

public class GeneralSettingClickListener implements DialogInterface.OnClickListener {
    public final SettingGeneralActivity activity;
    public final String[] values;
    public final String key;

    public GeneralSettingClickListener(SettingGeneralActivity activity, String key, String[] values) {
        this.activity = activity;
        this.key = key;
        this.values = values;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes values directly; e.g. index 2 stores values[2].
        AppUtils.putPreference(activity, key, values[which]);
        SettingGeneralActivity.refreshLabels(activity);
    }
}
