package app.call;

import app.ui.DebugLog;

/**
 * Per-call setup that is not part of the call state itself.
 */
public class CallHelper {

    /**
     * Runs once CallManager.init has created the new call: the audio route left by an earlier call
     * is forgotten.
     */
    public static void onInit() {
        DebugLog.log("_RTC_CallHelper", "onInit");
        AudioRouteSettings.reset();
    }
}
