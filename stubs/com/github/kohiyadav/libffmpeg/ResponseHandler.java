// Stand-in for libffmpeg's ResponseHandler (the ffmpeg wrapper library com.github.kohiyadav.libffmpeg is not served here; FFmpeg runs Debian's ffmpeg instead): called when a job starts and finishes.
package com.github.kohiyadav.libffmpeg;

public interface ResponseHandler {
    void onStart();

    void onFinish();
}
