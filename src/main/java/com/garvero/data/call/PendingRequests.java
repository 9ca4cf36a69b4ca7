package com.garvero.data.call;

/**
 * The listener the call screen keeps for requests still waiting on the peer.
 */
public class PendingRequests {
    public interface Listener {
    }
}
