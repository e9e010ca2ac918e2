// Stand-in for libffmpeg's FFmpegCommandAlreadyRunningException (the ffmpeg wrapper library com.github.kohiyadav.libffmpeg is not served here; FFmpeg runs Debian's ffmpeg instead): only one command may run at
// a time.
package com.github.kohiyadav.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
