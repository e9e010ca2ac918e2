/*
 * Dialog click handler that ignores its camera-settings activity and does nothing on click,
 * leaving dismissal to the dialog.
 */
package app.callback;

import android.content.DialogInterface;

import com.jj.dashcam.SettingCameraActivity;

public class NoOpCameraClickListener implements DialogInterface.OnClickListener {
    public NoOpCameraClickListener(SettingCameraActivity activity) {
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
