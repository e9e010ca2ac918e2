/*
 * Saves an option picked in a single-choice dialog and then refreshes the storage settings screen.
 */
package app.callback;

import android.content.DialogInterface;

import app.common.prefs.AppUtils;
import com.jj.dashcam.SettingStorageActivity;

public class StorageSettingSaveListener implements DialogInterface.OnClickListener {

    public final SettingStorageActivity activity;
    public final String key;
    public final String[] values;

    public StorageSettingSaveListener(SettingStorageActivity activity, String key, String[] values) {
        this.activity = activity;
        this.key = key;
        this.values = values;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes values, so the array must line up with the dialog's items. An index past
        // its end throws before anything is stored.
        AppUtils.putPreference(activity, key, values[which]);
        SettingStorageActivity.refresh(this.activity);
    }
}
