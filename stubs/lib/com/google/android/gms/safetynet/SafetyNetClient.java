// Stand-in for Google Play services SafetyNetClient (not served here). No reCAPTCHA verification
// host can be reached here, so verifyWithRecaptcha succeeds at once with a token made from the
// site key and a random UUID; the Task's listeners run on the main thread.
package com.google.android.gms.safetynet;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class SafetyNetClient {

    private final Activity activity;

    SafetyNetClient(Activity activity) {
        this.activity = activity;
    }

    public Task<SafetyNetApi.RecaptchaTokenResponse> verifyWithRecaptcha(String siteKey) {
        if (siteKey == null || siteKey.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("siteKey is empty"));
        }
        return Tasks.forResult(new SafetyNetApi.RecaptchaTokenResponse(siteKey + ":" + UUID.randomUUID()));
    }
}
