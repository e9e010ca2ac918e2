/*
 * Loads the FFmpeg binary into the instance shared through GlobalState and runs command strings
 * through it. Results reach the caller's response handler. initFfmpeg must run first; until it has
 * set GlobalState.ffmpeg, runCommand returns -1 without running anything.
 */
package app.util.async;

import android.content.Context;
import android.util.Log;

import com.github.kohiyadav.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.kohiyadav.libffmpeg.FFmpeg;
import com.github.kohiyadav.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.kohiyadav.libffmpeg.exceptions.FFmpegNotSupportedException;

import app.common.state.GlobalState;

import java.util.concurrent.ThreadPoolExecutor;

public class FfmpegExecutor extends ThreadPoolExecutor {

	protected FfmpegExecutor() {
		super(0, 0, 0L, null, null);
	}

	/**
	 * Takes the shared FFmpeg instance (created on first use) and publishes it in GlobalState.ffmpeg
	 * before loading. An FFmpegNotSupportedException is logged, not rethrown.
	 */
	public static void initFfmpeg(Context context) {

		GlobalState.ffmpeg = FFmpeg.getInstance(context);

		try {
			GlobalState.ffmpeg.loadBinary(new FfmpegLoadHandler());
		}
		catch (FFmpegNotSupportedException e) {
			String text_error = "";

			text_error += "e = " + Log.getStackTraceString(e);
			Log.e("jj_ffmpegutil", text_error);
		}
	}

	public static int runCommand(String cmd, ExecuteBinaryResponseHandler callback) {

		// Splitting on single spaces means an argument that contains a space, such as a path,
		// becomes several arguments.
		String[] cmdArr = cmd.split(" ");

		FFmpeg ffmpeg = GlobalState.ffmpeg;
		
		if (ffmpeg == null) {
			return -1;
		}
		try {
			ffmpeg.execute(cmdArr, callback);
		}
		catch (FFmpegCommandAlreadyRunningException e) {
			String text_error = "";

			text_error += "e = " + Log.getStackTraceString(e);
			Log.e("jj_ffmpegutil", text_error);
		}

		// Also returned when a command was already running and this one was not started, since
		// that case is only logged.
		return 0;
	}
}
