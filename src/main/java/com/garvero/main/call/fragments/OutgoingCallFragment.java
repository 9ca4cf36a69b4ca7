package com.garvero.main.call.fragments;

import androidx.fragment.app.Fragment;

import app.call.CallManager;

/**
 * The caller's side while the call is being placed.
 */
public class OutgoingCallFragment extends Fragment {

    /** Cancels the call being placed (CallManager.cancel sends the cancel) and closes the screen. */
    public void cancelCall() {
        CallManager.cancel();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
