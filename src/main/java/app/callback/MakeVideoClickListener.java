/*
 * Handles a click by passing the clicked view to AppUtils.dimViewTemporarily and then asking the
 * activity to show its export dialog.
 */
package app.callback;

import android.view.View;

import app.common.prefs.AppUtils;
import com.jj.dashcam.MakeVideoByJpegActivity;

public class MakeVideoClickListener implements View.OnClickListener{

    public final MakeVideoByJpegActivity activity;

    public MakeVideoClickListener(MakeVideoByJpegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.dimViewTemporarily(v);
        MakeVideoByJpegActivity.callShowExportDialog(activity);
    }
}
