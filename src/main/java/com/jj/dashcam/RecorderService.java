/*
 * Runs a foreground dash-camera service that drives one Camera2 device through two session
 * layouts: a preview session feeding the activity's TextureView plus a JPEG ImageReader, and a
 * recording session that adds a 1x1 overlay window's texture and a MediaRecorder input.
 * startRecording makes a timestamped record folder and builds the recording session, may start
 * fused location updates that handleLocation turns into a track string, and schedules timelapse
 * ticks on the camera thread. stopRecording switches back to the preview session, releases the
 * recorder and writes the track. Snapshots and exposure requests go through an autofocus trigger
 * tagged with a pending capture id, and ImageSaveTask saves each JPEG as a numbered timelapse
 * frame or a dated photo. Timelapse folders are then renamed, encoded by an ffmpeg command and
 * pruned to one frame, while the flags captureReady, cameraOpened and isRecording decide which
 * calls take effect.
 */
package com.jj.dashcam;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.location.Location;
import android.media.CamcorderProfile;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import app.callback.RecordingSessionCallback;
import app.callback.CaptureProgressCallback;
import app.callback.CaptureStartListener;
import app.callback.StorageCycleTask;
import app.callback.ImageAvailableListener;
import app.callback.LocationUpdateCallback;
import app.callback.LocationSettingsFailureListener;
import app.callback.LocationSuccessListener;
import app.callback.TaskCompleteListener;
import app.callback.OrientationListener;
import app.callback.PreviewSurfaceListener;
import app.callback.CameraPreviewListener;
import app.callback.ApplyExposureTask;
import app.callback.FfmpegCommandTask;
import app.callback.TimelapseTickTask;
import app.callback.StopCaptureTask;
import app.callback.CameraStateCallback;
import app.callback.CaptureSessionStateCallback;
import app.callback.LatLngPoint;
import app.common.consts.CameraOptions;
import app.common.prefs.AppUtils;
import app.common.state.RecorderState;
import app.recorder.core.preview.PreviewFallback;
import com.github.kohiyadav.libffmpeg.ExecuteBinaryResponseHandler;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The callback objects in the field initializers are all built with this instance, and the static
 * helpers further down take it as an argument, so most state here is public and shared between
 * them.
 */
public class RecorderService extends Service {
    /**
     * Static, so the whole process shares one value; convertImagesToVideo passes it to
     * AppUtils.getImageOrientation.
     */
    public static Context appContext;
    /**
     * Absolute path of the current MP4 segment, set by prepareMediaRecorder.
     */
    public String outputFilePath;

    public final IBinder binder = new LocalBinder();
    public MediaRecorder mediaRecorder = null;
    public CameraDevice cameraDevice;
    public CaptureRequest.Builder recordRequestBuilder;
    public CaptureRequest.Builder snapshotRequestBuilder;
    public CameraCaptureSession captureSession;
    public Handler cameraHandler;
    public HandlerThread cameraThread;
    /**
     * Built in the field initializer on the thread that constructs the service, which for a
     * Service is the main thread, so stopRunnable runs there.
     */
    public Handler mainHandler = new Handler();
    public boolean isRecording = false;
    /**
     * True while the next saved JPEG is a user photo; ImageSaveTask reads it to pick the folder
     * and resets it to false after every save.
     */
    public boolean isUserSnapshot = false;
    /**
     * Set on the caller's thread and cleared on the camera thread, so its wait must see the write.
     */
    public volatile boolean isCapturing = false;
    /**
     * True while a CameraDevice is held; openCamera returns at once while it is set, and the close
     * paths clear it together with cameraDevice.
     */
    public boolean cameraOpened = false;
    /**
     * Cleared before every session switch and set through setCaptureReady; triggerAutoFocus,
     * takeSnapshot and requestExposure do nothing while it is false.
     */
    public boolean captureReady = false;
    public WindowManager windowManager;
    public TextureView overlayTexture;
    public int pendingCaptureId = 0;
    /**
     * Picked by openCamera from the JPEG output sizes; the ImageReader itself is sized from the
     * snapshot-resolution preference instead.
     */
    public Size imageSize;
    public ImageReader imageReader;
    /**
     * Wall-clock start of the recording; the short-recording checks and the seconds in each track
     * entry are measured from it.
     */
    public long recordStartMillis;
    /**
     * Index of the next timelapse frame: reset to 0 by setupTimelapseDir and advanced after each
     * frame is named.
     */
    public int timelapseCount = 0;
    /**
     * -1 means the rotation computed in openCamera is used; any value of 0 or more replaces
     * totalRotation whenever a session or snapshot is set up.
     */
    public int userRotation = -1;
    /**
     * Exposure value stored by requestExposure; readable through getPendingExposure.
     */
    public int pendingExposure = 0;
    /**
     * Timestamp name of the current recording's folder, set by startRecording; the MP4 segments,
     * the Timelapse folder, the track file and clearRecordFolder all resolve through it.
     */
    public String recordSubDir;
    public long lastCaptureTime = 0L;
    /**
     * Static, so it outlives a service instance; startRecording and stopLocationUpdates cast it to
     * Activity, so it must be an Activity implementing RecorderListener.
     */
    public static RecorderListener callback;
    /**
     * Smallest move in metres before the location provider reports a new fix.
     */
    public int minDisplacement = 100;
    public Size previewSize;
    /**
     * Maps the display's Surface.ROTATION_* constants to degrees for the rotation sum in
     * openCamera.
     */
    public static SparseIntArray rotationDegrees = new SparseIntArray();
    static {
        rotationDegrees.append(Surface.ROTATION_0, 0);
        rotationDegrees.append(Surface.ROTATION_90, 90);
        rotationDegrees.append(Surface.ROTATION_180, 180);
        rotationDegrees.append(Surface.ROTATION_270, 270);
    }
    /**
     * JPEG and video orientation in degrees from 0 to 359, computed in openCamera and overridden
     * by userRotation when that is 0 or more.
     */
    public int totalRotation;
    public FusedLocationProviderClient fusedLocationClient = null;
    public SettingsClient settingsClient;
    public LocationRequest locationRequest;
    public LocationSettingsRequest locationSettingsRequest;
    public LocationCallback locationCallback;
    /**
     * Last accepted fix; null until the first accurate fix of a recording, and cleared again by
     * stopLocationUpdates.
     */
    public LatLngPoint lastLocation = null;
    /**
     * Displacement from the fix before lastLocation to lastLocation, in degree differences; used
     * for the turn cosine.
     */
    public LatLngPoint lastVector = null;
    /**
     * Time of lastLocation in whole seconds since the epoch.
     */
    public Long lastLocationTime = 0L;
    /**
     * null until a recording starts with the map enabled; writeTrackFile writes nothing while it
     * is null.
     */
    public String trackLog;
    /**
     * The three repeating targets of the latest recording session, readable through getSurfaces.
     */
    public ArrayList<Surface> surfaces = new ArrayList<Surface>();
    public SensorManager sensorManager;
    /**
     * Each listener and runnable here is built once and reused, so unregisterListener and
     * removeCallbacks match the same instance that was registered or posted.
     */
    public SensorEventListener sensorListener = new OrientationListener(this);
    /**
     * previewTextureListener is handed the activity's texture when it has no surface yet;
     * overlayTextureListener is handed the overlay's texture when startRecording finds it not
     * ready.
     */
    public TextureView.SurfaceTextureListener previewTextureListener = new PreviewSurfaceListener(this);
    public TextureView.SurfaceTextureListener overlayTextureListener = new CameraPreviewListener(this);
    public Runnable timelapseRunnable = new TimelapseTickTask(this);
    public Runnable stopRunnable = new StopCaptureTask(this);
    /**
     * Receives the autofocus-trigger captures and the repeating request that applyExposure sets.
     */
    public CameraCaptureSession.CaptureCallback captureCallback = new CaptureProgressCallback(this);

    /**
     * Bound clients in the same process read the running service from the service field.
     */
    public class LocalBinder extends Binder {
        public final RecorderService service = RecorderService.this;
    }

    /**
     * Every bind returns the same binder, whose service field is this instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Steps run in this order: go foreground, start the camera thread that camera callbacks use,
     * attach the overlay window, try to open the camera for the activity's preview, then listen to
     * the accelerometer.
     */
    @Override
    public void onCreate() {
        // Status 0 is the idle notification; updateNotification calls startForeground, so the
        // service is in the foreground from creation.
        updateNotification(this, 0);

        // 별도의 카메라 프리뷰 수신 용 스레드 생성
        cameraThread = new HandlerThread("Camera2VideoImage");
        // The thread is started before getLooper, which waits until the thread's looper exists.
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());

        // overlay view에서 texture를 생성하고
        // mediarecorder는 surface를 통해 frame을 전송받는다.
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        overlayTexture = new TextureView(this.getApplicationContext());
        WindowManager.LayoutParams params;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A 1x1 window that takes neither focus nor touches; on O and later this overlay type
            // needs the draw-over-other-apps permission, and addView throws without it.
            params = new WindowManager.LayoutParams(1, 1, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        } else {
            params = new WindowManager.LayoutParams(1, 1, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        }
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // The view stays attached until onDestroy removes it, so its SurfaceTexture does not
        // depend on any activity.
        windowManager.addView(overlayTexture, params);

        // Does nothing while MainActivity.previewTexture is null.
        setupPreviewSurface();

        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        sensorManager.registerListener(sensorListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Registration is refused while recording; startRecording unregisters the listener and
     * stopRecording registers it again.
     */
    public void registerSensor() {
        if (!isRecording) {
            sensorManager.registerListener(sensorListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unregisterSensor() {
        sensorManager.unregisterListener(sensorListener);
    }

    /**
     * A camera is only closed when no recording runs; setupPreviewIfIdle reopens it under the same
     * condition once cameraOpened is false.
     */
    public void closeCameraIfIdle() {
        if (!isRecording && cameraDevice != null && cameraOpened) {
            cameraDevice.close();
            cameraDevice = null;
            cameraOpened = false;
        }
    }

    public void setupPreviewIfIdle() {
        if (!isRecording && !cameraOpened) {
            setupPreviewSurface();
        }
    }

    public void resetCamera() {
        if (cameraDevice != null && cameraOpened) {
            // A running segment ends as at a segment change; the reopened camera starts the next.
            mainHandler.removeCallbacks(stopRunnable);
            // Cleared before the recorder and device go, so triggerAutoFocus, takeSnapshot and
            // requestExposure do nothing during the gap; cameraOpened is reset so the openCamera
            // reached from setupPreviewSurface proceeds.
            captureReady = false;
            releaseMediaRecorder();
            cameraDevice.close();
            cameraDevice = null;
            cameraOpened = false;

            setupPreviewSurface();
        }
    }

    /**
     * Opens the camera at once when the activity's texture already has a surface; otherwise
     * previewTextureListener is set on the texture to handle its arrival.
     */
    public final void setupPreviewSurface() {
        if (MainActivity.previewTexture != null) {
            if (MainActivity.previewTexture.isAvailable()) {
                openCamera(MainActivity.previewTexture.getWidth(), MainActivity.previewTexture.getHeight());
            } else {
                MainActivity.previewTexture.setSurfaceTextureListener(previewTextureListener);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (cameraDevice != null && cameraOpened) {
            cameraDevice.close();
            cameraDevice = null;
            cameraOpened = false;
        }
        unregisterSensor();
        // 녹화 상태를 임시 변수에 저장
        boolean tempisRecording;
        // The flag is copied before it is cleared, because the short-recording check below must
        // know whether a recording was running.
        tempisRecording = isRecording;
        captureReady = false;
        releaseMediaRecorder();
        isRecording = false;

        // 아직 녹화가 시작되지 않았다면 서비스가 종료되었었다면
        // 녹화된 파일 폴더를 삭제해야 한다.
        if ((System.currentTimeMillis() - recordStartMillis) < (AppUtils.getStopInvalidSeconds(getApplicationContext()) * 1000)) {
            if (tempisRecording) {
                clearRecordFolder();
            }
        }

        mainHandler.removeCallbacks(stopRunnable);
        cameraHandler.removeCallbacks(timelapseRunnable);
        // quitSafely lets messages already due run first, and join waits for the thread to end
        // before the handler and thread fields are nulled.
        cameraThread.quitSafely();
        try {
            cameraThread.join();
            cameraThread = null;
            cameraHandler = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Writes nothing unless a recording with the map enabled set trackLog.
        writeTrackFile();
        stopLocationUpdates();
        // The overlay window that onCreate added goes with the service.
        windowManager.removeView(overlayTexture);
        super.onDestroy();
    }

    public final void prepareMediaRecorder() {
        // StorageCycleTask runs on its own thread, in parallel with the recorder setup below.
        new Thread(new StorageCycleTask(this)).start();

        // The preference is read as width, the letter x, then height, so 1920x1080 gives
        // Size(1920, 1080); this local previewSize shadows the field.
        String resolution = AppUtils.getPreference(getApplicationContext(), "DB_KEY_SETTING_RECORD_RESOLUTION");
        Size previewSize = null;
        if (resolution != null) {
            int width;
            int height;
            width = Integer.valueOf(resolution.split("x")[0]);
            height = Integer.valueOf(resolution.split("x")[1]);
            previewSize = new Size(width, height);
        }
        // Frame rate defaults to 10 when no preference is stored.
        int fps = 10;
        String tempstr = AppUtils.getPreference(getApplicationContext(), "DB_KEY_SETTING_RECORD_FPS");
        if (tempstr != null) {
            fps = Integer.valueOf(tempstr);
        }
        // Audio is recorded unless the stored preference equals the second on/off option.
        boolean recordAAC = true;
        String strAudioSetting = AppUtils.getPreference(getApplicationContext(), "DB_KEY_SETTING_RECORD_AUDIO");
        if (strAudioSetting != null) {
            if (strAudioSetting.equals(CameraOptions.onOffOptions[1])) {
                recordAAC = false;
            }
        }

        String logInfo = "video w = " + previewSize.getWidth() + " h = " + previewSize.getHeight() + " fps = " + fps + " audio + " + recordAAC;

        mediaRecorder = new MediaRecorder();
        CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);

        logInfo = "profile fps = " + profile.videoFrameRate + " w = " + profile.videoFrameWidth + " h = " + profile.videoFrameHeight +" bitrate = " + profile.videoBitRate;

        // 이 순서가 바뀌면 동작하지 않는다.
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        if (recordAAC) {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        }
        // MediaRecorder's state order needs the sources set before setOutputFormat, and the frame
        // rate, encoders and size after it.
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoFrameRate(fps);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        if (recordAAC) {
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        mediaRecorder.setVideoSize(previewSize.getWidth(), previewSize.getHeight());
        // fps / 5 is integer division, so 10 or 14 fps both give 2 Mbit/s and 30 fps gives 6
        // Mbit/s.
        mediaRecorder.setVideoEncodingBitRate((int)Math.floor(fps / 5) * 1000000);

        //녹화된 파일이 정방향으로 보여지도록 rotation값을 반영한다.
        mediaRecorder.setOrientationHint(totalRotation);

        // Each segment file is named after the local time in the pattern
        // year-month-day_hour-minute-second, inside the current record folder.
        CharSequence c = DateFormat.format("yyyy-MM-dd_kk-mm-ss", new Date().getTime());
        File recordFolder = AppUtils.getRecordSubDir(getApplicationContext(), recordSubDir);
        outputFilePath = new File(recordFolder, c + ".mp4").getAbsolutePath();
        mediaRecorder.setOutputFile(outputFilePath);

        try {
            // prepare must succeed before getSurface is used by createRecordingSession; a failure
            // here is only logged.
            mediaRecorder.prepare();
        } catch (IOException e) {
            Log.e("jj_rec_service", "e = " + Log.getStackTraceString(e));
        }
    }

    /**
     * Builds a fresh TEMPLATE_RECORD request aimed only at the activity's preview, but puts the
     * ImageReader surface into the session too, so takeSnapshot can target it. Creating a session
     * on the device replaces its previous one, which is how stopRecording leaves the recording
     * session; readiness is reported to CaptureSessionStateCallback on the camera thread.
     */
    public void createPreviewSession() {
        try {
            if (null == cameraDevice) {
                return;
            }

            if (userRotation >= 0) {
                totalRotation = userRotation;
            }

            configureCaptureRequest();

            //패턴에 Preview를 추가
            SurfaceTexture texture = MainActivity.previewTexture.getSurfaceTexture();
            // The buffer is given the view's height as its width and the view's width as its
            // height; createRecordingSession does the same.
            texture.setDefaultBufferSize(MainActivity.previewTexture.getHeight(), MainActivity.previewTexture.getWidth());
            Surface previewSurface = new Surface(texture);
            Surface surface = imageReader.getSurface();
            recordRequestBuilder.addTarget(previewSurface);
            List<Surface> surfaces = Arrays.asList(previewSurface, surface);

            cameraDevice.createCaptureSession(surfaces, new CaptureSessionStateCallback(this), cameraHandler);

        } catch (Exception e) {
            Log.e("jj_rec_service", "e = " + Log.getStackTraceString(e));
        }
    }

    public void createRecordingSession() {
        try {
            if (null == cameraDevice) {
                return;
            }

            if (userRotation >= 0) {
                totalRotation = userRotation;
            }

            // The recorder is prepared first, since its input surface is taken from it below.
            prepareMediaRecorder();
            SurfaceTexture overlayTextureSurface = overlayTexture.getSurfaceTexture();
            SurfaceTexture previewTextureSurface = MainActivity.previewTexture.getSurfaceTexture();
            previewTextureSurface.setDefaultBufferSize(MainActivity.previewTexture.getHeight(), MainActivity.previewTexture.getWidth());
            Surface overlaySurface = new Surface(overlayTextureSurface);
            Surface previewSurface = new Surface(previewTextureSurface);
            Surface recordingSurface = mediaRecorder.getSurface();
            Surface imageSurface = imageReader.getSurface();
            // Four session outputs: the overlay, the preview, the recorder input and the JPEG
            // reader; the request targets only the first three, leaving the reader to single
            // snapshot requests.
            List<Surface> surfaces = Arrays.asList(overlaySurface, previewSurface, recordingSurface, imageSurface);

            // configureCaptureRequest makes a new builder, so targets of the previous session do
            // not carry over.
            configureCaptureRequest();
            recordRequestBuilder.addTarget(overlaySurface);
            recordRequestBuilder.addTarget(previewSurface);
            recordRequestBuilder.addTarget(recordingSurface);

            // The field, shadowed here by the local list, keeps the three repeating targets for
            // getSurfaces.
            this.surfaces.clear();
            this.surfaces.add(overlaySurface);
            this.surfaces.add(previewSurface);
            this.surfaces.add(recordingSurface);

            cameraDevice.createCaptureSession(surfaces, new RecordingSessionCallback(this), cameraHandler);

        } catch (Exception e) {
            Log.e("jj_rec_service", "e = " + Log.getStackTraceString(e));
        }
    }

    /**
     * Rebuilds recordRequestBuilder from TEMPLATE_RECORD and applies the stored camera
     * preferences: frame-rate range, JPEG orientation, anti-banding, white balance, effect and
     * exposure compensation.
     */
    public final void configureCaptureRequest() {
        int cameraHz = 10;

        String strCameraSetting = "camera param hz = " + AppUtils.getCameraHz(getApplicationContext()) + " AWB = " + AppUtils.getAwbMode(getApplicationContext());
        strCameraSetting += " Effect = " + AppUtils.getCameraEffect(getApplicationContext());

        // 9999 is the starting value; scene option 0 leaves it, and options 6 and 7 both map to
        // SUNSET.
        int cameraScene = 9999;
        String tempstr = AppUtils.getPreference(getApplicationContext(), "DB_KEY_SETTING_CAMERA_SCENE");
        if (tempstr != null) {
            if (!tempstr.equals(CameraOptions.sceneModes[0])) {
                if (tempstr.equals(CameraOptions.sceneModes[1])) {
                    cameraScene = CameraMetadata.CONTROL_SCENE_MODE_ACTION;
                } else if (tempstr.equals(CameraOptions.sceneModes[2])) {
                    cameraScene = CameraMetadata.CONTROL_SCENE_MODE_LANDSCAPE;
                } else if (tempstr.equals(CameraOptions.sceneModes[3])) {
                    cameraScene = CameraMetadata.CONTROL_SCENE_MODE_STEADYPHOTO;
                } else if (tempstr.equals(CameraOptions.sceneModes[4])) {
                    cameraScene = CameraMetadata.CONTROL_SCENE_MODE_BEACH;
                } else if (tempstr.equals(CameraOptions.sceneModes[5])) {
                    cameraScene = CameraMetadata.CONTROL_SCENE_MODE_SNOW;
                } else if (tempstr.equals(CameraOptions.sceneModes[6]) || tempstr.equals(CameraOptions.sceneModes[7])) {
                    cameraScene = CameraMetadata.CONTROL_SCENE_MODE_SUNSET;
                } else if (tempstr.equals(CameraOptions.sceneModes[8])) {
                    cameraScene = CameraMetadata.CONTROL_SCENE_MODE_CANDLELIGHT;
                } else if (tempstr.equals(CameraOptions.sceneModes[9])) {
                    cameraScene = CameraMetadata.CONTROL_SCENE_MODE_FIREWORKS;
                } else if (tempstr.equals(CameraOptions.sceneModes[10])) {
                    cameraScene = CameraMetadata.CONTROL_SCENE_MODE_NIGHT;
                }
            }
        }

        strCameraSetting += " Scene = " + cameraScene + " AE = " + AppUtils.getAeCompensation(getApplicationContext());

        try {
            recordRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

        tempstr = AppUtils.getPreference(getApplicationContext(), "DB_KEY_SETTING_CAMERA_FPS");
        if (tempstr != null) {
            cameraHz = Integer.valueOf(tempstr);
        }
        // The AE target range is pinned to one value, so a stored 15 gives [15, 15] and no
        // preference gives [10, 10].
        Range range = new Range(cameraHz, cameraHz);
        recordRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, range);
        recordRequestBuilder.set(CaptureRequest.JPEG_ORIENTATION, totalRotation);
        // Anti-banding comes from AppUtils.getCameraHz, separate from the frame-rate preference
        // above.
        recordRequestBuilder.set(CaptureRequest.CONTROL_AE_ANTIBANDING_MODE, AppUtils.getCameraHz(getApplicationContext()));

        //AWB는 9999면 설정하지 않음
        if (AppUtils.getAwbMode(getApplicationContext()) != 9999) {
            recordRequestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, AppUtils.getAwbMode(getApplicationContext()));
        }

        // Same rule as white balance: an effect of 9999 leaves the template's effect mode.
        if (AppUtils.getCameraEffect(getApplicationContext()) != 9999) {
            recordRequestBuilder.set(CaptureRequest.CONTROL_EFFECT_MODE, AppUtils.getCameraEffect(getApplicationContext()));
        }

        // Exposure compensation is set every time, from the stored AE value.
        recordRequestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, AppUtils.getAeCompensation(getApplicationContext()));
    }

    /**
     * Dashes are removed and the rest parsed as a long, so 12-34 becomes 1234; any other non-digit
     * makes Long.valueOf throw NumberFormatException to the caller.
     */
    public final long parseTimestamp(String s) {
        //대쉬 기호 모두 제거
        String temp = s.replaceAll("-", "");
        Long x = Long.valueOf(temp);
        return x;
    }

    public final void openCamera(int width, int height) {
        // A call while the device is open returns at once; width and height only reach the log
        // strings.
        if (cameraOpened) {
            return;
        }
        CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            // The first camera the system lists is always used.
            String cameraId = cameraManager.getCameraIdList()[0];
            CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);

            Range<Integer> aeCompensationRange = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
            String logInfo = "CONTROL_AE_COMPENSATION_RANGE: " + aeCompensationRange;

            StreamConfigurationMap map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            int deviceOrientation = windowManager.getDefaultDisplay().getRotation();
            int sensorOrientation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            // Display ROTATION_0 with a 90-degree sensor gives (0 + 90 + 360) % 360 = 90, and
            // ROTATION_90 gives 180; the added 360 keeps the sum positive before the modulus.
            totalRotation = (rotationDegrees.get(deviceOrientation) + sensorOrientation + 360) % 360;
            // The swap is decided from the computed rotation, before any userRotation override.
            boolean swapRotation = totalRotation == 90 || totalRotation == 270;

            if (userRotation >= 0) {
                totalRotation = userRotation;
            }

            logInfo = "total rotation = " + totalRotation + " deviceOrientation = " + deviceOrientation;

            logInfo = "texture w = " + width + " h = " + height;

            int rotateWidth = width;
            int rotateHeight = height;
            if (swapRotation) {
                rotateWidth = height;
                rotateHeight = width;
            }

            logInfo = "rotate size = " + rotateWidth + ", " + rotateHeight;

            // Each stream gets the smallest exact 16:9 size of at least 1920x1080, or the list's
            // first size when none qualifies.
            previewSize = chooseSize(map.getOutputSizes(SurfaceTexture.class), 1920, 1080);
            Size videoSize;
            videoSize = chooseSize(map.getOutputSizes(MediaRecorder.class), 1920, 1080);

            imageSize = chooseSize(map.getOutputSizes(ImageFormat.JPEG), 1920, 1080);

            logInfo = "preview w = " + previewSize.getWidth() + " h = " + previewSize.getHeight();
            logInfo = "img w = " + imageSize.getWidth() + " h = " + imageSize.getHeight();

            Size largest = map.getOutputSizes(SurfaceTexture.class)[0];

            // The reader of an earlier opening is closed first, with its buffers and surface.
            if (imageReader != null) {
                imageReader.close();
            }
            Size size = AppUtils.getSnapshotResolution(getApplicationContext());
            // Sized from the snapshot-resolution preference and holding one image, so only one
            // JPEG can be held at a time until it is closed.
            imageReader = ImageReader.newInstance(size.getWidth(), size.getHeight(), ImageFormat.JPEG, 1);
            // Image-ready events arrive on the camera thread.
            imageReader.setOnImageAvailableListener(new ImageAvailableListener(this), cameraHandler);

            // Without camera permission the method returns after the reader is built but before
            // the device is opened, leaving cameraOpened false.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // The opened device and its state changes reach CameraStateCallback on the camera
            // thread.
            cameraManager.openCamera(cameraId, new CameraStateCallback(this), cameraHandler);
        } catch (Exception e) {
            Log.e("jj_rec_service", "e = " + Log.getStackTraceString(e));
        }
    }

    /**
     * The value is stored for getPendingExposure and an autofocus trigger with capture id 2 is
     * sent; the request's exposure itself is not changed here.
     */
    public void requestExposure (int exposure) {
        if (captureReady && cameraOpened) {
            if (recordRequestBuilder == null) {
                return;
            }
            if (captureSession == null) {
                return;
            }
            // 촬영이 끝날 때까지 대기한다.
            while (isCapturing) ;
            pendingExposure = exposure;
            triggerAutoFocus(2);
        }
    }

    /**
     * Marks the next saved JPEG as a user photo, which ImageSaveTask writes as a dated file under
     * the image directory, then sends an autofocus trigger with id 1.
     */
    public void takeUserSnapshot() {
        isUserSnapshot = true;
        triggerAutoFocus(1);
    }

    /**
     * Refused when no session is ready, the device is closed, or RecorderState.locked is set,
     * which NotificationReceiver does before closing the app.
     */
    public final void triggerAutoFocus(int captureId) {
        if (captureReady && cameraOpened && !RecorderState.locked) {
            // The id is stored before the AF trigger and is readable through getPendingCaptureId:
            // 1 comes from takeUserSnapshot and 2 from requestExposure.
            pendingCaptureId = captureId;
            // The trigger is set on the shared recording builder, the same one applyExposure
            // builds from; the capture result goes to captureCallback on the camera thread.
            recordRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
            try {
                captureSession.capture(recordRequestBuilder.build(), captureCallback, cameraHandler);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * isCapturing is set before the request is built and is cleared by ImageSaveTask once the file
     * is written, which is the end of requestExposure's wait.
     */
    public final void takeSnapshot() {
        try {
            if (!captureReady || !cameraOpened || RecorderState.locked) {
                return;
            }
            isCapturing = true;
            // Each snapshot uses a new VIDEO_SNAPSHOT request aimed only at the ImageReader, so it
            // can be taken during a recording session without touching the repeating request.
            snapshotRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_VIDEO_SNAPSHOT);
            snapshotRequestBuilder.addTarget(imageReader.getSurface());

            if (userRotation >= 0) {
                totalRotation = userRotation;
            }
            snapshotRequestBuilder.set(CaptureRequest.JPEG_ORIENTATION, totalRotation);
            CameraCaptureSession.CaptureCallback captureListener = new CaptureStartListener(this);
            // A null handler makes Camera2 deliver CaptureStartListener's callbacks on the calling
            // thread's looper.
            captureSession.capture(snapshotRequestBuilder.build(), captureListener, null);
        } catch(CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless timelapse is enabled; then the frame counter restarts at 0, the
     * Timelapse folder is made inside the record folder, and the first tick is scheduled.
     */
    public final void setupTimelapseDir() {
        if (AppUtils.isTimelapseEnabled(getApplicationContext())) {
            timelapseCount = 0;
            File recordFolder = AppUtils.getRecordSubDir(getApplicationContext(), recordSubDir);
            File tempFile = new File(recordFolder, "Timelapse");
            if (!tempFile.exists()) {
                tempFile.mkdir();
            }

            scheduleTimelapseTick();
        }
    }

    /**
     * These static helpers take the service as an argument; each sets or returns one field or
     * forwards to one instance method, and every setter returns the value it stored.
     */
    public static int setUserRotation(RecorderService service, int rotation) {
        service.userRotation = rotation;
        return rotation;
    }

    public static boolean setCapturing(RecorderService service, boolean capturing) {
        service.isCapturing = capturing;
        return capturing;
    }

    public static int setPendingCaptureId(RecorderService service, int pendingCaptureId) {
        service.pendingCaptureId = pendingCaptureId;
        return pendingCaptureId;
    }

    public static boolean setUserSnapshot(RecorderService service, boolean userSnapshot) {
        service.isUserSnapshot = userSnapshot;
        return userSnapshot;
    }

    public static boolean setCameraOpened(RecorderService service, boolean cameraOpened) {
        service.cameraOpened = cameraOpened;
        return cameraOpened;
    }

    public static CameraDevice setCameraDevice(RecorderService service, CameraDevice cameraDevice) {
        service.cameraDevice = cameraDevice;
        return cameraDevice;
    }

    public static CameraCaptureSession setCaptureSession(RecorderService service, CameraCaptureSession captureSession) {
        service.captureSession = captureSession;
        return captureSession;
    }

    public static void openCameraFor(RecorderService service, int width, int height) {
        service.openCamera(width, height);
    }

    public static void applyExposureOf(RecorderService service, int exposure) {
        service.applyExposure(exposure);
    }

    public static void applyExposureDelayed(RecorderService service, int exposure) {
        service.applyExposure(exposure);
        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one; the exposure is applied now and again 300 ms later through ApplyExposureTask.
        new Handler().postDelayed(new ApplyExposureTask(service, exposure), 300);
    }

    public static void scheduleStop(RecorderService service, int delay) {
        // stopRunnable runs on the main thread after delay milliseconds; resetCamera,
        // stopRecording and onDestroy remove it.
        service.mainHandler.postDelayed(service.stopRunnable, delay);
    }

    public static void renameJpgFilesFor(RecorderService service, String imageDir) {
        service.renameJpgFiles(imageDir);
    }

    public static boolean setCaptureReady(RecorderService service, boolean ready) {
        service.captureReady = ready;
        return ready;
    }

    public static Handler getCameraHandler(RecorderService service) {
        return service.cameraHandler;
    }

    public static boolean isUserSnapshot(RecorderService service) {
        return service.isUserSnapshot;
    }

    public static int getTimelapseCount(RecorderService service) {
        return service.timelapseCount;
    }

    public static int nextTimelapseIndex(RecorderService service) {
        // Post-increment: the current index is returned and then advanced, so a count of 0 returns
        // 0 and becomes 1.
        return service.timelapseCount++;
    }

    public static String getRecordSubDir(RecorderService service) {
        return service.recordSubDir;
    }

    public static CameraCaptureSession getCaptureSession(RecorderService service) {
        return service.captureSession;
    }

    public static CaptureRequest.Builder getRecordRequestBuilder(RecorderService service) {
        return service.recordRequestBuilder;
    }

    public static boolean isRecording(RecorderService service) {
        return service.isRecording;
    }

    public static void setupPreviewSurfaceFor(RecorderService service) {
        service.setupPreviewSurface();
    }

    public static MediaRecorder getMediaRecorder(RecorderService service) {
        return service.mediaRecorder;
    }

    public static ArrayList<Surface> getSurfaces(RecorderService service) {
        return service.surfaces;
    }

    public static int getPendingCaptureId(RecorderService service) {
        return service.pendingCaptureId;
    }

    public static CameraCaptureSession.CaptureCallback getCaptureCallback(RecorderService service) {
        return service.captureCallback;
    }

    public static int getPendingExposure(RecorderService service) {
        return service.pendingExposure;
    }

    public static void setupTimelapseDirFor(RecorderService service) {
        service.setupTimelapseDir();
    }

    public static int getUserRotation(RecorderService service) {
        return service.userRotation;
    }

    public static long getLastCaptureTime(RecorderService service) {
        return service.lastCaptureTime;
    }

    public static long setLastCaptureTime(RecorderService service, long time) {
        service.lastCaptureTime = time;
        return time;
    }

    public static boolean isLocationPermitted(RecorderService service) {
        return service.hasLocationPermission();
    }

    public static LocationRequest getLocationRequest(RecorderService service) {
       return service.locationRequest;
    }

    public static LocationCallback getLocationCallback(RecorderService service) {
        return service.locationCallback;
    }

    public static FusedLocationProviderClient getFusedLocationClient(RecorderService service) {
        return service.fusedLocationClient;
    }

    public static void handleLocationFor(RecorderService service, Location location) {
        service.handleLocation(location);
    }

    public static void triggerSnapshot(RecorderService service) {
        service.takeSnapshot();
    }

    public static void scheduleTimelapseTickFor(RecorderService service) {
        service.scheduleTimelapseTick();
    }

    public static void stopMediaRecorder(RecorderService service) {
        service.releaseMediaRecorder();
    }

    public static boolean isCameraOpened(RecorderService service) {
        return service.cameraOpened;
    }

    public static CameraDevice getCameraDevice(RecorderService service) {
        return service.cameraDevice;
    }

    // 가장 오래된 날짜 폴더에서 가장 오래된 녹화 폴더를 삭제한다.
    public static void cleanupOldRecords(RecorderService service) {
        // Two passes: among the record directory's entries, empty ones are deleted and the one
        // whose dashless name is the smallest number is chosen; then the same is done inside that
        // folder, and the winner there is deleted with everything in it.
        File[] allDirs = AppUtils.getRecordDir(service.getApplicationContext()).listFiles();

        File deleteTheFirstRecord = null;
        // Only a name whose number is below 99999999 can be chosen; when every entry is empty,
        // only those empty entries are deleted.
        long currentlyOldestFolderDate = 99999999;
        // find oldest date folder
        for (int i = 0; i < allDirs.length; i++) {
            if (allDirs[i].listFiles().length == 0) {
                allDirs[i].delete();
                continue;
            }

            if (service.parseTimestamp(allDirs[i].getName()) < currentlyOldestFolderDate) {
                currentlyOldestFolderDate = service.parseTimestamp(allDirs[i].getName());
                deleteTheFirstRecord = allDirs[i];
            }
        }

        if (deleteTheFirstRecord != null) {
            // find oldest record folder
            File records[] = deleteTheFirstRecord.listFiles();
            // Cleared so that when every record in the chosen date folder is empty, nothing more
            // is deleted below.
            deleteTheFirstRecord = null;
            long currentlyOldestRecordDate = 99999999;
            for (int i = 0; i < records.length; i++) {
                if (records[i].listFiles().length == 0) {
                    records[i].delete();
                    continue;
                }

                if (service.parseTimestamp(records[i].getName()) < currentlyOldestRecordDate) {
                    currentlyOldestRecordDate = service.parseTimestamp(records[i].getName());
                    deleteTheFirstRecord = records[i];
                }
            }
        }

        if (deleteTheFirstRecord != null) {
            AppUtils.deleteRecursively(deleteTheFirstRecord);
        }
    }

    public final void applyExposure(int exposure) {
        try {
            // The AE settings change before the request is built, so this repeating request and
            // the single capture carry the new compensation.
            recordRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            recordRequestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, exposure);
            CaptureRequest captureRequest = recordRequestBuilder.build();
            // The repeating request replaces the session's current one, so the new compensation
            // stays in effect for the following frames.
            captureSession.setRepeatingRequest(captureRequest, captureCallback, cameraHandler);
            captureSession.capture(captureRequest, null,null);
            // The value is saved under the AE preference key only after both requests were sent;
            // on any exception it is logged and nothing is saved.
            AppUtils.putPreference(getApplicationContext(), "DB_KEY_SETTING_CAMERA_AE", String.valueOf(exposure));
        } catch (Exception e) {
            Log.e("jj_rec_service", "e = " + Log.getStackTraceString(e));
        }
    }

    /**
     * The recorder is stopped, reset and released in this order, then nulled so a repeated call
     * does nothing. stop() throws when the recorder never started or got no frame yet; the
     * recorder is released all the same.
     */
    public final void releaseMediaRecorder() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // Nothing playable was recorded; the recorder is still reset and released.
            }
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * The interval preference is a number followed by the localized seconds or minutes word; 2
     * with the minutes word becomes 120 s and the tick is posted 120000 ms later. Without a
     * preference, or with neither word, the interval is 5 s.
     */
    public final void scheduleTimelapseTick() {
        int timelapseInterval = 5;
        Context context = getApplicationContext();
        String timelapse = AppUtils.getPreference(context, "DB_KEY_SETTING_TIMELAPSE_INTERVAL");
        if (timelapse != null) {
            if (timelapse.contains(context.getString(R.string.sec))) {
                timelapseInterval = Integer.valueOf(timelapse.replace(context.getString(R.string.sec), ""));
            } else if (timelapse.contains(context.getString(R.string.minute))) {
                timelapseInterval = Integer.valueOf(timelapse.replace(context.getString(R.string.minute), ""));
                timelapseInterval *= 60;
            }
        }

        // Posted on the camera handler; stopRecording and onDestroy remove this same runnable.
        cameraHandler.postDelayed(timelapseRunnable, timelapseInterval * 1000);
    }

    public void startRecording() {
        Context context = getApplicationContext();
        if (AppUtils.isMapEnabled(context)) {
            trackLog = "";
            if (hasLocationPermission()) {
                // 최초 1회에만 실행
                if (fusedLocationClient == null) {
                    fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
                    settingsClient = LocationServices.getSettingsClient(this);

                    locationCallback = new LocationUpdateCallback(this);

                    locationRequest = new LocationRequest();
                    // Fixes come at most every 3 s and only after a move of minDisplacement
                    // metres, 100 by default.
                    locationRequest.setInterval(3000);
                    locationRequest.setFastestInterval(3000);
                    locationRequest.setSmallestDisplacement(minDisplacement);

                    ArrayList<LocationRequest> requests = new ArrayList<>();
                    if (locationRequest != null) {
                        requests.add(locationRequest);
                    }

                    locationSettingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(requests).build();
                }
                if (settingsClient != null) {
                    Task<LocationSettingsResponse> locationSettingsResponseTask = settingsClient.checkLocationSettings(locationSettingsRequest);
                    // Both listeners are tied to the Activity in callback, so callback must be set
                    // and be an Activity at this point.
                    locationSettingsResponseTask.addOnSuccessListener((Activity)callback, new LocationSuccessListener(this));
                    Activity activity = (Activity)callback;
                    LocationSettingsFailureListener failureListener = new LocationSettingsFailureListener(this);
                    locationSettingsResponseTask.addOnFailureListener(activity, failureListener);
                }
            }
        }

        // With the builder cleared, requestExposure returns early until
        // configureCaptureRequest builds a new one for the recording session.
        recordRequestBuilder = null;
        isRecording = true;
        updateNotification(context, 1);
        recordStartMillis = System.currentTimeMillis();
        // Orientation listening stops while recording; stopRecording registers it again.
        unregisterSensor();

        CharSequence c = DateFormat.format("yyyy-MM-dd_kk-mm-ss", new Date().getTime());
        // The folder name is the start time, so each recording gets its own folder for segments,
        // frames and the track.
        recordSubDir = c.toString();
        File recordFolder = AppUtils.getRecordSubDir(getApplicationContext(), recordSubDir);
        // When the overlay texture has no surface yet, a fallback preview is shown and
        // overlayTextureListener is set to handle its arrival; otherwise the recording session and
        // timelapse start at once.
        if (overlayTexture.isAvailable()) {
            createRecordingSession();
            setupTimelapseDir();
        } else {
            PreviewFallback.create(getApplicationContext()).show();
            overlayTexture.setSurfaceTextureListener(overlayTextureListener);
        }
    }

    /**
     * The first fix with accuracy under 50 m becomes the reference; each later fix is measured
     * from it with the haversine distance, checked against a 200 km/h limit, and logged either as
     * movement or as a stop at the last accepted position.
     */
    public final void handleLocation(Location location) {
        double newLatitude = location.getLatitude();
        double newLongitude = location.getLongitude();
        float accuracy = location.getAccuracy();


        LatLngPoint newPoint = new LatLngPoint(new LatLng(newLatitude, newLongitude));
        final int EARTH_RADIUS = 6371;
        if (lastLocation == null) {
            //record가 새로 시작되면 초기값을 설정해 준다.
            if (accuracy < 50) {
                lastLocation = newPoint;
                lastLocationTime = System.currentTimeMillis() / 1000;
            }
        } else {
            Long currentSeconds = System.currentTimeMillis() / 1000;
            Long timeDifferenceSeconds = currentSeconds - lastLocationTime;
            double lat1 = lastLocation.latitude;
            double lon1 = lastLocation.longitude;
            double lat2 = newPoint.latitude;
            double lon2 = newPoint.longitude;
            // haversine 공식으로 두 지점 사이의 거리(m)를 계산한다.
            double dLat = (lat1 - lat2) * 0.017453292519943295 / 2;
            double dLon = (lon1 - lon2) * 0.017453292519943295 / 2;
            double a = Math.sin(dLon) * (Math.sin(dLon) *
                    (Math.cos(lat1 * 0.017453292519943295) * Math.cos(lat2 * 0.017453292519943295))) +
                    Math.sin(dLat) * Math.sin(dLat);
            // c is the central angle; times 6371 km and 1000 it becomes metres, so a 0.001-degree
            // change in latitude alone is about 111 m.
            double c = Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 2;
            double distance = c * EARTH_RADIUS * 1000;
            // vector_angle is the cosine between this displacement and the previous accepted one:
            // 1 for the first move or straight on, -1 for a reversal.
            LatLngPoint vector = new LatLngPoint(newPoint.latitude - lastLocation.latitude, newPoint.longitude - lastLocation.longitude);
            double vector_angle = 1;
            if (lastVector != null) {
                vector_angle = (lastVector.latitude * vector.latitude + lastVector.longitude * vector.longitude) / (hypot(lastVector.latitude, lastVector.longitude) * hypot(vector.latitude, vector.longitude));
            }
            // With 3 s since the last accepted fix the limit is about 166.7 m; when 0 s have
            // passed it is 0 and neither branch below records anything.
            double speedLimit = timeDifferenceSeconds * 55.555553F; //200km/hr를 m/s로 환산

            // Movement needs accuracy under 50 m and a distance over 20 m but under the limit;
            // speed is m/s times 3600 / 1000, so 50 m in 3 s gives 60.0 km/h.
            if (accuracy < 50 && distance > 20 && distance < speedLimit) {
                long trackTime = (System.currentTimeMillis() - recordStartMillis) / 1000;
                float speed = (float)distance / timeDifferenceSeconds * 60 * 60 / 1000;
                // Each entry is "lat,lon,secondsSinceStart,speed,cosine;" and is appended to
                // trackLog, which writeTrackFile saves as one string. The numbers keep a decimal
                // point whatever the device's language.
                trackLog += String.valueOf(newLatitude) + "," + String.valueOf(newLongitude) + "," + String.valueOf(trackTime) + "," + String.format(Locale.US, "%.1f", speed) + "," + String.format(Locale.US, "%.2f", vector_angle);
                trackLog += ";";
                lastLocation = newPoint;
                lastLocationTime = currentSeconds;
                lastVector = vector;
                if (callback != null) {
                    callback.onSpeedUpdate(speed);
                }
            } else if (accuracy < 50 && distance < speedLimit) {
                long trackTime = (System.currentTimeMillis() - recordStartMillis) / 1000;
                trackLog += String.valueOf(lastLocation.latitude) + "," + String.valueOf(lastLocation.longitude) + "," + String.valueOf(trackTime) + "," + String.valueOf(0) + "," + String.format(Locale.US, "%.2f", 1.0);
                trackLog += ";";
                if (callback != null) {
                    callback.onSpeedUpdate(0);
                }
            }
        }
    }

    /**
     * Length of the vector (x, y), used for the cosine's denominators.
     */
    public final double hypot(double x, double y) {
        return Math.sqrt(x * x + y * y);
    }

    /**
     * Both fine and coarse location must be granted; if either is missing the result is false.
     */
    public final boolean hasLocationPermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    public void stopRecording() {
        isRecording = false;
        updateNotification(getApplicationContext(), 0);
        // Orientation listening resumes now that isRecording is false.
        sensorManager.registerListener(sensorListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
        mainHandler.removeCallbacks(stopRunnable);
        cameraHandler.removeCallbacks(timelapseRunnable);
        // captureReady is cleared before the session switch, so triggerAutoFocus, takeSnapshot and
        // requestExposure do nothing in between.
        captureReady = false;
        createPreviewSession();
        releaseMediaRecorder();
        // Unlike onDestroy, no recording flag is checked here: any recording shorter than the
        // stop-invalid seconds has its folder deleted.
        if ((System.currentTimeMillis() - recordStartMillis) < (AppUtils.getStopInvalidSeconds(getApplicationContext()) * 1000)) {
            clearRecordFolder();
        }
        if (AppUtils.isMapEnabled(getApplicationContext())) {
            writeTrackFile();
            stopLocationUpdates();
        }
    }

    /**
     * Updates are removed only when a client exists and a listener activity is set; the reference
     * fix, vector and time are cleared in every case, so the next track starts from a fresh first
     * fix.
     */
    public final void stopLocationUpdates() {
        if (fusedLocationClient != null && callback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback).addOnCompleteListener((Activity)callback, new TaskCompleteListener(this));
        }
        lastLocation = null;
        lastVector = null;
        lastLocationTime = 0L;
    }

    /**
     * Builds the ongoing notification for status 0 (idle: white background, no button) or 1
     * (recording: light blue, with a button) and posts it through startForeground with one fixed
     * id, so each call replaces the previous one.
     */
    public final void updateNotification(Context context, int status) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        final String channelId = "Miscellaneous";
        String tempIdForNotification = context.getString(R.string.app_name);

        NotificationChannel notificationChannel = null;
        // Channels exist only on O and later; this one is created with IMPORTANCE_HIGH just before
        // the notification is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            notificationChannel = new NotificationChannel(channelId, tempIdForNotification, importance);
        }

        // The layout's button sends a broadcast with the action Notification_Operation, while
        // tapping the notification opens MainActivity.
        Intent notificationIntent = new Intent("Notification_Operation");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent btnIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, 0);

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_layout);
        // Any other status leaves the layout's default views.
        switch (status) {
            case 0:
                contentView.setViewVisibility(R.id.img_button, View.GONE);
                contentView.setInt(R.id.layout, "setBackgroundColor", context.getResources().getColor(R.color.color_white));
                contentView.setTextViewText(R.id.title, getString(R.string.idle));
                contentView.setTextViewText(R.id.text, getString(R.string.click_open_app));
                contentView.setImageViewResource(R.id.image, R.drawable.app_icon_small);
                break;

            case 1:
                contentView.setViewVisibility(R.id.img_button, View.VISIBLE);
                contentView.setInt(R.id.layout, "setBackgroundColor", context.getResources().getColor(R.color.color_light_blue));
                contentView.setTextViewText(R.id.title, getString(R.string.recording));
                contentView.setTextViewText(R.id.text, getString(R.string.click_close_app));
                contentView.setImageViewResource(R.id.image, R.drawable.recording1);
                break;
        }

        contentView.setOnClickPendingIntent(R.id.img_button, btnIntent);
        Intent notificationIntent2 = new Intent(context, MainActivity.class);
        notificationIntent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent2, 0);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setChannelId(channelId);
        notificationBuilder.setContent(contentView);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Notification notification = notificationBuilder.build();
        // The id must be non-zero, and reusing it updates the single foreground notification.
        startForeground(1234, notification);
    }

    /**
     * Orders sizes by pixel area and returns the sign of the difference, so 1920x1080 sorts before
     * 3840x2160.
     */
    private static class SizeComparator implements Comparator<Size> {
        @Override
        public int compare(Size lhs, Size rhs) {
            return Long.signum(
                    (long) (lhs.getWidth() * lhs.getHeight()) - rhs.getWidth() * rhs.getHeight());
        }
    }

    /**
     * Keeps sizes whose height equals width * limitHeight / limitWidth in integer arithmetic and
     * that reach both limits, then returns the smallest by area. From 3840x2160, 1920x1080,
     * 1440x1080 and 1280x720 with limits 1920x1080 it returns 1920x1080: 1440x1080 fails the ratio
     * and 1280x720 is too small. With no match it returns choices[0], so choices must not be
     * empty.
     */
    public static Size chooseSize(Size[] choices, int limitWidth, int limitHeight) {
        List<Size> bigEnough = new ArrayList<>();
        int w = limitWidth;
        int h = limitHeight;
        for (Size option : choices) {
            if (option.getHeight() == option.getWidth() * h / w && option.getWidth() >= w && option.getHeight() >= h) {
                bigEnough.add(option);
            }
        }
        // Pick the smallest of those, assuming we found any
        if (bigEnough.size() > 0) {
            return Collections.min(bigEnough, new SizeComparator());
        } else {
            return choices[0];
        }
    }

    /**
     * Prepares a timelapse folder for encoding: renames the .jp frames to .jpg, asks the media
     * scanner about the folder, reads the first frame's EXIF orientation, and passes an ffmpeg
     * command to FfmpegCommandTask on the main thread one second later.
     */
    public void convertImagesToVideo(int captureId, String imageDir, int frameRate) {
        File directory = new File(imageDir);
        File files[] = AppUtils.listFilesInOrder(directory);

        int orientation = 0;
        boolean findFirstImage = false;
        for (int i = 0; i < files.length; i++) {
            // Files are taken in the order listFilesInOrder gives, and the orientation is read
            // from the first match only; img3.jp, for one, becomes img3.jpg.
            if (files[i].getName().contains("jp")) {
                if (!findFirstImage) {
                    Uri uri = Uri.fromFile(files[i]);
                    orientation = AppUtils.getImageOrientation(appContext, uri);
                    findFirstImage = true;
                }
                files[i].renameTo(new File(files[i].getAbsolutePath().replace("jp", "jpg")));
            }
        }
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(directory)));

        String rotateString = "";
        // EXIF orientation 6 gets a clockwise turn (transpose=1), 8 a counter-clockwise turn
        // (transpose=2) and 3 a half turn (two transposes); any other value adds no rotation
        // filter.
        if (orientation == 6) {
            rotateString = " -vf transpose=1";
        } else if (orientation == 8) {
            rotateString = " -vf transpose=2";
        } else if (orientation == 3) {
            rotateString = " -vf transpose=2,transpose=2";
        } else {
            rotateString = "";
        }

        CharSequence c = DateFormat.format("yyyy-MM-dd_kk-mm-ss", new Date().getTime());
        String inputImagePath = imageDir + "/img%1d.jpg";
        String outputFilePath = imageDir + "/" + c + ".mp4";
        // Frames are read as img0.jpg, img1.jpg and on from number 0, encoded with libx264 in
        // yuv420p, and written over any earlier file to a timestamp-named MP4 in the same folder;
        // frameRate 30 sets both -r 30 and fps=30.
        String strCommand = "-y -r " + frameRate + " -start_number 0 -i " + inputImagePath + " -c:v libx264 -vf fps=" + frameRate + rotateString + " -preset ultrafast -pix_fmt yuv420p " + outputFilePath;

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new FfmpegCommandTask(this, captureId, imageDir, strCommand), 1000);
    }

    /**
     * Writes one JPEG from the reader to disk; the service's isUserSnapshot at run time decides
     * whether it becomes a timelapse frame or a user photo.
     */
    public class ImageSaveTask implements Runnable {
        public final Image image;
        public ImageSaveTask(Image image) {
            this.image = image;
        }
        @Override
        public void run() {
            // A JPEG image has one plane holding the whole compressed file, so its remaining bytes
            // are copied as they are.
            ByteBuffer byteBuffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[byteBuffer.remaining()];
            byteBuffer.get(bytes);

            String path;
            if (!isUserSnapshot) {
                //Timelapse 디렉토리가 없다면 생성한다.
                Context context = getApplicationContext();
                File recordFolder = AppUtils.getRecordSubDir(context, recordSubDir);
                File tempFile = new File(recordFolder, "Timelapse");
                if (!tempFile.exists()) {
                    tempFile.mkdir();
                }

                // A timelapse tick leaves isUserSnapshot false, and the frame goes to
                // the Timelapse folder as img<N>.jp; when it is true, a dated .jpg goes to the
                // image directory.
                File imageFile = new File(tempFile, "img" + getTimelapseCount(RecorderService.this) + ".jp");
                path = imageFile.getAbsolutePath();
                // The counter advances only after the name is fixed, so frames are numbered from 0
                // with no gaps, matching the img%1d input pattern of convertImagesToVideo.
                nextTimelapseIndex(RecorderService.this);
            } else {
                CharSequence c = DateFormat.format("yyyy-MM-dd_kk-mm-ss", new Date().getTime());
                Context context = getApplicationContext();
                // The date part before the underscore names the day folder, and the full timestamp
                // names the file.
                String[] dateTime = c.toString().split("_");
                File recordFolder = AppUtils.getImageDir(context);
                File tempFile = new File(recordFolder, dateTime[0]);
                if (!tempFile.exists()) {
                    tempFile.mkdir();
                }

                File imageFile = new File(tempFile, c + ".jpg");
                path = imageFile.getAbsolutePath();
            }

            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(path);
                fileOutputStream.write(bytes);
            } catch(IOException e) {
                e.printStackTrace();
            } finally {
                // The image is closed in finally even when writing fails, so the reader can hand
                // out its next image.
                image.close();
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Only user photos are announced to the media scanner.
                if (isUserSnapshot) {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File file = new File(path);
                    Uri contentUri = Uri.fromFile(file);
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);
                }
            }
            // Both flags are reset last, after the file is closed; this ends requestExposure's
            // wait and makes the next JPEG a timelapse frame unless takeUserSnapshot sets the flag
            // again.
            isUserSnapshot = false;
            isCapturing = false;
        }
    }

    /**
     * With img0.jpg, img1.jpg and an .mp4 listed in that order, img0.jpg becomes img0.jj, img1.jpg
     * is deleted, and the video, whose name lacks jpg, stays.
     */
    public final void renameJpgFiles(String imageDir) {
        File directory = new File(imageDir);
        File files[] = AppUtils.listFilesInOrder(directory);

        boolean haveFirstImage = false;
        for (int i = 0; i < files.length; i++) {
            // Files are taken in frame order. The first name containing "jpg" is renamed by
            // replacing "jpg" with "jj", and every later match is deleted.
            if (files[i].getName().contains("jpg")) {
                if (!haveFirstImage) {
                    File file = new File(files[i].getAbsolutePath().replace("jpg", "jj"));
                    files[i].renameTo(file);

                } else {
                    files[i].delete();
                }
                haveFirstImage = true;
            }
        }
    }

    /**
     * Receives the events of one ffmpeg run: only flag 0 has any handling, tag is passed back to
     * the listener unchanged, and path is the frame folder.
     */
    public class FfmpegCallback extends ExecuteBinaryResponseHandler
    {
        public int flag = 0;
        public String path;
        public int tag;
        public FfmpegCallback(int flag, int tag, String path) {
            this.flag = flag;
            this.path = path;
            this.tag = tag;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
            // With flag 0 the frames are pruned to one by renameJpgFiles, then the listener is
            // told the run finished.
            if (flag == 0) {
                renameJpgFilesFor(RecorderService.this, path);
                if (callback != null) {
                    callback.onRecorderEvent(flag, tag);
                }
            }
        }

        @Override
        public void onFailure(String s) {
        }

        @Override
        public void onProgress(String s) {
            String tempstr = "executeFFmpeg onProgress message = " + s;

            // A line such as frame=  42 fps=10 loses its spaces, becomes frame=42fps=10, and 42
            // goes to the listener; lines without frame= or with an unparsable count are ignored.
            if (flag == 0) {
                int totalFrame = 0;
                tempstr = s.trim();
                // 진행 메시지에서 현재 frame 수를 추출한다.
                try {
                    if (tempstr.indexOf("frame=") != -1) {
                        tempstr = tempstr.replace(" ", "");
                        totalFrame = Integer.valueOf(tempstr.split("frame=")[1].split("fps")[0]);
                        if (callback != null) {
                            callback.onRecorderEventWithExtra(flag, tag, totalFrame);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }

        @Override
        public void onSuccess(String s) {
        }
    }

    /**
     * Shows a toast, then deletes the current record folder: the contents of each direct subfolder
     * such as Timelapse, each direct entry, and the folder itself.
     */
    public final void clearRecordFolder() {
        AppUtils.showToast(getApplicationContext(), getString(R.string.auto_clear_video), Toast.LENGTH_SHORT);
        File recordFolder = AppUtils.getRecordSubDir(getApplicationContext(), recordSubDir);
        if (recordFolder.exists()) {
            File files[] = recordFolder.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    File subFiles[] = files[i].listFiles();
                    for (int j = 0; j < subFiles.length; j++) {
                        subFiles[j].delete();
                    }
                }
                files[i].delete();
            }
            recordFolder.delete();
        }
    }

    /**
     * Writes trackLog, semicolon-separated entries, to a file named track in the current record
     * folder, replacing what it held; an IO failure is only logged.
     */
    public final void writeTrackFile() {
        if (trackLog != null) {
            File recordFolder = AppUtils.getRecordSubDir(getApplicationContext(), recordSubDir);
            String logPath = new File(recordFolder, "track").getAbsolutePath();
            File logFile = new File(logPath);
            try {
                logFile.createNewFile();
                FileOutputStream fOut = new FileOutputStream(logFile);
                OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
                myOutWriter.append(trackLog);

                myOutWriter.close();
                fOut.flush();
                fOut.close();
            } catch (IOException e) {
                Log.e("jj_filemanager", "File write failed: " + e.toString());
            }
        }
    }

    /**
     * Implemented by the activity set through setCallback: onSpeedUpdate gets km/h from
     * handleLocation (0 at a stop), onRecorderEvent comes when an ffmpeg run finishes, and
     * onRecorderEventWithExtra carries its frame count.
     */
    public interface RecorderListener {
        void onSpeedUpdate(float speed);
        void onRecorderEvent(int flag, int tag);
        void onRecorderEventWithExtra(int flag, int tag, int extra);
    }

    /**
     * The activity must implement RecorderListener or the cast throws ClassCastException; the
     * static slot serves every service instance.
     */
    public void setCallback(Activity activity) {
        RecorderService.callback = (RecorderListener)activity;
    }

    /**
     * Called as a screen is destroyed: the listener slot is cleared only while it still holds
     * that screen.
     */
    public static void clearCallback(Activity activity) {
        if (RecorderService.callback == activity) {
            RecorderService.callback = null;
        }
    }

    /**
     * Handles the notification button: RecorderState.locked is set first so triggerAutoFocus and
     * takeSnapshot refuse from then on, then the listener activity's task is finished, or the
     * process exits when no activity is registered.
     */
    public static class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            RecorderState.locked = true;
            // 알림의 버튼을 누르면 실행 중인 액티비티를 정리하거나 프로세스를 종료한다.
            if (callback != null) {
                ActivityCompat.finishAffinity((Activity) callback);
            } else {
                System.exit(0);
            }
        }
    }
}
