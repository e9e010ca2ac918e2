/*
 * Dialog click handler that takes no action: the constructor stores nothing and onClick is empty.
 */
package app.callback;

import android.content.DialogInterface;

import com.jj.dashcam.SettingTimelapseActivity;

public class SettingTimelapseCancelListener implements DialogInterface.OnClickListener {

    public SettingTimelapseCancelListener(SettingTimelapseActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
