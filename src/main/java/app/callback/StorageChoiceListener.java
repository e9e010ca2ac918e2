package app.callback;

import android.content.DialogInterface;

import com.jj.dashcam.SettingStorageActivity;

/**
 * Opens the delete confirmation for the clicked record mode. It writes no preference itself.
 */
public class StorageChoiceListener implements DialogInterface.OnClickListener {

    public final SettingStorageActivity activity;

    public StorageChoiceListener(SettingStorageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingStorageActivity.openDeleteDialog(activity, which);
    }
}
