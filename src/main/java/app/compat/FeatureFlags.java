package app.compat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.garvero.components.G;

/**
 * Static checks of the device's network state that decide whether a notice or an action applies.
 */
public class FeatureFlags {

    /**
     * True while a VPN network is up. The "turn off your VPN" text from
     * setting/get-turn-off-vpn-warning is shown only then.
     */
    public static boolean isEnabled() {
        ConnectivityManager manager = (ConnectivityManager) G.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
            return false;
        for (Network network : manager.getAllNetworks()) {
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN))
                return true;
        }
        return false;
    }

    /**
     * True while a VPN network is up, so the pre-visit "turn off your VPN" warning applies.
     */
    public static boolean isVpnWarningEnabled() {
        return isEnabled();
    }

    /**
     * True while the device is in airplane mode.
     */
    public static boolean isAirplaneModeOn() {
        return android.provider.Settings.Global.getInt(G.context.getContentResolver(),
                android.provider.Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * True when the active network is connected or connecting.
     */
    public static boolean isInternetConnected() {
        ConnectivityManager manager = (ConnectivityManager) G.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
            return false;
        android.net.NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }
}
