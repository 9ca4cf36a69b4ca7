/*
 * Lets a signed-in user change their password. The submit button runs the input validators and,
 * only if FormValidator.validate returns true, sends the current, new and repeated password to
 * UserApi2.changePassword behind a progress dialog. The reply closes the dialog and then either
 * opens MainTabs after a success message or shows every field error the server returned.
 */
package com.garvero.main.setting.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import app.api.ApiTask;
import app.api.UserApi2;
import app.form.validation.FieldMatchValidator;
import app.form.validation.FormValidator;
import app.form.validation.InputValidator;
import app.form.validation.RequiredTextValidator;
import app.form.validation.TextLengthValidator;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.garvero.main.MainTabs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChangePassword extends BaseActivity {
    private EditText nowPasswordField;
    private EditText newPasswordField;
    private EditText repeatPasswordField;
    Button submitButton;

    private void submitChange(String nowPassword, String newPassword, String repeatPassword) {

        // Marked not cancelable, so the dialog stays up until onChangeResult closes it and the
        // form can't be used meanwhile.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.waitingForServerConnectionText));
        progressDialog.setCancelable(false);
        progressDialog.show();
        ProgressBar progressBar = (ProgressBar) progressDialog.findViewById(android.R.id.progress);

        // The dialog is captured by the callback so the reply dismisses the same instance that was
        // shown here.
        UserApi2.changePassword(nowPassword, newPassword, repeatPassword, response -> this.onChangeResult(progressDialog, response));
    }

    private void onChangeResult(ProgressDialog progressDialog, ApiTask.Response response){
        progressDialog.dismiss();

        if(response.success) {

            BaseActivity.showMessage(getString(R.string.message_change_password_success));
            // Finishing before starting MainTabs takes this form off the back stack, so Back does
            // not return to it.
            finish();
            startActivity(new Intent(this, MainTabs.class));
        }
        else {

            HashMap<String, ArrayList<String>> errors = response.fieldErrors;

            // Each message of each field is shown in turn. A failed reply without fieldErrors only
            // closes the dialog.
            if (errors != null) {
                for (Map.Entry<String, ArrayList<String>> entry : errors.entrySet()) {

                    for (String error : entry.getValue()) {

                        BaseActivity.showMessage(error);
                    }
                }
            }
        }
    }

    private void onSubmitClick(View view) {

        if (validateInputs()) {

            String nowPassword = nowPasswordField.getText().toString();
            String newPassword = newPasswordField.getText().toString();
            String repeatPassword = repeatPasswordField.getText().toString();

            submitChange(nowPassword, newPassword, repeatPassword);
        }
    }

    private Boolean validateInputs() {
        // Each field gets a required check and a length check with 6. Two match checks follow,
        // with the last flag true for the current/new pair, whose message is
        // validation_new_password_should_be_different, and false for the repeat/new pair. Note
        // that the repeat field's checks use two different keys.
        ArrayList<InputValidator> validators = new ArrayList<>();

        validators.add(new RequiredTextValidator("nowPassword", getString(R.string.validation_required), nowPasswordField));
        validators.add(new TextLengthValidator("nowPassword", getString(R.string.validation_now_password), nowPasswordField, 6));

        validators.add(new RequiredTextValidator("newPassword", "رمز جدید خود را وارد کنید.", newPasswordField));
        validators.add(new TextLengthValidator("newPassword", "رمز جدید", newPasswordField, 6));
        validators.add(new FieldMatchValidator("newPassword", getString(R.string.validation_new_password_should_be_different), nowPasswordField, newPasswordField, true));

        validators.add(new RequiredTextValidator("repeatNewPassword", "تکرار رمز جدید خود را وارد کنید.", repeatPasswordField));
        validators.add(new TextLengthValidator("repeatNewPassword", "تکرار رمز جدید", repeatPasswordField, 6));
        validators.add(new FieldMatchValidator("repeatPassword", "رمز جدید و تکرار رمز جدید یکسان نیست.", repeatPasswordField, newPasswordField, false));

        FormValidator formValidator = new FormValidator(this, validators);
        return formValidator.validate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentWithTitle(R.layout.activity_change_password, "تغییر رمز عبور");

        nowPasswordField = findViewById(R.id.nowPassword);
        newPasswordField = findViewById(R.id.newPassword);
        repeatPasswordField = findViewById(R.id.repetNewPassword);
        submitButton = findViewById(R.id.submit);

        // Setting a password input type switches the field to a monospace typeface, so the bold
        // font is set after it for the font to take effect.
        nowPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        nowPasswordField.setTypeface(G.fontSansBold);
        newPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPasswordField.setTypeface(G.fontSansBold);
        repeatPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        repeatPasswordField.setTypeface(G.fontSansBold);

        submitButton.setOnClickListener(this::onSubmitClick);
    }
}
