/*
 * Lets the user pick camera recording options; each option is stored as a string preference under
 * a fixed key and shown in a label row. onCreate binds the rows, hides the camera-mode and scene
 * rows, sends every tap to onClick and fills the labels through loadLabels. onClick opens
 * showOptionDialog with a key, a title and an option array from CameraOptions, and the listener
 * built there receives this activity, the key and the items. applyModePresets derives the scene,
 * white balance and exposure values from the saved camera mode. The static wrappers let code
 * holding an activity reference reach applyModePresets and loadLabels.
 */
package com.jj.dashcam;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.callback.CameraSettingClickListener;
import app.callback.NoOpCameraClickListener;
import app.common.prefs.AppUtils;
import app.common.state.RecorderState;
import app.common.consts.CameraOptions;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Implements RecorderListener so the screen can hold the recorder service's callback while it is
 * open; all three events are ignored here.
 */
public class SettingCameraActivity extends AppCompatActivity
        implements View.OnClickListener, RecorderService.RecorderListener {

    public ImageView backButton;

    /**
     * Tappable rows; each one opens the option dialog for a single preference key.
     */
    public RelativeLayout fpsLayout;
    public RelativeLayout cameraModeLayout;
    public RelativeLayout sceneLayout;
    public RelativeLayout aeLayout;
    public RelativeLayout awbLayout;
    public RelativeLayout effectLayout;
    public RelativeLayout hzLayout;

    /**
     * Labels that show the stored value of each row's key; they keep their layout text until a
     * value exists.
     */
    public TextView fpsText;
    public TextView cameraModeText;
    public TextView sceneText;
    public TextView aeText;
    public TextView awbText;
    public TextView effectText;
    public TextView hzText;

    /**
     * Forwards to applyModePresets on the given activity, which must be non-null.
     */
    public static void runModePresets(SettingCameraActivity activity) {
        activity.applyModePresets();
    }

    /**
     * Forwards to loadLabels so code holding the activity can redraw the labels after a value
     * changes.
     */
    public static void refreshLabels(SettingCameraActivity activity) {
        activity.loadLabels();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_camera);

        // Builds a banner ad request with default options and loads it into the layout's AdView
        // each time the screen is created.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        backButton = (ImageView)findViewById(R.id.img_back);
        fpsLayout=(RelativeLayout)findViewById(R.id.rel_fps);
        cameraModeLayout=(RelativeLayout)findViewById(R.id.rel_camera_mode);
        sceneLayout=(RelativeLayout)findViewById(R.id.rel_scene);
        aeLayout=(RelativeLayout)findViewById(R.id.rel_AE);
        awbLayout=(RelativeLayout)findViewById(R.id.rel_AWB);
        effectLayout=(RelativeLayout)findViewById(R.id.rel_effect);
        hzLayout=(RelativeLayout)findViewById(R.id.rel_hz);

        fpsText = (TextView)findViewById(R.id.txt_fps);
        cameraModeText = (TextView)findViewById(R.id.txt_camera_mode);
        sceneText = (TextView)findViewById(R.id.txt_scene);
        aeText = (TextView)findViewById(R.id.txt_AE);
        awbText = (TextView)findViewById(R.id.txt_AWB);
        effectText = (TextView)findViewById(R.id.txt_effect);
        hzText = (TextView)findViewById(R.id.txt_hz);

        // The hidden rows still get the click listener below, but a view that is gone takes no
        // taps, so their dialogs cannot be opened from this screen.
        cameraModeLayout.setVisibility(View.GONE);
        sceneLayout.setVisibility(View.GONE);

        backButton.setOnClickListener(this);
        fpsLayout.setOnClickListener(this);
        cameraModeLayout.setOnClickListener(this);
        sceneLayout.setOnClickListener(this);
        aeLayout.setOnClickListener(this);
        awbLayout.setOnClickListener(this);
        effectLayout.setOnClickListener(this);
        hzLayout.setOnClickListener(this);

        // Runs only after every TextView is bound, because loadLabels writes into them.
        loadLabels();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reads the service reference from shared static state on each start; when it is null, no
        // callback is registered for this start.
        RecorderService recorderService = RecorderState.recorderService;
        // Registration happens on every start, but removal happens only in onDestroy, so a screen
        // that is stopped but not destroyed stays registered.
        if (recorderService != null) recorderService.setCallback(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The service's single listener slot is cleared only if it still holds this screen.
        RecorderService.clearCallback(this);
    }

    /**
     * Empty: a settings screen needs no response to recorder events.
     */
    @Override
    public void onRecorderEvent(int flag, int tag) {

    }

    @Override
    public void onRecorderEventWithExtra(int flag, int tag, int extra) {

    }

    @Override
    public void onSpeedUpdate(float speed) {

    }

    // Shows a single-choice list whose selection is stored under the given key.
    public final void showOptionDialog(final String key, final String title, final String[] items) {

        // The caller supplies the title and items. A pick goes to CameraSettingClickListener and
        // cancel goes to NoOpCameraClickListener; both receive this activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setItems(items, new CameraSettingClickListener(this, key, items))
                .setNegativeButton(R.string.cancel, new NoOpCameraClickListener(this));

        AlertDialog alert = builder.create();

        // Takes the list view after create() and before show(), so the 3-pixel grey divider is in
        // place when the dialog first draws.
        ListView listView = alert.getListView();
        Drawable devider = getResources().getDrawable(R.color.color_grey_light);
        listView.setDivider(devider);
        listView.setDividerHeight(3);

        alert.show();
    }

    // Stores the scene, white balance and exposure presets that belong to the saved camera mode.
    public final void applyModePresets() {

        // The branches compare the saved mode to lightOptions entries by string equality and the
        // first match wins; a mode matching none of entries 0 to 6 leaves all three preferences
        // unchanged.
        final String camMode = AppUtils.getPreference(this, "DB_KEY_SETTING_CAMERA_CAMERA_MODE");

        // With no saved mode there is nothing to derive, so no preference is written.
        if(camMode==null)
            return;

        // Mode lightOptions[0] stores the first scene, the first white balance and the first
        // exposure value.
        if(camMode.equals(CameraOptions.lightOptions[0])) {

            AppUtils.putPreference(this, "DB_KEY_SETTING_CAMERA_SCENE", CameraOptions.sceneModes[0]);
            AppUtils.putPreference(this, "DB_KEY_SETTING_CAMERA_AWB", CameraOptions.whiteBalanceModes[0]);
            AppUtils.putPreference(this, "DB_KEY_SETTING_CAMERA_AE", CameraOptions.getAeCompensationValues(this)[0]);

        } else if(camMode.equals(CameraOptions.lightOptions[1])) {

            // For lightOptions[1], scene index 3 and white balance index 3 are stored, with the
            // first exposure value.
            AppUtils.putPreference(this, "DB_KEY_SETTING_CAMERA_SCENE", CameraOptions.sceneModes[3]);
            AppUtils.putPreference(this, "DB_KEY_SETTING_CAMERA_AWB", CameraOptions.whiteBalanceModes[3]);
            AppUtils.putPreference(this, "DB_KEY_SETTING_CAMERA_AE", CameraOptions.getAeCompensationValues(this)[0]);

        } else if(camMode.equals(CameraOptions.lightOptions[2])) {

            AppUtils.putPreference(this, "DB_KEY_SETTING_CAMERA_SCENE", CameraOptions.sceneModes[4]);
            AppUtils.putPreference(this, "DB_KEY_SETTING_CAMERA_AWB", CameraOptions.whiteBalanceModes[6]);
            AppUtils.putPreference(this, "DB_KEY_SETTING_CAMERA_AE", CameraOptions.getAeCompensationValues(this)[0]);

        } else if(camMode.equals(CameraOptions.lightOptions[3])) {

            // This branch stores the literal "7" as exposure instead of an entry from
            // getAeCompensationValues. For example, a saved mode equal to lightOptions[3] stores
            // sceneModes[5], whiteBalanceModes[3] and "7".
            AppUtils.putPreference(this, "DB_KEY_SETTING_CAMERA_SCENE", CameraOptions.sceneModes[5]);
            AppUtils.putPreference(this, "DB_KEY_SETTING_CAMERA_AWB", CameraOptions.whiteBalanceModes[3]);
            AppUtils.putPreference(this, "DB_KEY_SETTING_CAMERA_AE", "7");

        } else if(camMode.equals(CameraOptions.lightOptions[4])) {

            // lightOptions[4] also stores "7" as exposure, together with sceneModes[6] and
            // whiteBalanceModes[4].
            AppUtils.putPreference(this, "DB_KEY_SETTING_CAMERA_SCENE", CameraOptions.sceneModes[6]);
            AppUtils.putPreference(this, "DB_KEY_SETTING_CAMERA_AWB", CameraOptions.whiteBalanceModes[4]);
            AppUtils.putPreference(this, "DB_KEY_SETTING_CAMERA_AE", "7");

        } else if(camMode.equals(CameraOptions.lightOptions[5])) {

            // lightOptions[5] and lightOptions[6] share sceneModes[10] and differ only in white
            // balance, index 6 against index 7.
            AppUtils.putPreference(this, "DB_KEY_SETTING_CAMERA_SCENE", CameraOptions.sceneModes[10]);
            AppUtils.putPreference(this, "DB_KEY_SETTING_CAMERA_AWB", CameraOptions.whiteBalanceModes[6]);
            AppUtils.putPreference(this, "DB_KEY_SETTING_CAMERA_AE", CameraOptions.getAeCompensationValues(this)[0]);

        } else if(camMode.equals(CameraOptions.lightOptions[6])) {

            AppUtils.putPreference(this, "DB_KEY_SETTING_CAMERA_SCENE", CameraOptions.sceneModes[10]);
            AppUtils.putPreference(this, "DB_KEY_SETTING_CAMERA_AWB", CameraOptions.whiteBalanceModes[7]);
            AppUtils.putPreference(this, "DB_KEY_SETTING_CAMERA_AE", CameraOptions.getAeCompensationValues(this)[0]);
        }
    }

    /**
     * Copies each of the seven stored values into its label. A key with no value (null) leaves
     * that label's current text, so the layout default shows until a choice is saved. Each key is
     * read twice: once for the check and once for the text.
     */
    public final void loadLabels() {

        if(AppUtils.getPreference(this, "DB_KEY_SETTING_CAMERA_FPS")!=null) {
            final String text = AppUtils.getPreference(this, "DB_KEY_SETTING_CAMERA_FPS");
            fpsText.setText(text);
        }

        if(AppUtils.getPreference(this, "DB_KEY_SETTING_CAMERA_CAMERA_MODE")!=null) {
            // Written even though this row is hidden in onCreate.
            final String text = AppUtils.getPreference(this, "DB_KEY_SETTING_CAMERA_CAMERA_MODE");
            cameraModeText.setText(text);
        }

        if(AppUtils.getPreference(this, "DB_KEY_SETTING_CAMERA_SCENE")!=null) {
            final String text = AppUtils.getPreference(this, "DB_KEY_SETTING_CAMERA_SCENE");
            sceneText.setText(text);
        }

        if(AppUtils.getPreference(this, "DB_KEY_SETTING_CAMERA_AE")!=null) {
            final String text = AppUtils.getPreference(this, "DB_KEY_SETTING_CAMERA_AE");
            aeText.setText(text);
        }

        if(AppUtils.getPreference(this, "DB_KEY_SETTING_CAMERA_AWB")!=null) {
            final String text = AppUtils.getPreference(this, "DB_KEY_SETTING_CAMERA_AWB");
            awbText.setText(text);
        }

        if(AppUtils.getPreference(this, "DB_KEY_SETTING_CAMERA_EFFECT")!=null) {
            final String text = AppUtils.getPreference(this, "DB_KEY_SETTING_CAMERA_EFFECT");
            effectText.setText(text);
        }

        if(AppUtils.getPreference(this, "DB_KEY_SETTING_CAMERA_HZ")!=null) {
            final String text = AppUtils.getPreference(this, "DB_KEY_SETTING_CAMERA_HZ");
            hzText.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // Every tapped view, the back button included, is passed to dimViewTemporarily before the
        // id is dispatched.
        AppUtils.dimViewTemporarily(v);

        switch (v.getId()) {
            case R.id.img_back:
                // Back closes this screen; the recorder callback is cleared later, in onDestroy.
                finish();
                break;

            case R.id.rel_fps:
                // The FPS and 50/60Hz rows use literal titles; the other rows take their titles
                // from string resources.
                showOptionDialog("DB_KEY_SETTING_CAMERA_FPS", "FPS", CameraOptions.fpsValues);
                break;
            case R.id.rel_camera_mode:
                showOptionDialog("DB_KEY_SETTING_CAMERA_CAMERA_MODE", getString(R.string.camera_mode), CameraOptions.lightOptions);
                break;
            case R.id.rel_scene:
                showOptionDialog("DB_KEY_SETTING_CAMERA_SCENE", getString(R.string.scene_mode), CameraOptions.sceneModes);
                break;
            case R.id.rel_AE:
                // The AE options are built from this context at tap time, from the same source
                // that applyModePresets indexes for its default exposure.
                showOptionDialog("DB_KEY_SETTING_CAMERA_AE", getString(R.string.ae_exposure), CameraOptions.getAeCompensationValues(this));
                break;
            case R.id.rel_AWB:
                showOptionDialog("DB_KEY_SETTING_CAMERA_AWB", getString(R.string.white_balance), CameraOptions.whiteBalanceModes);
                break;
            case R.id.rel_effect:
                showOptionDialog("DB_KEY_SETTING_CAMERA_EFFECT", getString(R.string.effect), CameraOptions.effectModes);
                break;
            case R.id.rel_hz:
                showOptionDialog("DB_KEY_SETTING_CAMERA_HZ", "50/60Hz", CameraOptions.antiBandingModes);
                break;
            // A tap on any other view gets only the dimming.
            default:
                break;
        }
    }
}
