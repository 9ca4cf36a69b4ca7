// Stand-in for WebRTC (org.webrtc): the media engine and camera are a device; this plain Java
// version makes SDP offers/answers and host candidates and reports the connection states.
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
