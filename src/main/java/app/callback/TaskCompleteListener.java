package app.callback;

import com.jj.dashcam.RecorderService;

/**
 * Completion callback that ignores the task and keeps no service reference.
 */
public class TaskCompleteListener implements c.e.b.a.m.c_2<Void> {

    public TaskCompleteListener(RecorderService service) {
    }
    @Override
    public void a(c.e.b.a.m.f_2<Void> task) {

    }
}
