/*
 * Dialog click handler that ignores its record-settings activity and does nothing on click,
 * leaving dismissal to the dialog.
 */
package app.callback;

import android.content.DialogInterface;

import com.jj.dashcam.SettingRecordActivity;

public class NoOpRecordClickListener implements DialogInterface.OnClickListener {
    public NoOpRecordClickListener(SettingRecordActivity activity) {
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
