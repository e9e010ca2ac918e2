/*
 * Only onFailure is overridden; a successful load keeps the base handler's behaviour.
 */
package app.util.async;

import android.util.Log;

import com.github.kohiyadav.libffmpeg.LoadBinaryResponseHandler;

/**
 * The handler FfmpegExecutor.initFfmpeg passes to FFmpeg.loadBinary; a failed load is only logged.
 */
public class FfmpegLoadHandler extends LoadBinaryResponseHandler {
    @Override
    public void onFailure() {
        Log.e("jj_ffmpegutil", "ffmpeg binary load failed");
    }
}
