// Stand-in for WebRTC (org.webrtc): the media engine and camera are a device; this plain Java
// version makes SDP offers/answers and host candidates and reports the connection states.
// VideoRenderer is the older renderer API (frames handed over as I420Frame and given back with
// renderFrameDone); this stand-in draws no frames, so a frame has no buffer to give back.
package org.webrtc;

public class VideoRenderer {
    public interface Callbacks {
        void renderFrame(I420Frame frame);
    }

    public static class I420Frame {
    }

    public static void renderFrameDone(I420Frame frame) {
    }
}
