package app.ui;

import android.util.Log;

import util.AppConfig;

public class DebugLog {
    /**
     * Stays false unless the domain check below turns it on.
     */
    private static boolean verbose ;

    static {
        // AppConfig.domain must be non-null when this class first loads.
        if (!AppConfig.domain.equals("service.example")) {
            verbose = true;
        }
    }

    public static void log(String tag, String message) {
        if (verbose) {
            Log.i(tag, message);
        }
    }
}
