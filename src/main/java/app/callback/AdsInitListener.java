/*
 * Implements the completion callback that MainActivity.onCreate passes to MobileAds.initialize.
 * Nothing happens when initialisation finishes, so startup never waits on it or reacts to it.
 */
package app.callback;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.jj.dashcam.MainActivity;

/**
 * The ads initialisation listener (MobileAds.initialize), with an empty handler; the activity
 * argument is not kept.
 */
public class AdsInitListener implements OnInitializationCompleteListener {

  public AdsInitListener(MainActivity activity) {
  }

  public void onInitializationComplete(InitializationStatus result) {
  }
}
