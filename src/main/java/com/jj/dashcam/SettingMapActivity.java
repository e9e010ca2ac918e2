/*
 * Lets the user switch the map feature on or off and choose a speed unit; each value is stored as
 * a string preference and shown in a label. onClick opens showOptionDialog for the two keys, and
 * picks go to MapSettingClickListener with this activity. requestLocationPermissions checks coarse
 * and fine location and asks for the missing ones under request code 500.
 * onRequestPermissionsResult matches that code and, when no location permission was denied,
 * enables the map and reloads the labels. While started, the screen holds the recorder service's
 * callback slot and ignores its events.
 */
package com.jj.dashcam;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.callback.MapSettingClickListener;
import app.callback.NoOpMapClickListener;
import app.common.prefs.AppUtils;
import app.common.state.RecorderState;
import app.common.consts.CameraOptions;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class SettingMapActivity extends AppCompatActivity
        implements View.OnClickListener, RecorderService.RecorderListener {

    public ImageView backButton;
    /**
     * Two tappable rows; each one opens the dialog for a single key.
     */
    public RelativeLayout enableLayout;
    public RelativeLayout speedUnitLayout;

    /**
     * Show the stored values and keep their layout text until a value exists.
     */
    public TextView enableText;
    public TextView speedUnitText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_map);

        // Loads a banner ad into the layout's AdView on each create, using a default request.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        backButton = (ImageView)findViewById(R.id.img_back);
        enableLayout=(RelativeLayout)findViewById(R.id.rel_enable);
        speedUnitLayout=(RelativeLayout)findViewById(R.id.rel_speed_unit);

        enableText = (TextView)findViewById(R.id.txt_enable);
        speedUnitText = (TextView)findViewById(R.id.txt_speed_unit);

        backButton.setOnClickListener(this);
        enableLayout.setOnClickListener(this);
        speedUnitLayout.setOnClickListener(this);

        // Runs after binding, because it writes into the TextViews.
        loadLabels();
    }

    @Override
    public void onStart() {
        super.onStart();

        RecorderService recorderService = RecorderState.recorderService;
        // Registers only when the service exists in shared state. Removal happens only in
        // onDestroy, so the registration stays in place after onStop.
        if (recorderService != null) recorderService.setCallback(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The service's single listener slot is cleared only if it still holds this screen.
        RecorderService.clearCallback(this);
    }

    /**
     * Empty: the map settings make no response to recorder events.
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
        builder.setTitle(title)
                .setItems(items, new MapSettingClickListener(this, key, items))
                .setNegativeButton(this.getString(R.string.cancel), new NoOpMapClickListener(this));

        AlertDialog alert = builder.create();

        // The divider is styled after create() and before show(), giving 3-pixel grey lines
        // between the options.
        ListView listView = alert.getListView();
        Drawable devider = getResources().getDrawable(R.color.color_grey_light);
        listView.setDivider(devider);
        listView.setDividerHeight(3);

        alert.show();
    }

    public final void loadLabels() {

        // A null value leaves the label's text unchanged; each key is read twice.
        if(AppUtils.getPreference(this, "DB_KEY_SETTING_MAP_ENABLE")!=null) {
            final String text = AppUtils.getPreference(this, "DB_KEY_SETTING_MAP_ENABLE");
            enableText.setText(text);
        }

        if(AppUtils.getPreference(this, "DB_KEY_SETTING_MAP_SPEED_UNIT")!=null) {
            final String text = AppUtils.getPreference(this, "DB_KEY_SETTING_MAP_SPEED_UNIT");
            speedUnitText.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // Every tapped view is dimmed before the switch.
        AppUtils.dimViewTemporarily(v);

        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rel_enable:
                // The enable row reuses the on/off array; the speed-unit row has a literal title.
                showOptionDialog("DB_KEY_SETTING_MAP_ENABLE", getString(R.string.map_enable), CameraOptions.onOffOptions);
                break;
            case R.id.rel_speed_unit:
                showOptionDialog("DB_KEY_SETTING_MAP_SPEED_UNIT", "Speed unit", CameraOptions.speedUnits);
                // There is no default branch, so other ids get only the dimming.
                break;
        }
    }

    /**
     * Static entry into requestLocationPermissions: it asks for any missing location permission
     * and tells whether both were already granted.
     */
    public static boolean requestLocationPermissions(final SettingMapActivity activity) {
        return activity.requestLocationPermissions();
    }

    /**
     * Forwards to loadLabels for code that holds an activity reference.
     */
    public static void refreshLabels(SettingMapActivity activity) {
        activity.loadLabels();
    }

    // Requests the location permissions not yet granted; returns whether all were already granted.
    public final boolean requestLocationPermissions() {
        // Both location permissions are checked on every call; the result is true only if neither
        // one is missing.
        final String[] PERMISSIONS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        boolean isLocationPermitted = true;
        ArrayList<String> listPermissionsNeeded = new ArrayList<>();
        // Example: with coarse granted and fine denied, listPermissionsNeeded becomes
        // [ACCESS_FINE_LOCATION] and the method returns false.
        for(int i=0; i<PERMISSIONS.length; i++) {
            String permission = PERMISSIONS[i];
            boolean isPermitted = checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;

            if (!isPermitted) {
                listPermissionsNeeded.add(PERMISSIONS[i]);
                isLocationPermitted = false;
            }
        }

        // Copies the list into an array of the same size; when both permissions are granted the
        // array is empty and is still passed on.
        String[] perms = new String[listPermissionsNeeded.size()];
        for(int i=0; i<listPermissionsNeeded.size(); i++) {
            perms[i] = listPermissionsNeeded.get(i);
        }

        // Request code 500 must match the check in onRequestPermissionsResult. The return value
        // reflects the state before the request; the outcome of the request arrives later in that
        // callback.
        AppUtils.requestPermissions(this, perms, 500);
        return isLocationPermitted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Results for any other request code are ignored.
        if (requestCode == 500) {
            boolean isLocationPermitted = true;
            // A grantResults entry below zero marks a denial (PERMISSION_DENIED is -1), and a
            // denial of either location permission clears the flag. Empty arrays leave the flag
            // true.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] < 0) {
                    if (permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION) || permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        isLocationPermitted = false;
                    }
                }
            }
            if(isLocationPermitted) {
                // Only the success path acts; a denial leaves the map preferences and labels as
                // they were. loadLabels runs after the flag is stored so the enable row can show
                // it.
                AppUtils.setMapEnabled(this, true);
                loadLabels();
            }
        }
    }
}
