/*
 * Launches the app once through DeviceHost and prints what it set up, asserting nothing. The
 * visible view tree of the main screen is printed as an indented outline. Whether RecorderService
 * is bound, has its camera open and has a preview session is printed next. Last comes every
 * directory under the storage locations and the app's Image folder. print and printDirs are plain
 * depth-first recursions that share no state.
 */
package com.jj.dashcam;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.common.consts.CameraOptions;
import app.common.prefs.AppUtils;

/**
 * Starts the app in its host (not part of the normal test run, which takes only *Test classes):
 * DeviceHost does the device's part and launches MainActivity, which starts and binds
 * RecorderService. Prints what the main screen shows and the folders the app set up.
 * Run: mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = DeviceHost.launch().get();
        RecorderService service = DeviceHost.service();
        System.out.println("== DashCam main screen ==");
        // android.R.id.content is the parent of the activity's own layout, so the window decor
        // around it is left out of the dump.
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
        // Each part checks for null first and && short-circuits, so an unbound service prints
        // false three times instead of passing null to the static accessors.
        System.out.println("RecorderService bound: " + (service != null) + ", camera open: "
                + (service != null && RecorderService.isCameraOpened(service)) + ", preview session: "
                + (service != null && RecorderService.getCaptureSession(service) != null));
        System.out.println("== Folders (recordings go to " + AppUtils.getRecordDir(activity) + ") ==");
        for (String location : CameraOptions.getStorageLocations(activity, true)) {
            printDirs(new File(location));
        }
        printDirs(new File(activity.getFilesDir(), "Image"));
    }

    /**
     * Only directories are printed, as flat absolute paths, so recorded files never appear.
     */
    static void printDirs(File dir) {
        if (dir.isDirectory()) {
            System.out.println(dir.getAbsolutePath());
            for (File child : dir.listFiles()) {
                printDirs(child);
            }
        }
    }

    static void print(View view, String indent) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getClass().getSimpleName();
        // Views without an id get no #name part, since NO_ID has no resource entry to look up.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + name + id + text);
        if (view instanceof ViewGroup) {
            // Each level of nesting adds two spaces, so a child is printed under its parent.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
