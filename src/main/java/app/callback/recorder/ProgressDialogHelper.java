/*
 * Only one instance exists at a time; whatever screen asked last owns it, and show, setPercent and
 * dismiss all act on that one dialog.
 */
package app.callback.recorder;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One shared progress dialog, made anew when another context asks for it: shown while media is
 * scanned, deleted or exported, with an optional percentage text.
 */
public class ProgressDialogHelper {

    private static ProgressDialogHelper instance;

    public final Context context;
    public final ProgressDialog dialog;

    private ProgressDialogHelper(Context context) {
        this.context = context;
        this.dialog = new ProgressDialog(context);
        // The user cannot cancel the dialog, so it stays up until some code calls dismiss.
        this.dialog.setCancelable(false);
    }

    public static synchronized ProgressDialogHelper get(Context context) {
        // The contexts are compared by identity. A different activity therefore gets a new dialog
        // tied to its own window, and the old instance is dropped without being dismissed here.
        if (instance == null || instance.context != context) {
            instance = new ProgressDialogHelper(context);
        }
        return instance;
    }

    public void show() {
        this.dialog.show();
    }

    public void setPercent(String percent) {
        this.dialog.setMessage(percent);
    }

    public void dismiss() {
        this.dialog.dismiss();
    }
}
