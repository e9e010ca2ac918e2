/*
 * Plays a list of recorded video files as one continuous timeline and, when a track file is given,
 * follows the recorded position on a map. onCreate drops missing or empty files, reads each clip's
 * length into running totals, and starts the first clip. seekTo and seekBy turn a timeline second
 * into a clip index and an offset through those totals, switching clips through playVideoAt when
 * needed. The seek bar, a horizontal swipe on the root layout and the plus and minus buttons all
 * feed that path, and each seek through seekTo also updates the map marker through
 * updateMapPosition. The track file is parsed only in onMapReady, and the listener and task
 * objects built with this activity reach its state through the static accessors at the end.
 */
package com.jj.dashcam;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.callback.LatLngPoint;
import app.callback.MapGesturesTask;
import app.callback.RouteLineTask;
import app.callback.SeekHintHider;
import app.callback.SeekHintShower;
import app.callback.VideoCancelListener;
import app.callback.VideoChoiceListener;
import app.callback.VideoCompletionListener;
import app.callback.VideoPlayerCallback;
import app.callback.VideoPreparedListener;
import app.callback.VideoProgressUpdater;
import app.callback.VideoSelectOkListener;
import app.callback.VideoTextUpdater;
import app.common.consts.CameraOptions;
import app.common.prefs.AppUtils;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Acts as its own click, touch, seek bar, map click, map ready and marker click listener, so one
 * instance holds all player and map state.
 */
public class VideoPlayerActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, GoogleMap.OnMapClickListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    /**
     * Main-looper handler created in onCreate after the first clip starts; progressUpdater is
     * posted on it, and onDestroy removes that runnable from it.
     */
    public Handler handler;

    public ImageView shareButton;
    public ImageView mapButton;
    public ImageView playPauseButton;
    public ImageView plusTimeButton;
    public ImageView minusTimeButton;
    public RelativeLayout rootLayout;
    public RelativeLayout mapLayout;

    public VideoView videoView;
    public TextView timeNowText;
    public TextView timeCtrText;
    public TextView timeText;
    public TextView speedText;
    public SeekBar seekBar;
    public GoogleMap map;
    public Marker marker;

    /**
     * Track points in file order, filled in onMapReady; updateMapPosition scans them in order for
     * the first point past the requested second.
     */
    public ArrayList<TrackPoint> trackPoints = new ArrayList<>();
    /**
     * Index of the point the marker shows; it starts at 0, matching the marker onMapReady places
     * on the first point.
     */
    public int currentPointIndex = 0;
    public ArrayList<String> videoPaths = new ArrayList<String>();
    /**
     * Running end time in seconds of each clip: clips of 60, 45 and 30 seconds give 60, 105 and
     * 135, and totalDuration becomes 135.
     */
    public ArrayList<Integer> cumulativeDurations = new ArrayList<Integer>();
    public int totalDuration = 0;
    public int currentVideoIndex = 0;
    /**
     * X coordinate where the current touch started, used as the origin of the swipe distance.
     */
    public float mTouchX = 0;
    /**
     * Mirrors the play/pause button: true while playing, flipped on each press of that button.
     */
    public boolean playing = true;
    /**
     * False when no track file is given; otherwise the map button toggles it to show or hide the
     * map panel and the speed text.
     */
    public boolean mapVisible = true;

    public String trackFilePath = null;
    public BitmapDescriptor markerIcon = null;

    /**
     * One parsed track record; elapsedSeconds is compared with timeline seconds to place the
     * marker.
     */
    private class TrackPoint {
        public double latitude;
        public double longitude;
        public int elapsedSeconds;
        public float speed;
        public TrackPoint(double latitude, double longitude, int elapsedSeconds, float speed, double distTraveled) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.elapsedSeconds = elapsedSeconds;
            this.speed = speed;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        Intent intent = getIntent();
        videoPaths = intent.getStringArrayListExtra("INTENT_EXTRA_VIDEO_LIST");
        trackFilePath = intent.getStringExtra("INTENT_EXTRA_TRACK_FILE");
        // mapVisible is cleared before the views are set up, so without a track file the map stays
        // off for the whole session.
        if (trackFilePath == null) {
            mapVisible = false;
        }

        rootLayout = (RelativeLayout) findViewById(R.id.rel_view);
        mapLayout = (RelativeLayout) findViewById(R.id.rel_map);
        final RelativeLayout playerLayout = (RelativeLayout) findViewById(R.id.rel_player);
        videoView = (VideoView) findViewById(R.id.videoview);
        playPauseButton = (ImageView) findViewById(R.id.img_play_pause);
        plusTimeButton = (ImageView) findViewById(R.id.img_plus_time);
        minusTimeButton = (ImageView) findViewById(R.id.img_minus_time);
        shareButton = (ImageView) findViewById(R.id.img_share);
        mapButton = (ImageView) findViewById(R.id.img_map);
        timeText = (TextView) findViewById(R.id.txt_time);
        speedText = (TextView) findViewById(R.id.txt_speed);
        timeNowText = (TextView) findViewById(R.id.txt_time_now);
        timeCtrText = (TextView) findViewById(R.id.txt_time_ctr);
        seekBar = (SeekBar) findViewById(R.id.seekbar);

        // Hides the map panel, its toggle and the speed text when there is no track; otherwise the
        // speed display starts at zero in the chosen unit.
        if (!mapVisible) {
            mapLayout.setVisibility(View.GONE);
            mapButton.setVisibility(View.GONE);
            speedText.setVisibility(View.GONE);
        } else {
            String speedUnit = AppUtils.getMapSpeedUnit(this);
            speedText.setText("0 " + speedUnit);
        }

        playPauseButton.setOnClickListener(this);
        plusTimeButton.setOnClickListener(this);
        minusTimeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        mapButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        rootLayout.setOnTouchListener(this);

        // Removes missing and empty files in place; i is stepped back after each removal so the
        // element shifted into slot i is checked as well.
        for(int i = 0; i<videoPaths.size(); i++) {
            String videoPath = videoPaths.get(i);
            File videoFile = new File(videoPath);

            if (!videoFile.exists()) {
                videoPaths.remove(i);
                i--;
            } else if (videoFile.length() == 0) {
                // Empty file, invalid recording
                videoPaths.remove(i);
                i--;
            }
        }

        int dur = 0;
        totalDuration = 0;
        // Each clip's metadata duration in milliseconds is divided by 1000 with truncation, so
        // 59800 ms counts as 59 seconds, and is added to the running total.
        for(int i = 0; i<videoPaths.size(); i++) {
            String videoPath = videoPaths.get(i);
            File videoFile = new File(videoPath);

            MediaMetadataRetriever m = new MediaMetadataRetriever();
            Uri videoUri = Uri.fromFile(videoFile);
            m.setDataSource(VideoPlayerActivity.this, videoUri);
            String duration = m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            dur = Integer.parseInt(duration)/1000;
            // release declares an IOException in newer SDKs; a failed release loses nothing here.
            try {
                m.release();
            } catch (IOException e) {
            }
            totalDuration += dur;
            cumulativeDurations.add(totalDuration);
        }
        // Seek bar progress is in whole timeline seconds, from 0 to totalDuration.
        seekBar.setMax(totalDuration);
        timeText.setText(formatTime(totalDuration));
        timeNowText.setText(formatTime(0));
        currentVideoIndex = 0;

        // Starts the first clip from its beginning, matching currentVideoIndex reset to 0 just
        // above.
        playVideoAt(0, 0);

        handler = new Handler(getMainLooper());
        handler.post(progressUpdater);

        if (mapVisible) {
            // Requests the map; onMapReady receives it and loads the track.
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);

            // The small app icon is scaled to 15 dp square and used for every position marker.
            Bitmap iconrr = Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.app_icon_small)).getBitmap(), AppUtils.dpToPx(15), AppUtils.dpToPx(15), false);
            // Marker icon descriptor built through the maps bitmap descriptor factory
            markerIcon = BitmapDescriptorFactory.fromBitmap(iconrr);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the runnable posted in onCreate so the handler does not run it after the
        // activity is destroyed.
        handler.removeCallbacks(progressUpdater);
    }

    public Runnable progressUpdater = new VideoProgressUpdater(this);

    /**
     * Progress changes are ignored while the thumb is dragged; the seek happens once in
     * onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The released thumb position is a timeline second, so it goes straight to seekTo.
        seekTo(seekBar.getProgress());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is the origin for the move and up calculations.
                mTouchX = event.getX();
                new Handler(getMainLooper()).post(new SeekHintShower(this));

                break;
            case MotionEvent.ACTION_UP:
                new Handler(getMainLooper()).post(new SeekHintHider(this));

                // The cast truncates toward zero, so a drag worth 9.9 seconds seeks 9 and one
                // worth less than a second seeks nothing.
                final int secondsDiff = (int) ((event.getX() - mTouchX)*20/screenWidth);
                seekBy(secondsDiff);
                break;
            case MotionEvent.ACTION_MOVE:
                // During the move the same distance is shown with two decimals and a leading plus
                // for forward drags, e.g. +10.00s; negative values already carry their minus sign.
                float xx = (event.getX() - mTouchX)*20/screenWidth;
                String dx = xx > 0 ? "+" : "";

                final String seekTimeStr = dx + String.format("%.02f", xx) + "s";

                new Handler(getMainLooper()).post(new VideoTextUpdater(this, seekTimeStr));
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_OUTSIDE:
                break;
            default:
                break;
        }
        // Returning true consumes the down event, which is what lets this view receive the move
        // and up events that follow.
        return true;
    }

    /**
     * Splits a count of seconds into zero-padded hours, minutes and seconds: 3725 gives 01:02:05.
     * Hours are not wrapped, so 100 hours prints as 100.
     */
    public final String formatTime(int totalTime) {
        int seconds, minutes, hours;

        seconds = totalTime%60;
        minutes = totalTime/60;
        hours = minutes/60;
        minutes = minutes%60;

        StringBuilder sb = new StringBuilder();
        return sb.append(String.format("%02d", hours)).append(":").append(String.format("%02d", minutes)).append(":").append(String.format("%02d", seconds)).toString();
    }

    /**
     * The position inside the current clip is turned into a timeline second through
     * getCumulativeBefore, sec is added, and the result is clamped to 0 through totalDuration. At
     * second 10 of the second clip after a 60-second first clip, seekBy(-5) seeks to 65.
     */
    public final void seekBy(int sec) {
        int ctr = getCumulativeBefore((videoView.getCurrentPosition() / 1000));

        int newProgress = (ctr + sec > totalDuration) ? totalDuration : (ctr + sec);
        if (newProgress<0) newProgress = 0;

        seekTo(newProgress);
    }

    /**
     * Picks the first clip whose running end is at or above totalSecond: with ends 60, 105 and
     * 135, a request for 70 picks clip 1 at offset 10, while exactly 60 stays in clip 0 at offset
     * 60. A value above totalDuration leaves idx at -1 and nothing is played.
     */
    public final void seekTo(int totalSecond) {
        // The map is moved first, before the range check below.
        updateMapPosition(totalSecond);

        int idx = -1;

        if (totalSecond <= totalDuration) {
            idx = 0;

            for(int i = 0; i<cumulativeDurations.size(); i++) {
                if (cumulativeDurations.get(i) >= totalSecond) {
                    idx = i;
                    break;
                }
            }
        }

        if (idx < 0) return;

        int seekPosition = totalSecond - ((idx > 0) ? cumulativeDurations.get(idx - 1) : 0);


        // A different clip is loaded and started at the offset; within the same clip only the
        // position changes, given in milliseconds.
        if (idx != currentVideoIndex) {
            currentVideoIndex = idx;
            playVideoAt(idx, seekPosition);
        }
        else {
            videoView.seekTo(seekPosition * 1000);
        }

    }

    /**
     * Picks the last track point whose elapsedSeconds is not above totalSecond: with points at 0,
     * 5 and 10 seconds, second 7 picks index 1, second 12 runs past the end and picks index 2, and
     * a second before the first point picks index 0.
     */
    public final void updateMapPosition(int totalSecond) {

        int idx = 0;
        int i = 1;
        for (; i<trackPoints.size(); i++) {
            if (trackPoints.get(i).elapsedSeconds > totalSecond) {
                idx = i - 1;
                break;
            }
        }

        if (i == trackPoints.size()) {
            idx = trackPoints.size() - 1;
        }

        // Nothing is redrawn while the matching point is unchanged, so the marker and camera move
        // only when playback crosses to another point.
        if (currentPointIndex == idx) return;

        currentPointIndex = idx;

        LatLng currentPosition = new LatLng(trackPoints.get(currentPointIndex).latitude, trackPoints.get(currentPointIndex).longitude);

        // The old marker is removed and a new one added at the point, titled with its elapsed
        // seconds and speed.
        marker.remove();

        final String markerName = String.valueOf(trackPoints.get(currentPointIndex).elapsedSeconds) + "  " +  String.valueOf(trackPoints.get(currentPointIndex).speed);

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(currentPosition);
        markerOptions.title(markerName);
        markerOptions.icon(markerIcon);
        Marker m = map.addMarker(markerOptions);

        marker = m;

        String speedUnit = AppUtils.getMapSpeedUnit(this);
        String speedStr = "" + trackPoints.get(currentPointIndex).speed;
        // For the second configured speed unit the stored speed is multiplied by 0.62 and shown
        // with one decimal, e.g. 50 becomes 31.0; otherwise it is shown as stored.
        if (speedUnit.equals(CameraOptions.speedUnits[1])) {
            speedStr = String.format("%.1f", trackPoints.get(currentPointIndex).speed*0.62F);
        }
        speedText.setText(speedStr + " " + speedUnit);

        // Passing false keeps the current zoom while the camera follows the point.
        moveCamera(false, new LatLng(trackPoints.get(currentPointIndex).latitude, trackPoints.get(currentPointIndex).longitude));

    }

    /**
     * Loads a clip by index and starts it, setting fresh completion and prepared listeners built
     * with this activity on every load. It does not change currentVideoIndex; seekTo sets that
     * before calling.
     */
    public final void playVideoAt(int idx, int sec) {


        String videoPath = videoPaths.get(idx);
        videoView.setVideoPath(videoPath);
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        // The clip starts at sec, so a seek into another clip lands at its offset there.
        videoView.seekTo(sec * 1000);
        videoView.start();
    }

    @Override
    public void onClick(View v) {
        // Every click first dims the pressed view briefly.
        AppUtils.dimViewTemporarily(v);

        switch(v.getId()) {
            case R.id.img_play_pause:
                // The icon shows what the next press does: the play icon while paused, the pause
                // icon while playing.
                if (playing) {
                    playPauseButton.setImageResource(R.drawable.play);
                    videoView.pause();
                } else {
                    playPauseButton.setImageResource(R.drawable.pause);
                    videoView.start();
                }
                playing = !playing;
                break;
            case R.id.img_minus_time:
                // The minus and plus buttons seek 5 seconds through seekBy, with the same clamping
                // to the timeline.
                this.seekBy(-5);
                break;
            case R.id.img_plus_time:
                this.seekBy(5);
                break;
            case R.id.img_map:
                // Toggles only the map panel and the speed text; without a track file the button
                // is hidden in onCreate, so this runs only when a map exists.
                if (mapVisible) {
                    mapVisible = false;
                    mapLayout.setVisibility(View.GONE);
                    speedText.setVisibility(View.GONE);
                    mapButton.setImageResource(R.drawable.map_close);
                }
                else {
                    mapVisible = true;
                    mapLayout.setVisibility(View.VISIBLE);
                    speedText.setVisibility(View.VISIBLE);
                    mapButton.setImageResource(R.drawable.map);
                }
                break;
            case R.id.img_share:
                // With several clips a dialog lets the user pick which to share, with the current
                // clip checked; a single clip is shared directly.
                if (videoPaths.size() > 1) {
                    String[] items = new String[videoPaths.size()];
                    for (int i = 0; i < videoPaths.size(); i++) {
                        // Each label is the second underscore-separated part of the file name
                        // without .mp4, with dashes turned into colons, so rec_12-30-05.mp4 shows
                        // 12:30:05.
                        items[i] = new File(videoPaths.get(i)).getName().replace(".mp4", "").split("_")[1].replaceAll("-" , ":");
                        if (i == currentVideoIndex) {
                            items[i] = items[i] + " (" + getString(R.string.current_video) +  ")";
                        }
                    }

                    // The same checkedItems array goes to both the choice and OK listeners, so
                    // both see one selection.
                    final boolean[] checkedItems = new boolean[videoPaths.size()];
                    checkedItems[currentVideoIndex] = true;

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.select_videos));
                    // Multi-choice list of the videos
                    builder.setMultiChoiceItems(items, checkedItems, new VideoChoiceListener(this, checkedItems));
                    // Positive and negative buttons
                    builder.setPositiveButton(getString(R.string.ok), new VideoSelectOkListener(this, checkedItems));
                    builder.setNegativeButton("Cancel", new VideoCancelListener(this));
                    builder.create().show();
                }
                else {
                    shareVideos(videoPaths);
                }
                break;
        }
    }

    /**
     * Wraps each path as a file URI and sends them through the system chooser: several use a
     * multiple-send intent with a list extra, one uses a single-send intent. At least one path is
     * needed, since the single case reads the first URI.
     */
    public final void shareVideos(ArrayList<String> videoPaths) {
        ArrayList<Uri> videoUris = new ArrayList<Uri>();

        for(String path : videoPaths) {
            videoUris.add(Uri.fromFile(new File(path)));
        }

        final boolean shareMultiple = (videoUris.size() > 1);

        Intent shareIntent = new Intent();
        if (shareMultiple) {
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, videoUris);
        }
        else {
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoUris.get(0));
        }
        shareIntent.setType("video/*");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        startActivity(Intent.createChooser(shareIntent, "Share"));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        googleMap.setOnMapClickListener(this);
        googleMap.setOnMarkerClickListener(this);

        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        // Map gestures start disabled.
        setMapGesturesEnabled(false);

        // The whole file is read into one string with its lines joined by newlines. Any read error
        // is logged; if it happens before the text is assembled, jsonString stays null and no
        // points are parsed.
        String jsonString = null;
        FileInputStream fin = null;
        try {
            File fl = new File(trackFilePath);
            fin = new FileInputStream(fl);

            BufferedReader reader = new BufferedReader(new InputStreamReader(fin));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            reader.close();
            jsonString = sb.toString();
            fin.close();
        } catch (Exception e) {
            Log.e("jj_filemanager", "e = " + Log.getStackTraceString(e));
        }


        if (jsonString != null) {
            try {
                // Records are split on semicolons and fields on commas, in the order latitude,
                // longitude, elapsed seconds, speed, distance, with TEST stripped from both
                // coordinates. One try covers the whole loop, so the first bad record ends parsing
                // and earlier points are kept.
                String[] lines = jsonString.split(";");

                for (int i = 0; i < lines.length; ++i) {
                    String[] split = lines[i].split(",");
                    double lat = Double.valueOf(split[0].replace("TEST", ""));
                    double lon = Double.valueOf(split[1].replace("TEST", ""));
                    int elapsedSeconds = Integer.valueOf(split[2]);
                    float speed = Float.valueOf(split[3]);
                    double distTraveled = Double.valueOf(split[4]);

                    TrackPoint newPoint = new TrackPoint(lat, lon, elapsedSeconds, speed, distTraveled);
                    trackPoints.add(newPoint);
                }
            }
            catch(Exception e) {
                Log.e("jj_video_player", "e = " + Log.getStackTraceString(e));
            }
        }

        // Each consecutive pair of points is posted as one route segment, so n points draw n-1
        // segments and a single point draws none.
        if (trackPoints.size() > 0) {
            LatLngPoint p1 = null;
            for (int i=0; i<trackPoints.size(); ++i) {
                if (i == 0) {
                    p1 = new LatLngPoint(trackPoints.get(i).latitude, trackPoints.get(i).longitude);
                }
                else {
                    LatLngPoint p2 = new LatLngPoint(trackPoints.get(i).latitude, trackPoints.get(i).longitude);
                    new Handler(getMainLooper()).post(new RouteLineTask(this, p1, p2));
                    p1 = p2;
                }
            }
        }

        // From here on trackPoints.get(0) is read, so without a parsed point the map shows no
        // route, position or marker.
        if (trackPoints.size() == 0) return;


        LatLng firstPosition = new LatLng(trackPoints.get(0).latitude, trackPoints.get(0).longitude);

        // The first view zooms to level 17 on the first point, and the first marker is placed
        // there.
        moveCamera(true, firstPosition);

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(firstPosition);
        markerOptions.title("name");
        markerOptions.icon(markerIcon);
        Marker m = map.addMarker(markerOptions);

        // currentPointIndex is already 0, so updateMapPosition does not redraw until playback
        // reaches another point.
        marker = m;
    }

    /**
     * Animates the camera to a point with tilt 10 and bearing 0, at zoom 17 or at the map's
     * current zoom. Gestures are disabled before the animation starts, and its callback is built
     * with this activity.
     */
    public final void moveCamera(boolean withZoom, LatLng latlng) {
        if (latlng == null) return;
        // The map stays null until it is assigned in onMapReady, so camera moves before then
        // are ignored.
        if (map == null) return;

        setMapGesturesEnabled(false);

        float zoomLevel;
        if (withZoom) zoomLevel = 17;
        else zoomLevel = map.getCameraPosition().zoom;
        CameraPosition cmPosition = new CameraPosition(latlng, zoomLevel, 10, 0);
        // Camera update built through the maps camera update factory
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cmPosition);
        map.animateCamera(cameraUpdate, new VideoPlayerCallback(this));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default marker click behaviour.
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    public final void setMapGesturesEnabled(boolean on) {
        // The change is posted to the main looper instead of applied directly, so it runs after
        // the current message finishes.
        new Handler(getMainLooper()).post(new MapGesturesTask(this, on));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // In landscape the map panel is hidden whatever the toggle says; back in portrait it
        // returns only if the toggle is on, and mapVisible itself is not changed here.
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mapLayout.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mapVisible) {
                mapLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Static accessors to the player's state
     */
    public static int getCurrentVideoIndex(VideoPlayerActivity activity) {
        return activity.currentVideoIndex;
    }

    public static int nextVideoIndex(VideoPlayerActivity activity) {
        // Returns the index before incrementing it: from 2 it returns 2 and leaves 3.
        return activity.currentVideoIndex++;
    }

    public static ArrayList<String> getVideoPaths(VideoPlayerActivity activity) {
        return activity.videoPaths;
    }

    public static TextView getTimeNowText(VideoPlayerActivity activity) {
        return activity.timeNowText;
    }

    public static ImageView getPlayPauseButton(VideoPlayerActivity activity) {
        return activity.playPauseButton;
    }

    public static int getTotalDuration(VideoPlayerActivity activity) {
        return activity.totalDuration;
    }

    public static SeekBar getSeekBar(VideoPlayerActivity activity) {
        return activity.seekBar;
    }

    public static VideoView getVideoView(VideoPlayerActivity activity) {
        return activity.videoView;
    }

    /**
     * Static accessors to the player's helper methods
     */
    public static String formatTimeOf(VideoPlayerActivity activity, int totalTime) {
        return activity.formatTime(totalTime);
    }

    public static void updateMapPositionOf(VideoPlayerActivity activity, int totalSecond) {
        activity.updateMapPosition(totalSecond);
    }

    public static Handler getHandler(VideoPlayerActivity activity) {
        return activity.handler;
    }

    public static TextView getTimeCtrText(VideoPlayerActivity activity) {
        return activity.timeCtrText;
    }

    public static int getCumulativeBeforeOf(VideoPlayerActivity activity, int sec) {
        return activity.getCumulativeBefore(sec);
    }

    public static void playVideoAtOf(VideoPlayerActivity activity, int idx, int sec) {
        activity.playVideoAt(idx, sec);
    }

    public static void shareVideosOf(VideoPlayerActivity activity, ArrayList<String> videoPaths) {
        activity.shareVideos(videoPaths);
    }

    public static GoogleMap getMap(VideoPlayerActivity activity) {
        return activity.map;
    }

    public static void setMapGesturesEnabledOf(VideoPlayerActivity activity, boolean on) {
        activity.setMapGesturesEnabled(on);
    }

    /**
     * Sets the playing flag and returns the same value.
     */
    public static boolean setPlayingOf(VideoPlayerActivity activity, boolean one) {
        activity.playing = one;
        return one;
    }

    /**
     * Turns seconds inside the current clip into timeline seconds by adding the running end of the
     * previous clip: in clip 1 after a 60-second clip 0, second 10 gives 70.
     */
    public final int getCumulativeBefore(int sec) {
        int cumulativeBefore = (currentVideoIndex > 0) ? cumulativeDurations.get(currentVideoIndex - 1) : 0;

        return cumulativeBefore + sec;
    }
}
