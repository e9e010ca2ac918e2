package app.instanceid.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Starts a sync once the registration service is ready for it, then unregisters itself.
 */
public final class SyncReceiver extends BroadcastReceiver {

    /**
     * Cleared after the first sync so that later broadcasts are ignored.
     */
    public RegistrationService registrationService;

    public SyncReceiver(RegistrationService registrationService) {
        this.registrationService = registrationService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The field is null after unregistering. A broadcast delivered late does nothing.
        if (this.registrationService == null) {
            return;
        }
        // When the service is not ready, the receiver stays registered and waits for the next
        // broadcast.
        if (this.registrationService.isReadyToSync()) {
            FirebaseInstanceId.i();
            FirebaseInstanceId.a(this.registrationService, 0L);
            this.registrationService.getContext().unregisterReceiver(this);
            this.registrationService = null;
        }
    }

}
