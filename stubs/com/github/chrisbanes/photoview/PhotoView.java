// Stand-in for chrisbanes' PhotoView (the library is not served here): an ImageView, without the
// pinch-zoom gestures; the app only loads a photo into it.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Only the inflation constructor is kept and no zoom handling is attached, so it acts as a plain
 * ImageView.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
