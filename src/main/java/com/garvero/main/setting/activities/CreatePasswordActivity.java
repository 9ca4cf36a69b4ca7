/*
 * Lets a user set a password. The submit button checks connectivity, runs the form validators,
 * shows the progress dialog and sends both entries to UserApi2.createPassword, and onCreateResult
 * handles the reply. Success records havePassword in the Usersh preferences and opens MainTabs;
 * failure shows each field error. Offline, a confirm dialog offers to run the whole submit again.
 */
package com.garvero.main.setting.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

public class CreatePasswordActivity extends BaseActivity {

    EditText passwordInput;
    EditText repeatPasswordInput;
    private Button submitButton;

    /**
     * One dialog, built in onCreate and reused for every submit. It is shown only after validation
     * passes and dismissed on every reply.
     */
    public ProgressDialog progressDialog;

    public void onCreateResult(ApiTask.Response response) {
        progressDialog.dismiss();

        if(response.success) {

            BaseActivity.showMessage(getString(R.string.create_password_alert_text));
            SharedPreferences.Editor editor = getSharedPreferences("Usersh", MODE_PRIVATE).edit();
            editor.putBoolean("havePassword", true);
            // commit writes the flag synchronously before MainTabs starts. This activity is not
            // finished, so it stays on the back stack.
            editor.commit();

            Intent intent = new Intent(this, MainTabs.class);
            startActivity(intent);
        }
        else {

            HashMap<String, ArrayList<String>> errors = response.fieldErrors;

            if (errors != null) {

                // Every message of every field is shown in turn. A failure without fieldErrors
                // only closes the dialog.
                for (Map.Entry<String, ArrayList<String>> entry : errors.entrySet()) {

                    for (String error : entry.getValue()) {

                        BaseActivity.showMessage(error);
                    }
                }
            }
        }
    }


    /**
     * Both fields get a required check and a length check with 6, and the repeat gets a match
     * check against the password. The return value is whatever FormValidator.validate decides for
     * these validators.
     */
    public boolean validateInputs() {

        // validations
        ArrayList<InputValidator> validators = new ArrayList<>();
        // password validation
        validators.add(new RequiredTextValidator("password", "کلمه عبور خود را وارد کنید.", passwordInput));
        validators.add(new TextLengthValidator("password", "کلمه عبور", passwordInput, 6));

        validators.add(new RequiredTextValidator("repeatPassword", "تکرار کلمه عبور خود را وارد کنید.", repeatPasswordInput));
        validators.add(new TextLengthValidator("repeatPassword", "تکرار کلمه عبور", repeatPasswordInput, 6));

        // passwords match validation
        validators.add(new FieldMatchValidator("repeatPassword", "کلمه عبور و تکرار کلمه عبور یکسان نیست.",
                repeatPasswordInput, passwordInput, false));

        FormValidator formValidator = new FormValidator(this, validators);
        return formValidator.validate();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentWithTitle(R.layout.activity_creat_password, "ایجاد رمز عبور");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("در حال ارتباط با سرور");
        progressDialog.setCancelable(false);

        passwordInput = findViewById(R.id.password);
        // Setting the password input type switches the field to monospace, so the bold font is set
        // afterwards for it to take effect.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setTypeface(G.fontSansBold);

        repeatPasswordInput = findViewById(R.id.repeatPassword);
        repeatPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        repeatPasswordInput.setTypeface(G.fontSansBold);

        //submit
        submitButton = findViewById(R.id.create_password_submit_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                submitPassword();
            }
        });

    }

    public void submitPassword() {

        G.checkConnection(new G.ConnectionCallback() {

            @Override
            public void onResult(boolean hasConnection) {

                if (hasConnection) {

                    // The texts are read before validation but are used only if validateInputs
                    // passes.
                    String password = passwordInput.getText().toString();
                    String repeatPassword = repeatPasswordInput.getText().toString();

                    if (validateInputs()) {

                        progressDialog.show();

                        UserApi2.createPassword(password, repeatPassword, new ApiTask.Callback() {
                            @Override
                            public void onResult(ApiTask.Response response) {

                                onCreateResult(response);
                            }
                        });
                    }
                }
                else {

                    // retry calls submitPassword again, which repeats the connectivity check and
                    // reads the fields afresh.
                    G.showConfirmDialog(CreatePasswordActivity.this, () -> retry());
                }
            }

            private void retry(){

                submitPassword();
            }
        });
    }
}
