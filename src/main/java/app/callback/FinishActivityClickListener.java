/*
 * Click handler that passes the tapped view to the dimming helper, then finishes the video-making
 * activity.
 */
package app.callback;

import android.view.View;

import app.common.prefs.AppUtils;
import com.jj.dashcam.MakeVideoByJpegActivity;

public class FinishActivityClickListener implements View.OnClickListener {
    public final MakeVideoByJpegActivity activity;
    public FinishActivityClickListener(MakeVideoByJpegActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        AppUtils.dimViewTemporarily(v);
        activity.finish();
    }
}
