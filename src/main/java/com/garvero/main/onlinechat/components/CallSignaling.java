package com.garvero.main.onlinechat.components;

import app.call.IceCandidateCollector;
import app.call.WebrtcEvents;
import app.ui.DebugLog;

/**
 * Signalling of the call screen on the call stack's messages: the offer or answer goes to the peer
 * with the ICE candidates gathered for it, when their collecting completes
 * (WebrtcEvents.onCandidateCollectingCompleted sends the local description's type).
 */
public class CallSignaling {

    /**
     * Starts a fresh candidate collection for the description of the given type; with now, what is
     * collected goes out at once instead of when collecting completes.
     */
    public static void send(String type, boolean now) {
        DebugLog.log("_RTC_CallSignaling", "send " + type + (now ? " now" : " when candidates are collected"));
        IceCandidateCollector.getInstance().reset();
        if (now) {
            WebrtcEvents.onCandidateCollectingCompleted();
        }
    }
}
