package app.ui;

import android.util.Log;

import util.AppUtils;

public class LogUtil {

    /**
     * Console logging is on for every domain except "mainhost.example". The flag is read once,
     * when the class loads.
     */
    private static boolean enabled = !AppUtils.domain.equals("mainhost.example");

    public static void logInfo(String tag, String message) {
        // The io.sentry call is skipped only for "althost.example" and does not depend on enabled.
        if (!AppUtils.domain.equals("althost.example")) {
            io.sentry.Sentry.addBreadcrumb("[" + tag + "] " + message);
        }

        if (enabled) {
            Log.i(tag, message);
        }
    }

    public static void logThrowable(String tag, Throwable throwable) {
        if (!AppUtils.domain.equals("althost.example")) {
            io.sentry.Sentry.captureException(throwable);
        }

        if (enabled) {
            Log.i(tag, "throwable: " + throwable.getMessage());
        }
    }

    public static void logCrash(Throwable throwable) {
        if (!AppUtils.domain.equals("althost.example")) {
            io.sentry.Sentry.captureException(throwable);
        }

        if (enabled) {
            Log.i("Crashutility", "throwable: " + throwable.getMessage());
        }
    }
}
