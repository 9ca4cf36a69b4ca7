// Stand-in for WebRTC (org.webrtc): the media engine and camera are a device; this plain Java
// version makes SDP offers/answers and host candidates and reports the connection states.
package org.webrtc;

public class Camera2Enumerator extends Camera1Enumerator {
    public Camera2Enumerator(android.content.Context context) {
        super(true);
    }

    public static boolean isSupported(android.content.Context context) {
        return android.os.Build.VERSION.SDK_INT >= 21;
    }
}
