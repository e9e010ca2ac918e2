/*
 * Dialog click handler that ignores its general-settings activity and does nothing on click,
 * leaving dismissal to the dialog.
 */
package app.callback;

import android.content.DialogInterface;

import com.jj.dashcam.SettingGeneralActivity;

public class NoOpGeneralClickListener implements DialogInterface.OnClickListener {
    public NoOpGeneralClickListener(SettingGeneralActivity activity) {
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
