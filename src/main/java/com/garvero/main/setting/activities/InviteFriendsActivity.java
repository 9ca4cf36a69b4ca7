/*
 * Loads the user's invite link from the server and lets them copy or share it. onCreate binds the
 * views and starts a connection check whose boolean result reaches onConnectionChecked. When
 * connected, request asks SettingApi for the data and showInviteInfo fills the screen. When not
 * connected, a confirm dialog gets requestInviteData as its callback, so the whole check can run
 * again. The copy and share handlers are bound only after a successful response, so until then
 * both views have no click handlers.
 */
package com.garvero.main.setting.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.api.ApiTask;
import app.api.SettingApi;
import app.model.Doctor;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;

public class InviteFriendsActivity extends BaseActivity {

    ProgressBar progressBar;

    LinearLayout contentLayout;

    Button shareButton;

    TextView specialtyText;
    TextView titleText;
    TextView codeText;

    LinearLayout copyLinkLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitle(R.layout.activity_invite_friends, getString(R.string.user_remind));


        titleText = findViewById(R.id.invitePageText);
        specialtyText = findViewById(R.id.speciality);
        codeText = findViewById(R.id.code);
        copyLinkLayout = findViewById(R.id.copy_link_layout);
        contentLayout = findViewById(R.id.content_layout);
        shareButton = findViewById(R.id.share_button);
        progressBar = findViewById(R.id.progressBar);

        requestInviteData();
    }

    /**
     * The full value passed in is what gets copied. A second call replaces the earlier listener
     * rather than adding one.
     */
    private void bindCopyClick(final String name) {
        copyLinkLayout.setOnClickListener(v -> copyLink(name, v));
    }

    private void request() {
        SettingApi.getUserReferralCode(response -> showInviteInfo(response));
    }

    private void bindShareClick(final String name) {
        shareButton.setOnClickListener(v -> shareLink(name, v));
    }

    /**
     * Single entry point for loading, used both at startup and as the retry callback from the
     * offline dialog.
     */
    private void requestInviteData() {
        G.checkConnection(this::onConnectionChecked);
    }

    /**
     * Wraps the link in a localized message and sends it through ACTION_SEND as plain text.
     * createChooser makes the system show an app picker each time instead of using a saved
     * default.
     */
    private void shareLink(String name, View view){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "دعوت به دیانو");
        intent.putExtra(Intent.EXTRA_TEXT, "به دیانو بپیوندید و هدیه بگیرید! لینک دعوت من:\n" + name);

        startActivity(Intent.createChooser(intent, "اشتراک\u200cگذاری با"));
    }

    private void copyLink(String name, View view){
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The clip is labelled with the app name, and its text is the unmodified link.
        ClipData clip = ClipData.newPlainText(getString(R.string.app_name), name);
        clipboard.setPrimaryClip(clip);
        showMessage("لینک دعوت کپی شد.");
    }

    private void showContent() {
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
    }

    /**
     * On failure nothing changes, so the progress bar keeps spinning and the content stays hidden.
     * On success the Doctor's name field holds the whole link, and the code shown is its segment
     * after the last "/". For example, "a/b/XYZ" splits into ["a","b","XYZ"] and codeText gets
     * "XYZ"; a value with no "/" is shown whole.
     */
    private void showInviteInfo(ApiTask.Response response) {
        if (response.success){
            showContent();

            Doctor doctor = (Doctor) response.data;
            specialtyText.setText(doctor.getSpecialty());
            String[] data = doctor.getName().split("/");
            codeText.setText(data[data.length - 1]);

            bindCopyClick(doctor.getName());
            bindShareClick(doctor.getName());
        }
    }

    private void onConnectionChecked(boolean connected) {
        if (connected) {
            request();
        } else {
            G.showConfirmDialog(this, this::requestInviteData);
        }
    }
}
