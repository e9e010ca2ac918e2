// Stand-in for libffmpeg's FFmpegLoadBinaryResponseHandler (the ffmpeg wrapper library com.github.kohiyadav.libffmpeg is not served here; FFmpeg runs Debian's ffmpeg instead): told whether an ffmpeg binary
// is there.
package com.github.kohiyadav.libffmpeg;

public interface FFmpegLoadBinaryResponseHandler extends ResponseHandler {
    void onFailure();

    void onSuccess();
}
