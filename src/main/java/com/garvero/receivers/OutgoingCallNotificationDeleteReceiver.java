/*
 * Accepts a broadcast and ignores it, since onReceive has no body, whatever the intent holds.
 */
package com.garvero.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OutgoingCallNotificationDeleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
