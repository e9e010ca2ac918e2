/*
 * Shows the activity's AE counter with the current exposure compensation, prefixing a plus sign
 * for positive values, and makes its layout visible.
 */
package app.callback;

import android.view.View;

import app.common.prefs.AppUtils;
import com.jj.dashcam.MainActivity;

public class UpdateCounterTask implements Runnable {
    public final MainActivity activity;

    public UpdateCounterTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int compensation = AppUtils.getAeCompensation(activity);
        String ae = String.valueOf(compensation);
        // e.g. 2 shows "+2", while 0 and -1 show "0" and "-1" from String.valueOf alone.
        if (compensation > 0)
            ae = "+" + String.valueOf(compensation);
        MainActivity.getAeCtrText(activity).setText(ae);
        MainActivity.getAeLayout(activity).setVisibility(View.VISIBLE);
    }
}
