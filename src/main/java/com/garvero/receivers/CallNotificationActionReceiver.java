/*
 * Handles the tap and the buttons of the call notification while a call is active. A tap reopens
 * CallActivity, accept opens it marked as accepted from the notification, and reject asks
 * CallManager to reject the call. Any other action is ignored. Accept and reject act only when the
 * call status is 9.
 */
package com.garvero.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.call.CallManager;
import app.ui.NotificationHelper;

import com.garvero.components.G;
import com.garvero.main.onlinechat.activities.CallActivity;

public class CallNotificationActionReceiver extends BroadcastReceiver {

    Context savedContext;

    @Override
    public void onReceive(final Context context, Intent intent) {
        savedContext = context;
        final String action = intent.getAction();
        // Without an action or an active call, finishCall runs and every action is dropped.
        if (action == null || !CallManager.isActive()) {
            CallManager.finishCall();
            return;
        }
        switch (action) {
            case "CLICK_NOTIFICATION":
                Intent intent1 = new Intent(G.context, CallActivity.class);
                // NEW_TASK is needed to start an activity from a receiver's context; SINGLE_TOP
                // reuses a CallActivity already on top instead of stacking another.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent1);
                break;

            case "ACCEPT_CALL":
                if (CallManager.getInstance().getStatus() == 9) {
                    Intent intent2 = new Intent(context, CallActivity.class);
                    // Tells CallActivity that the call was accepted from the notification.
                    intent2.putExtra("acceptedByNotification", true);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent2);
                }
                // Cleared whether or not the status allowed opening the call screen.
                NotificationHelper.clearIncomingCallNotification();
                break;

            case "REJECT_CALL":
                if (CallManager.getInstance().getStatus() == 9) {
                    CallManager.reject(1);
                }
                break;

            default:
                break;
        }
    }
}
