/*
 * Loads and saves which insurance types are accepted for electronic prescriptions. onCreate shows
 * a blocking loading dialog and starts a connection check. When connected, the saved settings fill
 * the two checkboxes, and a second request decides whether a rules dialog appears; confirming that
 * dialog records acceptance through DoctorApi. Submit sends the checkbox states and opens MainTabs
 * on success. progressDialog2 serves both loading and submitting, with its message changed for the
 * submit.
 */
package com.garvero.main.setting.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import app.api.DoctorApi;
import app.api.ApiTask;
import app.api.SettingApi;
import app.api.UserApi2;
import app.model.PrescriptionRules;
import app.model.SelectionState;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.garvero.main.MainTabs;

import java.util.HashMap;

public class SettingElectronicPrescription extends BaseActivity {

    TextView titleText;
    CheckBox socialSecurityBox, healthInsuranceBox;
    AppCompatButton submitButton;
    ProgressDialog progressDialog2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int contentId = R.layout.activity_setting_electronic_prescription;
        String title = "تنظیمات نسخه الکترونیک";

        setContentWithTitle(contentId, title);

        titleText = findViewById(R.id.bimeTex);
        socialSecurityBox = findViewById(R.id.cb_social_bime);
        healthInsuranceBox = findViewById(R.id.cb_health_bime);
        submitButton = findViewById(R.id.btn_submit);

        progressDialog2 = new ProgressDialog(this);
        progressDialog2.setMessage(getString(R.string.loading_settings));
        progressDialog2.setCancelable(false);
        progressDialog2.show();

        submitButton.setTypeface(G.fontSansMedium);

        requestPermissions();

        submitButton.setOnClickListener(this::submitPrescription);
    }

    private void requestPermissions() {
        G.checkConnection(this::onPermissionChecked);
    }

    /**
     * Offline shows a confirm dialog whose callback goes through retryPermissions back to the
     * connection check. The loading dialog stays open meanwhile.
     */
    private void onPermissionChecked(boolean connected) {
        if (connected) {
            UserApi2.getPrescriptionSetting(response -> onInsuranceLoaded(response));
        } else {
            G.showConfirmDialog(this, this::retryPermissions);
        }
    }

    /**
     * Either outcome closes the loading dialog. A failed load offers a retry, which shows the
     * loading dialog again.
     */
    private void onInsuranceLoaded(ApiTask.Response response) {
		if (response.success) {
			progressDialog2.cancel();

			// Boolean.TRUE.equals leaves a box unchecked when its key is missing or its value is
			// null, instead of throwing while unboxing.
			HashMap<String, Boolean> data = (HashMap<String, Boolean>) response.data;
			healthInsuranceBox.setChecked(Boolean.TRUE.equals(data.get("accept_prescription_insurance_health")));
			socialSecurityBox.setChecked(Boolean.TRUE.equals(data.get("accept_prescription_insurance_social_security")));

			// The rules-dialog query runs only after the settings loaded successfully.
			SettingApi.getShowPrescriptionSettingModal(this::onPrescriptionInfo);
		} else {
			progressDialog2.cancel();
			G.showConfirmDialog(this, () -> {
				progressDialog2.show();
				retryPermissions();
			});
		}
    }

	private void onPrescriptionInfo(ApiTask.Response response) {
		if (response.success) {
			PrescriptionRules data = (PrescriptionRules) response.data;

			if(data.isShown()) {
				showPrescriptionDialog(data.getText());
			}
		}
	}

	/**
	 * The span colors characters 0 to 14 black, so the message, after "</br>" becomes "\n", must
	 * be at least 14 characters long or setSpan throws IndexOutOfBoundsException. The later
	 * setCancelable(false) overrides the earlier true, and the cancel button is hidden, so OK is
	 * the only way to close the dialog.
	 */
	private void showPrescriptionDialog(String message) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SettingElectronicPrescription.this);
		final AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.setCancelable(true);
		View dialog = LayoutInflater.from(SettingElectronicPrescription.this).inflate(R.layout.alert_dialog, null);
		TextView message_txt = dialog.findViewById(R.id.message);
		message_txt.setTypeface(G.fontSansMedium);

		Spannable spannable = new SpannableString(message.replace("</br>", "\n"));
		spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 14, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		message_txt.setText(spannable);

		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		Button dialog_cancel = dialog.findViewById(R.id.cancel_btn);
		dialog_cancel.setVisibility(View.GONE);
		Button dialog_ok = dialog.findViewById(R.id.ok_btn);
		dialog_ok.setTypeface(G.fontSansMedium);
		dialog_ok.setText(getString(R.string.confirm));
		dialog_ok.setOnClickListener(v -> onDialogConfirm(alertDialog ,v));
		alertDialog.setView(dialog);
		alertDialog.setCancelable(false);
		alertDialog.show();
    }

    /**
     * Closes the dialog, then records acceptance for the current user id. onRegisterResult shows a
     * message only on success, so a failure is silent.
     */
    private void onDialogConfirm(AlertDialog alertDialog, View v) {
		alertDialog.cancel();
		DoctorApi.updateAcceptRules(session.getCurrentUserId(), this::onRegisterResult);
	}

	private void onRegisterResult(ApiTask.Response response) {
        if (response.success) {
			showMessage(getString(R.string.successful_register));
        }
    }

    private void retryPermissions() {
        requestPermissions();
    }

    /**
     * Both outcomes cancel the dialog. On success MainTabs starts on top of this screen without
     * finishing it, and on failure the user stays here with an error message.
     */
    private void onSubmitted(ApiTask.Response response) {
        if (response.success) {
            progressDialog2.cancel();

            Intent MMenu = new Intent(this, MainTabs.class);
            startActivity(MMenu);
            showMessage(getString(R.string.electronic_prescription_submitted));
        } else {
            progressDialog2.cancel();
            showMessage(getString(R.string.error__submitting_electronic_prescription));
        }
    }

    /**
     * The health checkbox travels in SelectionState's selected flag and the social-security
     * checkbox in its visible flag. The dialog is shown again with a submitting message until
     * onSubmitted cancels it.
     */
    private void submitPrescription(View v) {
        progressDialog2.setMessage("در حال ارسال اطلاعات اطلاعات ...");
        progressDialog2.setCancelable(false);
        progressDialog2.show();
        SelectionState insuranceData = new SelectionState();
        insuranceData.setSelected(healthInsuranceBox.isChecked());
        insuranceData.setVisible(socialSecurityBox.isChecked());
        UserApi2.setPrescriptionSettings(insuranceData, response -> onSubmitted(response));
    }



}
