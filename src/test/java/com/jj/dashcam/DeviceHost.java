/*
 * Stands in for the device in Robolectric tests: it registers a fake back camera, its camcorder
 * profiles, permissions, the overlay, a sensor and free storage, then drives MainActivity and a
 * hand-built RecorderService through start-up. The tests then act as the hardware through it: they
 * give TextureViews their surfaces, answer the service's capture requests and push frames into its
 * ImageReader. Every helper ends by idling the camera thread and the main looper together, because
 * work posted on one thread queues more work on the other. setUpDevice must run before start;
 * after start, serviceController and RecorderState.recorderService hold the service that the other
 * helpers act on.
 */
package com.jj.dashcam;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.CamcorderProfile;
import android.os.Environment;
import android.os.Looper;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.TotalCaptureResultBuilder;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;

import app.common.consts.CameraOptions;
import app.common.state.RecorderState;

/**
 * Test support: does the device's part, so MainActivity and RecorderService run in Robolectric.
 * <ul>
 * <li>{@link #setUpDevice()}: registers back camera "0" (preview/MediaRecorder sizes 1920x1080 and
 * 1280x720, JPEG sizes 1920x1080 and 1280x720, sensor orientation 90, AE compensation -2..2 in
 * steps of 1) with its CamcorderProfiles (high = 1080p, 720p, 480p, QVGA), grants the
 * permissions and the overlay, adds an accelerometer and 2 GB free on the data partition, and clears the app's static state left by an earlier test.</li>
 * <li>{@link #launch()}: setUpDevice, then launches MainActivity (created, started, resumed,
 * visible). Robolectric runs no services, so the RecorderService MainActivity starts and binds is
 * built and created here and its binder handed to the bind. The overlay window's and the
 * preview's surfaces become available (no GPU here), and both loopers are idled until the
 * preview session is configured.</li>
 * <li>{@link #start()}: launch without setUpDevice, as a new start in the same process.</li>
 * <li>{@link #service()}: the bound service. {@link #makeAvailable(TextureView)}: gives a
 * TextureView its surface and fires its listener. {@link #idle()}: runs the camera thread and
 * the main looper until both are quiet.</li>
 * <li>{@link #completeCapture()}: the camera's answer to the service's AF-trigger capture (the
 * shadow session answers none): a result with the AF state locked, on the camera thread.</li>
 * <li>{@link #deliverImage()}: the camera writes one frame into the service's ImageReader, whose
 * listener then gets it. Its plane holds {@link #JPEG}; this needs
 * {@code @Config(shadows = DeviceHost.ShadowJpegImage.class)} on the test class.</li>
 * </ul>
 * App classes are not instrumented, so their System.currentTimeMillis is the real clock, which
 * idling the loopers does not move: tests move the app's stored times back instead.
 */
public final class DeviceHost {
    /**
     * The id under which the camera2 camera is registered in setUpDevice.
     */
    public static final String CAMERA_ID = "0";
    /**
     * Set by start and cleared by setUpDevice; idle reads it to find the service's camera thread.
     */
    public static ServiceController<RecorderService> serviceController;

    public static void setUpDevice() {
        Application app = RuntimeEnvironment.getApplication();
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-2, 2));
        shadow.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP, new Rational(1, 1));
        // The builder takes HAL formats: addOutputSize(Size) is the implementation-defined format
        // that SurfaceTexture and MediaRecorder use, 0x21 (BLOB) is what ImageFormat.JPEG maps to.
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(new Size(1920, 1080)).addOutputSize(new Size(1280, 720))
                .addOutputSize(0x21, new Size(1920, 1080)).addOutputSize(0x21, new Size(1280, 720))
                .build());
        // Registering with the shadow CameraManager makes the camera appear in the camera id list
        // with these characteristics.
        shadowOf((CameraManager) app.getSystemService(CameraManager.class)).addCamera(CAMERA_ID, characteristics);

        // CamcorderProfile.get(quality) looks for the back camera through the old Camera API.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Index 0 in the old Camera API must be the back camera, since the profiles below are
        // registered for camera 0.
        ShadowCamera.addCameraInfo(0, info);
        int[][] profiles = {{CamcorderProfile.QUALITY_HIGH, 1920, 1080}, {CamcorderProfile.QUALITY_1080P, 1920, 1080},
                {CamcorderProfile.QUALITY_720P, 1280, 720}, {CamcorderProfile.QUALITY_480P, 720, 480}, {CamcorderProfile.QUALITY_QVGA, 320, 240}};
        for (int[] p : profiles) {
            // Every profile shares the same encoder settings and differs only in frame width and
            // height.
            ShadowCamcorderProfile.addProfile(0, p[0], ShadowCamcorderProfile.createProfile(0, p[0], 2, 2, 6000000, 30, p[1], p[2], 3, 96000, 44100, 2));
        }

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((SensorManager) app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // 4 GB data partition with 2 GB free, so storage cycling deletes only what the limit asks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);

        // Robolectric resets its shadows between tests, not the app's statics.
        RecorderState.recorderService = null;
        RecorderState.locked = false;
        RecorderState.previewEnabled = false;
        RecorderService.callback = null;
        CameraOptions.aeCompensationValues = null;
        CameraOptions.profileResolutions = null;
        serviceController = null;
    }

    public static ActivityController<MainActivity> launch() {
        setUpDevice();
        return start();
    }

    /** Starts MainActivity and its service as launch does, leaving the app's statics as they are. */
    public static ActivityController<MainActivity> start() {
        Application app = RuntimeEnvironment.getApplication();
        serviceController = Robolectric.buildService(RecorderService.class);
        // Must come before the activity is set up, because MainActivity binds during its lifecycle
        // and the shadow hands this binder to that bind.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RecorderService.class), serviceController.get().binder);
        // setup runs create, start, postCreate, resume and makes the activity visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // As the system does for startService and BIND_AUTO_CREATE: the service is created
        // before the connection is delivered.
        if (shadowOf(app).getNextStartedService() != null) {
            serviceController.create();
            // The overlay texture exists only after onCreate, so its surface can be given only
            // here.
            makeAvailable(serviceController.get().overlayTexture);
        }
        // Lets the service open the camera before the preview surface appears, so the preview
        // session can then be configured on an open camera.
        idle();
        makeAvailable(MainActivity.previewTexture);
        idle();
        return controller;
    }

    public static RecorderService service() {
        return RecorderState.recorderService;
    }

    public static void makeAvailable(TextureView view) {
        // A SurfaceTexture with texture name 0 is enough here, since nothing is rendered.
        SurfaceTexture texture = new SurfaceTexture(0);
        view.setSurfaceTexture(texture);
        TextureView.SurfaceTextureListener listener = view.getSurfaceTextureListener();
        // A view whose listener is not yet set only gets the texture and is not notified.
        if (listener != null) {
            listener.onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
        }
    }

    public static void completeCapture() {
        completeCapture(CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED);
    }

    /** A capture result with the given AF state, on the camera thread. */
    public static void completeCapture(int afState) {
        final RecorderService service = service();
        // The result carries only the AF state; the service's callback sees nothing else.
        final TotalCaptureResult result = TotalCaptureResultBuilder.newBuilder()
                .set(CaptureResult.CONTROL_AF_STATE, afState).build();
        // Posting to cameraHandler makes the callback run on the camera thread, as the real
        // session would, with the current session and a request built from recordRequestBuilder.
        service.cameraHandler.post(() -> service.captureCallback.onCaptureCompleted(service.captureSession, service.recordRequestBuilder.build(), result));
        idle();
    }

    public static void deliverImage() {
        Surface surface = service().imageReader.getSurface();
        // Locking and posting a canvas queues one frame on the reader's surface; idling then lets
        // the reader's listener acquire it.
        surface.unlockCanvasAndPost(surface.lockCanvas(null));
        idle();
    }

    /** The bytes of every delivered image: a JPEG start and end marker. */
    public static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};

    /**
     * Robolectric's ImageReader images have no planes (nativeCreatePlanes is native): this gives
     * each one plane holding {@link #JPEG}.
     */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class ShadowJpegImage extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject
        Object image;

        @Implementation
        protected Object[] nativeCreatePlanes(int numPlanes, int hardwareBufferFormat, long readerUsage) throws Exception {
            Class<?> planeClass = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            // The plane class takes the enclosing image plus two ints and a ByteBuffer; the ints
            // are passed as 0.
            Constructor<?> constructor = planeClass.getDeclaredConstructor(image.getClass(), int.class, int.class, ByteBuffer.class);
            // The constructor is not public, so it is made accessible before use.
            constructor.setAccessible(true);
            Object[] planes = (Object[]) Array.newInstance(planeClass, 1);
            // Each image gets its own copy of JPEG, so a consumer that changes or drains the
            // buffer cannot affect later images or the constant.
            planes[0] = constructor.newInstance(image, 0, 0, ByteBuffer.wrap(JPEG.clone()));
            return planes;
        }
    }

    public static void idle() {
        // Four rounds are run because a task on one looper can post more work to the other; each
        // round drains the camera looper and then the main looper.
        for (int i = 0; i < 4; i++) {
            // There is no service before start, and its cameraHandler may be null while the camera
            // thread is not running, so both are checked before idling.
            RecorderService service = serviceController == null ? null : serviceController.get();
            if (service != null && service.cameraHandler != null) {
                shadowOf(service.cameraHandler.getLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
