package com.garvero.data.call;

/**
 * The listener the call screen keeps for call events.
 */
public class CallEvents {
    public interface Listener {
    }
}
