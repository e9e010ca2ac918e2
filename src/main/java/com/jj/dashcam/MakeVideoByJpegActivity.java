/*
 * Lets the user review a folder of JPEG frames and export them as a video. onCreate reads the
 * folder from the INTENT_FOLDER extra, lists its frame files in AppUtils order, and feeds those
 * paths to the JpegPlayerView at the current fps and to a Gallery strip of thumbnails. Each
 * control is wired to a listener class that is handed this activity. ExportThread renames the
 * frames and asks RecorderService to convert them. The service reports progress and completion
 * through the RecorderListener methods, which update the progress dialog and then open the
 * finished mp4 in VideoPlayerActivity.
 */
package com.jj.dashcam;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import app.callback.recorder.ConfirmDialog;
import app.callback.recorder.ProgressDialogHelper;
import app.common.state.RecorderState;
import app.common.prefs.AppUtils;
import app.callback.ExportCancelClickListener;
import app.callback.FrameSelectionListener;
import app.callback.FinishActivityClickListener;
import app.callback.MakeVideoClickListener;
import app.callback.ShowControlsClickListener;
import app.callback.PlayPauseClickListener;
import app.callback.DeleteFrameClickListener;
import app.callback.FpsMenuClickListener;
import app.callback.TimelapseStartClickListener;
import app.callback.PlaybackProgressTask;
import app.callback.UpdateDurationRunnable;

import com.jj.dashcam.View.JpegPlayerView;

import java.io.File;
import java.util.ArrayList;

public class MakeVideoByJpegActivity extends AppCompatActivity implements JpegPlayerView.JpegPlayerStatusListener, RecorderService.RecorderListener {
    public JpegPlayerView jpegPlayerView;
    public Gallery gallery = null;
    public ImageView playButton = null
            ,returnButton = null
            ,exportButton = null
            ,trashButton = null
            ,fpsButton = null;
    public TextView fpsText,videoLengthText;
    public ArrayList<String> jpegPaths = new ArrayList<>();
    public GalleryAdapter galleryAdapter = null;
    /**
     * Null until a caller stores one with setHandler; onCreate does not create it.
     */
    public Handler handler = null;
    public String folder = null;
    public int playDuration = 5000;
    /**
     * fps drives both playback speed, through setFPS in onCreate, and export, through ExportThread
     * and showExportDialog; it must stay above zero because showExportDialog divides by it.
     */
    public int fps = 10;
    /**
     * Index of the frame shown when the player reports its list loaded; changed through
     * setCurrentFrame.
     */
    public int currentFrame = 0;
    public InterstitialAd interstitialAd;

    /**
     * Created at field initialization with this activity and handed out by getPlaybackRunnable.
     */
    public Runnable playbackRunnable = new PlaybackProgressTask(this);
    /**
     * Runs the export off the UI thread. Frames are renamed first so convertImagesToVideo sees the
     * img<n>.jp sequence; it is called with 0, this folder and the current fps.
     * RecorderState.recorderService must be non-null when this runs.
     */
    public class ExportThread extends Thread {
        @Override
        public void run() {
            super.run();

            MakeVideoByJpegActivity.this.renameJpegFiles();
            RecorderState.recorderService.convertImagesToVideo(0,folder,fps);
        }
    }

    public class GalleryAdapter extends BaseAdapter {
        public Context context;

        public GalleryAdapter(Context c) {
            context = c;
        }

        @Override
        public int getCount() {
            //returns size of images list
            return jpegPaths.size();
        }

        @Override
        public Object getItem(int i) {
            //returns the index itself
            return i;
        }

        @Override
        public long getItemId(int i) {
            //returns the index as id
            return i;
        }

        /**
         * Builds a new ImageView on every call without reusing convertView, so each thumbnail is
         * loaded again from its file URI; each is forced to 256 by 144 pixels and stretched to
         * fit.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView i = new ImageView(context);
            //change image to image at index position
            i.setImageURI(Uri.parse(jpegPaths.get(position)));
            //set ImageView imageSize
            i.setLayoutParams(new Gallery.LayoutParams(256, 144));
            //set ImageView scale type
            i.setScaleType(ImageView.ScaleType.FIT_XY);

            return i;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.makevideo_activity);


        // The interstitial is requested at creation so it has time to load before export finishes;
        // onRecorderEvent shows it only if it has loaded.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // folder must be present, since new File(folder) below needs a non-null path.
        folder = getIntent().getStringExtra("INTENT_FOLDER");

        // Taking the service's listener slot routes export progress and completion to this
        // activity; with no service, those callbacks never arrive.
        RecorderService service = RecorderState.recorderService;
        if (service != null)
            service.setCallback(this);

        jpegPlayerView = (JpegPlayerView) findViewById(R.id.jpeg_view);

        returnButton = (ImageView) findViewById(R.id.returnImg);
        playButton = (ImageView) findViewById(R.id.playBtn);
        exportButton = (ImageView) findViewById(R.id.exportImg);
        trashButton = (ImageView) findViewById(R.id.trashImg);
        fpsButton = (ImageView) findViewById(R.id.fpsImg);
        fpsText = (TextView) findViewById(R.id.txt_fps);
        videoLengthText = (TextView) findViewById(R.id.txt_video_len);
        gallery = (Gallery) findViewById(R.id.gallery_view);

        gallery.setSpacing(10);



        // The status listener is set before loadJpegList so that onListLoaded and onPlaybackEnded
        // reach this activity.
        jpegPlayerView.setJpegPlayerStatusListener(this);
        returnButton.setOnClickListener(new FinishActivityClickListener(this));
        exportButton.setOnClickListener(new MakeVideoClickListener(this));
        jpegPlayerView.setOnClickListener(new ShowControlsClickListener(this));
        playButton.setOnClickListener(new PlayPauseClickListener(this));
        trashButton.setOnClickListener(new DeleteFrameClickListener(this));
        fpsButton.setOnClickListener(new FpsMenuClickListener(this));

        // Clearing first keeps the list limited to this folder's frames.
        jpegPaths.clear();
        File dirFile = new File(folder);

        File files[] = AppUtils.listFilesInOrder(dirFile);
        for ( int i = 0; i < files.length; i++) {
            // Matching ".jp" accepts .jpg, .jpeg and the img<n>.jp names made by renameJpegFiles,
            // taken in frame order.
            if (files[i].getName().contains(".jp")) {
                jpegPaths.add(files[i].getAbsolutePath());
            }
        }
        jpegPlayerView.setFPS(fps);
        jpegPlayerView.loadJpegList(jpegPaths);
        // Posted to the main looper, so the duration text is updated after onCreate returns rather
        // than inside it.
        scheduleUiRefresh();

        // The adapter reads jpegPaths live, so later changes to that list show once the adapter is
        // notified.
        galleryAdapter = new GalleryAdapter(this);
        gallery.setAdapter(galleryAdapter);
        gallery.setOnItemSelectedListener(new FrameSelectionListener(this));

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Renames every file whose name contains "jp" to img0.jp, img1.jp and so on, in frame order;
     * three frames become img0.jp to img2.jp. The result of renameTo is ignored, so a failed
     * rename keeps the old name while the index still advances.
     */
    public final void renameJpegFiles() {
        // Matches on "jp" without the dot, which is a wider test than the ".jp" filter in
        // onCreate.
        File dirFile = new File(folder);

        File files[] = AppUtils.listFilesInOrder(dirFile);
        int index = 0;
        for ( int i = 0; i < files.length; i++) {
            File jpegFile = files[i];
            if (!jpegFile.getName().contains("jp")) {
                continue;
            }
            jpegFile.renameTo(new File(dirFile, "img" + index + ".jp"));
            index++;
        }
    }

    public final void showExportDialog() {
        ConfirmDialog confirmDialog;

        confirmDialog = new ConfirmDialog( this, R.layout.dialog_general);

        // Integer division truncates. For example, 125 frames at 10 fps gives 12, shown as 12
        // seconds, while 750 frames gives 75, split below into 1 minute and 15 seconds; the minute
        // part is left out when it is zero.
        long duration = jpegPaths.size() / fps;
        int min = (int)duration / 60;
        int sec = (int)duration % 60;
        String description;
        description = " (" + getString(R.string.video_length) + " : ";

        if (min > 0) {
            description += String.valueOf(min);
            description += getString(R.string.minute);
        }
        description += String.valueOf(sec);
        description += getString(R.string.sec);
        description += ")";

        // The dialog's cancel icon is hidden, so the yes and no buttons are the only ways to close
        // it.
        confirmDialog.findView(R.id.img_cancel).setVisibility(View.GONE);
        TextView txt = (TextView)confirmDialog.findView(R.id.txt_title);
        txt.setText(getString(R.string.export));
        txt = (TextView)confirmDialog.findView(R.id.txt_content);
        txt.setText(getString(R.string.manufacture_timelapse) + description);

        confirmDialog.setClickListener(R.id.txt_yes, new TimelapseStartClickListener(this, confirmDialog));
        confirmDialog.setClickListener(R.id.txt_no, new ExportCancelClickListener(this, confirmDialog));
        confirmDialog.show();
    }

    public final void scheduleUiRefresh() {
        Handler mainHandler = new Handler(getMainLooper());
        Runnable myRunnable = new UpdateDurationRunnable(this);
        mainHandler.post(myRunnable);

    }
    @Override
    public void onPlaybackStarted() {
    }

    @Override
    public void onPlaybackPaused() {

    }

    @Override
    public void onPlaybackEnded() {
        // When playback ends, the button goes back to the play icon and is made visible even if
        // the controls were hidden.
        playButton.setImageResource(R.drawable.play);
        playButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String error) {
        Log.e("jj_makejpegact", "onFailureListener = " + error);
    }

    @Override
    public void onListLoaded() {
        // Once the list is loaded, the player shows currentFrame, which is 0 unless a selection
        // changed it.
        jpegPlayerView.loadFrame(currentFrame);
    }

    /**
     * Removes only the file on disk. A missing file is skipped and the delete result is ignored.
     * jpegPaths and the gallery are left unchanged here.
     */
    public final void deleteFileAt(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void onRecorderEventWithExtra(int server, int stage, int percent) {
        // Scales percent by the frame count, so the list must not be empty. For example, with 60
        // frames, a percent of 30 gives 3000 / 60 = 50, shown as 50%.
        int progress = percent * 100 / jpegPaths.size();
        String indicator = String.valueOf(progress) + "%";
        ProgressDialogHelper prgDlg = ProgressDialogHelper.get(this);
        prgDlg.setPercent(indicator);
    }

    @Override
    public void onRecorderEvent(int server, int iRet) {
        ProgressDialogHelper prgDlg = ProgressDialogHelper.get(this);
        prgDlg.dismiss();

        String mediaPath = null;
        File dirFile = new File(folder);
        File files[];
        // listFiles returns files in no set order, so if several mp4 files exist, the last one met
        // in the loop is opened.
        files = dirFile.listFiles();

        for ( int i = 0; i < files.length; i++) {
            if (files[i].getName().contains(".mp4")) {
                mediaPath = files[i].getAbsolutePath();
            }
        }
        // With no mp4 found, the dialog is still dismissed and the activity stays open.
        if (mediaPath != null) {

            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }

            ArrayList<String> newPathList = new ArrayList<String>();
            newPathList.add(mediaPath);
            Intent intent = new Intent(this, VideoPlayerActivity.class);
            intent.putStringArrayListExtra("INTENT_EXTRA_VIDEO_LIST", newPathList);
            // CLEAR_TOP reuses an existing VideoPlayerActivity in the task and closes anything
            // above it; this activity then finishes.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);

            finish();
        }
    }

    @Override
    public void onSpeedUpdate(float rate) {

    }

    /**
     * Static accessors for the callbacks
     */
    public static JpegPlayerView getJpegPlayerView(MakeVideoByJpegActivity activity) {
        return activity.jpegPlayerView;
    }

    public static ImageView getPlayButton(MakeVideoByJpegActivity activity) {
        return activity.playButton;
    }

    public static ImageView getFpsButton(MakeVideoByJpegActivity activity) {
        return activity.fpsButton;
    }

    public static TextView getFpsText(MakeVideoByJpegActivity activity) {
        return activity.fpsText;
    }

    public static TextView getVideoLengthText(MakeVideoByJpegActivity activity) {
        return activity.videoLengthText;
    }

    public static ArrayList<String> getJpegPaths(MakeVideoByJpegActivity activity) {
        return activity.jpegPaths;
    }

    public static GalleryAdapter getGalleryAdapter(MakeVideoByJpegActivity activity) {
        return activity.galleryAdapter;
    }

    public static Runnable getPlaybackRunnable(MakeVideoByJpegActivity activity) {
        return activity.playbackRunnable;
    }

    public static Handler getHandler(MakeVideoByJpegActivity activity) {
        return activity.handler;
    }

    /**
     * Setters return the value they stored, so a listener can assign it and use it in one
     * expression.
     */
    public static Handler setHandler(MakeVideoByJpegActivity activity, Handler handler) {
        activity.handler = handler;
        return handler;
    }

    public static int getPlayDuration(MakeVideoByJpegActivity activity) {
        return activity.playDuration;
    }

    public static int setPlayDuration(MakeVideoByJpegActivity activity, int playDuration) {
        activity.playDuration = playDuration;
        return playDuration;
    }

    public static int getFps(MakeVideoByJpegActivity activity) {
        return activity.fps;
    }

    public static int setFps(MakeVideoByJpegActivity activity, int fps) {
        activity.fps = fps;
        return fps;
    }

    public static int getCurrentFrame(MakeVideoByJpegActivity activity) {
        return activity.currentFrame;
    }

    public static int setCurrentFrame(MakeVideoByJpegActivity activity, int currentFrame) {
        activity.currentFrame = currentFrame;
        return currentFrame;
    }

    public static void callDeleteFile(MakeVideoByJpegActivity activity, String path) {
        activity.deleteFileAt(path);
    }

    public static void callScheduleUiRefresh(MakeVideoByJpegActivity activity) {
        activity.scheduleUiRefresh();
    }

    public static void callShowExportDialog(MakeVideoByJpegActivity activity) {
        activity.showExportDialog();
    }
}
