/*
 * Keeps recordings within the storage-cycling limit. It reads the limit in GB from preferences,
 * then up to five times measures the recording folder and the free space on the chosen storage.
 * While either is out of bounds, it asks the service to remove old records.
 */
package app.callback;

import android.os.Environment;
import android.os.StatFs;

import androidx.core.content.ContextCompat;

import app.common.prefs.AppUtils;
import com.jj.dashcam.R;
import com.jj.dashcam.RecorderService;

import java.io.File;

public class StorageCycleTask implements Runnable {
    public final RecorderService service;
    public StorageCycleTask(RecorderService service) {
        this.service = service;
    }
    @Override
    public void run() {
        // The preference must be a number followed by GB; anything else makes Integer.valueOf
        // throw.
        int storage = Integer.valueOf(AppUtils.getPreference(service.getApplicationContext(), "DB_KEY_SETTING_STORAGE_CYCLING")
                .replace("GB", ""));
        // e.g. "8GB" gives 8192 MB, so the loop stops once recordings take at most 7692 MB and at
        // least 500 MB is free.
        int cyclingMB = storage * 1024;
        int i = 0;
        // Five rounds at most, so the task ends even if cleanup frees nothing.
        while (i++ < 5) {
            long recordSizeMB = 0;
            String storagePos = AppUtils.getPreference(service.getApplicationContext(), "DB_KEY_SETTING_STORAGE_POS");
            String storagePath = AppUtils.getStoragePath(service.getApplicationContext());
            recordSizeMB = AppUtils.getDirectorySize(new File(storagePath)) / 1024 / 1024;
            long diskAvailableCapMB = 0;
            if (storagePos.contains(service.getString(R.string.internal_storage))) {
                final File data = Environment.getDataDirectory();
                diskAvailableCapMB =  new StatFs(data.getAbsolutePath()).getAvailableBytes() / 1024 / 1024;
            }
            else {
                // External storage uses the second app files directory; with only one entry, free
                // space stays 0 and all five cleanups run.
                File[] storages = ContextCompat.getExternalFilesDirs(service.getApplicationContext(), null);
                if (storages.length > 1)
                    diskAvailableCapMB =  new StatFs(storages[1].getAbsolutePath()).getAvailableBytes() / 1024 / 1024;
            }
            if (recordSizeMB <= (cyclingMB - 500) && diskAvailableCapMB >= 500)
                break;

            RecorderService.cleanupOldRecords(service);
        }
    }
}
