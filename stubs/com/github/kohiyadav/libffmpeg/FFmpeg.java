// Stand-in for libffmpeg's FFmpeg: the wrapper library com.github.kohiyadav.libffmpeg (which ships
// its own ffmpeg binary) is not served here, so this runs Debian's ffmpeg with the given arguments
// on a background thread and reports its output lines as progress, on the main looper.
package com.github.kohiyadav.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.kohiyadav.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.kohiyadav.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A singleton that runs one command at a time: a flag set under the lock refuses a second call
 * until the worker thread clears it. All handler calls are posted to the main looper, so tests
 * must idle it.
 */
public class FFmpeg {
    private static FFmpeg instance = null;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean commandRunning = false;

    private FFmpeg(Context context) {
    }

    public static FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg(context);
        }
        return instance;
    }

    /** Reports onSuccess when an ffmpeg binary is found, onFailure otherwise. */
    public void loadBinary(FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        handler.onStart();
        if (findBinary() != null) {
            handler.onSuccess();
        } else {
            handler.onFailure();
        }
        handler.onFinish();
    }

    /**
     * Runs ffmpeg with cmd as its arguments. The handler gets onStart, each output line (stderr
     * merged into stdout) as onProgress, then the whole output as onSuccess or onFailure by the
     * exit code, then onFinish.
     */
    public void execute(String[] cmd, final FFmpegExecuteResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        synchronized (this) {
            if (commandRunning) {
                throw new FFmpegCommandAlreadyRunningException("already running");
            }
            commandRunning = true;
        }
        String binary = findBinary();
        final List<String> command = new ArrayList<>();
        // With no binary found, the bare name ffmpeg is still started, so the handler gets
        // onFailure carrying the IOException text.
        command.add(binary != null ? binary : "ffmpeg");
        command.addAll(Arrays.asList(cmd));

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                boolean success = false;
                try {
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    process.getOutputStream().close();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append("\n");
                        final String progress = line;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(progress);
                            }
                        });
                    }
                    success = process.waitFor() == 0;
                } catch (IOException | InterruptedException e) {
                    output.append(e).append("\n");
                }
                commandRunning = false;
                final boolean succeeded = success;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (succeeded) {
                            handler.onSuccess(output.toString());
                        } else {
                            handler.onFailure(output.toString());
                        }
                        handler.onFinish();
                    }
                });
            }
        }, "FFmpeg").start();
    }

    /** Debian's /usr/bin/ffmpeg, else the first ffmpeg on the PATH; null when there is none. */
    private static String findBinary() {
        File debian = new File("/usr/bin/ffmpeg");
        if (debian.canExecute()) {
            return debian.getPath();
        }
        String path = System.getenv("PATH");
        if (path != null) {
            for (String dir : path.split(File.pathSeparator)) {
                File candidate = new File(dir, "ffmpeg");
                if (candidate.canExecute()) {
                    return candidate.getPath();
                }
            }
        }
        return null;
    }
}
