// Stand-in for libffmpeg's FFmpegExecuteResponseHandler (the ffmpeg wrapper library com.github.kohiyadav.libffmpeg is not served here; FFmpeg runs Debian's ffmpeg instead): receives each output line of a
// command as progress, then the whole output on success or failure.
package com.github.kohiyadav.libffmpeg;

public interface FFmpegExecuteResponseHandler extends ResponseHandler {
    void onSuccess(String message);

    void onProgress(String message);

    void onFailure(String message);
}
