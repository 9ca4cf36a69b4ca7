/*
 * Shows and saves two prescription insurance settings for the current user, each as a checkbox. On
 * creation a non-cancelable loading dialog opens and a connectivity check runs; when online, the
 * stored settings are fetched and copied into the checkboxes, and when offline a confirm dialog
 * lets the user run the check again. The submit button sends both checkbox states back and, on
 * success, opens the main tabs screen. The loading and saving flows share one progress dialog that
 * every API response closes.
 */
package com.garvero.main.setting.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.garvero.main.MainTabs;
import app.api.ApiTask;
import app.api.UserApi2;
import app.model.SelectionState;

import java.util.HashMap;

public class SettingElectronicVersion extends BaseActivity {

    AppCompatButton submitButton;
    CheckBox healthInsuranceCheck;
    CheckBox socialSecurityCheck;
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitle(R.layout.setting_electronic_version_activity, "تنظیمات نسخه الکترونیک");
        titleView = findViewById(R.id.TitleThird);
        socialSecurityCheck = findViewById(R.id.checkbox_social);
        healthInsuranceCheck = findViewById(R.id.checkbox_health);
        submitButton = (AppCompatButton) findViewById(R.id.submit);
        // Created once here and reused by saveSettings, so each flow only changes its message and
        // shows it again.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("در حال دریافت اطلاعات ...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        submitButton.setTypeface(G.fontSansMedium);
        // Settings are requested only after the connection check reports online, through
        // onConnectionChecked.
        checkConnection();
        submitButton.setOnClickListener((View v) -> {
            saveSettings(v);
        });
    }

    private void saveSettings(View v) {
        progressDialog.setMessage("در حال ارسال اطلاعات اطلاعات ...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        SelectionState request = new SelectionState();
        // The health box is stored as the selected flag and the social security box as the visible
        // flag of the request object.
        request.setSelected(this.healthInsuranceCheck.isChecked());
        request.setVisible(this.socialSecurityCheck.isChecked());
        // The reply is handled in onSettingsSaved, which closes the dialog in both outcomes.
        UserApi2.setPrescriptionSettings(request, (ApiTask.Response response) -> {
            this.onSettingsSaved(response);
        });
    }

    private void checkConnection() {
        G.checkConnection((boolean isOnline) -> {
            this.onConnectionChecked(isOnline);
        });
    }

    /**
     * Every response closes the loading dialog; only a successful one fills the checkboxes,
     * otherwise they keep their layout state.
     */
    private void onSettingsLoaded(ApiTask.Response response) {
        if (response.success) {
            this.progressDialog.cancel();
            // The response data is read as an untyped map keyed by setting name.
            HashMap settings = (HashMap) response.data;
            // Boolean.TRUE.equals leaves the box unchecked when the key is missing, the value is
            // null, or it is not a Boolean, so no null check is needed.
            this.healthInsuranceCheck.setChecked(Boolean.TRUE.equals(settings.get("accept_prescription_insurance_health")));
            this.socialSecurityCheck.setChecked(Boolean.TRUE.equals(settings.get("accept_prescription_insurance_social_security")));
        } else {
            this.progressDialog.cancel();
            BaseActivity.showMessage("مشکلی پیش آمده است.لطفا مجدد تلاش کنید.");
        }
    }

    private void retryCheckConnection() {
        this.checkConnection();
    }

    private void onConnectionChecked(boolean isOnline) {
        if (isOnline) {
            UserApi2.getPrescriptionSetting((ApiTask.Response response) -> {
                this.onSettingsLoaded(response);
            });
        } else {
            // Offer a retry when there is no connection
            G.showConfirmDialog(this, () -> {
                // Confirming repeats the whole connection check, so the settings load only once a
                // check succeeds.
                this.retryCheckConnection();
            });
        }
    }

    private void onSettingsSaved(ApiTask.Response response) {
        if (response.success) {
            this.progressDialog.cancel();
            // The main tabs screen opens before the success message is shown.
            startActivity(new Intent(this, MainTabs.class));
            BaseActivity.showMessage("تغییرات با موفقیت انجام گردید.");
        } else {
            this.progressDialog.cancel();
            BaseActivity.showMessage("مشکلی پیش آمده است.لطفا مجدد تلاش کنید.");
        }
    }
}
