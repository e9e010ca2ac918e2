/*
 * Copies each multi-choice toggle in the video selection dialog into a boolean array that it
 * shares with the caller.
 */
package app.callback;

import android.content.DialogInterface;

import com.jj.dashcam.VideoPlayerActivity;

public class VideoChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final boolean[] checked;

    public VideoChoiceListener(VideoPlayerActivity activity, boolean[] checked) {
        super();
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the dialog item position and must be within the bounds of checked.
        checked[which] = isChecked;
    }
}
