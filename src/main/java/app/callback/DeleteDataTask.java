/*
 * Performs the storage-screen delete on a background thread. It walks the app's media folders,
 * removes the files or folders of one record mode, and then returns control to the UI thread
 * through ShowSuccessRunnable, which receives this task.
 */
package app.callback;

import java.io.File;

import app.common.prefs.AppUtils;
import com.jj.dashcam.SettingStorageActivity;

/**
 * Worker behind the yes button of the storage screen's delete dialog. It deletes the recorded data
 * of the record mode at position (0 video, 1 timelapse, 2 snapshot), then shows the success on the
 * UI thread.
 */
public class DeleteDataTask implements Runnable {

    public final DeleteDataClickListener listener;

    public DeleteDataTask(DeleteDataClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        SettingStorageActivity activity = listener.activity;
        if (listener.position == 2) {
            // Snapshots are Image/<date>/<date_time>.jpg; the Image folder itself stays.
            for (File dateFolder : AppUtils.getImageDir(activity).listFiles()) {
                AppUtils.deleteRecursively(dateFolder);
            }
        } else {
            // Videos are the mp4 files of Record/<date>/<time>/, timelapses its Timelapse folder.
            for (File dateFolder : AppUtils.getRecordDir(activity).listFiles()) {
                for (File timeFolder : dateFolder.listFiles()) {
                    for (File file : timeFolder.listFiles()) {
                        // Position 0 matches any name containing .mp4, so other entries such as
                        // Timelapse folders stay. Every other position in this branch matches only
                        // an entry named exactly Timelapse.
                        if (listener.position == 0 ? file.getName().contains(".mp4") : file.getName().equals("Timelapse")) {
                            AppUtils.deleteRecursively(file);
                        }
                    }
                }
            }
        }
        // Views may only be touched on the main thread, so the success step is posted there after
        // every folder has been walked.
        activity.runOnUiThread(new ShowSuccessRunnable(this));
    }
}
