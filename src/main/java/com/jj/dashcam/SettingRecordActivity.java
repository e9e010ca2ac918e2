/*
 * Settings screen for four recording options: resolution, frame rate, sound recording and the
 * length of each video. onCreate binds the views, sends every click to this activity and fills the
 * value labels from stored preferences. onClick calls showOptions for the tapped row, which opens
 * a list dialog and hands the preference key and the choice array to RecordSettingClickListener.
 * The static refresh lets code holding the activity run updateLabels again. onStart registers the
 * screen with a running RecorderService and onDestroy clears it, while the three recorder event
 * methods here have empty bodies.
 */
package com.jj.dashcam;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;

import app.callback.NoOpRecordClickListener;
import app.callback.RecordSettingClickListener;
import app.common.consts.CameraOptions;
import app.common.prefs.AppUtils;
import app.common.state.RecorderState;

import com.google.android.gms.ads.AdView;

/**
 * Implements RecorderService.RecorderListener so it can be passed to setCallback and
 * clearCallback; it reacts to no recorder event.
 */
public class SettingRecordActivity extends AppCompatActivity implements View.OnClickListener, RecorderService.RecorderListener {

    public ImageView imgBack;

    public RelativeLayout relResolution, relFps, relAudio, relDuration;

    public TextView txtResolution, txtFps, txtAudio, txtDuration;

    //onCreate method
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_record);

        // A banner ad is requested with a default AdRequest every time the activity is created.
        AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());


        imgBack = (ImageView)findViewById(R.id.img_back);
        relResolution = (RelativeLayout)findViewById(R.id.rel_resolution);
        relFps = (RelativeLayout)findViewById(R.id.rel_fps);
        relAudio = (RelativeLayout)findViewById(R.id.rel_audio);
        relDuration = (RelativeLayout)findViewById(R.id.rel_duration);

        txtResolution = (TextView)findViewById(R.id.txt_resolution);
        txtFps = (TextView)findViewById(R.id.txt_fps);
        txtAudio = (TextView)findViewById(R.id.txt_audio);
        txtDuration = (TextView)findViewById(R.id.txt_duration);

        // All five views share this activity as their click listener, and onClick tells them apart
        // by view id.
        imgBack.setOnClickListener(this);
        relResolution.setOnClickListener(this);
        relFps.setOnClickListener(this);
        relAudio.setOnClickListener(this);
        relDuration.setOnClickListener(this);

        // Labels are filled once here; a key with no stored value leaves the text from the layout
        // in place.
        updateLabels();

    }

    //onClick method
    @Override
    public void onClick(View v) {

        // This runs before the switch, so every handled click, including back, dims the tapped
        // view.
        AppUtils.dimViewTemporarily(v);

        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rel_resolution:
                // The resolution list is built by a call when the row is tapped, while the other
                // three rows pass static arrays from CameraOptions.
                showOptions("DB_KEY_SETTING_RECORD_RESOLUTION", getString(R.string.resolution), CameraOptions.getProfileResolutions());
                break;
            case R.id.rel_fps:
                // The title is the literal "FPS" rather than a string resource.
                showOptions("DB_KEY_SETTING_RECORD_FPS", "FPS", CameraOptions.fpsValues);
                break;
            case R.id.rel_audio:
                showOptions("DB_KEY_SETTING_RECORD_AUDIO", getString(R.string.sound_recording), CameraOptions.onOffOptions);
                break;
            case R.id.rel_duration:
                showOptions("DB_KEY_SETTING_RECORD_DURATION", getString(R.string.duration_of_each_video), CameraOptions.minuteDurations);
                break;
        }
    }

    //updateLabels
    public final void updateLabels() {
        // Each preference is read twice, once for the null test and once for the text; a null
        // result skips the setText call, so the label keeps its current text.
        if (AppUtils.getPreference(SettingRecordActivity.this, "DB_KEY_SETTING_RECORD_RESOLUTION") != null) {
            txtResolution.setText(AppUtils.getPreference(SettingRecordActivity.this, "DB_KEY_SETTING_RECORD_RESOLUTION"));
        }
        if (AppUtils.getPreference(SettingRecordActivity.this, "DB_KEY_SETTING_RECORD_FPS") != null) {
            txtFps.setText(AppUtils.getPreference(SettingRecordActivity.this, "DB_KEY_SETTING_RECORD_FPS"));
        }
        if (AppUtils.getPreference(SettingRecordActivity.this, "DB_KEY_SETTING_RECORD_AUDIO") != null) {
            txtAudio.setText(AppUtils.getPreference(SettingRecordActivity.this, "DB_KEY_SETTING_RECORD_AUDIO"));
        }
        if (AppUtils.getPreference(SettingRecordActivity.this, "DB_KEY_SETTING_RECORD_DURATION") != null) {
            txtDuration.setText(AppUtils.getPreference(SettingRecordActivity.this, "DB_KEY_SETTING_RECORD_DURATION"));
        }

    }

    /**
     * Static wrapper that takes the activity as an argument and only calls updateLabels on it.
     */
    public static void refresh(SettingRecordActivity activity) {
        activity.updateLabels();
    }

    @Override

    public void onDestroy() {

        super.onDestroy();

        // The service's single listener slot is cleared only if it still holds this screen.
        RecorderService.clearCallback(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        //recorderService
        RecorderService recorderService = RecorderState.recorderService;
        // The listener is added only if the service already exists when the screen comes to the
        // front.
        if (recorderService != null) {
            // Registration runs on every onStart, so the screen registers again each time it
            // returns to the front while the service exists.
            recorderService.setCallback(this);
        }
    }


    @Override
    public void onSpeedUpdate(float speed) {
    }

    @Override
    public void onRecorderEvent(int flag, int tag) {}

    @Override
    public void onRecorderEventWithExtra(int flag, int tag, int extra) {

    }

    /**
     * Builds a list dialog from values; an item tap goes to RecordSettingClickListener, which
     * receives this activity, the key and the same values array, along with the tapped index.
     */
    public final void showOptions(String key, String title, String[] values) {

        AlertDialog.Builder builder = new AlertDialog.Builder(SettingRecordActivity.this);
        builder.setTitle(title);
        RecordSettingClickListener recordSettingClickListener = new RecordSettingClickListener(this, key, values);
        builder.setItems(values, recordSettingClickListener);
        // The negative button uses NoOpRecordClickListener bound to this activity.
        builder.setNegativeButton(getString(R.string.cancel), new NoOpRecordClickListener(this));
        AlertDialog alert = builder.create();

        // The list view exists once create() has run, so the divider can be styled before show().
        ListView optionDialog = alert.getListView();
        optionDialog.setDivider(getResources().getDrawable(R.color.color_grey_light));
        // setDividerHeight takes pixels, so the divider is 3 px tall at every screen density.
        optionDialog.setDividerHeight(3);
        alert.show();
    }
}
