// Stand-in for the AdTrace attribution SDK's configuration (not served here): it only holds the
// values the app passes; nothing is ever sent anywhere.
package io.adtrace.sdk;

import android.content.Context;

public class AdTraceConfig {

    final Context context;
    final String appToken;
    final String environment;
    long[] appSecret;

    public AdTraceConfig(Context context, String appToken, String environment) {
        this.context = context == null ? null : context.getApplicationContext();
        this.appToken = appToken;
        this.environment = environment;
    }

    /** The secret id and its four info parts, kept as given. */
    public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
        this.appSecret = new long[] {secretId, info1, info2, info3, info4};
    }
}
