/*
 * Lets the user pick three general options; each is stored as a string preference and shown in a
 * label row. onCreate binds the back button and the rows, sends taps to onClick and fills the
 * labels through loadLabels. onClick opens showOptionDialog with a key, a resource title and a
 * CameraOptions array, and the dialog passes picks to GeneralSettingClickListener with this
 * activity. While started, the screen holds the recorder service's callback slot and ignores its
 * events.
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

import app.callback.GeneralSettingClickListener;
import app.callback.NoOpGeneralClickListener;
import app.common.prefs.AppUtils;
import app.common.state.RecorderState;
import app.common.consts.CameraOptions;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SettingGeneralActivity extends AppCompatActivity
        implements View.OnClickListener, RecorderService.RecorderListener {

    public ImageView backButton;
    /**
     * Rows for the delay, the back-button behaviour and the screen lock; each opens the dialog for
     * its own key.
     */
    public RelativeLayout stopInvalidLayout;
    public RelativeLayout backButtonLayout;
    public RelativeLayout screenLockLayout;

    /**
     * Show the stored value for each row and keep their layout text until a value is stored.
     */
    public TextView stopInvalidText;
    public TextView backButtonText;
    public TextView screenLockText;

    /**
     * Forwards to loadLabels so code holding the activity can redraw the labels.
     */
    public static void refreshLabels(SettingGeneralActivity activity) {
        activity.loadLabels();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_general);

        // Loads a banner ad into the layout's AdView on each create, using a default request.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        backButton = (ImageView)findViewById(R.id.img_back);
        stopInvalidLayout=(RelativeLayout)findViewById(R.id.rel_stop_invalid);
        backButtonLayout=(RelativeLayout)findViewById(R.id.rel_back_button);
        screenLockLayout=(RelativeLayout)findViewById(R.id.rel_screen_lock);

        stopInvalidText = (TextView)findViewById(R.id.txt_stop_invalid);
        backButtonText = (TextView)findViewById(R.id.txt_back_button);
        screenLockText = (TextView)findViewById(R.id.txt_screen_lock);

        backButton.setOnClickListener(this);
        stopInvalidLayout.setOnClickListener(this);
        backButtonLayout.setOnClickListener(this);
        screenLockLayout.setOnClickListener(this);

        // Runs after the TextViews are bound, because it writes into them.
        loadLabels();
    }

    @Override
    public void onStart() {
        super.onStart();

        RecorderService recorderService = RecorderState.recorderService;
        // When shared state holds no service, nothing registers. Removal happens only in
        // onDestroy, so the screen stays registered while it is stopped.
        if (recorderService != null) recorderService.setCallback(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The service's single listener slot is cleared only if it still holds this screen.
        RecorderService.clearCallback(this);
    }

    /**
     * Empty: this screen makes no response to recorder events.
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

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The pick listener receives the key together with the same items array that the list
        // shows; cancel goes to a no-op listener.
        builder.setTitle(title)
                .setItems(items, new GeneralSettingClickListener(this, key, items))
                .setNegativeButton(this.getString(R.string.cancel), new NoOpGeneralClickListener(this));

        AlertDialog alert = builder.create();

        // The divider is set after create(), so the list exists, and before show(), so the first
        // draw uses the 3-pixel grey line.
        ListView listView = alert.getListView();
        Drawable devider = getResources().getDrawable(R.color.color_grey_light);
        listView.setDivider(devider);
        listView.setDividerHeight(3);

        alert.show();
    }

    public final void loadLabels() {

        // Each key is read twice; a null value keeps the label's layout text.
        if(AppUtils.getPreference(this, "DB_KEY_SETTING_GENERAL_STOP_INVALID")!=null) {
            final String text = AppUtils.getPreference(this, "DB_KEY_SETTING_GENERAL_STOP_INVALID");
            stopInvalidText.setText(text);
        }

        if(AppUtils.getPreference(this, "DB_KEY_SETTING_GENERAL_BACK_BUTTON")!=null) {
            final String text = AppUtils.getPreference(this, "DB_KEY_SETTING_GENERAL_BACK_BUTTON");
            backButtonText.setText(text);
        }

        if(AppUtils.getPreference(this, "DB_KEY_SETTING_GENERAL_SCREEN_LOCK")!=null) {
            final String text = AppUtils.getPreference(this, "DB_KEY_SETTING_GENERAL_SCREEN_LOCK");
            screenLockText.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // Every tapped view, the back button included, is dimmed before the switch.
        AppUtils.dimViewTemporarily(v);

        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rel_stop_invalid:
                // Titles come from string resources and options from CameraOptions; the
                // screen-lock row uses onOffOptions.
                showOptionDialog("DB_KEY_SETTING_GENERAL_STOP_INVALID", getString(R.string.record_ignore), CameraOptions.delayOptions);
                break;
            case R.id.rel_back_button:
                showOptionDialog("DB_KEY_SETTING_GENERAL_BACK_BUTTON", getString(R.string.back_function), CameraOptions.finishAppOptions);
                break;
            case R.id.rel_screen_lock:
                showOptionDialog("DB_KEY_SETTING_GENERAL_SCREEN_LOCK", getString(R.string.screen_lock), CameraOptions.onOffOptions);
                break;
            // Any other id gets only the dimming.
            default:
                break;
        }
    }
}
