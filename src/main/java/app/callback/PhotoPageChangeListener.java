package app.callback;

import androidx.viewpager.widget.ViewPager;

import com.jj.dashcam.PhotoViewerActivity;

/**
 * onPageSelected stores the new position as the current index and refreshes the title. Scroll events are
 * ignored.
 */
public class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {

    public final PhotoPagerSetup owner;

    public PhotoPageChangeListener(PhotoPagerSetup owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onPageSelected(int position) {
        PhotoViewerActivity.setCurrentIndex(owner.activity, position);
        PhotoViewerActivity.callUpdateTitle(owner.activity, PhotoViewerActivity.getCurrentIndex(owner.activity));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
