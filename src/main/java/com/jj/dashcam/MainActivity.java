/*
 * Runs the main camera screen and drives RecorderService from it. onCreate wires the views and
 * prepares storage, time zones, ads and the notification receiver. onResume starts and binds the
 * service once every permission is granted, or, when the service already exists, takes back its
 * listener slot and reopens the preview. Clicks reach the service through RecorderState. The REC
 * timer and the AE counter run as tasks on uiHandler. onDestroy removes those tasks and, when
 * finishing, stops the service.
 */
package com.jj.dashcam;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.callback.AdsInitListener;
import app.callback.ElapsedTimeTask;
import app.callback.HideViewTask;
import app.callback.RecorderServiceConnection;
import app.callback.ResetBackPressedTask;
import app.callback.SetTextTask;
import app.callback.UpdateCounterTask;
import app.common.consts.CameraOptions;
import app.common.prefs.AppUtils;
import app.common.state.RecorderState;
import app.storage.StoragePaths;
import app.time.init.TimeZoneInit;

import com.google.android.gms.ads.MobileAds;

/**
 * Main screen: the camera preview with the record, snapshot, exposure, media list and settings
 * controls, the REC time, the AE counter and the speed. It sets up the folders and options,
 * starts and binds RecorderService, and is the service's listener while it is in front.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, RecorderService.RecorderListener {
    /**
     * The service previews into this view. It is null until the main screen is created.
     */
    public static TextureView previewTexture;
    /**
     * Needed before the service starts: camera, microphone and the media folders. Location is
     * requested by the map settings screen.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public Button recordButton;
    public Button snapshotButton;
    public Button aeMinusButton;
    public Button aePlusButton;
    public Button mediaListButton;
    public Button settingButton;
    public TextView recTimeText;
    public View aeLayout;
    public TextView aeCtrText;
    public TextView speedText;
    /**
     * Runs the timer tick, the counter text and the hide tasks on the main thread; onDestroy
     * removes everything still queued on it.
     */
    public Handler uiHandler = new Handler();
    /**
     * One instance is reused for every tick, so removeCallbacks in toggleRecording can cancel
     * whichever tick is pending.
     */
    public ElapsedTimeTask elapsedTimeTask = new ElapsedTimeTask(this);
    /**
     * One shared instance, so each AE step can cancel the pending hide and restart the two-second
     * delay.
     */
    public HideViewTask hideViewTask = new HideViewTask(this);
    /**
     * Null until onResume first binds; it also guards onResume against starting and binding the
     * service twice.
     */
    public RecorderServiceConnection serviceConnection = null;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives while this screen
     * exists.
     */
    public RecorderService.NotificationReceiver notificationReceiver = new RecorderService.NotificationReceiver();
    /**
     * Wall-clock start of the current recording, read by other classes through getRecordStartTime.
     */
    public long recordStartTime;
    /**
     * True between onStop and onStart; other classes read it through isStopped.
     */
    public boolean stopped = false;
    /**
     * Set by the first back press in double-press mode and cleared two seconds later by
     * ResetBackPressedTask.
     */
    public boolean backPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Static and overwritten by each onCreate, so it refers to the view of the most recently
        // created main screen.
        previewTexture = (TextureView) findViewById(R.id.texture_preview);
        recordButton = (Button) findViewById(R.id.btn_record);
        snapshotButton = (Button) findViewById(R.id.btn_snapshot);
        aeMinusButton = (Button) findViewById(R.id.btn_ae_minus);
        aePlusButton = (Button) findViewById(R.id.btn_ae_plus);
        mediaListButton = (Button) findViewById(R.id.btn_media_list);
        settingButton = (Button) findViewById(R.id.btn_setting);
        recTimeText = (TextView) findViewById(R.id.txt_rec_time);
        aeLayout = findViewById(R.id.lin_ae_ctr);
        aeCtrText = (TextView) findViewById(R.id.txt_ae_ctr);
        speedText = (TextView) findViewById(R.id.txt_speed);

        recordButton.setOnClickListener(this);
        snapshotButton.setOnClickListener(this);
        aeMinusButton.setOnClickListener(this);
        aePlusButton.setOnClickListener(this);
        mediaListButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);

        // The folders, option arrays and setting defaults come first: the service reads them.
        StoragePaths.initStorage(getString(R.string.app_name), this);
        TimeZoneInit.init(getApplicationContext());
        MobileAds.initialize(this, new AdsInitListener(this));
        // The application context is stored statically, so it outlives this activity.
        RecorderService.appContext = getApplicationContext();
        // The notification's stop locks capture for that shutdown only; a new start begins unlocked.
        RecorderState.locked = false;
        speedText.setText("0 " + AppUtils.getMapSpeedUnit(this));
        // A manifest receiver gets no implicit broadcast from targetSdk 26, so the notification's
        // stop button is received here.
        registerReceiver(notificationReceiver, new IntentFilter("Notification_Operation"));

        // The grants are checked again in onResume, which runs when the permission dialog closes.
        AppUtils.requestPermissions(this, PERMISSIONS, 100);
        // The service's overlay window needs this permission, or addView throws.
        if (!Settings.canDrawOverlays(this)) {
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
        }
    }

    /**
     * True once every permission in PERMISSIONS and the overlay permission are granted.
     */
    public final boolean hasPermissions() {
        // Stops at the first permission that is not granted; the overlay permission is checked
        // only after all of them pass.
        for (int i = 0; i < PERMISSIONS.length; i++) {
            if (ContextCompat.checkSelfPermission(this, PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return Settings.canDrawOverlays(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null handle means no service is bound yet, or onDestroy cleared it while finishing.
        RecorderService service = RecorderState.recorderService;
        if (service == null) {
            // The permission screens resume this activity when they close, so the service is
            // started and bound here once everything is granted.
            if (serviceConnection == null && hasPermissions()) {
                Intent intent = new Intent(this, RecorderService.class);
                startService(intent);
                serviceConnection = new RecorderServiceConnection(this);
                bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
            return;
        }
        // Other screens take the service's single listener slot; take it back.
        service.setCallback(this);
        service.setupPreviewIfIdle();
        // A camera or snapshot setting changed: reopen the camera with the new settings. While
        // idle, setupPreviewIfIdle has already reopened the closed camera with them.
        if (RecorderState.previewEnabled) {
            // The flag is cleared before the reset, so one settings change causes exactly one
            // camera reset.
            RecorderState.previewEnabled = false;
            service.resetCamera();
        }
        service.registerSensor();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (RecorderState.recorderService != null) {
            // The decision is left to the service; the call is skipped while no service is bound.
            RecorderState.recorderService.closeCameraIfIdle();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    protected void onDestroy() {
        // Pending timer, counter and hide tasks are dropped, so none of them runs against a
        // destroyed screen.
        uiHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(notificationReceiver);
        // Finishing, unlike a configuration change, ends the service with this screen: it then
        // finalizes the recording. A new start binds a new service.
        if (isFinishing()) {
            // Cleared before stopService, so onClick and a later onResume no longer reach the
            // stopping service.
            RecorderState.recorderService = null;
            stopService(new Intent(this, RecorderService.class));
        }
        if (serviceConnection != null) {
            // Unbinding happens on configuration changes too; only the finishing path above stops
            // the service.
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        AppUtils.dimViewTemporarily(v);

        // The camera controls need the bound service.
        RecorderService service = RecorderState.recorderService;
        // Record, snapshot and AE do nothing while the service is null; the media list and
        // settings buttons work regardless.
        switch (v.getId()) {
            case R.id.btn_record:
                if (service != null) toggleRecording(service);
                break;
            case R.id.btn_snapshot:
                if (service != null) service.takeUserSnapshot();
                break;
            case R.id.btn_ae_minus:
                if (service != null) stepExposure(service, -1);
                break;
            case R.id.btn_ae_plus:
                if (service != null) stepExposure(service, 1);
                break;
            case R.id.btn_media_list:
                startActivity(new Intent(this, MediaListActivity.class));
                break;
            case R.id.btn_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
        }
    }

    public final void toggleRecording(RecorderService service) {
        if (RecorderService.isRecording(service)) {
            service.stopRecording();
            uiHandler.removeCallbacks(elapsedTimeTask);
            recTimeText.setVisibility(View.GONE);
        } else {
            service.startRecording();
            // Taken after startRecording returns, so the displayed time counts from that moment.
            recordStartTime = System.currentTimeMillis();
            // Shows 00:00:00 at once; the first tick follows one second later.
            recTimeText.setText(formatElapsedTime(this, 0));
            recTimeText.setVisibility(View.VISIBLE);
            scheduleTimerTick(this);
        }
        // Read back from the service after the call, so the button's selected look matches the
        // service's state instead of assuming the toggle worked.
        recordButton.setSelected(RecorderService.isRecording(service));
    }

    /**
     * Steps the AE compensation by one within the camera's range. The service stores the new value
     * once its capture completes (applyExposureDelayed); the counter shows it for two seconds.
     */
    public final void stepExposure(RecorderService service, int step) {
        String[] values = CameraOptions.getAeCompensationValues(this);
        // For example, a stored 2 with step 1 gives 3, which is refused below when the last value
        // is "2".
        int ae = AppUtils.getAeCompensation(this) + step;
        // values runs from the lowest to the highest step, e.g. "-2" to "2".
        if (values == null || ae < Integer.valueOf(values[0]) || ae > Integer.valueOf(values[values.length - 1])) {
            // Out of range or no values: nothing is shown and nothing is sent to the service.
            return;
        }
        // The counter and text updates are posted, so they run after this click handler returns.
        uiHandler.post(new UpdateCounterTask(this));
        service.requestExposure(ae);
        uiHandler.post(new SetTextTask(this, ae > 0 ? "+" + ae : String.valueOf(ae)));
        // Removing the task first restarts the window: a press 1.5 s after the previous one keeps
        // the counter up until 2 s after the new press.
        uiHandler.removeCallbacks(hideViewTask);
        uiHandler.postDelayed(hideViewTask, 2000);
    }

    /**
     * DB_KEY_SETTING_GENERAL_BACK_BUTTON picks the mode: finishAppOptions[1] goes to the
     * background, [2] finishes on a second press within two seconds, anything else finishes.
     */
    @Override
    public void onBackPressed() {
        String mode = AppUtils.getPreference(this, "DB_KEY_SETTING_GENERAL_BACK_BUTTON");
        // A missing preference makes both equals checks false, so the screen simply finishes.
        if (CameraOptions.finishAppOptions[1].equals(mode)) {
            moveTaskToBack(true);
        } else if (CameraOptions.finishAppOptions[2].equals(mode) && !backPressedOnce) {
            backPressedOnce = true;
            AppUtils.showToast(this, getString(R.string.main_back_again), Toast.LENGTH_SHORT);
            uiHandler.postDelayed(new ResetBackPressedTask(this), 2000);
        } else {
            finish();
        }
    }

    /**
     * The service reports km/h; mph is shown scaled by 0.62, as in the video player.
     */
    @Override
    public void onSpeedUpdate(float speed) {
        String speedUnit = AppUtils.getMapSpeedUnit(this);
        if (speedUnit.equals(CameraOptions.speedUnits[1])) {
            // For example, 100 km/h is shown as 62.0.
            speed = speed * 0.62F;
        }
        // %.1f follows the default locale, so the decimal separator may be a comma.
        speedText.setText(String.format("%.1f", speed) + " " + speedUnit);
    }

    @Override
    public void onRecorderEvent(int flag, int tag) {
    }

    @Override
    public void onRecorderEventWithExtra(int flag, int tag, int extra) {
    }

    public static boolean isStopped(MainActivity a) {
        return a.stopped;
    }

    public static long getRecordStartTime(MainActivity a) {
        return a.recordStartTime;
    }

    /**
     * Same form as VideoPlayerActivity.formatTime: 3725 seconds gives "01:02:05".
     */
    public static String formatElapsedTime(MainActivity a, int totalTime) {
        // The hour field does not wrap, so 90000 seconds gives "25:00:00".
        return String.format("%02d:%02d:%02d", totalTime / 3600, totalTime / 60 % 60, totalTime % 60);
    }

    public static TextView getRecTimeText(MainActivity a) {
        return a.recTimeText;
    }

    public static void scheduleTimerTick(MainActivity a) {
        // Posts the shared task one second ahead; toggleRecording cancels it with removeCallbacks
        // when recording stops.
        a.uiHandler.postDelayed(a.elapsedTimeTask, 1000);
    }

    public static TextView getAeCtrText(MainActivity a) {
        return a.aeCtrText;
    }

    public static View getAeLayout(MainActivity a) {
        return a.aeLayout;
    }
}
