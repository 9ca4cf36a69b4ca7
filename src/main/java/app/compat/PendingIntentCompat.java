/*
 * Adds the immutable PendingIntent flag to the given flags only on platform versions newer than R.
 */
package app.compat;

import android.os.Build;

public class PendingIntentCompat {
    public static int withImmutableFlag(int flags) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) // PendingIntent.FLAG_IMMUTABLE
            flags |= 0x04000000;

        return flags;
    }
}
