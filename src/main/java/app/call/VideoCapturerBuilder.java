/*
 * Builds a WebRTC camera capturer, using the Camera2 enumerator when the device supports it and
 * the Camera1 enumerator otherwise. The chosen enumerator is scanned twice: front-facing cameras
 * first, then all others. The first capturer that can be created is returned. If no camera yields
 * one, the result is null, and callers must handle that.
 */
package app.call;

import android.content.Context;

import app.ui.DebugLog;

import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.VideoCapturer;

public class VideoCapturerBuilder {

    private Context context;

    public VideoCapturerBuilder(Context context) {
        this.context = context;
    }

    public VideoCapturer buildCapturer() {
        VideoCapturer videoCapturer = null;
        if (isCamera2Supported()) {
            logMessage("Creating capturer using camera2 API.");
            videoCapturer = createCameraCapturer(new Camera2Enumerator(context));
        } else {
            logMessage("Creating capturer using camera1 API.");
            // The true argument makes the Camera1 capturer deliver frames to a texture.
            videoCapturer = createCameraCapturer(new Camera1Enumerator(true));
        }
        if (videoCapturer == null) {
            logMessage("Failed to open camera");
            videoCapturer = null;
        }
        return videoCapturer;
    }

    /**
     * Prioritizes front face cameras of the device
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        // With no device names, both loops are skipped and null is returned.
        final String[] deviceNames = enumerator.getDeviceNames();
        logMessage("Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                logMessage("Creating front facing camera capturer.");
                // A null from createCapturer does not stop the scan; the next front camera is
                // tried.
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }
        logMessage("Looking for other cameras.");
        // The second pass skips front cameras already tried, so each device is attempted at most
        // once.
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                logMessage("Creating other camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }
        return null;
    }

    private void logMessage(final String msg) {
        DebugLog.log("_RTC_VideoCapturBuilder", msg);
    }


    /**
     * Check camera2 API support
     */
    private boolean isCamera2Supported() {
        return Camera2Enumerator.isSupported(context);
    }
}
