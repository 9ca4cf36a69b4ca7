package app.ui;

import android.util.Log;

import util.AppUtils;

public class DebugLog {
    /**
     * Stays false unless the domain check below turns it on.
     */
    private static boolean verbose ;

    static {
        // AppUtils.domain must be non-null when this class first loads.
        if (!AppUtils.domain.equals("service.example")) {
            verbose = true;
        }
    }

    public static void log(String tag, String message) {
        if (verbose) {
            Log.i(tag, message);
        }
    }
}
