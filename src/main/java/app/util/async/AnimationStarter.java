/*
 * Main-thread task that makes a view visible and then plays the helper's animation on it.
 */
package app.util.async;

import android.view.View;

public class AnimationStarter implements Runnable {

	public final AnimationHelper helper;
	public final View view;

	public AnimationStarter(AnimationHelper helper, View view) {
		this.helper = helper;
		this.view = view;
	}

	@Override
	public void run() {
		view.setVisibility(View.VISIBLE);
		helper.play(view);
	}
}
