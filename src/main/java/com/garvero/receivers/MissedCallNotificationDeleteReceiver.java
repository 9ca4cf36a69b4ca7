/*
 * Resets the stored missed-call count to zero on every broadcast it gets, through a new
 * UserSession, without reading the intent.
 */
package com.garvero.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ui.UserSession;

public class MissedCallNotificationDeleteReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        UserSession session = new UserSession();
        session.setMissedCallCount(0);
    }
}
