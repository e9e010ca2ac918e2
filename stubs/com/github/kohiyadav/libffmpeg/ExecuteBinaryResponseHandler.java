// Stand-in for libffmpeg's ExecuteBinaryResponseHandler (the ffmpeg wrapper library com.github.kohiyadav.libffmpeg is not served here; FFmpeg runs Debian's ffmpeg instead): a command handler that does nothing
// until overridden.
package com.github.kohiyadav.libffmpeg;

/**
 * Every callback is empty, so subclasses override only the ones they need and other events are
 * dropped.
 */
public class ExecuteBinaryResponseHandler implements FFmpegExecuteResponseHandler {
    @Override
    public void onSuccess(String message) {
    }

    @Override
    public void onProgress(String message) {
    }

    @Override
    public void onFailure(String message) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }
}
