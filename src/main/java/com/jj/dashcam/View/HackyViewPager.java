/*
 * Lets the photo viewer's pager survive multi-touch gestures on zoomable pages by turning a failed
 * touch interception into a plain refusal, so the child page keeps the gesture.
 */
package com.jj.dashcam.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The photo viewer's pager (activity_photo_viewer). A pinch on a zoomable page can make ViewPager
 * throw IllegalArgumentException (pointer index out of range) while intercepting touches; such an
 * event is then not intercepted.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
