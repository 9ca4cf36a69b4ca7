package helpers;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * Process-wide set-up shared by the app's two HTTP clients (ApiClient and Volley's HurlStack):
 * one cookie store, so a cookie the server sets through one client goes back through the other.
 */
public class AppInit {

    public static synchronized void setup() {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
        }
    }
}
