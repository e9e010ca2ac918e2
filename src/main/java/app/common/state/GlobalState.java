/*
 * Process-wide static slots for a shared instance, a name and an FFmpeg handle, all null until
 * assigned elsewhere.
 */
package app.common.state;

import com.github.kohiyadav.libffmpeg.FFmpeg;

public class GlobalState {
    public static GlobalState instance = null;
    public static String name = null;
    public static FFmpeg ffmpeg = null;

    @Override
    public void finalize() {
    }
}
