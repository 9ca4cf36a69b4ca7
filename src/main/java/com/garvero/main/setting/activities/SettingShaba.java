/*
 * Lets the user view and submit a 24-character shaba number. onCreate shows a static progress
 * dialog, then requestData checks the connection and fetches the stored number, which
 * showShabaNumber copies into the input; without a connection a confirm dialog reruns requestData.
 * Submitting validates the field, swaps in a new progress dialog and sends the text. Success
 * reveals the status label and failure shows a server-issue message. onDestroy dismisses and
 * clears the static dialog.
 */
package com.garvero.main.setting.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.api.ApiTask.Response;
import app.api.UserApi2;
import app.form.validation.FormValidator;
import app.form.validation.InputValidator;
import app.form.validation.RequiredTextValidator;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingShaba extends BaseActivity {

    private EditText shabaInput;
    private TextView statusText;
    private Button submitButton;
    /**
     * Static, so it is shared beyond any one activity instance; each new dialog replaces the
     * reference, and onDestroy dismisses it and sets it to null.
     */
    public static ProgressDialog progressDialog;

    private void onLoadResponse(Response response) {
        if (response.success) {
            showShabaNumber(response);
        } else if (progressDialog != null) {
            // A failed load only closes the wait dialog; the input keeps whatever it held.
            progressDialog.cancel();
        }
    }

    private void handleLoadResult(boolean connected) {
        if (connected) {
            UserApi2.getShabaInfo(response -> onLoadResponse(response));
        } else {
            G.showConfirmDialog(this, () -> retryLoad());
        }
    }

    private void onSubmitResponse(Response response) {
        // Dismissed so its window is released. The next submit replaces it anyway.
        if (progressDialog != null) progressDialog.dismiss();
        if (response.success) {
            statusText.setVisibility(View.VISIBLE);
        } else {
            showMessage(getString(R.string.message_shaba_number_server_issue));
        }
    }

    private void onSubmitClick(View v) {
        // Hidden first so the label only reappears once this submit succeeds.
        statusText.setVisibility(View.GONE);
        if (validateForm()) {
            progressDialog = new ProgressDialog(SettingShaba.this);
            progressDialog.setMessage("در حال ارسال اطلاعات ...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            UserApi2.setShabaNumber(shabaInput.getText().toString(), response -> onSubmitResponse(response));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitle(R.layout.activity_setting_shaba, "ثبت شماره شبا");
        // Shown just before requestData and closed by onLoadResponse on failure or by
        // showShabaNumber on success.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.message_wait));
        progressDialog.setCancelable(false);
        shabaInput = findViewById(R.id.input_shaba);
        statusText = findViewById(R.id.shabaSetStatusLable);
        submitButton = findViewById(R.id.submit_shaba);
        setupListeners();
        progressDialog.show();
        requestData();
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    private void retryLoad() {
        requestData();
    }

    public void requestData() {
        G.checkConnection(connected -> handleLoadResult(connected));
    }

    public void setupListeners() {
        submitButton.setOnClickListener(v -> onSubmitClick(v));
    }

    public void showShabaNumber(Response resp) {
        if (progressDialog != null) progressDialog.cancel();
        String shabaNumber;
        if (resp.success) {
            HashMap<String, Object> hashMap = (HashMap<String, Object>) resp.data;
            // A null map or the literal text "null" counts as no number, and the input is then
            // left unchanged.
            if (hashMap == null || hashMap.get("shaba_number").equals("null")) {
                shabaNumber = null;
            } else {
                shabaNumber = hashMap.get("shaba_number").toString();
            }
            if (shabaNumber != null) {
                shabaInput.setText(hashMap.get("shaba_number").toString());
            }
        }
    }

    public boolean validateForm() {
        ArrayList<InputValidator> inputValidators = new ArrayList<InputValidator>();
        inputValidators.add(new RequiredTextValidator("shaba", super.getString(R.string.input_shaba_hint), shabaInput));
        FormValidator formValidator = new FormValidator(this, inputValidators);
        boolean validationResult = formValidator.validate();
        // Checked after the required-text validator, so an empty field can trigger both messages;
        // for example 23 characters gives false even when the required check passes.
        if (shabaInput.getText().length() != 24) {
            showMessage("شماره شبا باید یک عدد 24 رقمی باشد.");
            validationResult = false;
        }
        return validationResult;
    }
}
