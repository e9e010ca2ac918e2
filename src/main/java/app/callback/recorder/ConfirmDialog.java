/*
 * Wraps an Android Dialog whose content is the given layout. findView and setClickListener look up
 * ids inside that layout, so an id the layout lacks gives null from findView and a
 * NullPointerException in setClickListener.
 */
package app.callback.recorder;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * Confirm dialog built on a layout (dialog_general): callers look up its views, attach the yes and
 * no listeners, then show it; each listener closes it with dismiss().
 */
public class ConfirmDialog {

    public final Dialog dialog;

    public ConfirmDialog(Activity activity, int layoutId) {
        this.dialog = new Dialog(activity);
        this.dialog.setContentView(layoutId);
    }

    public View findView(int id) {
        return this.dialog.findViewById(id);
    }

    public void setClickListener(int id, View.OnClickListener listener) {
        findView(id).setOnClickListener(listener);
    }

    public void show() {
        this.dialog.show();
    }

    public void dismiss() {
        this.dialog.dismiss();
    }
}
