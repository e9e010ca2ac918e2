/*
 * Builds the label arrays shown for camera and app options and keeps them in public static fields
 * shared across the app. initOptions fills the fixed lists from string resources, so it must run
 * before those fields are read. The device-dependent lists come from getters that query
 * CameraManager, CamcorderProfile and the storage directories. AE compensation values and profile
 * resolutions are cached after their first build, while output resolutions and storage locations
 * are rebuilt on every call. The camera getters swallow any exception and return whatever the
 * field then holds, which can be null.
 */
package app.common.consts;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.CamcorderProfile;
import android.os.Environment;
import android.os.StatFs;
import android.util.Range;
import android.util.Size;

import androidx.core.content.ContextCompat;

import com.jj.dashcam.R;

import app.common.prefs.AppUtils;

import java.io.File;

/**
 * Option labels for the settings screens. Most arrays stay null until initOptions runs.
 * fpsValues and storageLimits are fixed literals that are never localized.
 */
public class CameraOptions {

	public static String[] onOffOptions;
	public static String[] delayOptions = null;
	public static String[] finishAppOptions = null;
	public static String[] speedUnits = null;
	
	public static String[] fpsValues = new String[]{"10", "15", "20", "25", "30"};
	
	public static String[] lightOptions = null;
	public static String[] sceneModes = null;
	public static String[] whiteBalanceModes = null;
	/**
	 * Filled by getAeCompensationValues and reused once it is non-null.
	 */
	public static String[] aeCompensationValues = null;
	public static String[] effectModes = null;
	public static String[] antiBandingModes = null;
	/**
	 * Filled by getProfileResolutions and reused once it is non-null.
	 */
	public static String[] profileResolutions = null;
	public static String[] minuteDurations = null;
	/**
	 * Overwritten on each getOutputResolutions call, so it holds only the latest mode's result.
	 */
	public static String[] outputResolutions = null;
	public static String[] secondDurations = null;
	/**
	 * Reallocated on each getStorageLocations call, so it reflects the showFull flag of the last
	 * call.
	 */
	public static String[] storageLocations = null;
	public static String[] storageLimits = new String[]{"3GB", "5GB", "10GB", "15GB", "20GB", "25GB", "30GB", "35GB", "40GB"};
	public static String[] recordModes = null;


	/**
	 * Each call rebuilds every array from the context's current string resources, so calling it
	 * again after a locale change refreshes the labels.
	 */
	public static void initOptions(Context context) {

		onOffOptions = new String[2];

		onOffOptions[0] = context.getString(R.string.enable);
		onOffOptions[1] = context.getString(R.string.disable);


		delayOptions = new String[5];

		delayOptions[0] = context.getString(R.string.not_set);
		// The number and the seconds suffix are joined with no separator, so the label is "10"
		// followed directly by the sec string.
		delayOptions[1] = new StringBuilder().append("10").append(context.getString(R.string.sec)).toString();
		delayOptions[2] = new StringBuilder().append("20").append(context.getString(R.string.sec)).toString();
		delayOptions[3] = new StringBuilder().append("30").append(context.getString(R.string.sec)).toString();
		delayOptions[4] = new StringBuilder().append("60").append(context.getString(R.string.sec)).toString();


		finishAppOptions = new String[3];

		finishAppOptions[0] = context.getString(R.string.finish_app);
		finishAppOptions[1] = context.getString(R.string.app_in_background);
		finishAppOptions[2] = context.getString(R.string.double_click_finish_app);

        // These two units are fixed literals even though they are set here, so they do not change
        // with the language.
        speedUnits = new String[2];

		speedUnits[0] = "km/hr";
		speedUnits[1] = "mph";


		lightOptions = new String[7];

		lightOptions[0] = context.getString(R.string.not_set);
		lightOptions[1] = context.getString(R.string.day);
		lightOptions[2] = context.getString(R.string.sun);
		lightOptions[3] = context.getString(R.string.cloudy);
		lightOptions[4] = context.getString(R.string.moon_light);
		lightOptions[5] = context.getString(R.string.night);
		lightOptions[6] = context.getString(R.string.city_light);


		sceneModes = new String[11];

		sceneModes[0] = context.getString(R.string.not_set);
		sceneModes[1] = context.getString(R.string.action);
		sceneModes[2] = context.getString(R.string.scene);
		sceneModes[3] = context.getString(R.string.anti_shake);
		sceneModes[4] = context.getString(R.string.sun);
		sceneModes[5] = context.getString(R.string.snow);
		sceneModes[6] = context.getString(R.string.soft_light);
		sceneModes[7] = context.getString(R.string.sunset);
		sceneModes[8] = context.getString(R.string.dim_light);
		sceneModes[9] = context.getString(R.string.fireworks);
		sceneModes[10] = context.getString(R.string.night);



		whiteBalanceModes = new String[9];

		whiteBalanceModes[0] = context.getString(R.string.not_set);
		whiteBalanceModes[1] = context.getString(R.string.auto);
		whiteBalanceModes[2] = context.getString(R.string.day_light);
		whiteBalanceModes[3] = context.getString(R.string.cloudy);
		whiteBalanceModes[4] = context.getString(R.string.twilight);
		whiteBalanceModes[5] = context.getString(R.string.shadow);
		whiteBalanceModes[6] = context.getString(R.string.incandescent);
		whiteBalanceModes[7] = context.getString(R.string.fluorescent);
		whiteBalanceModes[8] = context.getString(R.string.warm_fluorescent);



		effectModes = new String[9];

		effectModes[0] = context.getString(R.string.not_set);
		effectModes[1] = context.getString(R.string.aqua);
		effectModes[2] = context.getString(R.string.blackboard);
		effectModes[3] = context.getString(R.string.negative);
		effectModes[4] = context.getString(R.string.mono);
		effectModes[5] = context.getString(R.string.posterize);
		effectModes[6] = context.getString(R.string.sepia);
		effectModes[7] = context.getString(R.string.solarize);
		effectModes[8] = context.getString(R.string.whiteboard);


		antiBandingModes = new String[4];

		antiBandingModes[0] = context.getString(R.string.not_set);
		antiBandingModes[1] = context.getString(R.string.auto);
		// Mains-frequency labels are fixed text; only the first two entries are localized.
		antiBandingModes[2] = "50Hz";
		antiBandingModes[3] = "60Hz";


		minuteDurations = new String[4];

		minuteDurations[0] = new StringBuilder().append("2").append(context.getString(R.string.minute)).toString();
		minuteDurations[1] = new StringBuilder().append("3").append(context.getString(R.string.minute)).toString();
		minuteDurations[2] = new StringBuilder().append("4").append(context.getString(R.string.minute)).toString();
		minuteDurations[3] = new StringBuilder().append("5").append(context.getString(R.string.minute)).toString();


		secondDurations = new String[11];

		secondDurations[0] = new StringBuilder().append("1").append(context.getString(R.string.sec)).toString();
		secondDurations[1] = new StringBuilder().append("2").append(context.getString(R.string.sec)).toString();
		secondDurations[2] = new StringBuilder().append("3").append(context.getString(R.string.sec)).toString();
		secondDurations[3] = new StringBuilder().append("5").append(context.getString(R.string.sec)).toString();
		secondDurations[4] = new StringBuilder().append("10").append(context.getString(R.string.sec)).toString();
		secondDurations[5] = new StringBuilder().append("20").append(context.getString(R.string.sec)).toString();
		secondDurations[6] = new StringBuilder().append("30").append(context.getString(R.string.sec)).toString();
		secondDurations[7] = new StringBuilder().append("45").append(context.getString(R.string.sec)).toString();
		// Entries 8 to 10 switch to the minute suffix, so the list runs from 1 second up to 5
		// minutes in one array.
		secondDurations[8] = new StringBuilder().append("1").append(context.getString(R.string.minute)).toString();
		secondDurations[9] = new StringBuilder().append("3").append(context.getString(R.string.minute)).toString();
		secondDurations[10] = new StringBuilder().append("5").append(context.getString(R.string.minute)).toString();


		recordModes = new String[3];

		recordModes[0] = context.getString(R.string.video);
		recordModes[1] = context.getString(R.string.timelapse);
		recordModes[2] = context.getString(R.string.snapshot);
	}

	/**
	 * Reads the range only from the first camera in getCameraIdList; if there are no cameras,
	 * indexing element 0 throws, the exception is swallowed and null is returned until a later
	 * call succeeds.
	 */
	public static String[] getAeCompensationValues(Context context) {

		if (aeCompensationValues == null) {
			try {
				CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
				String[] cameraIds = cameraManager.getCameraIdList();
				CameraCharacteristics cs = cameraManager.getCameraCharacteristics(cameraIds[0]);
				Range<Integer> aeRange = cs.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);

				// The range is inclusive at both ends, so a range of -12 to 12 gives 25 entries,
				// "-12" through "12".
				int aeRangeVal = aeRange.getUpper() - aeRange.getLower() + 1;

				aeCompensationValues = new String[aeRangeVal];
				int ind = 0;

				for (int i = 0; i < aeRangeVal; i++) {
					aeCompensationValues[ind] = String.valueOf(aeRange.getLower() + i);
					ind++;
				}
			}
			catch (Exception error) {

			}
		}
		return aeCompensationValues;
	}

	/**
	 * Returns each supported profile as "WIDTHxHEIGHT", for example "1920x1080", in the order
	 * 2160P, 1080P, 720P, 480P, QVGA.
	 */
	public static String[] getProfileResolutions() {

		if (profileResolutions == null) {
			try {
				CamcorderProfile profileHigh = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);


				// Only the width of QUALITY_HIGH is compared, so a profile is dropped only when it
				// is wider than the device's high-quality profile.
				int profHigh = profileHigh.videoFrameWidth;
				int[] profileIds = new int[]{CamcorderProfile.QUALITY_2160P,
						CamcorderProfile.QUALITY_1080P,
						CamcorderProfile.QUALITY_720P,
						CamcorderProfile.QUALITY_480P,
						CamcorderProfile.QUALITY_QVGA};

				int len = profileIds.length;

				// count the supported profiles no wider than the high-quality one
				for (int i = 0; i < profileIds.length; i++) {
					if (CamcorderProfile.hasProfile(profileIds[i])) {
						CamcorderProfile profile = CamcorderProfile.get(profileIds[i]);


						if (profile.videoFrameWidth <= profHigh) {
							continue;
						}
					}
					// Reached both for an unsupported profile and for one wider than QUALITY_HIGH;
					// this count sizes the array, so it must match the filter in the fill loop
					// below.
					len--;
				}
				profileResolutions = new String[len];
				int ind = 0;

				// the counted profiles are taken in ladder order, skipping the same ones as above.
				// Example: with QUALITY_HIGH 3840 wide and no QVGA, len is 4 and 2160P to 480P are
				// kept.
				for (int i = 0; i < profileIds.length; i++) {
					if (!CamcorderProfile.hasProfile(profileIds[i])) {
						continue;
					}
					CamcorderProfile profile = CamcorderProfile.get(profileIds[i]);
					int w = profile.videoFrameWidth;
					int h = profile.videoFrameHeight;
					if (w > profHigh) {
						continue;
					}

					profileResolutions[ind] = String.valueOf(w) + "x" + String.valueOf(h);
					ind++;
				}
			}
			catch (Exception error) {

			}
		}
		return profileResolutions;
	}

	/**
	 * Takes the first camera's JPEG output sizes and keeps those that fit inside a bounding box,
	 * in the order the camera lists them.
	 */
	public static String[] getOutputResolutions(Context context, int mode) {
		CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
		try {
			String[] cameraIds = cameraManager.getCameraIdList();
			CameraCharacteristics cs = cameraManager.getCameraCharacteristics(cameraIds[0]);

			StreamConfigurationMap map = cs.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

			Size[] sizes = map.getOutputSizes(ImageFormat.JPEG);
			CamcorderProfile profileHigh = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
			// Outside mode 1, the box is the QUALITY_HIGH profile's frame size.
			int rw = profileHigh.videoFrameWidth;
			int rh = profileHigh.videoFrameHeight;

			// mode 1 caps the size at 1920x1080 instead of the high-quality profile
			if (mode == 1) {
				rw = 1920;
				rh = 1080;
			}
			
			int count = 0;

			for (int i = 0; i < sizes.length; i++) {
				// Width and height must both fit: with a 1920x1080 box, 1440x1080 is kept but
				// 2560x1440 and 1920x1200 are dropped.
				if (sizes[i].getWidth() <= rw && sizes[i].getHeight() <= rh) {
					count++;
				}
			}

			// The count pass sizes the array exactly for the fill pass, which uses the same test;
			// if an exception is thrown, the previous contents of the field are returned instead.
			outputResolutions = new String[count];
			int ind = 0;
			for (int i = 0; i < sizes.length; i++) {
				if (sizes[i].getWidth() <= rw && sizes[i].getHeight() <= rh) {
					outputResolutions[ind] = String.valueOf(sizes[i].getWidth()) + "x" + String.valueOf(sizes[i].getHeight());
					ind++;
				}
			}
		}
		catch (Exception error) {
		}
		return outputResolutions;
	}

	/**
	 * With showFull true, each entry is a bare absolute path; otherwise it is a three-line label
	 * with the path, the used space and the available space.
	 */
	public static String[] getStorageLocations(Context context, boolean showFull) {

		int int_storageLocCount = 0;

		File file_internal = AppUtils.getAppDataDir(context);

		if (file_internal != null) {
			int_storageLocCount++;
		}

		File file_external = AppUtils.getExternalAppDir(context);

		// The external app dir is counted without a null check, so the array always has at least
		// one entry: for example, internal and external with no secondary dir gives length 2.
		int_storageLocCount++;

		File file_external_2 = AppUtils.getSecondaryExternalDir(context);
		
		if (file_external_2 != null) {
			int_storageLocCount++;
		}
		storageLocations = null;

		storageLocations = new String[int_storageLocCount];

		int int_counter = 0;
		// The directories are fetched again here, so they must still match the null checks used
		// for counting, or an index will fall outside the array.
		file_internal = AppUtils.getAppDataDir(context);

		if (file_internal != null) {

			if (showFull) {
				storageLocations[int_counter] = file_internal.getAbsolutePath();
			} else {
				// Free space comes from the whole data partition, while used space comes from the
				// app's own directory.
				StatFs stat_internal = new StatFs(Environment.getDataDirectory().getAbsolutePath());
				long long_releasesize_internal = stat_internal.getAvailableBytes();
				String str_avail_internal = AppUtils.formatByteSize(long_releasesize_internal);

				storageLocations[int_counter] = new StringBuilder()
						.append(context.getString(R.string.internal_storage))
						.append(" (")
						.append(file_internal.getAbsolutePath())
						.append(")\n")
						.append(context.getString(R.string.used_space))
						.append(" : ")
						.append(AppUtils.formatDirectorySize(file_internal)).append("\n")
						.append(context.getString(R.string.available_space))
						.append(" : ")
						.append(str_avail_internal)
						.toString();

			}
			// The counter moves only when the internal entry was written, so the external entry
			// takes index 0 or 1.
			int_counter++;
		}

		file_external = AppUtils.getExternalAppDir(context);

		if (showFull) {
			storageLocations[int_counter] = file_external.getAbsolutePath();
		} else {
			// The free space of the shared storage volume that holds the external app dir.
			StatFs stat_external = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
			long long_releasesize_external = stat_external.getAvailableBytes();
			String str_avail_external = AppUtils.formatByteSize(long_releasesize_external);

			storageLocations[int_counter] = new StringBuilder()
					.append(context.getString(R.string.internal_storage))
					.append(" (")
					.append(file_external.getAbsolutePath())
					.append(")\n")
					.append(context.getString(R.string.used_space))
					.append(" : ")
					.append(AppUtils.formatDirectorySize(file_external))
					.append("\n")
					.append(context.getString(R.string.available_space))
					.append(" : ")
					.append(str_avail_external)
					.toString();
		}
		int_counter++;


		file_external_2 = AppUtils.getSecondaryExternalDir(context);

		if (file_external_2 != null) {

			if (showFull) {
				storageLocations[int_counter] = file_external_2.getAbsolutePath();
			} else {
				File[] paths = ContextCompat.getExternalFilesDirs(context, null);
				
				// Free space is read from the second app-specific external files directory, index
				// 1 of getExternalFilesDirs.
				StatFs stat_external = new StatFs(paths[1].getAbsolutePath());
				long long_releasesize_external = stat_external.getAvailableBytes();
				String str_avail_external = AppUtils.formatByteSize(long_releasesize_external);

				storageLocations[int_counter] = new StringBuilder()
						.append(context.getString(R.string.external_sd))
						.append(" (")
						.append(file_external_2.getAbsolutePath())
						.append(")\n")
						.append(context.getString(R.string.used_space))
						.append(" : ")
						.append(AppUtils.formatDirectorySize(file_external_2)).append("\n")
						.append(context.getString(R.string.available_space))
						.append(" : ")
						.append(str_avail_external)
						.toString();

			}
		}

		return storageLocations;
	}
}
