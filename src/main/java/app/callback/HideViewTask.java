/*
 * Runnable that sets the activity's AE layout to GONE, the counterpart of the counter update task
 * that makes it visible.
 */
package app.callback;

import android.view.View;

import com.jj.dashcam.MainActivity;

// hide AE counter
public class HideViewTask implements Runnable {
    public final MainActivity activity;
    public HideViewTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.getAeLayout(activity).setVisibility(View.GONE);
    }
}
