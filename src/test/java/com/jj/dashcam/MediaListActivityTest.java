/*
 * Runs MediaListActivity under Robolectric after launching the app through DeviceHost, on a folder
 * tree that setUp writes into the app's record and image folders. Each test opens the list by
 * clicking the main screen's media button and building the captured intent. The list's scan runs
 * on a plain thread while a loading dialog shows, so open, click and waitScan wait for that thread
 * and that dialog before laying out the RecyclerView. rows and row read the adapter's items by
 * their date keys. The tests use them to check scanning and sorting, tabs, calendar filtering,
 * select-and-delete, sharing, opening the viewers, and a timelapse export carried out by
 * RecorderService and ffmpeg.
 */
package com.jj.dashcam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import app.callback.recorder.ProgressDialogHelper;
import app.common.prefs.AppUtils;
import app.common.state.RecorderState;

/**
 * The media list on real folders under the app's storage: Record/2025-06-15/09-00-00 (three clips
 * written out of order, a track, an empty clip), Record/2025-06-15/11-30-00 (a clip, 20 timelapse frames),
 * Record/2025-06-14/10-00-00 (a clip, an exported timelapse), an empty day, Image/ with 2 + 1 photos.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaListActivityTest {
    MainActivity main;
    ActivityController<MediaListActivity> list;
    /**
     * v09, v11 and v10 are the recording folders for 09:00:00 and 11:30:00 on 2025-06-15 and for
     * 10:00:00 on 2025-06-14.
     */
    File rec, img, v09, v11, v10;

    // The app as it starts (storage set up, service bound), with the test's folders.
    @Before
    public void setUp() throws Exception {
        main = DeviceHost.launch().get();
        // The flag is static and can stay set from an earlier test, so it is cleared here so that
        // each test starts from the unset state.
        RecorderState.ffmpegInitialized = false;
        rec = AppUtils.getRecordDir(RuntimeEnvironment.getApplication());
        img = AppUtils.getImageDir(RuntimeEnvironment.getApplication());
        // file writes the later names first, so 09-06-00, 09-00-00 and track land before 09-03-00;
        // the list must still order the clips by time.
        v09 = file(rec, "2025-06-15/09-00-00/2025-06-15_09-03-00.mp4", "2025-06-15_09-06-00.mp4", "2025-06-15_09-00-00.mp4", "track").getParentFile();
        // createNewFile leaves this clip zero bytes long, and the scan is expected to delete it.
        new File(v09, "2025-06-15_09-09-00.mp4").createNewFile();
        v11 = file(rec, "2025-06-15/11-30-00/2025-06-15_11-30-00.mp4").getParentFile();
        File frames = new File(v11, "Timelapse");
        frames.mkdirs();
        // ImageIO from the host JVM writes real 32×32 JPEG frames named img0.jp to img19.jp.
        for (int i = 0; i < 20; i++) ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "jpg", new File(frames, "img" + i + ".jp"));
        // The tests expect this timelapse to be finished, with img0.jj as its cover next to its
        // mp4.
        v10 = file(rec, "2025-06-14/10-00-00/2025-06-14_10-00-00.mp4", "Timelapse/img0.jj", "Timelapse/2025-06-14_10-05-00.mp4").getParentFile();
        // A day folder with nothing in it, which the scan removes.
        new File(rec, "2025-06-13").mkdirs();
        // Two photos for the 15th and, on the next line, one for the 14th, so only the 15th counts
        // as a multi-photo day.
        file(img, "2025-06-15/2025-06-15_08-00-00.jpg", "2025-06-15_08-05-00.jpg");
        file(img, "2025-06-14/2025-06-14_07-00-00.jpg");
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    // Writes non-empty files; names after the first are relative to the first one's folder.
    static File file(File root, String first, String... more) throws Exception {
        File f = new File(root, first);
        // Files after the first are written before it, which gives the out-of-order writes used in
        // setUp.
        for (String name : more) write(new File(f.getParentFile(), name));
        write(f);
        return f;
    }

    static void write(File f) throws Exception {
        f.getParentFile().mkdirs();
        // One byte makes every file non-empty, so the scan's removal of empty clips only affects
        // the clip made with createNewFile.
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(1); }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Waits (bounded) for the scan thread's list update, then lays the list out.
    static void waitScan(MediaListActivity a) throws Exception {
        idle();
        // Polls up to 500 times, 10 ms of real time each, about 5 s in all, while the scan thread
        // works; each round drains what that thread posted to the main looper.
        for (int i = 0; i < 500 && ProgressDialogHelper.get(a).dialog.isShowing(); i++) { Thread.sleep(10); idle(); }
        assertFalse(ProgressDialogHelper.get(a).dialog.isShowing());
        // An explicit exact measure and layout, 9000 pixels tall, lets every row bind, so
        // findViewHolderForAdapterPosition finds a holder for each position.
        a.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        a.recyclerView.layout(0, 0, 1000, 9000);
        idle();
    }

    // Opens the list from the main screen's button; the loading dialog shows while the scan thread runs.
    MediaListActivity open() throws Exception {
        main.findViewById(R.id.btn_media_list).performClick();
        // The captured intent becomes a controller kept in list, so a test can later pause, stop
        // and resume the same screen.
        list = Robolectric.buildActivity(MediaListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        MediaListActivity a = list.get();
        // The loading dialog must already be showing right after setup, before the scan finishes.
        assertTrue(ShadowDialog.getShownDialogs().contains(ProgressDialogHelper.get(a).dialog));
        waitScan(a);
        return a;
    }

    static List<String> rows(MediaListActivity a) {
        List<String> keys = new ArrayList<>();
        // Headers get a "#" prefix, so a day key such as #2025/06/15 can never be confused with a
        // recording key such as 11:30:00.
        for (MediaListActivity.MediaItem item : a.adapter.items) keys.add((item.isHeader ? "#" : "") + item.dateKey);
        return keys;
    }

    static MediaListActivity.MediaAdapter.MediaViewHolder row(MediaListActivity a, String key) {
        // indexOf gives -1 for a missing key, and a position that was not laid out gives a null
        // holder.
        int pos = rows(a).indexOf(key);
        return (MediaListActivity.MediaAdapter.MediaViewHolder) a.recyclerView.findViewHolderForAdapterPosition(pos);
    }

    // A click that rescans starts the scan thread, which rewrites the shown list: join it before the looper runs.
    static void click(MediaListActivity a, View v) throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        v.performClick();
        // New threads are found by the default name Thread-N and joined for up to 5 s each, so
        // that their list rewrite is done before the main looper runs their posted updates.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join(5000);
        waitScan(a);
    }

    static Intent chosen(MediaListActivity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing goes through a chooser, so the intent that is actually sent is the one wrapped
        // in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void scansAndShowsDaysNewestFirst() throws Exception {
        MediaListActivity a = open();
        // Days come newest first, each header above its recordings, and recordings come newest
        // first within a day.
        assertEquals(Arrays.asList("#2025/06/15", "11:30:00", "09:00:00", "#2025/06/14", "10:00:00"), rows(a));
        // A header's timestamp is its date with 999999 as the time, so 20250615999999 sorts above
        // every recording of that day, such as 20250615113000 for 11:30:00.
        assertEquals(20250615999999d, a.videoItems.get(0).timestamp, 0);
        assertEquals(20250615113000d, a.videoItems.get(1).timestamp, 0);
        // A recording's clips in time order, its first the cover.
        List<String> clips = new ArrayList<>();
        for (String time : new String[]{"09-00-00", "09-03-00", "09-06-00"}) clips.add(new File(v09, "2025-06-15_" + time + ".mp4").getAbsolutePath());
        // The clips are in time order despite the order they were written, and the first one,
        // 09-00-00, is the row's cover.
        assertEquals(clips, a.videoFileMap.get("09:00:00"));
        assertEquals(clips.get(0), a.videoItems.get(2).currentPath);
        // The scan deleted the empty clip and the empty day folder.
        assertFalse(new File(v09, "2025-06-15_09-09-00.mp4").exists());
        assertFalse(new File(rec, "2025-06-13").exists());
        // Thumbnails go through Glide, which tags the target view with its request.
        assertNotNull(row(a, "09:00:00").previewImage.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));

        click(a, a.timelapseTab);
        assertEquals(Arrays.asList("#2025/06/15", "11:30:00", "#2025/06/14", "10:00:00"), rows(a));
        MediaListActivity.MediaItem tl = a.timelapseItems.get(1);
        // The unexported timelapse counts its 20 frames and is not finished; the exported one at
        // index 3 is finished, with img0.jj as its cover.
        assertEquals(20, tl.totalFrames);
        assertFalse(tl.isFinished);
        assertTrue(a.timelapseItems.get(3).isFinished);
        assertTrue(a.timelapseItems.get(3).currentPath.endsWith("img0.jj"));
        // Frames are in numeric order, so position 10 holds img10 and position 19 holds img19, and
        // their paths end in .jpg although the files were written as .jp.
        for (int i = 0; i < 20; i++) assertTrue(a.timelapseFrameMap.get("11:30:00").get(i).endsWith("/img" + i + ".jpg"));
        // With no export running, the progress text stays hidden.
        assertEquals(View.GONE, row(a, "11:30:00").progressText.getVisibility());

        click(a, a.snapshotTab);
        // Photos come as one row per day: two headers and two day rows.
        assertEquals(4, rows(a).size());
        assertEquals("#2025/06/15", rows(a).get(0));
        assertEquals(2, a.snapshotItems.get(1).totalFrames);
        // The many-photos icon shows for the day with 2 photos and not for the day with 1.
        assertEquals(View.VISIBLE, a.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_pics_icon).getVisibility());
        assertEquals(View.GONE, a.recyclerView.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.img_pics_icon).getVisibility());
        assertEquals(2, a.photoMap.get("2025/06/15").size());
        assertEquals(str(R.string.snapshot), a.filterText.getText().toString());
    }

    static CheckedTextView day(View v, String label) {
        // A day is matched only while it is checked, which marks the days the calendar has
        // selected, and only by its label; the search descends through every ViewGroup and returns
        // null when nothing matches.
        if (v instanceof CheckedTextView && ((CheckedTextView) v).isChecked() && ((TextView) v).getText().toString().equals(label)) return (CheckedTextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            CheckedTextView found = day(((ViewGroup) v).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void calendarFiltersByDayAndTabChangeDropsTheFilter() throws Exception {
        MediaListActivity a = open();
        click(a, a.calendarButton);
        assertEquals(View.VISIBLE, a.calendarView.getVisibility());
        assertEquals(View.GONE, a.recyclerView.getVisibility());
        // The calendar preselects the recorded days, the 14th and the 15th, but not the emptied
        // 13th; CalendarDay months here count from zero, so 5 is June.
        assertEquals(new ArrayList<>(Arrays.asList(CalendarDay.from(2025, 5, 14), CalendarDay.from(2025, 5, 15))), sorted(a.calendarView.getSelectedDates()));
        // The calendar is laid out by hand so that its day views exist to be found and clicked.
        a.calendarView.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        a.calendarView.layout(0, 0, 700, 900);

        // Tapping a recorded (selected) day filters the list to it.
        click(a, day(a.calendarView, "14"));
        // The filter label shows the month counted from one and without padding.
        assertEquals("2025/6/14", a.filterText.getText().toString());
        assertEquals(View.VISIBLE, a.recyclerView.getVisibility());
        assertEquals(Arrays.asList("#2025/06/14", "10:00:00"), rows(a));

        click(a, a.cancelText);
        // Cancel drops the date, restores the video label and shows all 5 rows again.
        assertNull(a.selectedDate);
        assertEquals(str(R.string.video), a.filterText.getText().toString());
        assertEquals(5, rows(a).size());

        click(a, a.calendarButton);
        click(a, day(a.calendarView, "15"));
        assertEquals(Arrays.asList("#2025/06/15", "11:30:00", "09:00:00"), rows(a));
        // Changing the tab drops the day filter as well as hiding cancel, and the timelapse tab
        // shows its own 4 rows.
        click(a, a.timelapseTab);
        assertNull(a.selectedDate);
        assertEquals(View.GONE, a.cancelText.getVisibility());
        assertEquals(str(R.string.timelapse), a.filterText.getText().toString());
        assertEquals(4, rows(a).size());
    }

    static List<CalendarDay> sorted(List<CalendarDay> days) {
        List<CalendarDay> list = new ArrayList<>(days);
        // Sorting makes the check independent of the order in which getSelectedDates returns the
        // days.
        list.sort((x, y) -> x.isBefore(y) ? -1 : x.equals(y) ? 0 : 1);
        return list;
    }

    @Test
    public void selectModeDeletesOnlyConfirmedClips() throws Exception {
        MediaListActivity a = open();
        // The first trash tap only enters select mode, which shows cancel and a select box on each
        // row.
        click(a, a.trashButton);
        assertTrue(a.isSelectMode);
        assertEquals(View.VISIBLE, a.cancelText.getVisibility());
        assertEquals(View.VISIBLE, row(a, "09:00:00").selectBox.getVisibility());
        click(a, row(a, "09:00:00").itemView);
        assertTrue(a.selectedFlags[rows(a).indexOf("09:00:00")]);
        // A header tap leaves its flag false, so only recordings can be marked.
        click(a, row(a, "#2025/06/15").itemView);  // a day header is never selected
        assertFalse(a.selectedFlags[0]);

        // With a row marked, trash asks for confirmation first; answering no keeps every file.
        click(a, a.trashButton);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.delete), ((TextView) confirm.findViewById(R.id.txt_title)).getText().toString());
        click(a, confirm.findViewById(R.id.txt_no));
        assertFalse(confirm.isShowing());
        assertTrue(new File(v09, "2025-06-15_09-00-00.mp4").exists());

        click(a, a.trashButton);
        confirm = ShadowDialog.getLatestDialog();
        click(a, confirm.findViewById(R.id.txt_yes));
        assertFalse(confirm.isShowing());
        assertFalse(a.isSelectMode);
        assertEquals(View.GONE, a.cancelText.getVisibility());
        // Confirming deletes every clip of the selected recording while its track file stays, and
        // the 09:00:00 row leaves the list.
        assertEquals(Collections.singletonList("track"), Arrays.asList(v09.list()));
        assertEquals(Arrays.asList("#2025/06/15", "11:30:00", "#2025/06/14", "10:00:00"), rows(a));

        click(a, a.trashButton);
        // Cancel leaves select mode without deleting anything.
        click(a, a.cancelText);
        assertFalse(a.isSelectMode);

        // A long press also enters select mode; deleting an exported timelapse empties its frame folder, which goes too.
        click(a, a.timelapseTab);
        // performLongClick does not go through click, so waitScan is called directly.
        row(a, "10:00:00").itemView.performLongClick();
        waitScan(a);
        assertTrue(a.isSelectMode);
        click(a, row(a, "10:00:00").itemView);
        click(a, a.trashButton);
        click(a, ShadowDialog.getLatestDialog().findViewById(R.id.txt_yes));
        assertFalse(new File(v10, "Timelapse").exists());
        // Deleting the only timelapse of the 14th removes that day from the timelapse list.
        assertEquals(Arrays.asList("#2025/06/15", "11:30:00"), rows(a));
    }

    @Test
    public void sharesCheckedClipsDayPhotosAndExportedTimelapse() throws Exception {
        MediaListActivity a = open();
        click(a, row(a, "09:00:00").shareButton);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The choice dialog lists the recording's three clip times; checking two entries and
        // confirming sends both clips.
        assertEquals(new ArrayList<>(Arrays.asList("09:00:00", "09:03:00", "09:06:00")), sortedItems(choice));
        choice.getListView().performItemClick(null, 0, 0);
        choice.getListView().performItemClick(null, 1, 0);
        click(a, choice.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent send = chosen(a);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        click(a, row(a, "09:00:00").shareButton);
        choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog opens with nothing checked, so checking only entry 1 sends one clip with
        // ACTION_SEND, and that clip is the recording's second one.
        choice.getListView().performItemClick(null, 1, 0);
        click(a, choice.getButton(AlertDialog.BUTTON_POSITIVE));
        send = chosen(a);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(a.videoFileMap.get("09:00:00").get(1))), send.getParcelableExtra(Intent.EXTRA_STREAM));

        click(a, a.timelapseTab);
        // An exported timelapse shares its mp4 directly, without a choice dialog.
        click(a, row(a, "10:00:00").shareButton);
        send = chosen(a);
        assertEquals(Uri.fromFile(new File(v10, "Timelapse/2025-06-14_10-05-00.mp4")), send.getParcelableExtra(Intent.EXTRA_STREAM));

        click(a, a.snapshotTab);
        click(a, a.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_share));
        send = chosen(a);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    static List<String> sortedItems(AlertDialog dialog) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) items.add(dialog.getListView().getAdapter().getItem(i).toString());
        Collections.sort(items);
        return items;
    }

    @Test
    public void opensPlayerPhotosFramesOrExport() throws Exception {
        MediaListActivity a = open();
        click(a, row(a, "09:00:00").itemView);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), open.getComponent().getClassName());
        // The player receives the recording's ordered clip list and the path of its track file.
        assertEquals(a.videoFileMap.get("09:00:00"), open.getStringArrayListExtra("INTENT_EXTRA_VIDEO_LIST"));
        assertEquals(new File(v09, "track").getAbsolutePath(), open.getStringExtra("INTENT_EXTRA_TRACK_FILE"));

        click(a, a.timelapseTab);
        // An unexported timelapse opens the frames screen on its Timelapse folder.
        click(a, row(a, "11:30:00").itemView);
        open = shadowOf(a).getNextStartedActivity();
        assertEquals(MakeVideoByJpegActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(new File(v11, "Timelapse").getAbsolutePath(), open.getStringExtra("INTENT_FOLDER"));
        // An exported timelapse plays its single mp4, with no track file.
        click(a, row(a, "10:00:00").itemView);
        open = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Collections.singletonList(new File(v10, "Timelapse/2025-06-14_10-05-00.mp4").getAbsolutePath()), open.getStringArrayListExtra("INTENT_EXTRA_VIDEO_LIST"));
        assertNull(open.getStringExtra("INTENT_EXTRA_TRACK_FILE"));

        click(a, a.snapshotTab);
        // A photo day opens the photo viewer with all of that day's photo paths.
        click(a, a.recyclerView.findViewHolderForAdapterPosition(1).itemView);
        open = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoViewerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(a.photoMap.get("2025/06/15"), open.getStringArrayListExtra("EXTRA_PHOTO_ARRAY"));
    }

    @Test
    public void exportsTimelapseThroughTheServiceAndFfmpeg() throws Exception {
        MediaListActivity a = open();
        // The list registers itself as the service's static callback when it opens.
        assertSame(a, RecorderService.callback);
        click(a, a.timelapseTab);
        // A visit to the frames screen takes the service's listener; back on the list, it is the list's again.
        click(a, row(a, "11:30:00").itemView);
        // The list is paused and stopped before the frames screen starts, in the order a real
        // switch of screens follows.
        list.pause().stop();
        Robolectric.buildActivity(MakeVideoByJpegActivity.class, shadowOf(a).getNextStartedActivity()).setup().pause().stop().destroy();
        // restart and resume bring the list back, and waitScan lets its posted work finish and
        // lays the rows out again.
        list.restart().resume();
        waitScan(a);
        assertSame(a, RecorderService.callback);
        MediaListActivity.MediaItem item = a.timelapseItems.get(1);

        click(a, row(a, "11:30:00").shareButton);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // 20 frames at 10 per second: 2 s.
        assertTrue(((TextView) confirm.findViewById(R.id.txt_content)).getText().toString().endsWith(" : 2" + str(R.string.sec) + ")"));
        click(a, confirm.findViewById(R.id.txt_yes));
        // Confirming starts the export: processing is set and the frames already carry .jpg names,
        // as img5.jpg shows.
        assertTrue(a.processing);
        assertTrue(new File(item.frameFolder, "img5.jpg").exists());
        click(a, row(a, "11:30:00").shareButton);
        // While one export is running, a second request only shows a hint toast.
        assertEquals(str(R.string.only_one_timelapse_hint), ShadowToast.getTextOfLatestToast());

        // A progress event (frame 5 of 20) moves the percentage and the preview frame.
        a.onRecorderEventWithExtra(0, 1, 5);
        idle();
        // Frame 5 of 20 gives 5 × 100 / 20 = 25%, and the row's preview moves to frame 5.
        assertEquals("25%", row(a, "11:30:00").progressText.getText().toString());
        assertEquals(a.timelapseFrameMap.get("11:30:00").get(5), item.currentPath);

        // The idleFor lets time-based work on the main looper run; the loop then waits up to 600 ×
        // 50 ms of real time, about 30 s, for ffmpeg.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < 600 && !item.isFinished; i++) { Thread.sleep(50); idle(); }
        assertTrue(item.isFinished);
        assertFalse(a.processing);
        // At the end progress equals the frame count of 20, the cover is a .jj file, and the
        // folder keeps only that cover and a non-empty mp4.
        assertEquals(20, item.progress);
        assertTrue(item.currentPath.endsWith(".jj"));
        List<String> names = Arrays.asList(new File(item.frameFolder).list());
        assertEquals(2, names.size());
        assertTrue(names.stream().anyMatch(n -> n.endsWith(".mp4") && new File(item.frameFolder, n).length() > 0));
        assertEquals(View.GONE, row(a, "11:30:00").progressText.getVisibility());
    }
}
