/*
 * Click listener for the photo pager that takes no action. The adapter argument is not stored.
 */
package app.callback;

import android.view.View;

import com.jj.dashcam.PhotoViewerActivity;

public class PhotoClickListener implements View.OnClickListener {
    public PhotoClickListener(PhotoViewerActivity.PhotoPagerAdapter adapter) {
        super();
    }

    @Override
    public void onClick(View v) {
    }

}
