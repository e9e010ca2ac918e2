/*
 * Runnable that holds a string from construction and, when run, writes it into the activity's AE
 * counter text view.
 */
package app.callback;

import com.jj.dashcam.MainActivity;

// update AE counter
public class SetTextTask implements  Runnable {
    public final MainActivity activity;
    public final String text;
    public SetTextTask(MainActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }
    @Override
    public void run() {
        MainActivity.getAeCtrText(activity).setText(text);
    }
}
