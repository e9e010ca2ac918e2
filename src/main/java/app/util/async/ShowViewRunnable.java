/*
 * Restores a view to full opacity by setting its alpha to 1 when run.
 */
package app.util.async;

import android.view.View;

final public class ShowViewRunnable implements Runnable {

	public final View view;

	public ShowViewRunnable(View view) {
		this.view = view;
	}

	public void run() {
		view.setAlpha(1f);
	}
}
