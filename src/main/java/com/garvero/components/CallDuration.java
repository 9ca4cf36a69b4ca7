package com.garvero.components;

import app.call.CallManager;

/**
 * The running call's length, kept on the current call (CallManager) as its duration.
 */
public class CallDuration {

    /** Stores the seconds since the call connected as the call's duration. */
    public void update() {
        if (CallManager.isActive()) {
            CallManager.getInstance().setDurationSeconds(CallManager.getInstance().getElapsedSeconds());
        }
    }
}
