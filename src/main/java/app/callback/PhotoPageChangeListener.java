package app.callback;

import com.jj.dashcam.PhotoViewerActivity;

/**
 * b stores the new position as the current index and refreshes the title. Scroll events are
 * ignored.
 */
public class PhotoPageChangeListener implements b.q.a.f_2.f_3 {

    public final PhotoPagerSetup owner;

    public PhotoPageChangeListener(PhotoPagerSetup owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void b(int position) {
        PhotoViewerActivity.setCurrentIndex(owner.activity, position);
        PhotoViewerActivity.callUpdateTitle(owner.activity, PhotoViewerActivity.getCurrentIndex(owner.activity));
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void a(int state) {

    }
}
