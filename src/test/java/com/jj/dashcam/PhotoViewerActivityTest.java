/*
 * Drives the photo viewer the way the media list opens it. open builds absolute paths for the
 * named photos in one day folder and passes them, with a start index, as intent extras. title
 * reads the header text. The tests check that the pager, the title's date and position, the share
 * chooser and the back button all follow the current page.
 */
package com.jj.dashcam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

/**
 * The photo viewer over a day's photos, as the media list opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewerActivityTest {

    /**
     * The files are never created; only their paths reach the viewer. setup() runs create, start
     * and resume, and idling the main looper runs any work the activity posted during them.
     */
    static PhotoViewerActivity open(int index, String... names) {
        File day = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Image/2025-06-15");
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) paths.add(new File(day, name).getAbsolutePath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewerActivity.class)
                .putStringArrayListExtra("EXTRA_PHOTO_ARRAY", paths).putExtra("EXTRA_PHOTO_INDEX", index);
        PhotoViewerActivity a = Robolectric.buildActivity(PhotoViewerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static String title(PhotoViewerActivity a) {
        return ((TextView) a.findViewById(R.id.txt_title)).getText().toString();
    }

    @Test
    public void pagesFollowTheTitleShareAndBack() {
        // Index 1 selects the second of three names. The title therefore shows that name's date
        // and time and "(2/3)", which is the page counted from one over the page count.
        PhotoViewerActivity a = open(1, "2025-06-15_08-00-00.jpg", "2025-06-15_08-05-00.jpg", "2025-06-15_09-10-30.jpg");
        assertEquals(3, a.viewPager.getAdapter().getCount());
        assertEquals(1, a.viewPager.getCurrentItem());
        assertEquals("2025/06/15 08:05:00 (2/3)", title(a));

        a.viewPager.setCurrentItem(2);
        assertEquals("2025/06/15 09:10:30 (3/3)", title(a));

        a.findViewById(R.id.img_share).performClick();
        // The share click starts a chooser whose EXTRA_INTENT carries the ACTION_SEND with a file
        // URI for the page now shown.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(new File(a.photoPaths.get(2))), send.getParcelableExtra(Intent.EXTRA_STREAM));

        a.findViewById(R.id.img_back).performClick();
        // Back only finishes the viewer; nothing else is started.
        assertTrue(a.isFinishing());
    }

    @Test
    public void titleWithoutUnderscoreIsTheBareName() {
        // A name without an underscore has no date to format, so the title is the name without its
        // extension.
        assertEquals("photo", title(open(0, "photo.jpg")));
    }
}
