// Stand-in for WebRTC (org.webrtc): the media engine and camera are a device; this plain Java
// version makes SDP offers/answers and host candidates and reports the connection states.
package org.webrtc;

public interface CameraEnumerator {
    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    boolean isBackFacing(String deviceName);

    CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler);
}
