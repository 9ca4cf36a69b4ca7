package app.ui;

import android.os.StrictMode;

/**
 * Thread policy switches for code that does its own networking.
 */
public class NetworkPolicy {

    /**
     * Lifts every StrictMode thread check (network and disk access included) for the calling
     * thread.
     */
    public static void allowAll() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }
}
