package com.garvero.main.onlinechat.components;

import com.garvero.data.call.CallCallbacks;
import com.garvero.data.call.CallEvents;
import com.garvero.data.call.PendingRequests;

/**
 * What a call screen offers the parts of the call: the listeners it keeps, the actions to run once
 * the call is connected or the peer is ready, and the two readiness flags.
 */
public interface CallActivityHost {
    CallCallbacks.AppointmentCallback getAppointmentCallback();

    Runnable getOnConnectedAction();

    PendingRequests.Listener getPendingListener();

    CallEvents.Listener getEventListener();

    Runnable getOnReadyAction();

    void setPeerReady(boolean value);

    void setLocalReady(boolean value);

    void setOnConnectedAction(Runnable action);

    void setPendingListener(PendingRequests.Listener listener);

    void setAppointmentCallback(CallCallbacks.AppointmentCallback listener);

    void setConnectionCallback(CallCallbacks.ConnectionCallback listener);

    void setEventListener(CallEvents.Listener listener);

    void setOnReadyAction(Runnable action);
}
