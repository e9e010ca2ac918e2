/*
 * Dialog click handler that takes no action: the constructor stores nothing and onClick is empty.
 */
package app.callback;

import android.content.DialogInterface;

import com.jj.dashcam.SettingStorageActivity;

public class SettingStorageCancelListener implements DialogInterface.OnClickListener {

    public SettingStorageCancelListener(SettingStorageActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
