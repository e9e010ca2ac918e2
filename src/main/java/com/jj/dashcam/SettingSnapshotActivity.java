/*
 * Settings screen with one option, the snapshot resolution, following the same pattern as the
 * other settings screens. onCreate binds the back button and the resolution row, then shows the
 * stored value. Tapping the row opens a list dialog whose choice goes to
 * SnapshotSettingClickListener under the snapshot resolution key. onStart and onDestroy register
 * and clear this screen with RecorderService.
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

import app.callback.SettingSnapshotCancelListener;
import app.callback.SnapshotSettingClickListener;
import app.common.consts.CameraOptions;
import app.common.prefs.AppUtils;
import app.common.state.RecorderState;

import com.google.android.gms.ads.AdView;

public class SettingSnapshotActivity extends AppCompatActivity implements View.OnClickListener, RecorderService.RecorderListener {

    public ImageView imgBack;

    public RelativeLayout relResolution;

    public TextView txtResolution;

    //onCreate method
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_snapshot);

        // A banner ad is requested with a default AdRequest on each creation.
        AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());


        imgBack = (ImageView)findViewById(R.id.img_back);
        relResolution = (RelativeLayout)findViewById(R.id.rel_resolution);
        txtResolution = (TextView)findViewById(R.id.txt_resolution);

        // Both views share this activity as their click listener, and onClick tells them apart by
        // view id.
        imgBack.setOnClickListener(this);
        relResolution.setOnClickListener(this);

        updateLabels();

    }

    //onClick method
    @Override
    public void onClick(View v) {
        // The tapped view is dimmed before the switch for both handled ids.
        AppUtils.dimViewTemporarily(v);
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rel_resolution:
                // The timelapse screen writes this same preference key, but builds its choices
                // with argument 1 instead of 0, so the two screens can offer different lists for
                // one stored value.
                showOptions("DB_KEY_SETTING_SNAPSHOT_RESOLUTION", getString(R.string.resolution), CameraOptions.getOutputResolutions(SettingSnapshotActivity.this, 0));
                break;
        }
    }








    //updateLabels
    public final void updateLabels() {
        // The preference is read twice; a null result leaves the layout's text in place.
        if (AppUtils.getPreference(SettingSnapshotActivity.this, "DB_KEY_SETTING_SNAPSHOT_RESOLUTION") != null) {
            txtResolution.setText(AppUtils.getPreference(SettingSnapshotActivity.this, "DB_KEY_SETTING_SNAPSHOT_RESOLUTION"));
        }
    }

    /**
     * Static wrapper that calls updateLabels on the given activity.
     */
    public static void refresh(SettingSnapshotActivity activity) {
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
        // The screen registers only if the service exists when onStart runs; it is not added later
        // if the service starts afterwards.
        if (recorderService != null) {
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
     * Private here, unlike the public showOptions of the other settings screens.
     */
    private void showOptions(String key, String title, String[] values) {


        AlertDialog.Builder builder = new AlertDialog.Builder(SettingSnapshotActivity.this);
        builder.setTitle(title);
        // The listener gets this activity, the key and the same array shown as items, along with
        // the tapped index.
        SnapshotSettingClickListener snapshotSettingClickListener = new SnapshotSettingClickListener(this, key, values);
        builder.setItems(values, snapshotSettingClickListener);
        // The cancel button uses SettingSnapshotCancelListener bound to this activity.
        builder.setNegativeButton(getString(R.string.cancel), new SettingSnapshotCancelListener(this));
        AlertDialog alert = builder.create();

        // Dividers are styled after create() and before show().
        ListView optionDialog = alert.getListView();
        optionDialog.setDivider(getResources().getDrawable(R.color.color_grey_light));
        optionDialog.setDividerHeight(3);
        alert.show();

    }
}
