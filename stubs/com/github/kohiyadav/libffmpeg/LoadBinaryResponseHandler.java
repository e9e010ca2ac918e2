// Stand-in for libffmpeg's LoadBinaryResponseHandler (the ffmpeg wrapper library com.github.kohiyadav.libffmpeg is not served here; FFmpeg runs Debian's ffmpeg instead): a load handler that does nothing until
// overridden.
package com.github.kohiyadav.libffmpeg;

public class LoadBinaryResponseHandler implements FFmpegLoadBinaryResponseHandler {
    @Override
    public void onFailure() {
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }
}
