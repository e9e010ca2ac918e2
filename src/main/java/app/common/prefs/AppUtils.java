/*
 * Static helpers for a camera recording app. Settings are kept as strings in one private
 * SharedPreferences file, reached only through the synchronized getPreference and putPreference.
 * Most getters read a key there and turn the string into a camera2 constant, a flag, a size or a
 * number, falling back to a default when the key is absent. The storage helpers call
 * getStoragePath, which itself reads a preference, so the chosen storage location decides where
 * the Image and Record folders sit. The rest are independent helpers: overflow-checked long
 * arithmetic, floor division and modulo, HTTP method and status checks, a pinned TLS socket
 * factory, file walking and UI effects posted to the main thread.
 */
package app.common.prefs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.camera2.CameraMetadata;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Size;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.common.consts.CameraOptions;
import app.util.async.ShowViewRunnable;
import app.util.async.ToastRunnable;

import com.crashlytics.android.core.CrashlyticsPinningInfoProvider;
import com.jj.dashcam.R;

import io.fabric.sdk.android.services.common.ExecutorUtils;
import io.fabric.sdk.android.services.network.PinningTrustManager;
import io.fabric.sdk.android.services.network.SystemKeyStore;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.HttpUrl;

public class AppUtils {

	public static void showToast(final Context context, final CharSequence message, final int duration) {
		// Posting to the main looper lets callers on any thread show the toast.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new ToastRunnable(context, message, duration));
	}

	public static boolean permitsRequestBody(String method) {
		// Every method that requires a body also permits one, so GET and HEAD fall through to
		// false; the match is case-sensitive.
		return requiresRequestBody(method)
				|| method.equals("OPTIONS")
				|| method.equals("DELETE")
				|| method.equals("PROPFIND")
				|| method.equals("MKCOL")
				|| method.equals("LOCK");
	}

	public static boolean requiresRequestBody(String method) {
		return method.equals("POST")
				|| method.equals("PUT")
				|| method.equals("PATCH")
				|| method.equals("PROPPATCH")
				|| method.equals("REPORT");
	}

	public static long safeAdd(long a, long b) {
		long result = a + b;
		// Overflow happens only when both operands share a sign and the result's sign differs,
		// e.g. Long.MAX_VALUE + 1 wraps to Long.MIN_VALUE: a ^ result is negative, a ^ b is not,
		// so it throws.
		if ((a ^ result) < 0 && (a ^ b) >= 0) {
			throw new ArithmeticException("Addition overflows a long: " + a + " + " + b);
		}
		return result;
	}

	public static File getExternalAppDir(final Context context) {
		final String title = context.getText(R.string.app_name).toString();
		// Folder named after the app label, directly under the external storage root.
		return new File(Environment.getExternalStorageDirectory(), title);
	}

	public static File getImageDir(Context context) {
		File externalApp = getExternalAppDir(context);
		String selectLocation = getStoragePath(context);
		// A matched storage location replaces the app folder entirely, so Image lands directly
		// inside that location.
		if (selectLocation != null) {
			externalApp = new File(selectLocation);
		}

		return new File(externalApp, "Image");
	}

	public static File getRecordDir(Context context) {
		File externalApp = getExternalAppDir(context);
		String selectLocation = getStoragePath(context);
		if (selectLocation != null) {
			externalApp = new File(selectLocation);
		}

		return new File(externalApp, "Record");
	}

	public static File getSecondaryExternalDir(final Context context) {
		final String title = context.getText(R.string.app_name).toString();
		final File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
		// Index 0 is the primary volume, so a second entry is taken as the secondary volume; with
		// only one volume this returns null.
		if (dirs.length > 1) {
			return new File(dirs[1], title);
		}
		return null;
	}

	public static int getStopInvalidSeconds(Context context) {
		int result = 0;
		String mode = getPreference(context, "DB_KEY_SETTING_GENERAL_STOP_INVALID");
		if (mode == null)
			return 0;
		else if (!mode.equals(CameraOptions.delayOptions[0])) {
			mode = mode.replace(context.getString(R.string.sec), "");
			result = Integer.valueOf(mode);
		}

		return result;
	}

	public static int getCameraHz(Context context) {
		int result = 0;
		String mode = getPreference(context, "DB_KEY_SETTING_CAMERA_HZ");
		// An unset or unmatched value gives 0, the same number as CONTROL_AE_ANTIBANDING_MODE_OFF.
		if (mode == null)
			return result;
		else if (mode.equals(CameraOptions.antiBandingModes[0]))
			result = CameraMetadata.CONTROL_AE_ANTIBANDING_MODE_OFF;
		else if (mode.equals(CameraOptions.antiBandingModes[1]))
			result = CameraMetadata.CONTROL_AE_ANTIBANDING_MODE_AUTO;
		else if (mode.equals(CameraOptions.antiBandingModes[2]))
			result = CameraMetadata.CONTROL_AE_ANTIBANDING_MODE_50HZ;
		else if (mode.equals(CameraOptions.antiBandingModes[3]))
			result = CameraMetadata.CONTROL_AE_ANTIBANDING_MODE_60HZ;

		return result;
	}

	public static boolean isMapEnabled(Context context) {
		String mode = getPreference(context, "DB_KEY_SETTING_MAP_ENABLE");
		if (mode == null)
			mode = CameraOptions.onOffOptions[0];
		// Only the second on/off option disables the map; an unset key defaults to the first
		// option, and any unknown string also counts as enabled.
		boolean result = !mode.equals(CameraOptions.onOffOptions[1]);

		return result;
	}

	public static String getMapSpeedUnit(Context context) {
		String mode = CameraOptions.speedUnits[0];
		String loadMode = getPreference(context, "DB_KEY_SETTING_MAP_SPEED_UNIT");
		// A stored unit is returned as is, without checking it against speedUnits.
		if (loadMode != null)
			mode = loadMode;

		return mode;
	}

	public static Size getSnapshotResolution(Context context) {
		Size result = null;
		String mode = getPreference(context, "DB_KEY_SETTING_SNAPSHOT_RESOLUTION");
		if (mode != null) {
			// Expects WIDTHxHEIGHT, e.g. 1920x1080 gives Size(1920, 1080); a value without an x or
			// with non-numeric parts throws.
			int width = Integer.valueOf(mode.split("x")[0]);
			int height = Integer.valueOf(mode.split("x")[1]);
			result = new Size(width, height);
		}

		return result;
	}

	public static String getStoragePath(Context context) {
		String result = null;
		String path = getPreference(context, "DB_KEY_SETTING_STORAGE_POS");
		// Candidate storage roots from CameraOptions are matched by substring against the stored
		// preference.
		String[] devPath = CameraOptions.getStorageLocations(context, true);
		for (int i = 0; i < devPath.length; i++) {
			// Null entries are skipped, and so is every entry while no location is stored. When
			// several locations match, the last match wins.
			if (devPath[i] != null && path != null && path.contains(devPath[i])) {
				result = devPath[i];
			}
		}
		return result;
	}

	public static boolean isTimelapseEnabled(Context context) {
		String mode = getPreference(context, "DB_KEY_SETTING_TIMELAPSE_ENABLE");
		if (mode == null)
			mode = CameraOptions.onOffOptions[0];
		// Same rule as isMapEnabled: only the second option turns time-lapse off.
		boolean result = !mode.equals(CameraOptions.onOffOptions[1]);

		return result;
	}

	public static int getCameraEffect(Context context) {
		int result = 9999;
		String mode = getPreference(context, "DB_KEY_SETTING_CAMERA_EFFECT");
		// 9999 is returned for an unset key, for the first effect option and for any unmatched
		// string, so it never collides with an effect constant.
		if (mode == null || mode.equals(CameraOptions.effectModes[0]))
			return result;
		else if (mode.equals(CameraOptions.effectModes[1]))
			result = CameraMetadata.CONTROL_EFFECT_MODE_AQUA;
		else if (mode.equals(CameraOptions.effectModes[2]))
			result = CameraMetadata.CONTROL_EFFECT_MODE_BLACKBOARD;
		else if (mode.equals(CameraOptions.effectModes[3]))
			result = CameraMetadata.CONTROL_EFFECT_MODE_NEGATIVE;
		else if (mode.equals(CameraOptions.effectModes[4]))
			result = CameraMetadata.CONTROL_EFFECT_MODE_MONO;
		else if (mode.equals(CameraOptions.effectModes[5]))
			result = CameraMetadata.CONTROL_EFFECT_MODE_POSTERIZE;
		else if (mode.equals(CameraOptions.effectModes[6]))
			result = CameraMetadata.CONTROL_EFFECT_MODE_SEPIA;
		else if (mode.equals(CameraOptions.effectModes[7]))
			result = CameraMetadata.CONTROL_EFFECT_MODE_SOLARIZE;
		else if (mode.equals(CameraOptions.effectModes[8]))
			result = CameraMetadata.CONTROL_EFFECT_MODE_WHITEBOARD;

		return result;
	}

	/**
	 * checkSelfPermission needs API 23; if any permission is missing, the whole array is requested
	 * again, and the context must be an Activity or the cast throws ClassCastException.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public static void requestPermissions(Context context, String[] permissions, int requestCode) {
		boolean request = false;
		for (int i = 0; i < permissions.length; i++) {
			if (context.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
				request = true;
			}
		}
		if (request) {
			ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
		}
	}

	public static long safeMultiply(long a, long b) {
		// The early returns for 1 and 0 also keep the later division from dividing by zero.
		if (b == 1) {
			return a;
		}
		if (a == 1) {
			return b;
		}
		if (a == 0 || b == 0) {
			return 0;
		}
		long result = a * b;
		// The division check misses Long.MIN_VALUE * -1, which wraps back to Long.MIN_VALUE and
		// divides back to a, so the pairs with -1 are tested explicitly.
		if (result / b != a || a == Long.MIN_VALUE && b == -1 || b == Long.MIN_VALUE && a == -1) {
			throw new ArithmeticException("Multiplication overflows a long: " + a + " * " + b);
		}
		return result;
	}

	public static long safeSubtract(long a, long b) {
		long result = a - b;
		// Overflow needs operands of opposite sign and a result whose sign differs from a, e.g.
		// Long.MIN_VALUE - 1 gives Long.MAX_VALUE and throws.
		if ((a ^ result) < 0 && (a ^ b) < 0) {
			throw new ArithmeticException("Subtraction overflows a long: " + a + " - " + b);
		}
		return result;
	}

	/**
	 * Create sslSocketFactory by keystore
	 */
	public static final SSLSocketFactory createSslSocketFactory(CrashlyticsPinningInfoProvider pinningInfo)
			throws KeyManagementException, NoSuchAlgorithmException {
		// Key managers and the random source are left null so provider defaults apply; only the
		// pinning trust manager judges server certificates.
		SSLContext sslContext = SSLContext.getInstance("TLS");

		SystemKeyStore keyStoreWrapper = new SystemKeyStore(pinningInfo.getKeyStoreStream(), pinningInfo.getKeyStorePassword());
		TrustManager[] wrappedTrustManagers = { new PinningTrustManager(keyStoreWrapper, pinningInfo) };

		sslContext.init(null, wrappedTrustManagers, null);

		return sslContext.getSocketFactory();
	}

	public static String formatDirectorySize(File dir) {
		// Walks the whole tree first, so it costs as much as getDirectorySize.
		long size = getDirectorySize(dir);
		return formatByteSize(size);
	}

	/**
	 * Get directory size recursively
	 * @param dir File object of directory
	 * @return Directory size in byte
	 */
	public static long getDirectorySize(File dir) {
		// dir must be a readable directory: listFiles returns null otherwise, and the loop then
		// throws NullPointerException.
		long result = 0;
		for (File entry : dir.listFiles()) {
			result += (entry.isFile()) ? entry.length() : getDirectorySize(entry);
		}
		return result;
	}

	public static File getAppDataDir(Context context) {
		String title = context.getText(R.string.app_name).toString();
		// Folder named after the app label inside the app's private data directory.
		String pack = context.getApplicationInfo().dataDir;
		if (pack != null) {
			return new File(pack, title);
		}
		return null;
	}

	/**
	 * This mathematical modulo operation has the sign of the divisor which
	 * may be desirable in the calculation of array access indexes.
	 *
	 * @return modulo, x mod y
	 */
	public static long floorModLong(long x, long y) {
		// Java % keeps the dividend's sign, so adding y and taking % again maps it over, e.g.
		// floorModLong(-7, 3): -7 % 3 = -1, plus 3 is 2, and 2 % 3 = 2.
		return ((x % y) + y) % y;
	}

	public static String formatByteSize(long size) {
		double div = size;
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		int unitIndex = 0;
		// The strict > keeps exactly 1024 as 1024.00B, while 1536 divides once to 1.5 and prints
		// 1.50KB; the default locale chooses the decimal separator.
		while (div > 1024 && unitIndex < units.length) {
			div /= 1024.0;
			unitIndex++;
		}
		return String.format("%.2f%s", div, units[unitIndex]);
	}

	/**
	 * Short press flash dim effect
	 */
	public static void dimViewTemporarily(View view) {
		// The view stays dimmed until ShowViewRunnable runs on the main thread 200 ms later.
		view.setAlpha(0.7f);
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new ShowViewRunnable(view), 200);
	}

	public static int getAwbMode(Context context) {
		int result = 9999;
		String mode = getPreference(context, "DB_KEY_SETTING_CAMERA_AWB");
		// Same scheme as getCameraEffect: 9999 for unset, the first option or any unknown value.
		if (mode == null || mode.equals(CameraOptions.whiteBalanceModes[0]))
			return result;
		else if (mode.equals(CameraOptions.whiteBalanceModes[1]))
			result = CameraMetadata.CONTROL_AWB_MODE_AUTO;
		else if (mode.equals(CameraOptions.whiteBalanceModes[2]))
			result = CameraMetadata.CONTROL_AWB_MODE_DAYLIGHT;
		else if (mode.equals(CameraOptions.whiteBalanceModes[3]))
			result = CameraMetadata.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT;
		else if (mode.equals(CameraOptions.whiteBalanceModes[4]))
			result = CameraMetadata.CONTROL_AWB_MODE_TWILIGHT;
		else if (mode.equals(CameraOptions.whiteBalanceModes[5]))
			result = CameraMetadata.CONTROL_AWB_MODE_SHADE;
		else if (mode.equals(CameraOptions.whiteBalanceModes[6]))
			result = CameraMetadata.CONTROL_AWB_MODE_INCANDESCENT;
		else if (mode.equals(CameraOptions.whiteBalanceModes[7]))
			result = CameraMetadata.CONTROL_AWB_MODE_FLUORESCENT;
		else if (mode.equals(CameraOptions.whiteBalanceModes[8]))
			result = CameraMetadata.CONTROL_AWB_MODE_WARM_FLUORESCENT;

		return result;
	}

	public static String requestPath(HttpUrl url) {
		String result = url.encodedPath();
		String query = url.encodedQuery();
		// An absent query leaves only the encoded path, e.g. /a/b with q=1 gives /a/b?q=1.
		if (query != null)
			result += "?" + query;

		return result;
	}

	public static final ThreadFactory createThreadFactory(String namePrefix) {
		return ExecutorUtils.getNamedThreadFactory(namePrefix);
	}

	/**
	 * Ensures that an object reference passed as a parameter to the calling
	 * method is not null.
	 *
	 * @param parameter an object reference
	 * @return the non-null reference that was validated
	 * @throws NullPointerException if {@code parameter} is null
	 */
	public static <T> T requireNonNull(T parameter, String failureMessage) {
		if (parameter == null) {
			// failureMessage names the value, e.g. url gives the message url must not be null.
			throw new NullPointerException(failureMessage + " must not be null");
		} else {
			return parameter;
		}
	}

	public static void deleteRecursively(File fileOrDir) {
		// Children go first because File.delete fails on a non-empty directory; the return value
		// of delete is ignored, so failures pass silently.
		if (fileOrDir.isDirectory()) {
			for (File child : fileOrDir.listFiles()) {
				deleteRecursively(child);
			}
		}

		fileOrDir.delete();
	}

	/**
	 * Lists a folder in name order, shorter names first: img2.jp comes before img10.jp, and the
	 * recorder's date-time names come in time order.
	 */
	public static File[] listFilesInOrder(File dir) {
		// Sorts the array in place; dir must be a readable directory or listFiles returns null.
		File[] files = dir.listFiles();
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File left, File right) {
				int byLength = compareInts(left.getName().length(), right.getName().length());
				return byLength != 0 ? byLength : left.getName().compareTo(right.getName());
			}
		});
		return files;
	}

	public static long safeMultiplyByInt(long a, int b) {
		// -1 is special because negating Long.MIN_VALUE gives Long.MIN_VALUE again, and 0 is
		// special so the division check never divides by zero.
		switch (b) {
			case -1:
				if (a == Long.MIN_VALUE) {
					throw new ArithmeticException("Multiplication overflows a long: " + a + " * " + b);
				}
				return -a;
			case 0:
				return 0L;
			case 1:
				return a;
		}
		long result = a * b;
		if (result / b != a) {
			throw new ArithmeticException("Multiplication overflows a long: " + a + " * " + b);
		}
		return result;
	}

	/**
	 * Convert dp to px
	 * @return px
	 */
	public static int dpToPx(int dp) {
		// Scales by the system display density and truncates, e.g. 10 dp at density 2.625 gives
		// 26.25, returned as 26.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}

	public static final void addDelayedShutdownHook(final String appId, final ExecutorService executorService) {
		// Registers the executor with ExecutorUtils, giving it a two-second wait at shutdown.
		ExecutorUtils.addDelayedShutdownHook(appId, executorService, 2L, TimeUnit.SECONDS);
	}

	public static long floorDiv(long x, long y) {
		if (x >= 0) {
			// Java division truncates toward zero, which is already the floor for x >= 0.
			return x / y;
		}
		// For negative x and positive y, shifting by one then subtracting one gives the floor,
		// e.g. floorDiv(-7, 2) = (-6 / 2) - 1 = -4, and floorDiv(-6, 2) = (-5 / 2) - 1 = -3.
		return ((x + 1) / y) - 1;
	}

	public static boolean objectsEqual(Object a, Object b) {
		// null equals only null; otherwise a's own equals decides.
		if (a == null) {
			return b == null;
		}
		if (b == null) {
			return false;
		}
		return a.equals(b);
	}

	/**
	 * This mathematical modulo operation has the sign of the divisor which
	 * may be desirable in the calculation of array access indexes. For
	 * positive divisors, the result is always in the range {@code [0, y[}.
	 *
	 * @return modulo, x mod y
	 */
	public static int floorModInt(int x, int y) {
		return ((x % y) + y) % y;
	}

	public static int getAeCompensation(Context context) {
		String level = getPreference(context, "DB_KEY_SETTING_CAMERA_AE");
		// Stored as a plain integer string; a non-numeric value throws NumberFormatException.
		if (level != null)
			return Integer.valueOf(level);
		else
			return 0;
	}

	public static synchronized String getPreference(Context context, String key) {
		// Every settings read and write uses this one file, and both helpers lock the class so
		// they don't interleave.
		SharedPreferences pref = context.getSharedPreferences("DATA", Context.MODE_PRIVATE);
		String result = pref.getString(key, null);

		return result;
	}

	public static File getRecordSubDir(Context context, String date) {
		// The date argument must contain an underscore: the first part names the day folder and
		// the second the nested folder, e.g. A_B gives Record/A/B; without an underscore index 1
		// throws.
		final String dateString = date.split("_")[0];
		final File dateDir = new File(getRecordDir(context), dateString);
		if (!dateDir.exists()) {
			// mkdir creates one level only and its result is ignored, so the returned folder may
			// still not exist.
			dateDir.mkdir();
		}

		final String timeString = date.split("_")[1];
		final File timeDir = new File(dateDir, timeString);
		if (!timeDir.exists()) {
			timeDir.mkdir();
		}

		return timeDir;
	}

	public static int getImageOrientation(Context context, Uri uri) {
		ExifInterface exifReader = null;
		String picturePath = uri.getPath();
		try {
			// The URI's own path is tried first; if it can't be read, the MediaStore DATA column
			// is queried for a real file path.
			exifReader = new ExifInterface(picturePath);
		} catch (IOException e) {
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
			if (cursor != null) {
				// An empty cursor, or one without the column, gives no path.
				int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				picturePath = columnIndex >= 0 && cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
				cursor.close();
			} else {
				picturePath = null;
			}

			try {
				// Without a path there is no file to read.
				if (picturePath != null) {
					exifReader = new ExifInterface(picturePath);
				}
			} catch (IOException e1) {
				Log.e("woo_viewutiliry", Log.getStackTraceString(e1));
			}
		}

		if (exifReader == null) {
			// Any failure above ends here with ORIENTATION_UNDEFINED instead of an exception.
			return ExifInterface.ORIENTATION_UNDEFINED;
		}
		return exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
	}

	public static Bitmap rotateBitmap(Bitmap src, float degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Filtering is on, so rotations that aren't multiples of 90 degrees are smoothed.
		Bitmap result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
		return result;
	}

	public static int toIntExact(long value) {
		// Casting drops the high bits, so a value that changes under the cast doesn't fit, e.g.
		// 2147483648 casts to -2147483648 and throws.
		if ((int)value != value) {
			throw new ArithmeticException("Calculation overflows an int: " + value);
		}
		return (int)value;
	}

	public static int floorModLongInt(long x, int y) {
		// For positive y the result lies in [0, y), so the cast to int cannot lose bits.
		return (int) (((x % y) + y) % y);
	}

	public static void setMapEnabled(Context context, boolean enable) {
		// Writes the same two option strings that isMapEnabled reads back.
		String stringValue = CameraOptions.onOffOptions[0];
		if (!enable)
			stringValue = CameraOptions.onOffOptions[1];

		putPreference(context, "DB_KEY_SETTING_MAP_ENABLE", stringValue);
	}

	public static synchronized void putPreference(Context context, String key, String value) {
		SharedPreferences pref = context.getSharedPreferences("DATA", Context.MODE_PRIVATE);
		// commit writes synchronously on the calling thread, and its success flag is ignored.
		pref.edit().putString(key, value).commit();
	}

	public static int compareInts(int left, int right) {
		// Comparing instead of subtracting keeps the sign right at the extremes, e.g.
		// Integer.MIN_VALUE - 1 would wrap to a positive value.
		return left < right ? -1 : left > right ? 1 : 0;
	}

	public static int compareLongs(long left, long right) {
		return left < right ? -1 : left > right ? 1 : 0;
	}

	public static int classifyHttpStatus(int httpStatus) {
		// 2xx and 4xx give 0; 3xx and everything else, including 1xx, 5xx and out-of-range codes,
		// give 1.
		if (httpStatus >= 200 && httpStatus <= 299) {
			return 0;
		} else if (httpStatus >= 300 && httpStatus <= 399) {
			return 1;
		} else if (httpStatus >= 400 && httpStatus <= 499) {
			return 0;
		} else {
			return 1;
		}
	}

}
