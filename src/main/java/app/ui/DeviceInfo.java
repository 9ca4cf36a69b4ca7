package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.garvero.components.G;

import util.AppUtils;

/**
 * What the app reports about the device it runs on, and what the device allows it to do.
 */
public class DeviceInfo {

    public static int getAppVersionCode() {
        return AppUtils.getVersionCode();
    }

    /** The local message database's schema version, which follows the app's version code. */
    public static int getVersion() {
        return getAppVersionCode();
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getOsRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(G.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The id this installation keeps for itself. */
    public static String getDeviceUniqueId() {
        return new UserSession().getOrCreateAppUniqueId();
    }

    public static String getInfo() {
        return getManufacturer() + " " + getModel() + ", Android " + getOsRelease() + " (SDK " + getSdkInt()
                + "), app " + getAppVersionCode();
    }

    public static String getDeviceInfoSummary() {
        return getInfo() + ", id " + getDeviceId();
    }

    public static boolean isBatteryOptimizationIgnored() {
        PowerManager powerManager = (PowerManager) G.context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(G.context.getPackageName());
    }

    public static boolean isBatteryOptimized() {
        return !isBatteryOptimizationIgnored();
    }

    /** Calls need a microphone. */
    public static boolean isCallSupported() {
        return G.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    /** Online visits ring through notifications, so they need notifications to be allowed. */
    public static boolean isOnlineChatEnabled() {
        return NotificationManagerCompat.from(G.context).areNotificationsEnabled();
    }

    public static boolean isPhoneVerified() {
        return new UserSession().isConfirmMobile();
    }

    /** The system page of this app's settings, or null when the device has none. */
    public static Intent getSettingsIntent() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", G.context.getPackageName(), null));
        return intent.resolveActivity(G.context.getPackageManager()) != null ? intent : null;
    }
}
