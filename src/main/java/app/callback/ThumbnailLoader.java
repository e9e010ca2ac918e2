/*
 * Runnable that loads one media file's bitmap into a given ImageView through Glide. The adapter's
 * outer activity is used as the Glide scope. If the file no longer exists on disk, it starts no
 * request.
 */
package app.callback;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.jj.dashcam.MediaListActivity;

import java.io.File;

public class ThumbnailLoader implements Runnable {

    public final MediaListActivity.MediaAdapter owner;
    public final String path;
    public final ImageView imageView;

    public ThumbnailLoader(MediaListActivity.MediaAdapter owner, String path, ImageView imageView) {
        super();
        this.owner = owner;
        this.path = path;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        final File f = new File(path);
        // For a missing file no load is issued, so the ImageView keeps whatever it currently
        // shows.
        if (f.exists()) {
            final MediaListActivity activity = owner.outer;
            RequestBuilder<Bitmap> bitmap = Glide.with(activity)
                    .asBitmap();
            bitmap.load(Uri.fromFile(f));
            bitmap.into(imageView);
        }
    }
}
