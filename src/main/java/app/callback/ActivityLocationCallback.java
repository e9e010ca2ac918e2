package app.callback;

import com.jj.dashcam.MainActivity;

/**
 * Callback with an empty handler; the activity argument is not kept.
 */
public class ActivityLocationCallback implements c.e.b.a.a.e.c_2 {

  public ActivityLocationCallback(MainActivity activity) {
  }

  public void a(c.e.b.a.a.e.b_2 result) {
  }
}
