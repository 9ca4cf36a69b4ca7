/*
 * Checks the server for a newer app version and shows how to get it. onCreate sets isUpdateScreen
 * before the base class runs, cancels notification 0, binds the views and calls checkForUpdate.
 * That method hides the content, runs G.checkConnection and, when the result is true, asks
 * VersionApi for the latest version. A successful response reaches onApiResponse, which stores a
 * force-update flag in the "Usersh" preferences and in session, fills in the status, and shows
 * only the download rows the server marks as available. The row handlers read link fields that
 * onApiResponse sets.
 */
package com.garvero.main;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import util.AppUtils;

import app.api.ApiTask;
import app.api.VersionApi;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.HashMap;

import com.mikepenz.iconics.IconicsColorInt;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.IconicsSizeDp;

public class UpdateActivity extends BaseActivity {

    /**
     * These fields stay at their defaults (false or null) until onApiResponse fills them from a
     * successful response.
     */
    boolean showDirectDownload;
    LinearLayout websiteLayout,
            googlePlayLayout,
            cafeBazaarLayout;
    TextView statusText,
            changelogText,
            changelogLabel;
    ScrollView contentScroll;
    IconicsImageView statusIcon;
    String downloadLink, googlePlayLink, cafeBazaarLink;
    boolean googlePlayUpdated, cafeBazaarUpdated;

    private void openGooglePlay(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(googlePlayLink)));
    }

    private void openCafeBazaar(View view) {
        // Opens the store app through its own URI scheme when its package is installed, and
        // otherwise views cafeBazaarLink from the server response.
        if (AppUtils.isPackageInstalled("com.farsitel.bazaar", getApplicationContext().getPackageManager())) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("bazaar://details?id=com.garvero"));
            i.setPackage("com.farsitel.bazaar");
            startActivity(i);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(cafeBazaarLink)));
        }
    }

    private void openWebsite(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://medapp.example/app")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so it is already true while the base class's onCreate
        // runs.
        isUpdateScreen = true;
        super.onCreate(savedInstanceState);
        setContentWithTitle(R.layout.activity_update_app,"به روز رسانی مدآپ");

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Cancels the notification posted with id 0 and no tag, if one is showing.
        notificationManager.cancel(0);

        cafeBazaarLayout = (LinearLayout) findViewById(R.id.activity_update_cafebazaar_download_layout);
        googlePlayLayout = (LinearLayout) findViewById(R.id.activity_update_google_play_download_layout);
        websiteLayout = (LinearLayout) findViewById(R.id.activity_update_website_download_layout);

        statusText = (TextView) findViewById(R.id.activity_update_app_status_layout_text);
        statusText.setTypeface(G.fontFaNum);

        statusIcon = (IconicsImageView) findViewById(R.id.activity_update_app_status_layout_icon);

        changelogLabel = (TextView) findViewById(R.id.activity_update_app_changelog_layout_label);
        changelogLabel.setTypeface(G.fontFaNum);
        changelogText = (TextView) findViewById(R.id.activity_update_app_changelog_layout_text);
        changelogText.setTypeface(G.fontFaNum);

        contentScroll = (ScrollView) findViewById(R.id.activity_update_scrollview);

        checkForUpdate();
        websiteLayout.setOnClickListener((v) -> openWebsite(v));
        googlePlayLayout.setOnClickListener((v) -> openGooglePlay(v));
        cafeBazaarLayout.setOnClickListener((v) -> openCafeBazaar(v));

    }

    private void checkForUpdate() {
        // The content stays hidden until onApiResponse makes it visible. An unsuccessful response
        // is never forwarded, so after one the screen shows only its title.
        contentScroll.setVisibility(View.GONE);
        G.checkConnection((result) -> onConnectionChecked(result));
    }

    private void onConnectionChecked(boolean result) {
        // On false, G.showConfirmDialog gets a callback that calls checkForUpdate again, so the
        // check can repeat any number of times.
        if (result) VersionApi.getLastVersion((response) -> handleUpdateResult(response));
        else G.showConfirmDialog(this, () -> checkForUpdate());
    }

    private void handleUpdateResult(ApiTask.Response response) {
        // Only successful responses are forwarded, so this path never reaches the else branch of
        // onApiResponse.
        if (response.success) onApiResponse(response);
    }

    @Override
    public void onApiResponse(ApiTask.Response response) {
        contentScroll.setVisibility(View.VISIBLE);
        // Mode 0 is private. Each commit writes forceUpdate synchronously before the code moves
        // on.
        SharedPreferences preferences = getSharedPreferences("Usersh", 0);
        SharedPreferences.Editor editor = preferences.edit();
        int appVersion = AppUtils.getVersionCode();
        boolean shouldUpdate = false;
        int versionCode = 0;
        if (response.success) {
            // The map values are unboxed directly, so each key must be present with the expected
            // type. A missing boolean or int would throw NullPointerException.
            HashMap<String, Object> data = (HashMap<String, Object>) response.data;
            shouldUpdate = (boolean) data.get("shouldUpdate");
            versionCode = (int) data.get("versionCode");
            String versionName = (String) data.get("versionName");
            String description = (String) data.get("description");
            downloadLink = (String) data.get("downloadLink");
            googlePlayLink = (String) data.get("googlePlayLink");
            googlePlayUpdated = (boolean) data.get("googlePlayUpdated");
            cafeBazaarLink = (String) data.get("cafeBazaarLink");
            cafeBazaarUpdated = (boolean) data.get("cafeBazaarUpdated");
            showDirectDownload = (boolean) data.get("showDirectDownload");

            // A forced update needs both the server flag and a strictly newer code. With
            // appVersion 41, versionCode 42 and shouldUpdate true store true and 42. versionCode
            // 41 resets them to false and 0.
            if (shouldUpdate && versionCode > appVersion) {
                editor.putBoolean("forceUpdate", true);
                editor.commit();
                session.setForceUpdateTo(versionCode);
            } else {
                editor.putBoolean("forceUpdate", false);
                editor.commit();
                session.setForceUpdateTo(0);
            }
            statusIcon.setVisibility(View.VISIBLE);
            int currentVersion = AppUtils.getVersionCode();
            // An equal or older server code means the installed build is current. The
            // download-again text and a green check are shown, and the download rows and changelog
            // are left as the layout defines them.
            if (versionCode <= currentVersion) {
                statusText.setText(getString(R.string.activity_app_updatelayout_download_again_statustext));
                statusText.setTypeface(G.fontFaNum);
                statusText.setTextColor(Color.BLACK);
                statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
                statusText.setGravity(Gravity.CENTER_HORIZONTAL);
                statusIcon.setIcon(new IconicsDrawable(G.context)
                        .icon(FontAwesome.Icon.faw_check_circle)
                        .color(new IconicsColorInt(0xff27ae60))
                        .size(new IconicsSizeDp(100)));

            } else {
                statusIcon.setIcon(new IconicsDrawable(G.context)
                        .icon(FontAwesome.Icon.faw_smile)
                        .color(new IconicsColorInt(0xff27ae60))
                        .size(new IconicsSizeDp(100)));
                // The resource contains the literal word versionName, which is replaced by the
                // server's version name.
                String statustext = getString(R.string.activity_update_statustext).replace("versionName", versionName);
                statusText.setText(statustext);


                if (cafeBazaarUpdated) {
                    cafeBazaarLayout.setVisibility(View.VISIBLE);
                } else {
                    cafeBazaarLayout.setVisibility(View.GONE);
                }


                if (showDirectDownload) {
                    websiteLayout.setVisibility(View.VISIBLE);
                } else {
                    websiteLayout.setVisibility(View.GONE);
                }

                if (googlePlayUpdated) {
                    googlePlayLayout.setVisibility(View.VISIBLE);
                } else {
                    googlePlayLayout.setVisibility(View.GONE);
                }

                // Both an empty string and the literal text "null" count as no changelog, which
                // hides the label and the text.
                if (description.equals("") || description.equals("null")) {
                    changelogLabel.setVisibility(View.GONE);
                    changelogText.setVisibility(View.GONE);
                } else {
                    changelogLabel.setVisibility(View.VISIBLE);
                    changelogText.setVisibility(View.VISIBLE);
                    changelogText.setText(description);
                }

            }
            // Appends the force notice to the status text just set. The condition matches the one
            // that stored forceUpdate, because currentVersion and appVersion come from the same
            // call.
            if (shouldUpdate && versionCode > currentVersion) {
                String status = statusText.getText() + getString(R.string.activity_update_force_statustext);
                statusText.setText(status);
            }


        } else {
            // Failure branch: it clears any stored forced update and shows the download-again
            // status in place of version details.
            editor.putBoolean("forceUpdate", false);
            editor.commit();
            session.setForceUpdateTo(0);
            statusText.setText(getString(R.string.activity_app_updatelayout_download_again_statustext));
            statusText.setTypeface(G.fontFaNum);
            statusText.setTextColor(Color.BLACK);
            statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
            statusText.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }

}
