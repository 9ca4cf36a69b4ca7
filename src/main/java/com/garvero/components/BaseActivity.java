package com.garvero.components;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ui.UserSession;

import com.garvero.intro.IntroMain;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Base of every screen: wraps the context for the app fonts, keeps G.activity pointing at the
 * screen in front, holds the signed-in user's session and the helpers the screens share.
 */
public class BaseActivity extends AppCompatActivity {

    private static final int PERMISSION_REQUEST = 1001;

    /** The signed-in user's stored state, shared by every screen. */
    public static UserSession session;

    /** The user's current credit, in rials and in euros, as the server last reported it. */
    public static long creditRial;
    public static float creditEuro;

    /** Run when the permissions asked with requestAppPermissions are granted or refused. */
    public Runnable permissionGrantedAction;
    public Runnable permissionDeniedAction;

    protected ProgressDialog progressDialog;

    /** Set by the update screen itself, before onCreate, so the forced-update gate never sends it to itself. */
    protected boolean isUpdateScreen;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new UserSession();
        G.activity = this;
        progressDialog = new ProgressDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        G.activity = this;
    }

    /** Shows the layout under an action bar titled title, with a back arrow. */
    public void setContentWithTitle(int layoutResId, String title) {
        setContentView(layoutResId);
        setTitle(title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /** Shows the back arrow on the action bar, when the screen has one. */
    public void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /** Records a user action of this screen in the app log (and the crash-report breadcrumbs). */
    public void trackAction(String action) {
        app.ui.LogUtil.logInfo(getClass().getSimpleName(), "action: " + action);
    }

    /** Shows the back arrow on the action bar of a screen whose layout is already set. */
    public void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** A long toast over whichever screen is in front. */
    public static void showMessage(String text) {
        Toast.makeText(G.context, text, Toast.LENGTH_LONG).show();
    }

    /** Asks message as a yes/no question; yes runs onConfirm, no only closes the dialog. */
    public void showConfirm(String message, Runnable onConfirm) {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getString(com.garvero.R.string.q_yes), (dialog, which) -> onConfirm.run())
                .setNegativeButton(getString(com.garvero.R.string.q_no), null)
                .show();
    }

    /** Opens url in the browser or whichever app handles it. */
    public void openLink(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)));
    }

    /** Receives a server response meant for this screen; screens that take one override it. */
    public void onApiResponse(app.api.ApiTask.Response response) {
    }

    /** The installed app's version name, as the package manager reports it. */
    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Closes the progress dialog, if it is showing. */
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    /** Opens the support tickets, where the user can read and send requests to support. */
    public void openSupport() {
        startActivity(new Intent(this, com.garvero.main.contactus.activities.ListTicketActivity.class));
    }

    /** Shows text; with finish true the screen then closes, keeping any result already set. */
    public void showResultMessage(String text, boolean finish) {
        showMessage(text);
        if (finish) finish();
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view == null) view = getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Hides the keyboard opened for view, which may sit in a dialog's window. */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void copyFile(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) out.write(buffer, 0, read);
        }
    }

    /**
     * Asks for the permissions not yet granted; names are what the user is told each is for.
     * onPermissionsGranted runs at once when all are already granted.
     */
    public void requestAppPermissions(String[] permissions, String[] names) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }
        if (missing.isEmpty()) {
            onPermissionsGranted();
        } else {
            permissionNames = names;
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST);
        }
    }

    private String[] permissionNames;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST) return;
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
        if (granted) onPermissionsGranted();
        else onPermissionsDenied();
    }

    public void onPermissionsGranted() {
        if (permissionGrantedAction != null) permissionGrantedAction.run();
    }

    public void onPermissionsDenied() {
        if (permissionDeniedAction != null) permissionDeniedAction.run();
        else if (permissionNames != null) showMessage(String.join("، ", permissionNames));
    }

    /**
     * A video visit is near: the user is asked to check the call readiness settings (camera,
     * microphone, battery), which open on confirm.
     */
    public void showOnlineChatSettingWarning() {
        runOnUiThread(() -> new androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage("ویزیت آنلاین شما به زودی شروع می‌شود. لطفا پیش از آن تنظیمات تماس تصویری را بررسی کنید.")
                .setPositiveButton("بررسی تنظیمات", (dialog, which) -> startActivity(new Intent(this,
                        com.garvero.main.onlinechat.activities.OnlineChatSettingActivity.class)))
                .setNegativeButton("بعدا", null)
                .show());
    }

    /**
     * The visit with doctorFullName starts in remainingMinutes and no file is attached to it yet:
     * the patient is offered to add files, which opens the visit's files tab.
     */
    public void showEvisitReminder(int remainingMinutes, int timeId, String doctorFullName) {
        runOnUiThread(() -> new androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage("ویزیت آنلاین شما با دکتر " + doctorFullName + " تا " + remainingMinutes
                        + " دقیقه دیگر شروع می‌شود. اگر آزمایش، تصویر یا مدرکی دارید، آن را به ویزیت اضافه کنید.")
                .setPositiveButton("افزودن مدارک", (dialog, which) ->
                        com.garvero.main.appointment.activites.AppointmentFeaturesActivity.openWithPatientDetails(
                                this, timeId, null, null, null, 0, 0, null,
                                com.garvero.main.appointment.activites.AppointmentFeaturesActivity.TAB_FILES))
                .setNegativeButton("بعدا", null)
                .show());
    }

    /**
     * A user has just signed in and the login model is saved in the session: the server's record of
     * this user's permission status is brought up to date.
     */
    public void onLoginModelSaved() {
        G.syncPermissions();
    }

    /**
     * The server refused the access token: the session is dropped and the intro opens in place of
     * the screen in front.
     */
    public static void handleUnauthorized() {
        new UserSession().logout();
        if (G.activity != null) {
            Intent intent = new Intent(G.activity, IntroMain.class);
            intent.putExtra("ExitUser", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            G.activity.startActivity(intent);
            G.activity.finish();
        }
    }
}
