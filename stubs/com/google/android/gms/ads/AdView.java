// Stand-in for Google Mobile Ads' AdView: the ad service is not available here, so the banner is
// an empty FrameLayout inflated from the layout, and loading an ad loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad server: nothing is loaded and the view stays empty. */
    public void loadAd(AdRequest adRequest) {
    }
}
