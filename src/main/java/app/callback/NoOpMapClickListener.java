/*
 * Dialog click handler that ignores its map-settings activity and does nothing on click, leaving
 * dismissal to the dialog.
 */
package app.callback;

import android.content.DialogInterface;

import com.jj.dashcam.SettingMapActivity;

public class NoOpMapClickListener implements DialogInterface.OnClickListener {
    public NoOpMapClickListener(SettingMapActivity activity) {
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
