package app.call;

/**
 * Audio route of the current call, shared by the call screen and the WebRTC helper.
 */
public class AudioRouteSettings {
    /** True while the speaker phone is the selected output. */
    public static boolean speakerPhoneOn;
    /** True while the proximity sensor may switch the screen off (earpiece route). */
    public static boolean proximityEnabled = true;
    /** Saved when the features view opens, so closing it can restore the video. */
    public static boolean videoCallSaved;

    public static void reset() {
        speakerPhoneOn = false;
        proximityEnabled = true;
        videoCallSaved = false;
    }
}
