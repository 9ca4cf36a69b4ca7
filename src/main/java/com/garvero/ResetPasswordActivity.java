/*
 * Collects and submits a new password for the final step of password recovery, using the user
 * name, national code, verified code and full name passed in by the launching intent. A submit
 * first runs a local form check; only if it passes is the dialog shown and the reset request sent.
 * A successful reply becomes the stored session user and decides whether account settings or the
 * main tabs open next, with this screen finished first. A failed reply shows every field error
 * message.
 */
package com.garvero;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ApiTask;
import app.api.UserApi2;
import app.form.validation.FieldMatchValidator;
import app.form.validation.FormValidator;
import app.form.validation.InputValidator;
import app.form.validation.RequiredTextValidator;
import app.form.validation.TextLengthValidator;
import app.model.Cell;

import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.garvero.main.MainTabs;
import com.garvero.main.setting.activities.SettingAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ResetPasswordActivity extends BaseActivity {
    /**
     * Created once in onCreate but shown only when a submit passes validation. onResetResponse
     * dismisses it before handling the reply, so a later submit reuses the same dialog.
     */
    public static ProgressDialog progressDialog;
    private String userName;
    private String nationalCode;
    private String code;
    private String fullName;
    private EditText newPasswordInput;
    private EditText repeatPasswordInput;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password_activity);
        Window window = getWindow();
        window.addFlags(Integer.MIN_VALUE);
        window.clearFlags(67108864);
        window.setStatusBarColor(getResources().getColor(R.color.main_green_dark));
        ((LinearLayout) findViewById(R.id.backLay)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetPasswordActivity.this.finish();
            }
        });
        // All four extras must be present in the launching intent. code is sent back unchanged
        // together with the new password.
        this.userName = getIntent().getExtras().getString("userName");
        this.nationalCode = getIntent().getExtras().getString("nationalCode");
        this.code = getIntent().getExtras().getString("code");
        this.fullName = getIntent().getExtras().getString("fullName");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.pleaseWait));
        progressDialog.setCancelable(false);
        this.newPasswordInput = (EditText) findViewById(R.id.create_password_input);
        this.newPasswordInput.setInputType(129);
        this.newPasswordInput.setTypeface(G.fontSansBold);
        this.repeatPasswordInput = (EditText) findViewById(R.id.create_password_input_repeat);
        this.repeatPasswordInput.setInputType(129);
        this.repeatPasswordInput.setTypeface(G.fontSansBold);
        this.submitButton = (Button) findViewById(R.id.reset_submit_button);
        this.submitButton.setOnClickListener(v -> onSubmitClick(v));
        ((TextView) findViewById(R.id.password_changing_info)).setText(this.fullName + getString(R.string.passwordChangingHelperMessage));
    }

    private void onSubmitClick(View v) {
        if (validateInputs()) {
            progressDialog.show();
            UserApi2.resetPassword(this.userName, this.nationalCode, this.code, this.newPasswordInput.getText().toString(), response -> onResetResponse(response));
        }
    }

    public boolean validateInputs() {
        // The validators are rebuilt on every submit so each run reads the current field text. The
        // combined verdict comes from FormValidator.validate.
        ArrayList<InputValidator> inputs = new ArrayList();
        inputs.add(new RequiredTextValidator("newPassword", "\u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u062c\u062f\u06cc\u062f \u062e\u0648\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.", this.newPasswordInput));
        // Each password field gets a required check and a TextLengthValidator with argument 6. The
        // first four validators use the key newPassword.
        inputs.add(new TextLengthValidator("newPassword", "\u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u062c\u062f\u06cc\u062f", this.newPasswordInput, 6));
        inputs.add(new RequiredTextValidator("newPassword", "\u062a\u06a9\u0631\u0627\u0631 \u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u062c\u062f\u06cc\u062f \u062e\u0648\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.", this.repeatPasswordInput));
        inputs.add(new TextLengthValidator("newPassword", "\u062a\u06a9\u0631\u0627\u0631 \u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u062c\u062f\u06cc\u062f", this.repeatPasswordInput, 6));
        // The match check compares the repeat field against the new password field and reports
        // under the key repeatPassword.
        inputs.add(new FieldMatchValidator("repeatPassword", "\u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u062c\u062f\u06cc\u062f \u0648 \u062a\u06a9\u0631\u0627\u0631 \u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u062c\u062f\u06cc\u062f \u06cc\u06a9\u0633\u0627\u0646 \u0646\u06cc\u0633\u062a.", this.repeatPasswordInput, this.newPasswordInput, false));
        return new FormValidator(this, inputs).validate();
    }

    public void handleResetResult(ApiTask.Response response) {
        if (response.success) {
            Intent intent;
            // On success, response.data must be a Cell. It replaces the session cell, and
            // onLoginModelSaved runs before the next screen is chosen.
            Cell cell = (Cell) response.data;
            BaseActivity.session.saveUser(cell);
            onLoginModelSaved();
            // isRequired on the saved cell picks the destination: true opens SettingAccount, false
            // opens MainTabs.
            if (cell.isRequired()) {
                intent = new Intent(this, SettingAccount.class);
            } else {
                intent = new Intent(this, MainTabs.class);
            }
            // finish() and overridePendingTransition(0, 0) run before startActivity, so this
            // screen closes without its own exit animation.
            finish();
            overridePendingTransition(0, 0);
            intent.addFlags(65536);
            intent.addFlags(268468224);
            startActivity(intent);
            return;
        }
        HashMap<String, ArrayList<String>> fieldErrors = response.fieldErrors;
        // A failed reply without fieldErrors shows nothing and leaves the form as typed for
        // another attempt.
        if (fieldErrors != null) {
            for (Map.Entry<String, ArrayList<String>> errors : fieldErrors.entrySet()) {
                ArrayList<String> fields = errors.getValue();
                for (String errorMsg : fields) {
                    showMessage(errorMsg);
                }
            }
        }
    }

    private void onResetResponse(ApiTask.Response response) {
        // Dismissal comes first, so the dialog is gone whether the reply leads to a new screen or
        // to error messages.
        progressDialog.dismiss();
        handleResetResult(response);
    }
}
