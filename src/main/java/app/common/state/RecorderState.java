/*
 * Shared static recorder status: the service reference and three flags, null or false until
 * assigned elsewhere.
 */
package app.common.state;

import com.jj.dashcam.RecorderService;

public class RecorderState {
    public static RecorderService recorderService = null;
    public static boolean ffmpegInitialized = false;
    public static boolean locked = false;
    public static boolean previewEnabled = false;
}
