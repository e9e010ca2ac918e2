/*
 * Runs one FFmpeg command on whatever thread runs it. The command string in path goes to
 * FfmpegExecutor.runCommand together with a new callback. That callback is an inner object of
 * service, built on each run with the stored flag and tag.
 */
package app.callback;

import app.util.async.FfmpegExecutor;
import com.jj.dashcam.RecorderService;

public class FfmpegCommandTask implements Runnable {
    public final RecorderService service;
    public final String path;
    public final String tag;
    public final int flag;
    public FfmpegCommandTask(RecorderService service, int flag, String tag, String path) {
        this.service = service;
        this.flag = flag;
        this.tag = tag;
        this.path = path;
    }
    @Override
    public void run() {
        // The callback gets 0 as its first argument plus the stored flag and tag; path is what is
        // passed to FfmpegExecutor.runCommand.
        RecorderService.FfmpegCallback ffmpegSSTask = service.new FfmpegCallback(0, flag, tag);
        FfmpegExecutor.runCommand(path, ffmpegSSTask);
    }
}
