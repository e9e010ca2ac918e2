/*
 * Follows the frame gallery's selection in the JPEG-to-video editor. Picking an item moves the
 * shared current-frame index and the player to that position, so the index and the shown frame
 * never disagree after a selection.
 */
package app.callback;

import android.view.View;
import android.widget.AdapterView;

import com.jj.dashcam.MakeVideoByJpegActivity;
import com.jj.dashcam.R;

public class FrameSelectionListener implements AdapterView.OnItemSelectedListener {
    public final MakeVideoByJpegActivity activity;
    public FrameSelectionListener(MakeVideoByJpegActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Stores the selected index and shows that frame, so both stay in step. The button icon
        // goes back to play after every selection.
        MakeVideoByJpegActivity.setCurrentFrame(activity, position);
        MakeVideoByJpegActivity.getJpegPlayerView(activity).seekTo(position);
        MakeVideoByJpegActivity.getPlayButton(activity).setImageResource(R.drawable.play);
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
