// Stand-in for Google Play services SafetyNet (not served here): the entry point that hands out a
// SafetyNetClient for an activity.
package com.google.android.gms.safetynet;

import android.app.Activity;

public final class SafetyNet {

    private SafetyNet() {
    }

    public static SafetyNetClient getClient(Activity activity) {
        return new SafetyNetClient(activity);
    }
}
