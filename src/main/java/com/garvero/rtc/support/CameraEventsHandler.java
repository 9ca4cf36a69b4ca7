package com.garvero.rtc.support;

import app.ui.DebugLog;

import org.webrtc.CameraVideoCapturer;

/**
 * The camera's events, logged and handed on to the listener the call screen sets.
 */
public class CameraEventsHandler implements CameraVideoCapturer.CameraEventsHandler {
    private static final String TAG = "_RTC_CameraEvents";
    private CameraVideoCapturer.CameraEventsHandler listener;

    public void setListener(CameraVideoCapturer.CameraEventsHandler listener) {
        this.listener = listener;
    }

    @Override
    public void onCameraError(String errorDescription) {
        DebugLog.log(TAG, "onCameraError: " + errorDescription);
        if (listener != null) listener.onCameraError(errorDescription);
    }

    @Override
    public void onCameraOpening(String cameraName) {
        DebugLog.log(TAG, "onCameraOpening: " + cameraName);
        if (listener != null) listener.onCameraOpening(cameraName);
    }

    @Override
    public void onFirstFrameAvailable() {
        DebugLog.log(TAG, "onFirstFrameAvailable");
        if (listener != null) listener.onFirstFrameAvailable();
    }

    @Override
    public void onCameraClosed() {
        DebugLog.log(TAG, "onCameraClosed");
        if (listener != null) listener.onCameraClosed();
    }
}
