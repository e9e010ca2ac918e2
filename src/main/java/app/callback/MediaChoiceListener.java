/*
 * Copies each multi-choice dialog toggle into a boolean array that it shares by reference with the
 * caller. The holder argument is not stored.
 */
package app.callback;

import android.content.DialogInterface;

import com.jj.dashcam.MediaListActivity;

public class MediaChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final boolean[] checked;

    public MediaChoiceListener(MediaListActivity.MediaAdapter.MediaViewHolder holder, boolean[] checked) {
        super();
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // The item position indexes checked directly, so the array must be at least as long as the
        // dialog's item list.
        checked[which] = isChecked;
    }
}
