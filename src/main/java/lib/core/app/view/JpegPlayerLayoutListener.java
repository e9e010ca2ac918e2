/*
 * Stores a JpegPlayerView's laid-out width and height through the view's static setters on the
 * first global layout pass, then unregisters itself so that later layout passes never call it
 * again.
 */
package lib.core.app.view;

import android.view.ViewTreeObserver;

import com.jj.dashcam.View.JpegPlayerView;

/**
 * Takes the player view's size once it is laid out, for onDraw's scaling, then removes itself.
 */
public class JpegPlayerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final JpegPlayerView view;

    public JpegPlayerLayoutListener(JpegPlayerView view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        JpegPlayerView.setViewWidth(view, view.getWidth());
        JpegPlayerView.setViewHeight(view, view.getHeight());
        JpegPlayerView.removeViewLayoutListener(view, this);
    }
}
