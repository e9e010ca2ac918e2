/*
 * Builds the photo viewer's pager when run. It inflates one page per stored photo path and starts
 * an asynchronous Glide bitmap load into each page's PhotoView. It then wraps the pages in the
 * activity's pager adapter, selects the saved current index, and attaches the listener that tracks
 * the selected page. The activity's path list and current index must be set before run executes.
 */
package app.callback;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.github.chrisbanes.photoview.PhotoView;
import com.jj.dashcam.PhotoViewerActivity;
import com.jj.dashcam.R;

import java.io.File;
import java.util.ArrayList;

public class PhotoPagerSetup implements Runnable {
    public final PhotoViewerActivity activity;

    public PhotoPagerSetup(PhotoViewerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        LayoutInflater inflater = activity.getLayoutInflater();
        // add all photos to view pager
        final ArrayList<View> pages = new ArrayList<>();

        // The count is read once and each path is looked up again by index, so the list must not
        // shrink while the loop runs.
        final int photoCount = PhotoViewerActivity.getPhotoPaths(activity).size();
        for (int n = 0; n < photoCount; n++) {
            final View page = inflater.inflate(R.layout.fragment_photo_viewer, null);
            final PhotoView photoView = (PhotoView) page.findViewById(R.id.photo_view);

            RequestBuilder<Bitmap> b = Glide.with(activity)
                    .asBitmap();
            // Glide loads the file's URI asynchronously and sets the bitmap on the PhotoView when
            // it is ready. Pages are added before their images arrive.
            b.load(Uri.fromFile(new File(PhotoViewerActivity.getPhotoPaths(activity).get(n))));
            b.into(photoView);
            pages.add(page);
        }

        final PhotoViewerActivity.PhotoPagerAdapter adapter = activity.new PhotoPagerAdapter(pages);
        PhotoViewerActivity.getViewPager(activity).setAdapter(adapter);

        // The current item is set after the adapter is attached, because the pager has no pages to
        // select before that.
        PhotoViewerActivity.getViewPager(activity).setCurrentItem(PhotoViewerActivity.getCurrentIndex(activity));

        // when page is changed
        PhotoViewerActivity.getViewPager(activity).setOnPageChangeListener(new PhotoPageChangeListener(this));
    }
}
