package com.garvero.main.onlinechat.activities;

import app.ui.LogUtil;

import org.webrtc.CameraVideoCapturer;

/**
 * The call screen's side of the camera events: the first frame makes the local side ready, and a
 * camera error is reported.
 */
public class CameraEventsListener implements CameraVideoCapturer.CameraEventsHandler {
    private final VideoCallActivity activity;

    public CameraEventsListener(VideoCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraError(String errorDescription) {
        LogUtil.logThrowable("VideoCallActivity", new Throwable("camera error: " + errorDescription));
    }

    @Override
    public void onCameraOpening(String cameraName) {
    }

    @Override
    public void onFirstFrameAvailable() {
        activity.setLocalReady(true);
    }

    @Override
    public void onCameraClosed() {
    }
}
