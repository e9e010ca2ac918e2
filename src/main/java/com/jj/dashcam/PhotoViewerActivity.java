/*
 * Shows a swipeable set of photos whose paths and start index arrive in the EXTRA_PHOTO_ARRAY and
 * EXTRA_PHOTO_INDEX extras, with a title built from the current file name. The pager itself is
 * built by PhotoPagerSetup, which is posted to the main looper so it runs after onCreate. The
 * static accessors give it the path list, the pager and the index. The share button sends the
 * current photo through the system chooser.
 */
package com.jj.dashcam;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import app.callback.PhotoPagerSetup;
import app.callback.PhotoClickListener;
import app.common.prefs.AppUtils;

import com.jj.dashcam.View.HackyViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoViewerActivity extends AppCompatActivity implements View.OnClickListener {

    public HackyViewPager viewPager = null;
    public ArrayList<String> photoPaths = null;
    public int currentIndex = 0;
    public TextView titleText;
    public ImageView shareButton;

    /**
     * Pages are views supplied up front; instantiateItem returns the view itself, which is why
     * isViewFromObject compares by identity.
     */
    public class PhotoPagerAdapter extends PagerAdapter {
        public List<View> pageViews;
        public PhotoPagerAdapter(List<View> pageViews) {
            super();
            this.pageViews = pageViews;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            return v == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = pageViews.get(position);
            // Each page gets a fresh PhotoClickListener holding this adapter every time it is
            // attached.
            v.setOnClickListener(new PhotoClickListener(this));
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
           container.removeView((View) object);
        }

    }

    /**
     * Turns a name such as a-b_c-d.jpg into "a/b c:d" plus a counter. The counter reads
     * currentIndex, not idx, so currentIndex must be set first; for example, index 0 of 5 gives
     * (1/5). A name with no underscore throws inside the try, and the title falls back to the name
     * without .jpg and with no counter.
     */
    public final void updateTitle(int idx) {
        File file = new File(photoPaths.get(idx));
        String fileName = file.getName().replace(".jpg", "");
        try {
            String dateStr = fileName.split("_")[0];
            String timeStr = fileName.split("_")[1];
            dateStr = dateStr.replaceAll("-", "/");
            timeStr = timeStr.replaceAll("-", ":");
            fileName = dateStr + " " + timeStr;
            fileName += " (" + String.valueOf(currentIndex + 1) + "/" + String.valueOf(photoPaths.size()) + ")";

        } catch (Exception ignored) {
        }
        titleText.setText(fileName);
    }

    public static ArrayList<String> getPhotoPaths(PhotoViewerActivity activity) {
        return activity.photoPaths;
    }

    public static HackyViewPager getViewPager(PhotoViewerActivity activity) {
        return activity.viewPager;
    }

    public static int getCurrentIndex(PhotoViewerActivity activity) {
        return activity.currentIndex;
    }

    public static int setCurrentIndex(PhotoViewerActivity activity, int index) {
        activity.currentIndex = index;
        return index;
    }

    public static void callUpdateTitle(PhotoViewerActivity activity, int idx) {
        activity.updateTitle(idx);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_viewer);

        Intent intent = getIntent();

        // photoPaths must be present and currentIndex must fall within it, since updateTitle reads
        // that entry right away.
        photoPaths = intent.getStringArrayListExtra("EXTRA_PHOTO_ARRAY");
        currentIndex = intent.getIntExtra("EXTRA_PHOTO_INDEX", 0);

        viewPager = (HackyViewPager) findViewById(R.id.viewpager);
        titleText = (TextView) findViewById(R.id.txt_title);
        shareButton = findViewById(R.id.img_share);
        updateTitle(currentIndex);
        findViewById(R.id.img_back).setOnClickListener(this);
        shareButton.setOnClickListener(this);

        Handler mainHandler = new Handler(getMainLooper());
        Runnable myRunnable = new PhotoPagerSetup(this);
        mainHandler.post(myRunnable);

    }

    @Override
    public void onClick(View v) {
        AppUtils.dimViewTemporarily(v);

        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_share:
                ArrayList<String> sharePaths = new ArrayList<>();
                // Only the current photo is shared, so uris holds one item and the ACTION_SEND
                // branch is taken.
                sharePaths.add(photoPaths.get(currentIndex));

                ArrayList<Uri> uris = new ArrayList<Uri>();
                for (String file : sharePaths) {
                    Uri uri = Uri.fromFile(new File(file));
                    uris.add(uri);
                }
                boolean multiple = uris.size() > 1;
                Intent intent = new Intent();
                if (multiple) {
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                } else {
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                }
                intent.setType("image/*");

                // NEW_DOCUMENT opens the chooser's target as its own document in the recents list.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                startActivity(Intent.createChooser(intent, "Share"));
                break;
        }
    }
}
