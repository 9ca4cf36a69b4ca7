/*
 * Shows the state of several device settings and permissions and lets the user change them:
 * camera, microphone, battery optimization, overlay drawing, notification and account settings,
 * and a shake detector. It also shows a tappable support phone line. onCreate binds every view and
 * reads the current states into boolean fields. It then paints each pair of on and off icons
 * through the update methods and wires click handlers that open the matching system request or
 * settings screen. Changes come back through onRequestPermissionsResult, the overlay result
 * launcher and onResume, each of which rewrites a field and repaints its icons. onResume also
 * sends the camera, microphone and battery flags through PermissionApi.
 */
package com.garvero.main.onlinechat.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.api.ApiTask;
import app.api.PermissionApi;
import app.api.SettingApi;
import app.shake.ShakeController;
import app.shake.ShakeSettings;
import app.ui.DeviceInfo;
import app.ui.NotificationHelper;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.HashMap;

public class OnlineChatSettingActivity extends BaseActivity {

    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult; the
     * two must stay distinct so that each answer updates the right flag.
     */
    private static final int CAMERA_REQUEST_CODE = 10;
    private static final int MICROPHONE_REQUEST_CODE = 20;
    private String tag = OnlineChatSettingActivity.class.getSimpleName();
    private IconicsImageView cameraOnIcon, cameraOffIcon;
    private TextView cameraLabel, cameraTitle;
    private LinearLayout cameraLayout;
    private TableRow callRow;
    private LinearLayout micLayout, batteryLayout, accountLayout, accountLayoutTwo;
    private IconicsImageView micOnIcon, locationOnIcon, locationOffIcon, micOffIcon, batteryOnIcon, batteryOffIcon, accountOnIcon, accountOffIcon, overlayOnIcon, overlayOffIcon, shakeOffIcon, shakeOnIcon;
    private TextView micLabel, locationLabel, batteryTitle, accountLabel, overlayLabel, shakeLabel, phoneTitle;
    private TextView phoneText;
    /**
     * Cached states, one per icon pair; each update method paints only from its flag, so a flag
     * has to be refreshed before its update method runs.
     */
    private boolean cameraGranted;
    private boolean micGranted, batteryIgnored, isUserRole, callEnabled, overlayGranted;
    private TableRow accountRow;
    private TableRow adminRow;
    private boolean adminUser;
    private LinearLayout overlayLayout;
    private TextView micTitle;
    private TableRow batteryRow;
    private TextView batteryLabel;
    private ActivityResultLauncher<Intent> permissionLauncher;
    private LinearLayout shakeLayout;
    /**
     * Read once when the activity is built; compared with "Xiaomi" both to decide whether the
     * battery row shows and to choose the battery icon.
     */
    private String manufacturer = Build.MANUFACTURER;
    /**
     * Starts from the saved preference and is written back on every toggle.
     */
    private boolean shakeEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitle(R.layout.activity_online_chat_setting, "تنظیمات ارتباط تصویری");
        // Must run here, before the activity is started, because AndroidX accepts
        // registerForActivityResult only before the STARTED state and throws when it is called
        // later.
        initPermissionLauncher();

        callRow = findViewById(R.id.callTableRow);

        // True only on API 26 and above when the session role equals "User"; it gates the account
        // row here and the location icons in updateLocationVisibility.
        isUserRole = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && session.getCurrentUserRole().equals("User");
        cameraGranted = checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        micGranted = checkSelfPermission(android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        batteryIgnored = DeviceInfo.isBatteryOptimizationIgnored();
        callEnabled = DeviceInfo.isCallSupported();
        // Reads the same activity-private preferences that toggleShakeDetector writes, so the last
        // toggle is kept across restarts.
        shakeEnabled = getPreferences(Context.MODE_PRIVATE).getBoolean("stateShakeDetector", false); // default is false

        phoneTitle = findViewById(R.id.phoneTitle);
        phoneText = findViewById(R.id.phoneText);
        phoneTitle.setTypeface(G.fontFaNum);
        phoneText.setTypeface(G.fontFaNum);

        cameraTitle = findViewById(R.id.cameraTitle);
        micTitle = findViewById(R.id.microphoneTitle);

        cameraTitle.setTypeface(G.fontFaNum);
        micTitle.setTypeface(G.fontFaNum);
        cameraLayout = findViewById(R.id.cameraLayout);
        cameraOnIcon = findViewById(R.id.cameraOnIcon);
        cameraOffIcon = findViewById(R.id.cameraOffIcon);
        cameraLabel = findViewById(R.id.cameraLabel);
        cameraLabel.setTypeface(G.fontFaNum);


        micLayout = findViewById(R.id.microphoneLayout);
        micOnIcon = findViewById(R.id.microphoneOnIcon);
        micOffIcon = findViewById(R.id.microphoneOffIcon);
        micLabel = findViewById(R.id.microphoneLabel);
        micLabel.setTypeface(G.fontFaNum);

        batteryLayout = findViewById(R.id.batteryLayout);
        batteryOnIcon = findViewById(R.id.batteryOnIcon);
        batteryOffIcon = findViewById(R.id.batteryOffIcon);
        batteryTitle = findViewById(R.id.batteryTitle);
        batteryTitle.setTypeface(G.fontFaNum);

        accountLayout = findViewById(R.id.accountLayout);
        accountOnIcon = findViewById(R.id.accountOnIcon);
        accountOffIcon = findViewById(R.id.accountOffIcon);
        accountLabel = findViewById(R.id.accountLabel);
        accountLabel.setTypeface(G.fontFaNum);
        accountRow = findViewById(R.id.accountTableRow);
        accountLayoutTwo = findViewById(R.id.accountLayoutTwo);

        locationOnIcon = findViewById(R.id.locationOnIcon);
        locationOffIcon = findViewById(R.id.locationOffIcon);
        locationLabel = findViewById(R.id.locationLabel);
        locationLabel.setTypeface(G.fontFaNum);

        // Without the role, the row is hidden and accountLayoutTwo gets no click handler.
        if (isUserRole) {
            accountRow.setVisibility(View.VISIBLE);
            accountLayoutTwo.setOnClickListener(OnlineChatSettingActivity::onLaunchClick);
        } else {
            accountRow.setVisibility(View.GONE);
        }

        adminRow = findViewById(R.id.adminTableRow);
        overlayLayout = findViewById(R.id.overlayLayout);
        overlayOnIcon = findViewById(R.id.overlayOnIcon);
        overlayOffIcon = findViewById(R.id.overlayOffIcon);
        overlayLabel = findViewById(R.id.overlayLabel);
        overlayLabel.setTypeface(G.fontFaNum);

        overlayLayout.setOnClickListener(this::onOverlayClick);
        adminUser = session.getCurrentUserRole().equals("User");
        // adminRow is only ever made visible here; for any other role it keeps the visibility the
        // layout gives it.
        if (adminUser) adminRow.setVisibility(View.VISIBLE);
        overlayGranted = Settings.canDrawOverlays(G.context);
        updateOverlayVisibility();

        batteryRow = findViewById(R.id.batteryTableRow);
        batteryLabel = findViewById(R.id.batteryLabel);
        batteryLabel.setTypeface(G.fontFaNum);

        // A tap on the row goes through openOverlaySettings and openPermissionSettings to
        // openPermissionEditor.
        batteryRow.setOnClickListener(this::onOverlaySettingsClick);
        // Because of short-circuiting, getMiuiVersionCode runs only when the maker is Xiaomi.
        // There the row shows when a version number parsed: a code of 12 shows it, while the -1
        // fallback hides it.
        if (!manufacturer.equals("Xiaomi") || getMiuiVersionCode() <= -1) {
            batteryRow.setVisibility(View.GONE);
        } else {
            batteryRow.setVisibility(View.VISIBLE);
        }

        shakeLayout = findViewById(R.id.shakeLayout);
        shakeOnIcon = findViewById(R.id.shakeOnIcon);
        shakeOffIcon = findViewById(R.id.shakeOffIcon);
        shakeLabel = findViewById(R.id.shakeLabel);
        shakeLabel.setTypeface(G.fontFaNum);


        // Initial paint from the flags read above; the views must already be bound, because the
        // update methods dereference them.
        updateCameraVisibility();
        updateMicVisibility();
        updateBatteryVisibility();

        updateShakeVisibility();


        // Starts the asynchronous support-phone lookup; onPhoneLoaded fills phoneText when the
        // answer arrives.
        subscribeToStatus();

        cameraLayout.setOnClickListener(this::onCameraClick);
        micLayout.setOnClickListener(this::onMicClick);
        batteryLayout.setOnClickListener(this::onBatteryClick);
        accountLayout.setOnClickListener(this::onAccountClick);

        // This only ever hides the row; when calls are supported, the layout's own visibility is
        // kept.
        if (!callEnabled)
            callRow.setVisibility(View.GONE);

        // Built once per onCreate; the click lambda captures this controller and uses it for every
        // start and stop.
        ShakeSettings shakeSettings = new ShakeSettings()
                .setBackground(true)
                .setInterval(1000)
                .setShakeCount(3)
                .setSensitivity(1.5f);

        ShakeController shakeController = new ShakeController(shakeSettings);

        shakeLayout.setOnClickListener(view -> toggleShakeDetector(shakeController, view));

    }

    /**
     * Flips shakeEnabled and starts or stops the controller to match. It then writes the new value
     * under stateShakeDetector with apply, which commits asynchronously, and repaints the shake
     * icons. The field changes before the write, so the stored value equals the state just set.
     */
    private void toggleShakeDetector(ShakeController shakeController, View view) {
        if (shakeEnabled) {
            shakeController.stop(getBaseContext());
            shakeEnabled = false;
            getPreferences(Context.MODE_PRIVATE).edit().putBoolean("stateShakeDetector", shakeEnabled).apply();
        } else {
            shakeController.start(getBaseContext());
            shakeEnabled = true;
            getPreferences(Context.MODE_PRIVATE).edit().putBoolean("stateShakeDetector", shakeEnabled).apply();
        }
        updateShakeVisibility();
    }

    /**
     * Only a grant changes anything: a denial leaves the flag and icons as they were. An empty
     * grantResults array, which Android delivers when the request is cancelled, is ignored. Each
     * request asks for a single permission, so grantResults[0] is its only answer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        cameraGranted = true;
                        updateCameraVisibility();
                    }
                    break;
                case MICROPHONE_REQUEST_CODE:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        micGranted = true;
                        updateMicVisibility();
                    }
                    break;
            }
        }
    }

    /**
     * Battery, location and account states are re-read here because the user can change them in
     * system settings and come back. Camera and microphone flags are not re-read; they come only
     * from onCreate and onRequestPermissionsResult.
     */
    @Override
    protected void onResume() {
        super.onResume();
        batteryIgnored = DeviceInfo.isBatteryOptimizationIgnored();
        updateBatteryVisibility();
        updateLocationVisibility();
        updateAccountVisibility();

        // Each flag is sent as 1 or 0 under a PermissionApi key, and the response is dropped by
        // onEmptyResult.
        HashMap<Integer, Integer> permissionStatus = new HashMap<>();
        permissionStatus.put(PermissionApi.statusUnknown, cameraGranted ? 1 : 0);
        permissionStatus.put(PermissionApi.statusGranted, micGranted ? 1 : 0);
        permissionStatus.put(PermissionApi.statusDenied, batteryIgnored ? 1 : 0);
        PermissionApi.savePermissionsStatus(permissionStatus, OnlineChatSettingActivity::onEmptyResult);
    }

    /**
     * Receives the savePermissionsStatus response and ignores it, whether it succeeded or failed.
     */
    private static void onEmptyResult(ApiTask.Response response) {
    }

    /**
     * The on icon shows whenever DeviceInfo offers a settings intent, which is the same intent
     * that onAccountClick starts.
     */
    private void updateAccountVisibility() {
        if (DeviceInfo.getSettingsIntent() != null) {
            accountOnIcon.setVisibility(View.VISIBLE);
            accountOffIcon.setVisibility(View.GONE);
        } else {
            accountOnIcon.setVisibility(View.GONE);
            accountOffIcon.setVisibility(View.VISIBLE);
        }
    }

    private void initPermissionLauncher() {
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onOverlayResult
        );
    }

    /**
     * The result code is not read; the overlay state is queried again instead, so the icon matches
     * the real setting whether the user changed it or backed out.
     */
    private void onOverlayResult(ActivityResult Result) {
        overlayGranted = Settings.canDrawOverlays(G.context);
        updateOverlayVisibility();
    }

    private void updateOverlayVisibility() {
        if (overlayGranted) {
            overlayOnIcon.setVisibility(View.VISIBLE);
            overlayOffIcon.setVisibility(View.GONE);
        } else {
            overlayOnIcon.setVisibility(View.GONE);
            overlayOffIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes G.context down the chain, but openPermissionEditor starts the intent from this
     * activity.
     */
    private void openOverlaySettings() {
        openPermissionSettings(G.context);
    }

    public void openPermissionSettings(Context context) {
        openPermissionEditor(context);
    }

    /**
     * Targets one system component by its explicit class name and passes this app's package as
     * extra_pkgname, so the editor opens on this app.
     */
    public void openPermissionEditor(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", getPackageName());
        startActivity(intent);
    }

    /**
     * Reads the ro.miui.ui.version.name system property and drops its first character before
     * parsing, so a value such as V12 yields 12. A missing property, an empty value or a
     * non-numeric remainder all end in -1, which onCreate uses to hide the battery row.
     */
    public int getMiuiVersionCode() {
        String miuiVersion = SystemPropertyReader.getSystemProperty("ro.miui.ui.version.name");
        Log.i("Manufacturer", manufacturer);
        if (miuiVersion != null) {
            try {
                return Integer.parseInt(miuiVersion.substring(1));
            } catch (Exception e) {
                Log.i("Manufacturer", manufacturer);
                Log.e(tag, "get miui version code error, version : " + miuiVersion);
            }
        }
        return -1;
    }

    private void updateCameraVisibility() {
        if (cameraGranted) {
            cameraOnIcon.setVisibility(View.VISIBLE);
            cameraOffIcon.setVisibility(View.GONE);
        } else {
            cameraOnIcon.setVisibility(View.GONE);
            cameraOffIcon.setVisibility(View.VISIBLE);
        }
    }

    private void updateMicVisibility() {
        if (micGranted) {
            micOnIcon.setVisibility(View.VISIBLE);
            micOffIcon.setVisibility(View.GONE);
        } else {
            micOnIcon.setVisibility(View.GONE);
            micOffIcon.setVisibility(View.VISIBLE);
        }
    }

    private void updateShakeVisibility() {
        if (shakeEnabled) {
            shakeOnIcon.setVisibility(View.VISIBLE);
            shakeOffIcon.setVisibility(View.GONE);
        } else {
            shakeOnIcon.setVisibility(View.GONE);
            shakeOffIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On Xiaomi the on icon always shows, whatever batteryIgnored holds. On other devices, on
     * means optimization is ignored for this app.
     */
    private void updateBatteryVisibility() {
        if (manufacturer.equals("Xiaomi")) {
            batteryOnIcon.setVisibility(View.VISIBLE);
            batteryOffIcon.setVisibility(View.GONE);
        }else if (batteryIgnored) {
            batteryOnIcon.setVisibility(View.VISIBLE);
            batteryOffIcon.setVisibility(View.GONE);
        } else {
            batteryOnIcon.setVisibility(View.GONE);
            batteryOffIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The on icon needs both the user role and enabled notifications; if either is missing, the
     * off icon shows.
     */
    private void updateLocationVisibility() {
        if (isUserRole && NotificationHelper.isNotificationEnabled()) {
            locationOnIcon.setVisibility(View.VISIBLE);
            locationOffIcon.setVisibility(View.GONE);
        } else {
            locationOnIcon.setVisibility(View.GONE);
            locationOffIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * LinkMovementMethod routes taps on the text to the ClickableSpan, and the transparent
     * highlight hides the tint that a tapped link would otherwise get.
     */
    private void setPhoneDescription(String phone) {
        SpannableString content = buildPhoneSpan(phone);
        phoneText.setText(content);
        phoneText.setMovementMethod(LinkMovementMethod.getInstance());
        phoneText.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; it places no call and needs no
     * call permission. Trimming keeps surrounding spaces out of the tel: URI.
     */
    private void dialPhone(String phone) {
        String link = "tel:" + phone.trim();
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(link));
        startActivity(intent);
    }

    /**
     * Substitutes phone for the phone_number placeholder in the support text and makes that
     * stretch clickable, with the underline removed.
     */
    private SpannableString buildPhoneSpan(final String phone) {
        String description = getResources().getString(R.string.call_support_and_ratings).replace("phone_number", phone);
        SpannableString spanPhone = new SpannableString(description);
        ClickableSpan clickPhone = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                dialPhone(phone);
            }
        };
        // The span starts at the first occurrence of the whole number in the text. A number not
        // found gives -1, and setSpan then throws.
        int start = description.indexOf(phone);
        spanPhone.setSpan(clickPhone, start, start + phone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanPhone;
    }

    private void subscribeToStatus() {
        SettingApi.getSupportTeamPhoneNumber(this::onPhoneLoaded);
    }

    /**
     * The data is used only when the call succeeded and its text is non-empty. Otherwise the
     * no_support_phone string takes the phone's place, so it is substituted, spanned and handed to
     * the dialer in the same way.
     */
    private void onPhoneLoaded(ApiTask.Response response) {
        if (response.success && !response.data.toString().isEmpty())
            setPhoneDescription(response.data.toString());
        else
            setPhoneDescription(getResources().getString(R.string.no_support_phone));
    }

    /**
     * Does nothing when the permission is already held; otherwise the settings screen's result
     * returns through permissionLauncher to onOverlayResult.
     */
    private void requestOverlayPermission() {
        if (!Settings.canDrawOverlays(G.context)) {
            Intent intent = new Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));

            permissionLauncher.launch(intent);
        }
    }

    private void onOverlayClick(View view) {
        requestOverlayPermission();
    }

    private void onOverlaySettingsClick(View view) {
        openOverlaySettings();
    }

    /**
     * Asks only while the permission is not granted; the answer arrives in
     * onRequestPermissionsResult under CAMERA_REQUEST_CODE.
     */
    private void onCameraClick(View view) {
        if (!cameraGranted)
            requestPermissions(new String[]{android.Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
    }

    /**
     * Same flow as onCameraClick, answered under MICROPHONE_REQUEST_CODE.
     */
    private void onMicClick(View view) {
        if (!micGranted)
            requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO}, MICROPHONE_REQUEST_CODE);
    }

    /**
     * Opens the system request only when batteryIgnored is false. ActivityNotFoundException is
     * caught for devices that have no screen for this action.
     */
    private void onBatteryClick(View view) {
        if (!batteryIgnored) {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            // The package URI names this app as the subject of the request; the new state is
            // picked up by onResume when the user returns.
            intent.setData(Uri.parse("package:" + getPackageName()));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static because it reads no instance state; it is attached only when isUserRole is true.
     */
    private static void onLaunchClick(View view) {
        NotificationHelper.openNotificationSettings();
    }

    private void onAccountClick(View view) {
        Intent intent = DeviceInfo.getSettingsIntent();
        if (intent != null)
            startActivity(intent);
    }
}
