/*
 * Settings screen for timelapse: whether it runs while recording, its resolution and its interval.
 * onCreate binds the views, routes clicks to onClick and fills the labels from stored preferences.
 * Each row opens a list dialog through showOptions, and a choice is handed to
 * TimelapseSettingSaveListener with the row's preference key. The resolution row uses the same key
 * as the snapshot screen, so a change made on either screen shows on both. onStart and onDestroy
 * register and clear the screen with RecorderService.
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

import app.callback.SettingTimelapseCancelListener;
import app.callback.TimelapseSettingSaveListener;
import app.common.consts.CameraOptions;
import app.common.prefs.AppUtils;
import app.common.state.RecorderState;

import com.google.android.gms.ads.AdView;

public class SettingTimelapseActivity extends AppCompatActivity implements View.OnClickListener, RecorderService.RecorderListener {

    public ImageView imgBack;

    public RelativeLayout relEnable, relResolution, relInterval;

    public TextView txtEnable, txtResolution, txtInterval;

    //onCreate method
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_timelapse);

        // A banner ad is requested with a default AdRequest on each creation.
        AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());


        imgBack = (ImageView)findViewById(R.id.img_back);
        relEnable = (RelativeLayout)findViewById(R.id.rel_enable);
        relResolution = (RelativeLayout)findViewById(R.id.rel_resolution);
        relInterval = (RelativeLayout)findViewById(R.id.rel_interval);

        txtEnable = (TextView)findViewById(R.id.txt_enable);
        txtResolution = (TextView)findViewById(R.id.txt_resolution);
        txtInterval = (TextView)findViewById(R.id.txt_interval);

        // All four views share this activity as their click listener, and onClick tells them apart
        // by view id.
        imgBack.setOnClickListener(this);
        relEnable.setOnClickListener(this);
        relResolution.setOnClickListener(this);
        relInterval.setOnClickListener(this);

        updateLabels();

    }

    //onClick method
    @Override
    public void onClick(View v) {

        // The tapped view is dimmed first for every handled id.
        AppUtils.dimViewTemporarily(v);

        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rel_enable:
                // It offers the same CameraOptions.onOffOptions array that the recording screen
                // uses for sound.
                showOptions("DB_KEY_SETTING_TIMELAPSE_ENABLE", getString(R.string.enable_timelapse_while_recording), CameraOptions.onOffOptions);
                break;
            case R.id.rel_resolution:
                // It stores under DB_KEY_SETTING_SNAPSHOT_RESOLUTION, the snapshot screen's key,
                // but builds the choices with argument 1 where that screen passes 0.
                showOptions("DB_KEY_SETTING_SNAPSHOT_RESOLUTION", getString(R.string.resolution), CameraOptions.getOutputResolutions(SettingTimelapseActivity.this, 1));
                break;
            case R.id.rel_interval:
                // Interval choices come from the static CameraOptions.secondDurations array.
                showOptions("DB_KEY_SETTING_TIMELAPSE_INTERVAL", getString(R.string.timelapse_interval), CameraOptions.secondDurations);
                break;
        }
    }

    //updateLabels
    public final void updateLabels() {

        // Each preference is read twice; a null result skips setText and leaves the label
        // unchanged.
        if (AppUtils.getPreference(SettingTimelapseActivity.this, "DB_KEY_SETTING_TIMELAPSE_ENABLE") != null) {
            txtEnable.setText(AppUtils.getPreference(SettingTimelapseActivity.this, "DB_KEY_SETTING_TIMELAPSE_ENABLE"));
        }

        // It shows the snapshot resolution key, matching what the resolution row writes.
        if (AppUtils.getPreference(SettingTimelapseActivity.this, "DB_KEY_SETTING_SNAPSHOT_RESOLUTION") != null) {
            txtResolution.setText(AppUtils.getPreference(SettingTimelapseActivity.this, "DB_KEY_SETTING_SNAPSHOT_RESOLUTION"));
        }

        if (AppUtils.getPreference(SettingTimelapseActivity.this, "DB_KEY_SETTING_TIMELAPSE_INTERVAL") != null) {
            txtInterval.setText(AppUtils.getPreference(SettingTimelapseActivity.this, "DB_KEY_SETTING_TIMELAPSE_INTERVAL"));
        }

    }

    /**
     * Static wrapper that calls updateLabels on the given activity.
     */
    public static void refresh(SettingTimelapseActivity activity) {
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
        // Added only when the service exists as the screen comes to the front.
        if (recorderService != null) {
            // Registration repeats on each onStart while the service exists.
            recorderService.setCallback(this);
        }
    }

    @Override
    public void onSpeedUpdate(float speed) {

    }

    @Override
    public void onRecorderEvent(int flag, int tag) {

    }

    @Override
    public void onRecorderEventWithExtra(int flag, int tag, int extra) {

    }

    /**
     * Builds a list dialog from values; a tap reaches TimelapseSettingSaveListener with the tapped
     * index.
     */
    public final void showOptions(String key, String title, String[] values) {

        AlertDialog.Builder builder = new AlertDialog.Builder(SettingTimelapseActivity.this);
        builder.setTitle(title);
        // The listener gets this activity, the key and the same array shown as items.
        TimelapseSettingSaveListener timelapseSettingSaveListener = new TimelapseSettingSaveListener(this, key, values);
        builder.setItems(values, timelapseSettingSaveListener);
        // The cancel button uses SettingTimelapseCancelListener bound to this activity.
        builder.setNegativeButton(getString(R.string.cancel), new SettingTimelapseCancelListener(this));
        AlertDialog alert = builder.create();

        // The list view exists after create(), so it can be styled before show().
        ListView optionDialog = alert.getListView();

        optionDialog.setDivider(getResources().getDrawable(R.color.color_grey_light));
        // The divider is 3 px tall, since setDividerHeight takes pixels.
        optionDialog.setDividerHeight(3);

        alert.show();
    }
}
