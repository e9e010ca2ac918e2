/*
 * Receives broadcasts and reads the notificationId extra, which defaults to 0, and the intent's
 * action into locals; nothing else is done with them.
 */
package com.jj.dashcam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        int id = intent.getIntExtra("notificationId", 0);

        String action = "act = " + intent.getAction();
    }
}
