package com.garvero.main.onlinechat.activities;

import com.garvero.components.CallDuration;

import java.util.TimerTask;

/**
 * The call screen's periodic tick: brings the call's duration up to date on the screen's thread.
 */
public class CallTimerTask extends TimerTask {
    private final VideoCallActivity activity;
    private final CallDuration duration;

    public CallTimerTask(VideoCallActivity activity, CallDuration duration) {
        this.activity = activity;
        this.duration = duration;
    }

    @Override
    public void run() {
        activity.runOnUiThread(duration::update);
    }
}
