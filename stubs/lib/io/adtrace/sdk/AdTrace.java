// Stand-in for the AdTrace attribution SDK (not served here): it sends nothing and only records
// the configuration it was started with and whether the app is currently resumed.
package io.adtrace.sdk;

public final class AdTrace {

    private static AdTraceConfig config;
    private static boolean resumed;

    private AdTrace() {
    }

    public static synchronized void onCreate(AdTraceConfig adTraceConfig) {
        config = adTraceConfig;
    }

    public static synchronized void onResume() {
        resumed = true;
    }

    public static synchronized void onPause() {
        resumed = false;
    }
}
