package app.callback;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.common.state.RecorderState;
import com.jj.dashcam.MainActivity;
import com.jj.dashcam.RecorderService;

public class RecorderServiceConnection implements ServiceConnection {
    public final MainActivity activity;
    public RecorderServiceConnection(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // Publishes the bound service globally, then registers the activity as its listener. The
        // binder must be this service's LocalBinder or the cast throws. Disconnect clears nothing.
        RecorderState.recorderService = ((RecorderService.LocalBinder) service).service;
        RecorderState.recorderService.setCallback(activity);
    }
    @Override
    public void onServiceDisconnected(ComponentName arg0) {
    }
}
