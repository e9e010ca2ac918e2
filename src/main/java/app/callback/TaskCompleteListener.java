/*
 * Completion listener that ignores its service argument and does nothing when the task finishes,
 * whatever the outcome.
 */
package app.callback;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.jj.dashcam.RecorderService;

public class TaskCompleteListener implements OnCompleteListener<Void> {

    public TaskCompleteListener(RecorderService service) {
    }
    @Override
    public void onComplete(Task<Void> task) {

    }
}
