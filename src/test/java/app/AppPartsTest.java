/*
 * Robolectric tests for the app's support code: time-zone rule loading from assets, parsing of
 * stored instance-id tokens, the topic-operation queue and its connectivity-driven sync, storage
 * folder selection and sizing, the overflow-checked arithmetic and HTTP helpers, EXIF orientation
 * and bitmap rotation, certificate-pinned SSL sockets, and delivery to the notification receiver.
 * Each test builds its own objects from the shared Robolectric application, so the tests share no
 * state beyond what the app itself keeps in statics and preferences.
 */
package app;

import static app.common.prefs.AppUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.*;
import android.os.Looper;
import app.instanceid.store.*;
import app.time.init.AssetZoneRulesInitializer;
import app.time.init.TimeZoneInit;
import com.crashlytics.android.core.CrashlyticsPinningInfoProvider;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.iid.FirebaseInstanceId;
import com.jj.dashcam.NotificationBroadcastReceiver;
import java.io.*;
import java.lang.reflect.*;
import java.net.InetAddress;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import javax.net.ssl.*;
import okhttp3.HttpUrl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.threeten.bp.*;

/** Time-zone rules, the instance-id store, the AppUtils helpers and the notification receiver. */
@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {
    /**
     * Robolectric gives each test a fresh application, so preferences and files written here do
     * not leak between tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void timeZoneRulesLoadFromTheAppAsset() throws Exception {
        // The Taipei offset check below only passes if init actually installed the asset-backed
        // zone rules.
        TimeZoneInit.init(app);
        TimeZoneInit.init(app); // the second call does nothing (a second setInitializer would throw)
        assertEquals(ZoneOffset.ofHours(8), ZoneId.of("Asia/Taipei").getRules().getOffset(Instant.parse("2026-07-01T00:00:00Z")));
        // initializeProviders is private, so reflection reaches it; its exception arrives wrapped
        // in InvocationTargetException, and the test checks the cause's message names the missing
        // asset path.
        Method load = AssetZoneRulesInitializer.class.getDeclaredMethod("initializeProviders");
        load.setAccessible(true);
        try {
            load.invoke(new AssetZoneRulesInitializer(app, "missing/TZDB.dat"));
            fail();
        } catch (InvocationTargetException e) {
            assertEquals("missing/TZDB.dat missing from assets", e.getCause().getMessage());
        }
    }

    @Test
    public void tokenRecordsParseBothForms() {
        // One record goes through encode and parse; the other is a bare string with no structure,
        // which parse accepts as a token alone.
        TokenRecord json = TokenRecord.parse(TokenRecord.encode("tok", "1.0", 5L)), bare = TokenRecord.parse("tok");
        // The bare form comes back with a null app version and a zero timestamp, while the encoded
        // form keeps all three fields.
        assertEquals("tok 1.0 5 tok null 0", json.token + " " + json.appVersion + " " + json.timestamp + " " + bare.token + " " + bare.appVersion + " " + bare.timestamp);
        // An empty string and JSON that has a token but lacks the other fields both parse to null
        // rather than a partial record.
        assertNull(TokenRecord.parse(""));
        assertNull(TokenRecord.parse("{\"token\":\"tok\"}"));
    }

    @Test
    public void syncReceiverRunsTheTopicQueueOnceConnected() throws Exception {
        TokenStore store = new TokenStore(app);
        TopicSyncer syncer = new TopicSyncer(store);
        // The queue string starts with a comma and separates entries by commas; removeEntry
        // succeeds only when the given entry is the head, so removing U!b first fails and the
        // queue is unchanged.
        store.setTopicOperationQueue(",S!a,U!b"); // only the head can be removed
        assertFalse(syncer.removeEntry("U!b"));
        assertTrue(syncer.removeEntry("S!a"));
        assertEquals("U!b", syncer.nextPendingEntry());
        // Subscribe news, subscribe sport, then unsubscribe news: once the queue drains, only
        // sport should remain subscribed.
        store.setTopicOperationQueue(",S!news,S!sport,U!news");
        TaskCompletionSource<Void> second = new TaskCompletionSource<>();
        // A task registered under key 1 in pendingCallbacks must be completed by the sync, as
        // checked at the end.
        syncer.pendingCallbacks.put(1, second);
        // The shadowed instance id keeps its subscribed topics in a set; clearing it makes the
        // final assertion depend only on this queue.
        FirebaseInstanceId.getInstance().topics.clear();
        SyncReceiver receiver = new SyncReceiver(new TopicSyncTask(app, FirebaseInstanceId.getInstance(), syncer));
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        app.registerReceiver(receiver, new IntentFilter(change.getAction()));
        // The first broadcast reports no connection and the receiver must keep its sync task; the
        // second reports a connection and the receiver must hand the task off and drop it.
        for (NetworkInfo.State state : new NetworkInfo.State[]{NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTED}) {
            shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, 1, 0, true, state));
            app.sendBroadcast(change);
            shadowOf(Looper.getMainLooper()).idle();
            // receiver.syncTask becoming null marks the point where the sync was started.
            assertEquals(state == NetworkInfo.State.CONNECTED, receiver.syncTask == null); // waits while offline
        }
        // Once the sync has started the receiver has also unregistered itself, so later
        // connectivity changes cannot start it twice.
        assertFalse(shadowOf(app).hasReceiverForIntent(change));
        // The sync runs on its own thread: entries in order, each leaving the queue and completing its task.
        for (int i = 0; i < 500 && !store.getTopicOperationQueue().isEmpty(); i++) Thread.sleep(10);
        assertEquals(Collections.singleton("sport"), FirebaseInstanceId.getInstance().topics);
        assertTrue(second.getTask().isSuccessful());
    }

    /** The instance-id server refusing every topic operation. */
    @Implements(FirebaseInstanceId.class)
    public static class ShadowRefusingInstanceId {
        @Implementation
        protected void a(String topic) throws IOException {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
    }

    @Test
    @Config(shadows = ShadowRefusingInstanceId.class, instrumentedPackages = "com.google.firebase.iid")
    public void aFailedTopicOperationStaysAtTheHead() {
        TokenStore store = new TokenStore(app);
        store.setTopicOperationQueue(",S!news,U!sport");
        TopicSyncer syncer = new TopicSyncer(store);
        // A task under key 0 lets the test check that a failed operation leaves its callback
        // pending.
        syncer.pendingCallbacks.put(0, new TaskCompletionSource<Void>());
        // syncTopics returns false on failure and must neither remove the head entry nor complete
        // its task, so a later sync retries the same operation.
        assertFalse(syncer.syncTopics(FirebaseInstanceId.getInstance()));
        assertEquals(",S!news,U!sport", store.getTopicOperationQueue());
        assertFalse(syncer.pendingCallbacks.get(0).getTask().isComplete());
    }

    @Test
    public void storagePathsSizesAndDeletion() throws IOException {
        assertEquals(new File(getExternalAppDir(app), "Image"), getImageDir(app)); // no location stored yet
        // A stored location that is not an internal-storage entry falls back to the external app
        // directory, as the record folder shows.
        putPreference(app, "DB_KEY_SETTING_STORAGE_POS", "none chosen");
        assertEquals(new File(getExternalAppDir(app), "Record"), getRecordDir(app));
        // A value of the form Internal storage followed by the app data path in parentheses
        // selects the app data directory.
        putPreference(app, "DB_KEY_SETTING_STORAGE_POS", "Internal storage (" + getAppDataDir(app) + ")");
        assertEquals(new File(getAppDataDir(app), "Image"), getImageDir(app));
        assertTrue(getRecordDir(app).mkdirs());
        // The name is split at the underscore into a date folder and a time folder under the
        // record directory, and both are created.
        File time = getRecordSubDir(app, "2026-12-15_10-00-00"); // makes the date, then the time folder
        assertEquals(new File(getAppDataDir(app), "Record/2026-12-15/10-00-00"), time);
        Files.write(new File(time, "a.mp4").toPath(), new byte[1024]);
        // A second file sits in the date folder rather than the time folder, so the size sum must
        // walk every level.
        Files.write(new File(time.getParentFile(), "b").toPath(), new byte[512]);
        // 1024 plus 512 bytes gives 1536, counted across both nested folders.
        assertEquals(1536, getDirectorySize(getRecordDir(app)));
        // 1536 divided by 1024 is 1.5, shown with two decimals and a KB suffix.
        assertEquals("1.50KB", formatDirectorySize(getRecordDir(app)));
        // Exactly 1024 bytes still stays in the byte unit, so the step up to KB only happens above
        // 1024.
        assertEquals("1024.00B", formatByteSize(1024));
        // The record directory itself is removed as well as its contents.
        deleteRecursively(getRecordDir(app));
        assertFalse(getRecordDir(app).exists());
    }

    /**
     * Shorthand for asserting that a calculation overflows, which the helpers signal with
     * ArithmeticException.
     */
    private static void overflows(org.junit.function.ThrowingRunnable calculation) {
        assertThrows(ArithmeticException.class, calculation);
    }

    @Test
    public void arithmeticHttpRulesAndSmallHelpers() {
        // Each helper is checked at the last result that still fits and at the first one that does
        // not.
        assertEquals(Long.MAX_VALUE, safeAdd(Long.MAX_VALUE - 1, 1));
        overflows(() -> safeAdd(Long.MAX_VALUE, 1));
        assertEquals(Long.MIN_VALUE, safeSubtract(Long.MIN_VALUE + 1, 1));
        overflows(() -> safeSubtract(Long.MIN_VALUE, 1));
        // 2^31 times 2^31 is 2^62, which fits in a long; 2^32 times 2^32 is 2^64, which does not.
        assertEquals(1L << 62, safeMultiply(1L << 31, 1L << 31));
        overflows(() -> safeMultiply(1L << 32, 1L << 32));
        // Long.MIN_VALUE times -1 would be 2^63, one more than Long.MAX_VALUE, so it must overflow
        // rather than wrap back to MIN_VALUE.
        overflows(() -> safeMultiply(Long.MIN_VALUE, -1));
        assertArrayEquals(new long[]{-3, 1L << 62}, new long[]{safeMultiplyByInt(3, -1), safeMultiplyByInt(1L << 61, 2)});
        // 2^62 times 2 is 2^63, one past Long.MAX_VALUE.
        overflows(() -> safeMultiplyByInt(1L << 62, 2));
        overflows(() -> safeMultiplyByInt(Long.MIN_VALUE, -1));
        assertEquals(Integer.MIN_VALUE, toIntExact(Integer.MIN_VALUE));
        // 2147483648 is 2^31, one past Integer.MAX_VALUE.
        overflows(() -> toIntExact(2147483648L));
        // Division and modulo round toward negative infinity: -7 / 2 gives -4 rather than -3, and
        // -3 mod 5 gives 2 rather than -3.
        assertArrayEquals(new long[]{-4, -3, 3, 2, 2, 2}, new long[]{floorDiv(-7, 2), floorDiv(-6, 2), floorDiv(7, 2),
                floorModLong(-3, 5), floorModInt(-3, 5), floorModLongInt(-7, 3)});
        // POST both requires and permits a body; DELETE permits one without requiring it.
        assertTrue(requiresRequestBody("POST") && permitsRequestBody("POST") && permitsRequestBody("DELETE"));
        // GET permits no body, and method names match case-sensitively, so lower-case post is not
        // treated as POST.
        assertFalse(requiresRequestBody("DELETE") || permitsRequestBody("GET") || requiresRequestBody("post"));
        // The expected classes are 1 for 199, 301 and 503, and 0 for 204 and 404.
        assertArrayEquals(new int[]{1, 0, 1, 0, 1}, new int[]{classifyHttpStatus(199), classifyHttpStatus(204),
                classifyHttpStatus(301), classifyHttpStatus(404), classifyHttpStatus(503)});
        // The request path keeps the percent-encoded path and the raw query string, including a
        // key with no value.
        assertEquals("/a%20b/c?x=1&y", requestPath(HttpUrl.get("https://example.com/a%20b/c?x=1&y")));
        // The message is the given name followed by must not be null.
        assertEquals("name must not be null", assertThrows(NullPointerException.class, () -> requireNonNull(null, "name")).getMessage());
        // Null equals only null; two equal strings compare equal.
        assertTrue(objectsEqual(null, null) && objectsEqual("a", "a"));
        assertFalse(objectsEqual(null, "a") || objectsEqual("a", null));
        // The compare helpers return only -1, 0 or 1: 1 against 2 gives -1, 5 against 5 gives 0, 3
        // against -3 gives 1.
        assertArrayEquals(new int[]{-1, 0, 1}, new int[]{compareInts(1, 2), compareLongs(5, 5), compareLongs(3, -3)});
    }

    @Test
    public void imageOrientationAndRotation() throws Exception {
        File jpeg = new File(app.getCacheDir(), "photo.jpg");
        // A real JPEG is written so that ExifInterface has a file to read and update.
        Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(jpeg));
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6"); // ORIENTATION_ROTATE_90
        exif.saveAttributes();
        assertEquals(6, getImageOrientation(app, Uri.fromFile(jpeg)));
        // A file that does not exist gives ORIENTATION_UNDEFINED rather than an exception.
        assertEquals(ExifInterface.ORIENTATION_UNDEFINED, getImageOrientation(app, Uri.fromFile(new File(app.getCacheDir(), "gone.jpg"))));
        Bitmap rotated = rotateBitmap(Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888), 90);
        // Rotating a 4x2 bitmap by 90 degrees swaps its sides to 2x4.
        assertEquals("2x4", rotated.getWidth() + "x" + rotated.getHeight());
    }

    /** Sockets that trust only the certificates in the given key store. */
    private static SSLSocketFactory pinnedTo(File keyStore) throws Exception {
        // The key store is read once into memory, and each getKeyStoreStream call returns a new
        // stream over those bytes, so every read starts from the beginning.
        final byte[] pins = Files.readAllBytes(keyStore.toPath());
        return createSslSocketFactory(new CrashlyticsPinningInfoProvider() {
            public InputStream getKeyStoreStream() {
                return new ByteArrayInputStream(pins);
            }

            public String getKeyStorePassword() {
                return "changeit";
            }
        });
    }

    @Test
    public void pinnedSslRefusesAServerOutsideThePins() throws Exception {
        // A local server with its own self-signed certificate, made by the JDK's keytool.
        File serverKeys = new File(app.getCacheDir(), "server.p12");
        // keytool creates a PKCS12 store holding an RSA key pair and a self-signed certificate for
        // CN=localhost, valid for two days.
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                "-alias", "server", "-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", serverKeys.getPath(), "-storepass", "changeit").inheritIO().start();
        // A non-zero exit code means no key store was made, and the rest of the test would fail
        // for the wrong reason.
        assertEquals(0, keytool.waitFor());
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(serverKeys)) {
            store.load(in, "changeit".toCharArray());
        }
        keys.init(store, "changeit".toCharArray());
        SSLContext server = SSLContext.getInstance("TLS");
        // Only key managers are given: the server presents its certificate and checks no client
        // certificates.
        server.init(keys.getKeyManagers(), null, null);
        // Port 0 picks a free port on the loopback address, with a backlog of two for the two
        // client connections.
        try (SSLServerSocket listener = (SSLServerSocket) server.getServerSocketFactory().createServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
            Thread accept = new Thread(() -> {
                // Accepts exactly two connections, one per client below, so the thread ends on its
                // own.
                for (int i = 0; i < 2; i++) {
                    try (SSLSocket peer = (SSLSocket) listener.accept()) {
                        peer.startHandshake();
                    } catch (IOException e) {
                        // the refused handshake
                    }
                }
            });
            accept.start();
            // The JDK's default trust store does not contain the fresh self-signed certificate, so
            // a client pinned to it must refuse the server.
            File systemPins = Paths.get(System.getProperty("java.home"), "lib/security/cacerts").toFile();
            try (SSLSocket socket = (SSLSocket) pinnedTo(systemPins).createSocket(InetAddress.getLoopbackAddress(), listener.getLocalPort())) {
                assertThrows(SSLHandshakeException.class, socket::startHandshake);
            }
            // A client pinned to the server's own key store finds the certificate there and
            // completes the handshake.
            try (SSLSocket socket = (SSLSocket) pinnedTo(serverKeys).createSocket(InetAddress.getLoopbackAddress(), listener.getLocalPort())) {
                socket.startHandshake(); // pinned to the server's own certificate: trusted
            }
            // Waits at most five seconds for the accept thread so that a stuck handshake cannot
            // hang the test.
            accept.join(5000);
        }
    }

    @Test
    public void notificationReceiverGetsItsBroadcastAndReadsTheId() {
        final List<String> read = new ArrayList<>();
        // The Intent subclass records every getIntExtra call, so the test sees which extra the
        // receiver reads and with what value.
        Intent intent = new Intent(app, NotificationBroadcastReceiver.class) {
            @Override
            public int getIntExtra(String name, int defaultValue) {
                read.add(name + "=" + super.getIntExtra(name, defaultValue));
                return super.getIntExtra(name, defaultValue);
            }
        }.putExtra("notificationId", 7);
        // Checks first that the package manager resolves this explicit intent to the receiver, so
        // the broadcast below has a target.
        assertEquals(NotificationBroadcastReceiver.class.getName(), app.getPackageManager().queryBroadcastReceivers(intent, 0).get(0).activityInfo.name);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver must read notificationId exactly once and get 7.
        assertEquals(Collections.singletonList("notificationId=7"), read);
    }
}
