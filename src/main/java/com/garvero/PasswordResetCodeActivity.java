/*
 * Drives the reset-code step of password recovery. On start it requests a code for the user name
 * and national code from the launching intent, and the user can ask again through either of two
 * resend endpoints. A resend reply may start a countdown that hides both resend links until it
 * ends. Submitting checks that the code field is not empty and sends the code for validation. On
 * success it opens ResetPasswordActivity with the identifiers, the typed code and the full name
 * from the reply, while the shared static progress dialog is shown before each request and
 * dismissed by the response handlers.
 */
package com.garvero;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ApiTask;
import app.api.UserApi2;

import com.garvero.components.BaseActivity;
import com.garvero.components.G;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PasswordResetCodeActivity extends BaseActivity {
    /**
     * Static and replaced on every request, so it refers to the last dialog created until onDestroy
     * clears it. handleResendResult, handleVerifyResult and onDestroy dismiss it.
     */
    public static ProgressDialog progressDialog;
    private EditText codeInput;
    public TextView errorView;
    private TextView resendView;
    public TextView altResendView;
    public LinearLayout timerLayout;
    public TextView countdownView;
    private Button submitButton;
    private String userName, nationalCode;
    private TextView messageView;
    /**
     * Holds only the most recently started countdown. onDestroy cancels this one so its callbacks
     * stop touching views after the screen is gone.
     */
    private CountDownTimer resendTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password_code_activity);
        this.codeInput = (EditText) findViewById(R.id.create_password_code_input);
        this.submitButton = (Button) findViewById(R.id.submit_button_reset);
        this.altResendView = (TextView) findViewById(R.id.titleResend2);
        this.messageView = (TextView) findViewById(R.id.password_reset_code_label);
        this.timerLayout = (LinearLayout) findViewById(R.id.timerLeyaout);
        this.countdownView = (TextView) findViewById(R.id.timerValue);
        this.countdownView.setTypeface(G.fontFaNum);
        this.errorView = (TextView) findViewById(R.id.error_create_code);
        Window window = getWindow();
        window.addFlags(Integer.MIN_VALUE);
        window.clearFlags(67108864);
        window.setStatusBarColor(getResources().getColor(R.color.main_green_dark));
        ((LinearLayout) findViewById(R.id.backLay)).setOnClickListener(v -> onBackClick(v));
        // The launching intent must carry extras. userName, nationalCode and message are read once
        // here and reused by every later request.
        this.userName = getIntent().getExtras().getString("userName");
        this.nationalCode = getIntent().getExtras().getString("nationalCode");
        this.messageView.setText(getIntent().getExtras().getString("message"));
        this.resendView = (TextView) findViewById(R.id.titleResend);
        // The dialog is shown before the first request so the user cannot act until
        // handleResendResult dismisses it. setCancelable(false) keeps the back key from closing
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.pleaseWait));
        progressDialog.setCancelable(false);
        progressDialog.show();
        this.resendView.setOnClickListener(v -> onResendClick(v));
        this.altResendView.setOnClickListener(v -> onAltResendClick(v));
        this.submitButton.setOnClickListener(v -> onSubmitClick(v));
        requestCode(this.userName, this.nationalCode);
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer and dismissing the dialog before super.onDestroy keeps them from
        // outliving this activity. Nulling the static field drops its reference to this activity.
        if (this.resendTimer != null) {
            this.resendTimer.cancel();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    private void onResendClick(View v) {
        this.errorView.setVisibility(8);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.pleaseWait));
        progressDialog.setCancelable(false);
        progressDialog.show();
        requestCode(this.userName, this.nationalCode);
    }

    private void onAltResendClick(View v) {
        this.errorView.setVisibility(8);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.pleaseWait));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Same flow as onResendClick but through the alternate endpoint; the reply reaches the
        // same result handler.
        requestAltCode(this.userName, this.nationalCode);
    }

    private void onSubmitClick(View v) {
        // While the code field is empty nothing is sent and no dialog appears; validateCodeInput
        // shows the error view instead.
        if (validateCodeInput()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.pleaseWaitSending));
            progressDialog.setCancelable(false);
            progressDialog.show();
            UserApi2.validateResetCode(this.userName, this.nationalCode, this.codeInput.getText().toString(), response -> onVerifyResponse(response));
        }
    }

    public void handleVerifyResult(ApiTask.Response response) {
        // The dialog is only dismissed, not cleared, so the static field keeps pointing at it
        // until the next request or onDestroy.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ArrayList<String> fields;
        if (response.success) {
            Intent intent = new Intent(this, ResetPasswordActivity.class);
            intent.putExtra("userName", this.userName);
            intent.putExtra("nationalCode", this.nationalCode);
            intent.putExtra("code", this.codeInput.getText().toString());
            // On success, data is cast to String and passed on as fullName. This screen is not
            // finished, so it stays beneath the next one.
            intent.putExtra("fullName", (String) response.data);
            startActivity(intent);
            return;
        }
        HashMap<String, ArrayList<String>> fieldErrors = response.fieldErrors;
        // On failure, every message of every field is shown with one showMessage call each. A
        // failure with no fieldErrors shows nothing.
        if (fieldErrors != null) {
            for (Map.Entry<String, ArrayList<String>> errors : fieldErrors.entrySet()) {
                fields = errors.getValue();
                for (String errorMsg : fields) {
                    showMessage(errorMsg);
                }
            }
        }
    }

    public boolean validateCodeInput() {
        String code = this.codeInput.getText().toString();
        // Only the exact empty string fails; a code made of spaces passes and is sent as typed.
        if (code.equals("")) {
            this.errorView.setVisibility(0);
            return false;
        }
        this.errorView.setVisibility(8);
        return true;
    }

    public void handleResendResult(ApiTask.Response response) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // data is a list of [message String, timeout Integer in seconds], also when success is
        // false (for example "wait N seconds"). No data or a shorter list is ignored.
        if (!(response.data instanceof ArrayList) || ((ArrayList) response.data).size() < 2) {
            return;
        }
        ArrayList<Object> data = (ArrayList) response.data;
        String message = (String) data.get(0);
        // Both elements are cast without checks, so this throws if the first item is not a String
        // or the second is not an Integer.
        final int timeout = ((Integer) data.get(1)).intValue();
        showMessage(message);
        // A timeout of 0 or less shows the message but leaves both resend links visible.
        if (timeout > 0) {
            this.resendView.setVisibility(8);
            this.altResendView.setVisibility(8);
            // For example, a timeout of 90 gives a 90000 ms countdown that ticks once a second.
            this.resendTimer = new CountDownTimer((long) (timeout * 1000), 1000) {
                @Override
                public void onTick(long l) {
                    PasswordResetCodeActivity.this.timerLayout.setVisibility(0);
                    // Splits the remaining milliseconds into minutes and seconds. With l = 125000,
                    // minutes is 2 and seconds is 5, so the text reads 5 : 2, seconds first.
                    int minutes = (int) (l / 60000);
                    PasswordResetCodeActivity.this.countdownView.setText(((int) ((l % 60000) / 1000)) + " : " + minutes);
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, both resend links come back and the timer row is
                    // hidden again.
                    PasswordResetCodeActivity.this.countdownView.setText("0");
                    PasswordResetCodeActivity.this.resendView.setVisibility(0);
                    PasswordResetCodeActivity.this.altResendView.setVisibility(0);
                    PasswordResetCodeActivity.this.timerLayout.setVisibility(8);
                }
            }.start();
        }
    }

    private void handleAltResult(ApiTask.Response response) {
        // Alternate resend replies share this handler, so they show the message and may start the
        // same countdown.
        handleResendResult(response);
    }

    private void retryRequest(String userName, String nationalCode) {
        requestCode(userName, nationalCode);
    }

    private void requestCode(String userName, String nationalCode) {
        // The callback's flag chooses between sending the request and giving G.showConfirmDialog a
        // callback that starts over from requestCode, flag check included.
        G.checkConnection(available -> onResendAvailability(userName, nationalCode, available));
    }

    private void retryAltRequest(String userName, String nationalCode) {
        requestAltCode(userName, nationalCode);
    }

    private void requestAltCode(String userName, String nationalCode) {
        G.checkConnection(available -> onAltResendAvailability(userName, nationalCode, available));
    }

    private void onResendAvailability(String userName, String nationalCode, boolean available) {
        if (available) {
            UserApi2.resendConfirmCodeForgotPassword(userName, nationalCode, response -> onResendResponse(response));
        } else {
            G.showConfirmDialog(this, () -> retryRequest(userName, nationalCode));
        }
    }

    private void onResendResponse(ApiTask.Response response) {
        handleResendResult(response);
    }

    /**
     * Mirrors onResendAvailability for the alternate endpoint. A retry from the confirm dialog
     * starts again at requestAltCode, with its connection check.
     */
    private void onAltResendAvailability(String userName, String nationalCode, boolean available) {
        if (available) {
            UserApi2.resendConfirmCodeForgotPasswordVoiceMessage(userName, nationalCode, response -> handleAltResult(response));
        } else {
            G.showConfirmDialog(this, () -> retryAltRequest(userName, nationalCode));
        }
    }

    private void onVerifyResponse(ApiTask.Response response) {
        handleVerifyResult(response);
    }
}
