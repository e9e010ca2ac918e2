/*
 * Plays an entrance or emphasis animation from the AndroidViewAnimations YoYo library on a view,
 * choosing the technique by its position in the Techniques enum. The static start method packs the
 * settings into a helper and posts an AnimationStarter to the main looper. That starter then makes
 * the view visible and calls play, so start can be called from any thread.
 */
package app.util.async;

import android.animation.Animator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class AnimationHelper {

	public Animator.AnimatorListener listener = null;
	/**
	 * Must be a valid ordinal of Techniques, because play indexes Techniques.values() with it
	 * directly.
	 */
	public int animationIndex = -1;
	public boolean repeat = false;
	public long animationDuration = 1000;

	public AnimationHelper(int animationIndex) {
		this.animationIndex = animationIndex;
	}

	public static void start(View view, int animationIndex, long duration, boolean repeat, Animator.AnimatorListener listener) {

		// Only a negative duration falls back to 1000 ms; zero is passed through as it is.
		if (duration < 0) {
			duration = 1000;
		}
		AnimationHelper helper = new AnimationHelper(animationIndex);
		helper.animationDuration = duration;
		helper.repeat = repeat;
		if (listener != null) {
			helper.listener = listener;
		}
		new Handler(Looper.getMainLooper()).post(new AnimationStarter(helper, view));
	}

	public final void play(View view) {

		Techniques technique = Techniques.values()[animationIndex];
		YoYo.AnimationComposer animator = null;

		// Four combinations: repeat adds infinite repetition and a listener adds callbacks, while
		// every branch keeps the center pivot and accelerate-decelerate easing.
		if (listener != null && repeat == true) {
			animator = YoYo.with(technique)
					.duration(animationDuration)
					.repeat(YoYo.INFINITE)
					.pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT)
					.interpolate(new AccelerateDecelerateInterpolator())
					.withListener(listener);
		} else if (listener != null && repeat == false) {
			animator = YoYo.with(technique)
					.duration(animationDuration)
					.pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT)
					.interpolate(new AccelerateDecelerateInterpolator())
					.withListener(listener);
		} else if (listener == null && repeat == true) {
			animator = YoYo.with(technique)
					.duration(animationDuration)
					.repeat(YoYo.INFINITE)
					.pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT)
					.interpolate(new AccelerateDecelerateInterpolator());
		} else {
			animator = YoYo.with(technique)
					.duration(animationDuration)
					.pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT)
					.interpolate(new AccelerateDecelerateInterpolator());
		}
		animator.playOn(view);
	}
}
