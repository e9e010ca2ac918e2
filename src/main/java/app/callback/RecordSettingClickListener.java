/*
 * Stores the tapped record-setting value under the key given at construction, then refreshes the
 * record settings screen so it shows the new value.
 */
package app.callback;

import android.content.DialogInterface;

import app.common.prefs.AppUtils;
import com.jj.dashcam.SettingRecordActivity;

public class RecordSettingClickListener implements DialogInterface.OnClickListener {
    public final SettingRecordActivity activity;
    public final String[] values;
    public final String key;
    public RecordSettingClickListener(SettingRecordActivity activity, String key, String[] values) {
        this.activity = activity;
        this.key = key;
        this.values = values;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes values directly, so the dialog's items must be in the same order as the
        // array.
        AppUtils.putPreference(activity, key, values[which]);
        SettingRecordActivity.refresh(activity);
    }
}
