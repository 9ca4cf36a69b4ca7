package com.garvero.main.call.fragments;

import androidx.fragment.app.Fragment;

import app.call.CallManager;
import app.ui.DebugLog;

/**
 * The callee's side while the call rings.
 */
public class IncomingCallFragment extends Fragment {

    /** Rejects the ringing call by the user (CallManager.reject sends the reject) and closes the screen. */
    public void endCall(String reason) {
        DebugLog.log("_RTC_IncomingCall", "endCall: " + reason);
        CallManager.reject(1);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public boolean isRinging() {
        return CallManager.isRingtonePlaying();
    }

    public void silenceRinging() {
        CallManager.stopIncomingRingtone();
    }
}
