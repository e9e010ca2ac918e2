/*
 * Dialog click handler that takes no action: the constructor stores nothing and onClick is empty.
 */
package app.callback;

import android.content.DialogInterface;

import com.jj.dashcam.SettingSnapshotActivity;

public class SettingSnapshotCancelListener implements DialogInterface.OnClickListener {

    public SettingSnapshotCancelListener(SettingSnapshotActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
