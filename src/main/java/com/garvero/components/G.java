/*
 * Application subclass that sets up process-wide services when the app starts and then exposes
 * them through static fields and helpers. onCreate starts crash reporting and adds a breadcrumb
 * about the device and the signed-in user. It then installs the default font interceptor, loads
 * the typefaces and schedules a repeating alarm that starts NotificationService. After that it
 * starts chat sync, the connectivity receiver, icon fonts, notification channels, old-message
 * cleanup and attribution tracking. The static helpers read context, prefs, inflater and the
 * typefaces that onCreate assigns, so they must only be called after it has run.
 */
package com.garvero.components;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import app.api.ApiTask;
import app.api.DeviceInfoApi;
import app.api.PermissionApi;
import chat.ChatSync;
import app.compat.PendingIntentCompat;
import receiver.ConnectivityReceiver;
import app.ui.DeviceInfo;
import app.ui.MessageDatabaseHelper;
import app.ui.NotificationHelper;
import app.ui.UserSession;
import util.AppUtils;

import com.garvero.R;
import com.garvero.service.NotificationService;
import com.mikepenz.iconics.Iconics;
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome;

import io.adtrace.sdk.AdTrace;
import io.adtrace.sdk.AdTraceConfig;
import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.sentry.Breadcrumb;
import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;
import io.sentry.android.core.SentryAndroidOptions;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class G extends MultiDexApplication {

    /**
     * Application context assigned at the start of onCreate; every static helper below reads it,
     * so it is null until the application has been created.
     */
    public static Context context;
    public static Activity activity;
    /**
     * Layout inflater obtained in onCreate and used by both dialog helpers to inflate their custom
     * views.
     */
    public static LayoutInflater inflater;
    public static int flags;

    /**
     * Typefaces loaded once from assets in onCreate; the dialogs use fontSansBold and
     * PhoneInputLayoutCustom uses fontFaNum.
     */
    public static Typeface fontAwesome;
    public static Typeface fontSans;
    public static Typeface fontSansBold;
    public static Typeface fontSansLight;
    public static Typeface fontSansMedium;
    public static Typeface fontSansUltraLight;
    public static Typeface fontFaNum;
    public static Typeface fontFaNumBold;
    public static Typeface fontFaNumMedium;
    public static Typeface fontFaNumLight;
    public static Typeface fontFaNumUltraLight;
    /**
     * User session read for the breadcrumb and for deciding whether chat sync starts, and used as
     * the cache that syncPermissions and syncProfile compare against and update.
     */
    public static UserSession prefs;

    @Override
    protected void attachBaseContext(Context base) {
        // Installs the secondary dex files so that classes stored outside the main dex can be
        // loaded during the rest of startup.
        MultiDex.install(this);
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();

        // Environment tag for crash reports chosen from AppUtils.domain: the two test domains map
        // to development, service.example maps to production, and any other domain leaves the tag
        // empty.
        String sentryEnvironment = "";
        if (AppUtils.domain.equals("test-one.example") || AppUtils.domain.equals("test-two.example"))
            sentryEnvironment = "development";
        else if (AppUtils.domain.equals("service.example"))
            sentryEnvironment = "production";

        // Copied into a final local because the lambda passed to SentryAndroid.init may only
        // capture effectively final variables, and sentryEnvironment is reassigned above.
        String finalSentryEnvironment = sentryEnvironment;
        SentryAndroid.init(this, options -> configureSentry(finalSentryEnvironment, options));

        // Created after Sentry init and before the breadcrumb, which reads the signed-in user's
        // details from it.
        prefs = new UserSession();

        Breadcrumb breadcrumb = new Breadcrumb();
        breadcrumb.setCategory("auth");
        breadcrumb.setMessage("this is breadcrumb for sentry log");
        breadcrumb.setLevel(SentryLevel.INFO);
        breadcrumb.setData("DeviceInfo", DeviceInfo.getDeviceInfoSummary());
        // A signed-in user (access token present) adds id, name and FCM status, with role and
        // token added only when non-null; without a token both name and role are recorded as
        // GUEST.
        if (prefs.hasAccessToken()) {
            breadcrumb.setData("userId", prefs.getCurrentUserId());
            breadcrumb.setData("FullName", prefs.getFullName());
            if (prefs.getCurrentUserRole() != null)
                breadcrumb.setData("UserRole", prefs.getCurrentUserRole());
            if (prefs.getFcmToken() != null)
                breadcrumb.setData("FcmToken", prefs.getFcmToken());
            breadcrumb.setData("FcmTokenSent", prefs.isFcmTokenSent());
        } else {
            breadcrumb.setData("FullName", "GUEST");
            breadcrumb.setData("UserRole", "GUEST");
        }
        // Added after SentryAndroid.init so the breadcrumb goes to the already configured client.
        Sentry.addBreadcrumb(breadcrumb);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Installs Calligraphy through ViewPump so inflated text views get the small IRANSans font
        // by default, while a view's fontPath attribute can name another asset font.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/IRANSans(Small).ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()))
                .build());

        fontAwesome = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");

        fontSans = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSans(Small).ttf");
        fontSansBold = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSans(Small)_Bold.ttf");
        fontSansLight = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSans(Small)_Light.ttf");
        fontSansMedium = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSans(Small)_Medium.ttf");
        fontSansUltraLight = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSans(Small)_UltraLight.ttf");

        fontFaNum = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSans(FaNum).ttf");
        fontFaNumUltraLight = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSans(FaNum)_UltraLight.ttf");
        fontFaNumLight = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSans(FaNum)_Light.ttf");
        fontFaNumBold = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSans(FaNum)_Bold.ttf");
        fontFaNumMedium = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSans(FaNum)_Medium.ttf");

        /*
         * Notification service, started every minute
         */
        Calendar cal = Calendar.getInstance();

        Intent intent = new Intent(context, NotificationService.class);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every start reuse the same PendingIntent,
        // and setRepeating replaces an alarm already set for an equal PendingIntent, so
        // relaunching the process does not stack alarms.
        PendingIntent pintent = PendingIntent.getService(context, 0,
                intent, PendingIntentCompat.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // RTC_WAKEUP from the current wall-clock time, so the first trigger is due at once and
        // later ones follow every 60000 ms (one minute), waking the device if needed.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                60000, pintent);

        // Chat sync runs only for a signed-in user; for a guest nothing is started here.
        if (prefs.hasAccessToken())
            ChatSync.start();

        // Registered on the application, so connectivity change broadcasts reach the receiver for
        // as long as the process lives.
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Iconics is initialised before FontAwesome is registered so that icon drawables, such as
        // those in ProgressDoctorFinder, can resolve faw_ icons.
        Iconics.init(this);
        Iconics.registerFont(FontAwesome.INSTANCE);

        // Notification channels exist only from API 26 (Android O), so older versions skip
        // creating them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.createNotificationChannels();
        }

        MessageDatabaseHelper dbHelper = new MessageDatabaseHelper(this);
        // Runs on every process start, before any screen is shown.
        dbHelper.deleteOldMessages();

        String environmentAdTrace = "production";
        // Any package name other than com.garvero reports to the sandbox environment.
        if (!getApplicationContext().getPackageName().equals("com.garvero")) {
            environmentAdTrace = "sandbox";
        }
        // Built with the environment chosen above; AdTrace.onCreate receives it before the
        // lifecycle callbacks start forwarding resume and pause events.
        AdTraceConfig config = new AdTraceConfig(this, "YOUR_ADTRACE_APP_TOKEN", environmentAdTrace);
        config.setAppSecret(0L, 0L, 0L, 0L, 0L);
        AdTrace.onCreate(config);

        registerActivityLifecycleCallbacks(new AdTraceLifecycleCallbacks());
    }

    /**
     * Sentry configuration callback: sets the project DSN and tags every event with the
     * environment chosen in onCreate.
     */
    private static void configureSentry(String sentryEnvironment, SentryAndroidOptions options) {
        options.setDsn("https://publickey@sentry.service.example/2");
        options.setEnvironment(sentryEnvironment);
    }

    /**
     * Compares camera, microphone and battery-optimisation state with the values cached in prefs
     * and calls the server only when at least one differs; when all three match, nothing is sent.
     */
    public static void syncPermissions() {
        int cameraPermission = context.checkSelfPermission(Manifest.permission.CAMERA);
        final boolean cameraGranted = cameraPermission == PackageManager.PERMISSION_GRANTED;

        int microphonePermission = context.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
        final boolean microphoneGranted = microphonePermission == PackageManager.PERMISSION_GRANTED;

        final boolean batteryOptimizationEnabled = DeviceInfo.isBatteryOptimized();

        if (cameraGranted != prefs.isCameraGranted() ||
                microphoneGranted != prefs.isMicrophoneGranted() ||
                batteryOptimizationEnabled != prefs.isBatteryOptimizationEnabled()) {
            // values are sent as 1 / 0
            HashMap<Integer, Integer> permissions = new HashMap<>();
            // Each state goes under its own PermissionApi key. Camera and microphone send 1 when
            // granted, but battery optimisation is inverted: enabled sends 0 and disabled sends 1.
            permissions.put(PermissionApi.statusUnknown, cameraGranted ? 1 : 0);
            permissions.put(PermissionApi.statusGranted, microphoneGranted ? 1 : 0);
            permissions.put(PermissionApi.statusDenied, batteryOptimizationEnabled ? 0 : 1);
            // The captured booleans, not fresh reads, are stored on success, so prefs records
            // exactly the values that were sent.
            PermissionApi.savePermissionsStatus(permissions, response -> applyPermissions(cameraGranted, microphoneGranted, batteryOptimizationEnabled, response));
        }
    }

    /**
     * Updates the cache only on success; after a failure prefs keeps the old values, so the next
     * syncPermissions call sees the same difference and sends again.
     */
    private static void applyPermissions(boolean cameraGranted, boolean microphoneGranted, boolean batteryOptimizationEnabled, ApiTask.Response response) {
        if (response.success) {
            prefs.setCameraGranted(cameraGranted);
            prefs.setMicrophoneGranted(microphoneGranted);
            prefs.setBatteryOptimizationEnabled(batteryOptimizationEnabled);
        }
    }

    /**
     * Reports through the callback, synchronously on the calling thread, whether the active
     * network is connected or connecting; no active network counts as disconnected.
     */
    public static void checkConnection(ConnectionCallback callback) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetworkInfo != null
                && activeNetworkInfo.isConnectedOrConnecting();

        if (isConnected) {
            callback.onResult(true);
        } else {
            callback.onResult(false);
        }
    }

    /**
     * Returns the running-process entry whose name equals the package name, whatever its
     * importance, or null when the ActivityManager is unavailable or no such entry is listed.
     */
    public static ActivityManager.RunningAppProcessInfo findForegroundProcess() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);

        if (activityManager != null) {
            String packageName = context.getPackageName();
            List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
                if (processInfo.processName.equals(packageName))
                    return processInfo;
            }
        }

        return null;
    }

    /**
     * True only when the app's process is listed and its importance is IMPORTANCE_FOREGROUND.
     */
    public static boolean isAppInForeground() {
        return findForegroundProcess() != null && (findForegroundProcess().importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
    }

    /**
     * Resends install details when the app version code or the SDK level differs from what prefs
     * last stored, for example after an app update or an OS upgrade; otherwise nothing is sent.
     */
    public static void syncProfile() {
        if (prefs.getInstallInfoStoredAppVersionCode() != DeviceInfo.getAppVersionCode() ||
                prefs.getSdkVersion() != DeviceInfo.getSdkInt()) {
            // Passes the install id stored by the last successful sync together with the current
            // device details.
            DeviceInfoApi.saveInstalledDeviceInfo(prefs.getInstallInfoStoredAppId(), DeviceInfo.getSdkInt(),
                    DeviceInfo.getModel(), DeviceInfo.getManufacturer(), DeviceInfo.getOsRelease(), DeviceInfo.getDeviceId(),
                    DeviceInfo.getAppVersionCode(), response -> applyProfile(response));
        }
    }

    /**
     * On success stores the id returned by the server plus the current version code and SDK level,
     * so syncProfile sends nothing until one of them changes again; the cast expects response.data
     * to hold an integer.
     */
    private static void applyProfile(ApiTask.Response response) {
        if (response.success) {
            prefs.setInstallInfoStoredAppId((int) response.data);
            prefs.setInstallInfoStoredAppVersionCode(DeviceInfo.getAppVersionCode());
            prefs.setSdkVersion(DeviceInfo.getSdkInt());
        }
    }

    /**
     * Shows a non-cancelable confirm dialog. The confirm button dismisses it and then runs the
     * callback, while the cancel button finishes the given activity without dismissing the dialog
     * or running the callback.
     */
    public static void showConfirmDialog(Activity activity, DismissCallback callback) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(false);

        View customDialogView = inflater.inflate(R.layout.app_dialog_confirm, null);
        TextView tvTitleDialog = customDialogView.findViewById(R.id.tv_title_dialog);
        tvTitleDialog.setTypeface(fontSansBold);

        TextView tvDismissDialog = customDialogView.findViewById(R.id.tv_dismiss_dialog);
        tvDismissDialog.setTypeface(fontSansBold);
        tvDismissDialog.setOnClickListener(v -> onConfirmClick(dialog, callback, v));

        TextView tvCancelDialog = customDialogView.findViewById(R.id.tv_cancel_dialog);
        tvCancelDialog.setTypeface(fontSansBold);
        tvCancelDialog.setOnClickListener(v -> finishActivity(activity, v));

        dialog.setView(customDialogView);
        // A failure to show is printed and otherwise swallowed, so the caller is not told and the
        // callback never runs for that dialog.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable dialog whose single button dismisses it and then runs the callback.
     */
    public static void showSimpleDialog(Activity activity, DismissCallback callback) {

        // With no activity, no dialog is shown and the callback is never called.
        if (activity == null)
            return;

        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(false);

        View customDialogView = inflater.inflate(R.layout.app_dialog_simple, null);
        TextView tvTitleDialog = customDialogView.findViewById(R.id.tv_title_dialog);
        tvTitleDialog.setTypeface(fontSansBold);

        TextView tvDismissDialog = customDialogView.findViewById(R.id.tv_dismiss_dialog);
        tvDismissDialog.setTypeface(fontSansBold);
        tvDismissDialog.setOnClickListener(v -> onDismissClick(dialog, callback, v));

        dialog.setView(customDialogView);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Forwards each activity's resume and pause to AdTrace; the other lifecycle events are
     * ignored.
     */
    private static class AdTraceLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityPaused(Activity activity) {
            AdTrace.onPause();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            AdTrace.onResume();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
        @Override
        public void onActivityStarted(Activity activity) { }
        @Override
        public void onActivityStopped(Activity activity) { }
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        @Override
        public void onActivityDestroyed(Activity activity) { }
    }

    /**
     * The View parameter only matches the click-listener lambda; only the activity is finished.
     */
    private static void finishActivity(Activity activity, View view) {
        activity.finish();
    }

    /**
     * Dismisses before calling back, so the callback runs with the dialog already closing.
     */
    private static void onConfirmClick(AlertDialog dialog, DismissCallback callback, View v) {
        dialog.dismiss();
        callback.onDismiss();
    }

    private static void onDismissClick(AlertDialog dialog, DismissCallback callback, View v) {
        dialog.dismiss();
        callback.onDismiss();
    }

    /**
     * Receives the result of checkConnection: true when a network is connected or connecting.
     */
    public interface ConnectionCallback {
        void onResult(boolean success);
    }

    /**
     * Run after a dialog button has dismissed its dialog.
     */
    public interface DismissCallback {
        void onDismiss();
    }

}
