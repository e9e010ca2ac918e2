/*
 * Posted by MainActivity.onBackPressed two seconds after a first back press. Running it closes the
 * window in which a second press would finish the screen.
 */
package app.callback;

import com.jj.dashcam.MainActivity;

public class ResetBackPressedTask implements Runnable {
    public final MainActivity activity;

    public ResetBackPressedTask(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        // Clears the back-press flag, so the next press counts as the first again.
        activity.backPressedOnce = false;
    }
}
