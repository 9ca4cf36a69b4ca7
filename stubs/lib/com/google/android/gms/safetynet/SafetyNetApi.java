// Stand-in for Google Play services SafetyNetApi (not served here): holds the reCAPTCHA result
// type returned by SafetyNetClient.verifyWithRecaptcha.
package com.google.android.gms.safetynet;

public interface SafetyNetApi {

    class RecaptchaTokenResponse {
        private final String tokenResult;

        RecaptchaTokenResponse(String tokenResult) {
            this.tokenResult = tokenResult;
        }

        public String getTokenResult() {
            return tokenResult;
        }
    }
}
