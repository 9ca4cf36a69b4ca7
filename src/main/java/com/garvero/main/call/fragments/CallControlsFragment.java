package com.garvero.main.call.fragments;

import androidx.fragment.app.Fragment;

import app.models.PeerUser;

/**
 * The controls over a connected call: the call they act on and whether they are shown.
 */
public class CallControlsFragment extends Fragment {
    public static final int STATE_HIDDEN = 0;
    public static final int STATE_SHOWN = 1;

    private int mode = STATE_HIDDEN;
    private int timeId;
    private PeerUser peer;
    private int sessionId;

    public void setCallInfo(int timeId, PeerUser peer, int sessionId) {
        this.timeId = timeId;
        this.peer = peer;
        this.sessionId = sessionId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
