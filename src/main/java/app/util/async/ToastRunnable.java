/*
 * Shows a toast with the stored context, text and duration when run, so it can be posted to a
 * thread that has a Looper, such as the main thread.
 */
package app.util.async;

import android.content.Context;
import android.widget.Toast;

final public class ToastRunnable implements Runnable {

	public final Context context;
	public final CharSequence text;
	public final int duration;

	public ToastRunnable(Context context, CharSequence text, int duration) {
		this.duration = duration;
		this.context = context;
		this.text = text;
	}

	public void run() {
		Toast.makeText(this.context, this.text, this.duration).show();
	}
}
