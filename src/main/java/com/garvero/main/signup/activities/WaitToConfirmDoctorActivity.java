/*
 * Shows a waiting screen for a doctor account whose confirmation is pending and rechecks the
 * account on demand. requestStatus swaps the content for a progress view, checks the connection
 * and fetches login data; without a connection a confirm dialog reruns it. The result restores the
 * content view. On success the saved user's session role decides whether to stay here or leave for
 * MainTabs. The refresh button reruns requestStatus and the support text opens support.
 */
package com.garvero.main.signup.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.ApiTask.Response;
import app.api.UserApi2;
import app.model.Cell;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.garvero.main.MainTabs;

public class WaitToConfirmDoctorActivity extends BaseActivity {

    private Button refreshButton;
    private TextView supportText;
    private RelativeLayout progressLayout;
    private LinearLayout contentLayout;

    private void onConfirmResult(Response response) {
        // Restored before the success check, so a failed request still returns the screen to its
        // content view.
        contentLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        if (response.success) {
            Cell user = (Cell) response.data;
            // The branches below read the session after this save, so they see the newly fetched
            // role.
            session.saveUser(user);
            hideProgress();
            if (session.isUser()) {
                // Finishing removes this screen so going back does not return to the waiting page.
                finish();
                startActivity(new Intent(this, MainTabs.class));
                showMessage("نوع حساب شما به عادی تغییر پیدا کرد.");
            } else if (session.isDoctorNeedToConfirm()) {
                showMessage(getString(R.string.message_signup_wait_for_confirmation));
            } else {
                finish();
                startActivity(new Intent(this, MainTabs.class));
                showMessage("حساب کاربری شما توسط سپینو تایید شد.");
            }
        }
    }

    private void onStatusChecked(boolean connected) {
        if (connected) {
            UserApi2.getLoginData(response -> onConfirmResult(response));
        } else {
            G.showConfirmDialog(this, () -> retryCheck());
        }
    }

    public void requestStatus() {
        contentLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        G.checkConnection(connected -> onStatusChecked(connected));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_to_confirm_doctor);
        refreshButton = findViewById(R.id.refreshWaitButton);
        supportText = findViewById(R.id.text_support);
        progressLayout = findViewById(R.id.progress_layout);
        contentLayout = findViewById(R.id.wait_linear_layout);
        requestStatus();
        refreshButton.setOnClickListener(v -> onRefreshClick(v));
        supportText.setOnClickListener(v -> onSupportClick(v));
    }

    private void retryCheck() {
        requestStatus();
    }

    private void onRefreshClick(View v) {
        requestStatus();
    }

    private void onSupportClick(View v) {
        openSupport();
    }
}
