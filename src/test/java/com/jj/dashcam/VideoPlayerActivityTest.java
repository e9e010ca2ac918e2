/*
 * Each test builds VideoPlayerActivity with Robolectric from an intent that carries clip paths and
 * an optional track file. Every clip is a small temp file whose duration is registered with the
 * shadow metadata retriever. The tests fire the shadow VideoView's listeners, click buttons, move
 * the seek bar and dispatch touches. They idle the main looper so that posted work runs. The
 * checks cover how a timeline second maps to a clip index and offset, which clips are dropped,
 * what gets shared and how the track is drawn and followed on the map.
 */
package com.jj.dashcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.maps.model.Marker;

import app.common.consts.CameraOptions;
import app.common.prefs.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Video player: clips as one timeline, controls, share and the track map. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    /**
     * Gives each test a fresh folder that is deleted afterwards, so the same clip names can be
     * reused from test to test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** A clip file with bytes, whose duration the retriever reports (the device's part). */
    private String clip(String name, int durationMs) throws IOException {
        File f = tmp.newFile(name);
        // The file gets a few bytes because an empty clip file is dropped from the timeline, as
        // the first test shows.
        new FileWriter(f).append("mp4").close();
        // The duration is keyed by the DataSource built from this file's Uri, so the activity sees
        // it only when it asks the retriever about that same Uri.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(f)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        return f.getPath();
    }

    /** Two clips of 60.5 s and 45.9 s: whole seconds 60 + 45 make a 105 s timeline. */
    private VideoPlayerActivity open(String trackFile, String... extra) throws IOException {
        // The extras go after these two clips, so indices 0 and 1 are always the 60 s and 45 s
        // clips.
        ArrayList<String> list = new ArrayList<>(Arrays.asList(clip("cam_12-30-05.mp4", 60500), clip("cam_12-31-05.mp4", 45900)));
        list.addAll(Arrays.asList(extra));
        return launch(trackFile, list);
    }

    private VideoPlayerActivity launch(String trackFile, ArrayList<String> list) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putStringArrayListExtra("INTENT_EXTRA_VIDEO_LIST", list).putExtra("INTENT_EXTRA_TRACK_FILE", trackFile);
        // setup() takes the activity through create, start and resume; idling afterwards runs what
        // it posted on the way, so the assertions see a settled screen.
        VideoPlayerActivity a = Robolectric.buildActivity(VideoPlayerActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static ShadowVideoView video(VideoPlayerActivity a) {
        return shadowOf(a.videoView);
    }

    private static int icon(ImageView v) {
        // Icons are compared by the resource id the drawable was created from.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static String text(VideoPlayerActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void timelineDropsBadClipsAndPlaysClipsInTurn() throws IOException {
        File empty = tmp.newFile("cam_12-32-05.mp4");
        // A path that does not exist and an empty file are added after the two good clips; both
        // must be dropped.
        VideoPlayerActivity a = open(null, tmp.getRoot() + "/missing_1.mp4", empty.getPath());

        assertEquals(2, a.videoPaths.size());
        assertEquals(105, a.seekBar.getMax());
        // The total of 105 s is shown as hours, minutes and seconds: 1 min 45 s gives 00:01:45.
        assertEquals("00:01:45", text(a, R.id.txt_time));
        assertEquals("00:00:00", text(a, R.id.txt_time_now));
        assertEquals(a.videoPaths.get(0), video(a).getVideoPath());
        assertEquals(ShadowVideoView.START, video(a).getCurrentVideoState());
        // without a track file there is no map, map button or speed
        assertEquals(View.GONE, a.mapLayout.getVisibility());
        assertEquals(View.GONE, a.mapButton.getVisibility());
        assertEquals(View.GONE, a.speedText.getVisibility());

        // Calling the prepared listener by hand stands for the player finishing preparation, after
        // which the button shows pause.
        video(a).getOnPreparedListener().onPrepared(null);
        assertEquals(R.drawable.pause, icon(a.playPauseButton));
        // Completion of clip 0 loads clip 1; completion of the last clip stops playback, shows
        // play and leaves progress at the maximum 105.
        video(a).getOnCompletionListener().onCompletion(null);
        assertEquals(a.videoPaths.get(1), video(a).getVideoPath());
        video(a).getOnCompletionListener().onCompletion(null);
        assertEquals(R.drawable.play, icon(a.playPauseButton));
        assertEquals(105, a.seekBar.getProgress());
        assertFalse(a.playing);
    }

    @Test
    public void controlsToggleSeekAcrossClipsSwipeAndUpdateProgress() throws IOException {
        VideoPlayerActivity a = open(null);
        a.playPauseButton.performClick();
        assertEquals(R.drawable.play, icon(a.playPauseButton));
        assertEquals(ShadowVideoView.PAUSE, video(a).getCurrentVideoState());
        a.playPauseButton.performClick();
        assertEquals(R.drawable.pause, icon(a.playPauseButton));
        assertEquals(ShadowVideoView.START, video(a).getCurrentVideoState());

        // Seeking the VideoView directly puts the position 58 s into clip 0, which is also
        // timeline second 58.
        a.videoView.seekTo(58000);
        a.plusTimeButton.performClick();          // 58 + 5 = 63: clip 1 at 3 s
        assertEquals(a.videoPaths.get(1), video(a).getVideoPath());
        assertEquals(3000, a.videoView.getCurrentPosition());
        a.minusTimeButton.performClick();         // 63 - 5 = 58: clip 0 at 58 s
        assertEquals(a.videoPaths.get(0), video(a).getVideoPath());
        assertEquals(58000, a.videoView.getCurrentPosition());
        a.videoView.seekTo(2000);
        // 2 - 5 = -3, which is clamped to timeline second 0.
        a.minusTimeButton.performClick();         // clamped to 0
        assertEquals(0, a.videoView.getCurrentPosition());

        a.seekBar.setProgress(104);
        // Second 104 lies past clip 0's 60 s, so it maps to clip 1 at 104 - 60 = 44 s.
        a.onStopTrackingTouch(a.seekBar);        // released at 104: clip 1 at 44 s
        assertEquals(1, a.currentVideoIndex);
        assertEquals(44000, a.videoView.getCurrentPosition());
        a.plusTimeButton.performClick();          // 104 + 5 clamped to 105: clip 1 at 45 s
        assertEquals(45000, a.videoView.getCurrentPosition());

        // the progress updater shows the timeline second each second
        a.videoView.seekTo(10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Clip 1 at 10 s plus the 60 s of clip 0 gives timeline second 70, shown as 00:01:10.
        assertEquals(70, a.seekBar.getProgress());
        assertEquals("00:01:10", text(a, R.id.txt_time_now));

        // a swipe of half the width seeks +10 s; the hint follows the finger
        Point size = new Point();
        // The display width sets the scale of a swipe: half the width is worth 10 s, a quarter 5
        // s.
        a.getWindowManager().getDefaultDisplay().getSize(size);
        a.rootLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
        // The hint shows the pending offset with two decimals while the finger is still down; no
        // seek happens yet.
        a.rootLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, size.x / 4f, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.timeCtrText.getVisibility());
        assertEquals("+5.00s", a.timeCtrText.getText().toString());
        // Lifting at half the width seeks +10 s, from clip 1 at 10 s to clip 1 at 20 s, and hides
        // the hint.
        a.rootLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, size.x / 2f, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.timeCtrText.getVisibility());
        assertEquals(20000, a.videoView.getCurrentPosition());
    }

    @Test
    public void timelineRules() throws IOException {
        VideoPlayerActivity a = open(null);
        a.seekTo(60);                             // a boundary second stays at the end of clip 0
        assertEquals(0, a.currentVideoIndex);
        assertEquals(60000, a.videoView.getCurrentPosition());
        // getCumulativeBefore adds the seconds of the clips before the current one, none while in
        // clip 0, so 20 stays 20.
        assertEquals(20, a.getCumulativeBefore(20));
        // Second 61 is 1 s past clip 0's 60 s, so it maps to clip 1 at 1000 ms.
        a.seekTo(61);
        assertEquals(1, a.currentVideoIndex);
        assertEquals(1000, a.videoView.getCurrentPosition());
        // Now in clip 1, the 60 s of clip 0 come first: 60 + 20 = 80.
        assertEquals(80, a.getCumulativeBefore(20));
        a.seekTo(106);                            // past the end: no seek
        assertEquals(1000, a.videoView.getCurrentPosition());
    }

    @Test
    public void shareOneClipDirectlyOrTheCheckedOnes() throws IOException {
        // With a single clip, share opens a chooser around one ACTION_SEND of that file's Uri,
        // with no dialog.
        VideoPlayerActivity one = launch(null, new ArrayList<>(Arrays.asList(clip("cam_12-29-05.mp4", 5000))));
        one.shareButton.performClick();
        Intent chooser = shadowOf(one).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(one.videoPaths.get(0))), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // With three clips, share opens a multi-choice dialog instead. Each entry is labelled with
        // the time from its file name. The clip that is playing is marked current and checked in
        // advance.
        VideoPlayerActivity a = open(null, clip("cam_12-33-05.mp4", 5000));
        a.shareButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("12:30:05 (current)", d.getListView().getAdapter().getItem(0).toString());
        assertEquals("12:33:05", d.getListView().getAdapter().getItem(2).toString());
        assertTrue(d.getListView().isItemChecked(0) && !d.getListView().isItemChecked(1));
        // Checking position 2 and confirming sends the checked clips in list order, 0 then 2, as
        // one ACTION_SEND_MULTIPLE.
        d.getListView().performItemClick(null, 2, 2);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(Arrays.asList(Uri.fromFile(new File(a.videoPaths.get(0))), Uri.fromFile(new File(a.videoPaths.get(2)))),
                send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void mapWithoutAReadableTrackShowsNoRoute() throws IOException {
        ArrayList<String> clips = new ArrayList<>(Arrays.asList(clip("cam_12-30-05.mp4", 60500), clip("cam_12-31-05.mp4", 45900)));
        File empty = tmp.newFile("empty.txt"), bad = tmp.newFile("bad.txt");
        new FileWriter(bad).append("bad,record;37.8,127.3,30,90,3;").close();
        // A missing file, an empty file and a file whose first record is malformed must all give
        // no points, markers or polylines.
        for (String track : new String[]{tmp.getRoot() + "/missing.txt", empty.getPath(), bad.getPath()}) {
            VideoPlayerActivity a = launch(track, new ArrayList<>(clips));
            assertTrue(a.trackPoints.isEmpty() && a.map.markers.isEmpty() && a.map.polylines.isEmpty());
            a.seekTo(70);                         // the clips still play as one timeline
            assertEquals(1, a.currentVideoIndex);
            assertEquals(10000, a.videoView.getCurrentPosition());
        }
    }

    @Test
    public void mapDrawsTheRouteAndFollowsTheTimeline() throws IOException {
        // The speed unit is set to mph before the activity opens, so the first speed it shows uses
        // mph.
        CameraOptions.initOptions(RuntimeEnvironment.getApplication());
        AppUtils.putPreference(RuntimeEnvironment.getApplication(), "DB_KEY_SETTING_MAP_SPEED_UNIT", "mph");
        File track = tmp.newFile("track.txt");
        // the record after "bad" is lost: parsing ends at a malformed record
        new FileWriter(track).append("37.5,127.0,0,50,0;37.6,127.1,10,100,1;37.7,127.2,20,80,2;bad,record;37.8,127.3,30,90,3;").close();
        VideoPlayerActivity a = open(track.getPath());

        // Three records are read before the malformed one. They are joined by two polylines, and
        // one marker starts on the first point, with the camera at zoom 17.
        assertEquals(3, a.trackPoints.size());
        assertEquals(2, a.map.polylines.size());
        assertEquals(1, a.map.markers.size());
        assertEquals(37.5, a.map.markers.get(0).getPosition().latitude, 0);
        assertEquals(17f, a.map.getCameraPosition().zoom, 0);

        // The point shown is the last one whose third field, its second, is not after the timeline
        // second: 12 falls on the point at 10 s. The marker, the speed and the camera target all
        // move to it.
        a.seekTo(12);                             // second 12 lies in point 1 (10 s)
        Marker m = a.map.markers.get(0);
        assertEquals(1, a.map.markers.size());
        assertEquals(127.1, m.getPosition().longitude, 0);
        assertEquals("62.0 mph", a.speedText.getText().toString());
        assertEquals(37.6, a.map.getCameraPosition().target.latitude, 0);
        // Changing the preference between seeks changes the next speed text, so the unit is read
        // again on each update.
        AppUtils.putPreference(a, "DB_KEY_SETTING_MAP_SPEED_UNIT", "km/hr");
        a.seekTo(100);                            // after the last point: the last point
        assertEquals(127.2, a.map.markers.get(0).getPosition().longitude, 0);
        assertEquals("80.0 km/hr", a.speedText.getText().toString());
        // Second 3 is before the point at 10 s, so the marker goes back to the first point.
        a.seekTo(3);
        assertEquals(37.5, a.map.markers.get(0).getPosition().latitude, 0);

        // The map button hides both the map and the speed and switches its icon to map_close; a
        // second click shows them again.
        a.mapButton.performClick();
        assertEquals(View.GONE, a.mapLayout.getVisibility());
        assertEquals(View.GONE, a.speedText.getVisibility());
        assertEquals(R.drawable.map_close, icon(a.mapButton));
        a.mapButton.performClick();
        assertEquals(View.VISIBLE, a.mapLayout.getVisibility());
        assertEquals(View.VISIBLE, a.speedText.getVisibility());
    }
}
