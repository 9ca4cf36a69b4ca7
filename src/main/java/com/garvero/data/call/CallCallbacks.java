package com.garvero.data.call;

/**
 * Callbacks the call screen keeps for the parts of a call that report back to it.
 */
public class CallCallbacks {
    public interface AppointmentCallback {
    }

    public interface ConnectionCallback {
    }
}
