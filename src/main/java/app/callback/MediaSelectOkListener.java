/*
 * When the dialog's confirm button is pressed, collects the paths whose checked flag is set, in
 * list order. If any are selected, it passes them to the media activity's share action through the
 * holder's adapter.
 */
package app.callback;

import android.content.DialogInterface;

import com.jj.dashcam.MediaListActivity;

import java.util.ArrayList;

/**
 * checked and list must share order and length.
 */
public class MediaSelectOkListener implements DialogInterface.OnClickListener {

    public final MediaListActivity.MediaAdapter.MediaViewHolder owner;
    public final boolean[] checked;
    public final ArrayList<String> list;

    public MediaSelectOkListener(MediaListActivity.MediaAdapter.MediaViewHolder owner, boolean[] checked, ArrayList<String> list) {
        super();
        this.owner = owner;
        this.checked = checked;
        this.list = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // if empty, nothing
        // if non-empty, trigger share media action
        final ArrayList<String> medias = new ArrayList<>();
        // The loop runs over checked, not list, so a set flag beyond the end of list throws
        // IndexOutOfBoundsException at list.get(n). Example: checked [false, true, true] with list
        // [a, b, c] collects [b, c].
        for (int n = 0; n < checked.length; n++) {
            final boolean item = checked[n];
            if (item) {
                if (item) {
                    medias.add(list.get(n));
                }
            }
        }
        // When no flag is set, no share action starts.
        if (medias.size() > 0) {
            owner.adapter.outer.shareFiles(medias, true);
        }
    }
}
