/*
 * Uses the activity reached through holder.listener to close its progress dialog and show a short
 * toast with the success string.
 */
package app.callback;

import android.widget.Toast;

import app.common.prefs.AppUtils;
import app.callback.recorder.ProgressDialogHelper;
import com.jj.dashcam.R;

public class ShowSuccessRunnable implements Runnable {
    public final DeleteDataTask holder;

    public ShowSuccessRunnable(DeleteDataTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // holder.listener and its activity must be set when this runs.
        ProgressDialogHelper.get(this.holder.listener.activity).dismiss();
        AppUtils.showToast(this.holder.listener.activity, this.holder.listener.activity.getString(R.string.success), Toast.LENGTH_SHORT);
    }
}
