/*
 * Drives MakeVideoByJpegActivity under Robolectric against folders of real JPEG frames written to
 * a temporary folder. It checks frame loading and the length text, the play button and player
 * states, the fps popup, frame deletion, the two rename steps and a full export through ffmpeg to
 * an mp4 that opens the video player. Each test builds frames with frames or recorderFrames, then
 * opens the screen with open, which passes the folder under INTENT_FOLDER and drains the main
 * looper. The export test puts a RecorderService into the static RecorderState, so tearDown clears
 * it after every test.
 */
package com.jj.dashcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.callback.UpdateDurationRunnable;
import app.callback.recorder.ProgressDialogHelper;
import app.common.state.RecorderState;
import app.util.async.FfmpegExecutor;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/** Frames to video: frames, playback, fps menu, delete and export through ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class MakeVideoByJpegActivityTest {
    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so the fixed
     * folder name "frames" never collides between tests.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** A folder with n small real JPEG frames and one other file. */
    private File frames(int n) throws IOException {
        List<String> names = new ArrayList<>();
        // With n = 3 this gives f0.jpg, f1.jpg and f2.jpg; the tests expect exactly these n files
        // to load and the track.txt beside them to be skipped.
        for (int i = 0; i < n; i++) names.add("f" + i + ".jpg");
        return frames(names);
    }

    /** A timelapse folder as the recorder writes it: img0.jp to img<n-1>.jp, written out of order. */
    private File recorderFrames(int n) throws IOException {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < n; i++) names.add("img" + i + ".jp");
        // The fixed seed 7 makes the shuffle, and so the write order, the same on every run; the
        // export test then checks that the activity still lists img0 to img20 by number.
        Collections.shuffle(names, new Random(7));
        return frames(names);
    }

    private File frames(List<String> names) throws IOException {
        File dir = tmp.newFolder("frames");
        for (String name : names) {
            // Each frame is a 64×48 solid fill; 0xff000000 makes it opaque and the low 24 bits of
            // the name's hash pick the colour, so neighbouring frames differ.
            Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xff000000 | (name.hashCode() & 0xffffff));
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                // Real JPEG bytes matter here, because the export test feeds these files to ffmpeg
                // and counts the frames it encodes.
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // An empty file that is not a frame; the tests check that it is never loaded as one and
        // that it survives every rename and the export.
        new File(dir, "track.txt").createNewFile();
        return dir;
    }

    private MakeVideoByJpegActivity open(File dir) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MakeVideoByJpegActivity.class).putExtra("INTENT_FOLDER", dir.getPath());
        // setup() runs create, start and resume; the idle() after it drains work the activity
        // posted to the main looper, so the frame list and views are filled before a test reads
        // them.
        MakeVideoByJpegActivity a = Robolectric.buildActivity(MakeVideoByJpegActivity.class, i).setup().get();
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int icon(MakeVideoByJpegActivity a) {
        // Reads the resource id that the button's current drawable was created from, so the tests
        // can tell the play icon from the pause icon.
        return shadowOf(a.playButton.getDrawable()).getCreatedFromResId();
    }

    @After
    public void tearDown() {
        // RecorderState.recorderService is static and is set only by the export test; its callback
        // is dropped first and then the reference, so that service cannot reach a later test.
        if (RecorderState.recorderService != null) RecorderState.recorderService.setCallback(null);
        RecorderState.recorderService = null;
    }

    @Test
    public void framesLoadIntoPlayerAndGalleryWithTheLengthText() throws IOException {
        MakeVideoByJpegActivity a = open(frames(3));
        // Three frames at the starting rate of 10 fps give 3 / 10 = 0 whole seconds, hence "0sec".
        assertEquals(3, a.jpegPaths.size());
        assertEquals(3, a.gallery.getAdapter().getCount());
        assertEquals("0sec", a.videoLengthText.getText().toString());
        // length = frames / fps in whole seconds; minutes from 60 s on
        a.jpegPaths.addAll(Collections.nCopies(596, "x"));
        // 3 + 596 = 599 frames at 10 fps give 59 whole seconds, just under a minute.
        new UpdateDurationRunnable(a).run();
        assertEquals("59sec", a.videoLengthText.getText().toString());
        // One more frame makes 600, exactly 60 s, which is the smallest length shown in minutes.
        a.jpegPaths.add("x");
        new UpdateDurationRunnable(a).run();
        assertEquals("1min0sec", a.videoLengthText.getText().toString());
    }

    @Test
    public void playbackControls() throws IOException {
        MakeVideoByJpegActivity a = open(frames(3));
        a.jpegPlayerView.performClick();              // shows the play button for 5 s
        assertEquals(View.VISIBLE, a.playButton.getVisibility());
        // idleFor advances the fake clock: at 5 s the button is still up, and by 6 s its hide has
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(View.VISIBLE, a.playButton.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.GONE, a.playButton.getVisibility());
        a.jpegPlayerView.performClick();              // a tap shows the hidden button again
        assertEquals(View.VISIBLE, a.playButton.getVisibility());

        a.playButton.performClick();                  // not playing: starts
        idle();
        // State 0 follows a start and 1 follows a pause; each time, the icon shows the action the
        // next tap will take.
        assertEquals(0, a.jpegPlayerView.getState());
        assertEquals(R.drawable.pause, icon(a));
        a.playButton.performClick();                  // playing: pauses
        assertEquals(1, a.jpegPlayerView.getState());
        assertEquals(R.drawable.play, icon(a));
        a.playButton.performClick();
        assertEquals(0, a.jpegPlayerView.getState());
        // Three frames at 10 fps play in well under 3 s, so after this wait playback has reached
        // its end, which is state 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, a.jpegPlayerView.getState()); // ended: the play icon shows again
        assertEquals(R.drawable.play, icon(a));
        assertEquals(View.VISIBLE, a.playButton.getVisibility());

        // Selecting gallery position 2 moves currentFrame there and leaves the player paused in
        // state 1.
        a.gallery.getOnItemSelectedListener().onItemSelected(a.gallery, null, 2, 2);
        assertEquals(2, a.currentFrame);
        assertEquals(1, a.jpegPlayerView.getState());
        Canvas canvas = new Canvas(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        a.jpegPlayerView.draw(canvas);                // the view draws the selected frame
        // Robolectric's canvas shadow keeps a text description of what was drawn; this check
        // relies on that description naming the drawn bitmap's source file.
        assertTrue(shadowOf(canvas).getDescription().contains(a.jpegPaths.get(2)));
    }

    @Test
    public void pausedPlayerStopsPollingWhenTheScreenCloses() throws IOException {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MakeVideoByJpegActivity.class).putExtra("INTENT_FOLDER", frames(3).getPath());
        // The screen is built by hand rather than through open, so the controller is kept for
        // driving pause, stop and destroy.
        ActivityController<MakeVideoByJpegActivity> c = Robolectric.buildActivity(MakeVideoByJpegActivity.class, i).setup();
        c.get().playButton.performClick();            // plays
        c.get().playButton.performClick();            // pauses: the loop polls once a second
        // Three seconds let the paused loop poll a few times before the screen closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // A next scheduled time of zero means nothing is left queued on the main looper, so no
        // poll outlived destroy.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void fpsMenuChecksTheRateAndSetsIt() throws IOException {
        MakeVideoByJpegActivity a = open(frames(3));
        // The rates are in menu order: item i of the popup must set rates[i].
        int[] rates = {1, 5, 10, 15, 20, 30};
        for (int i = 0; i < rates.length; i++) {
            a.fpsButton.performClick();
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            // Calls the popup's click listener directly with item i, as a tap on that entry would.
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
            idle();
            assertEquals(rates[i], a.fps);
            assertEquals(String.valueOf(rates[i]), a.fpsText.getText().toString());
            // Lengths are whole seconds: 3 frames at 1 fps give "3sec", and at 5 fps and above 3 /
            // 5 = 0 gives "0sec".
            assertEquals((3 / rates[i]) + "sec", a.videoLengthText.getText().toString());
            a.fpsButton.performClick();
            // Reopening the menu shows the rate just chosen as checked.
            assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(i).isChecked());
        }
        a.fps = 7;                                    // a rate outside the menu checks the first item
        a.fpsButton.performClick();
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0).isChecked());
    }

    @Test
    public void deleteRemovesTheCurrentFrameButNeverTheLast() throws IOException {
        MakeVideoByJpegActivity a = open(frames(3));
        a.gallery.getOnItemSelectedListener().onItemSelected(a.gallery, null, 2, 2);
        String last = a.jpegPaths.get(2);
        a.trashButton.performClick();
        assertFalse(new File(last).exists());
        assertEquals(2, a.jpegPaths.size());
        // Deleting the last of three frames removes both its file and its path, and currentFrame
        // steps back from 2 to 1 because index 2 no longer exists.
        assertEquals(1, a.currentFrame);
        assertEquals(2, a.gallery.getAdapter().getCount());
        a.trashButton.performClick();
        assertEquals(1, a.jpegPaths.size());
        a.trashButton.performClick();
        // With one frame left, delete refuses: a toast reports the failure and the file stays on
        // disk.
        assertEquals("Delete fail", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(a.jpegPaths.get(0)).exists());
    }

    @Test
    public void renameRules() throws IOException {
        File dir = frames(2);
        MakeVideoByJpegActivity a = open(dir);
        // renameJpegFiles gives the loaded frames the names img<index>.jp and leaves other files
        // alone, so f0.jpg and f1.jpg become img0.jp and img1.jp beside track.txt.
        a.renameJpegFiles();
        String[] names = dir.list();
        Arrays.sort(names);
        assertEquals(Arrays.asList("img0.jp", "img1.jp", "track.txt"), Arrays.asList(names));
        new File(dir, "img0.jp").renameTo(new File(dir, "img0.jpg"));
        new File(dir, "img1.jp").renameTo(new File(dir, "img1.jpg"));
        // The frames get .jpg names before this step; two frames in leave one of img0.jj or
        // img1.jj plus track.txt, which sorts after it.
        Robolectric.buildService(RecorderService.class).get().renameJpgFiles(dir.getPath());   // one .jpg becomes .jj, the rest go
        names = dir.list();
        Arrays.sort(names);
        assertEquals(2, names.length);
        assertTrue(names[0].matches("img[01]\\.jj"));
    }

    @Test
    public void exportMakesAnMp4AndOpensThePlayer() throws Exception {
        // The service, its static appContext and ffmpeg are all set up before the screen opens,
        // because the export reaches them through static state; tearDown undoes the service
        // binding.
        RecorderService service = Robolectric.buildService(RecorderService.class).get();
        RecorderState.recorderService = service;      // bound by the main screen
        RecorderService.appContext = RuntimeEnvironment.getApplication();
        FfmpegExecutor.initFfmpeg(RuntimeEnvironment.getApplication()); // done by the media list
        // 21 frames at 10 fps make 2 whole seconds of video, which is the length the confirm
        // dialog shows.
        File dir = recorderFrames(21);
        MakeVideoByJpegActivity a = open(dir);
        // The shuffled writes still load in numeric order: index 10 holds img10.jp, although text
        // order would put img10 right after img1.
        for (int i = 0; i < 21; i++) assertEquals(new File(dir, "img" + i + ".jp").getAbsolutePath(), a.jpegPaths.get(i));

        a.exportButton.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.txt_content)).getText().toString().endsWith("(Video length : 2sec)"));
        // Answering no closes the dialog without starting an export, so the screen stays open for
        // the real run below.
        confirm.findViewById(R.id.txt_no).performClick();
        assertFalse(confirm.isShowing());

        a.playButton.performClick();                  // playing while the export starts
        a.exportButton.performClick();
        confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.txt_yes).performClick();
        assertFalse(confirm.isShowing());
        // Starting an export pauses a playing player, leaving it in state 1.
        assertEquals(1, a.jpegPlayerView.getState());
        // The progress dialog is the activity's shared helper instance, and it opens at "0%".
        ProgressDialog progress = ProgressDialogHelper.get(a).dialog;
        assertTrue(progress.isShowing());
        assertEquals("0%", shadowOf(progress).getMessage().toString());

        // the export thread renames, ffmpeg runs in the background; results arrive on the main looper
        for (int t = 0; t < 600 && !a.isFinishing(); t++) {
            // The export runs on real threads, so each round sleeps real time and then runs the
            // results posted to the main looper; 600 rounds of 50 ms bound the wait near 30 s.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // The activity finishes once the mp4 is written, and the progress dialog is closed at
        // "100%".
        assertTrue(a.isFinishing());
        assertFalse(progress.isShowing());
        assertEquals("100%", shadowOf(progress).getMessage().toString());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        File mp4 = new File(next.getStringArrayListExtra("INTENT_EXTRA_VIDEO_LIST").get(0));
        // The mp4 path comes from the list handed to the player, and the file sits in the frames
        // folder itself.
        assertEquals(dir, mp4.getParentFile());
        assertTrue(mp4.getName().endsWith(".mp4") && mp4.length() > 0);
        // ffprobe runs as a process on the host, so this test needs it on the PATH; it decodes
        // every frame of the first video stream and prints the count.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-count_frames", "-select_streams", "v:0",
                "-show_entries", "stream=nb_read_frames", "-of", "csv=p=0", mp4.getPath()).start();
        // 21 frames in and 21 frames out, so none were dropped or duplicated.
        assertEquals("21", new String(probe.getInputStream().readAllBytes()).trim()); // every frame
        String[] left = dir.list();                   // the mp4, the first frame as its preview, track.txt
        Arrays.sort(left);
        // The export removes the frames except the first, which is kept as img0.jj to serve as the
        // preview.
        assertEquals(Arrays.asList(mp4.getName(), "img0.jj", "track.txt"), Arrays.asList(left));

        // a progress line gives frame=N against the frame count; other lines change nothing
        RecorderService.FfmpegCallback progressLines = service.new FfmpegCallback(0, 0, dir.getPath());
        progressLines.onProgress("frame=    7 fps=0.0 q=4.0 size=       0kB time=00:00:00.10");
        assertEquals("33%", shadowOf(progress).getMessage().toString());
        // A line with no frame= field leaves the percentage where it was.
        progressLines.onProgress("Input #0, image2, from 'img%1d.jpg':");
        assertEquals("33%", shadowOf(progress).getMessage().toString());
    }
}
