/*
 * Self-rescheduling poll that runs once a second. While the video view is playing, it turns the
 * current position into a point on the timeline that spans all videos. It then updates the seek
 * bar, the elapsed time text and the map position. It reposts itself whether or not the video is
 * playing, so it keeps running until the handler's callbacks are removed.
 */
package app.callback;

import com.jj.dashcam.VideoPlayerActivity;

public class VideoProgressUpdater implements Runnable {
    public final VideoPlayerActivity activity;

    public VideoProgressUpdater(VideoPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        if (VideoPlayerActivity.getVideoView(activity).isPlaying()) {
            // Milliseconds become whole seconds by integer division, so 12500 ms becomes 12.
            int timeWithinCurrentVideo = VideoPlayerActivity.getVideoView(activity).getCurrentPosition() / 1000;

            int timeIntegralOfPreviousVideos;
            // The helper receives seconds within the current video, and its result is used below
            // as the position on the combined timeline.
            timeIntegralOfPreviousVideos =  VideoPlayerActivity.getCumulativeBeforeOf(activity, timeWithinCurrentVideo);
            VideoPlayerActivity.getSeekBar(activity).setProgress(timeIntegralOfPreviousVideos);
            VideoPlayerActivity.getTimeNowText(activity).setText(VideoPlayerActivity.formatTimeOf(activity, timeIntegralOfPreviousVideos));

            VideoPlayerActivity.updateMapPositionOf(activity, timeIntegralOfPreviousVideos);
        }
        // poll again every second
        VideoPlayerActivity.getHandler(activity).postDelayed(this, 1000);
    }

}
