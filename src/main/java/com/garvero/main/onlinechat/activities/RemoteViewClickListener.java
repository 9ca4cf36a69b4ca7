package com.garvero.main.onlinechat.activities;

import android.view.View;

/**
 * A tap on the remote video shows the call controls, the next one hides them again.
 */
public class RemoteViewClickListener implements View.OnClickListener {
    private final VideoCallActivity activity;
    private boolean controlsShown;

    public RemoteViewClickListener(VideoCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        controlsShown = !controlsShown;
        if (controlsShown) {
            activity.showCallControls();
        } else {
            activity.hideCallControls();
        }
    }
}
