/*
 * Timer tick that, unless the activity is stopped, shows the seconds since recording started, then
 * schedules the next tick.
 */
package app.callback;

import com.jj.dashcam.MainActivity;

public class ElapsedTimeTask implements Runnable {
    public final MainActivity activity;

    public ElapsedTimeTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String elapsedTime;
        if (!MainActivity.isStopped(activity)) {
            long recordTime = System.currentTimeMillis() - MainActivity.getRecordStartTime(activity);
            // The cast applies to recordTime before dividing, so e.g. 65400 ms becomes 65 seconds.
            int toSeconds = (int) recordTime / 1000;
            elapsedTime = MainActivity.formatElapsedTime(activity, toSeconds);
            MainActivity.getRecTimeText(activity).setText(elapsedTime);
        }
        // Rescheduled even while stopped, so ticking never ends here.
        MainActivity.scheduleTimerTick(activity);
    }
}
