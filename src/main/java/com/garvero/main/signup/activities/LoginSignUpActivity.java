/*
 * Runs a login and sign-up screen as a step machine: loginStep moves from 0 (identify by mobile
 * number or national code) to 1 (password or one-time code), 2 (mobile confirmation code) or 3
 * (temporary password). Each submit validates the form for the current step and calls the matching
 * UserApi2 request. Server replies arrive in handler methods that swap view visibility, set the
 * next step and start countdown timers that hide resend links until they expire. A successful
 * login saves the returned Cell in session and opens the next screen in a cleared task. The
 * send-code link starts a password-reset request instead.
 */
package com.garvero.main.signup.activities;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import app.api.ApiTask;
import app.api.SettingApi;
import app.api.UserApi2;
import app.form.validation.FormValidator;
import app.form.validation.InputValidator;
import app.form.validation.RequiredTextValidator;
import app.model.Cell;
import app.model.Toggle;
import app.ui.LogUtil;

import com.garvero.PasswordResetCodeActivity;
import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.garvero.components.PhoneInputLayoutCustom;
import com.garvero.main.MainTabs;
import com.garvero.main.setting.activities.ConfirmMobileActivity;
import com.garvero.main.setting.activities.SettingAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LoginSignUpActivity extends BaseActivity {

    // LAYOUT VIEWS

    private LinearLayout contentLayout;
    private TextView messageText;
    private ScrollView formScroll;
    private ProgressBar progressBar;
    private PhoneInputLayoutCustom phoneInput;
    private Button submitButton;
    private LinearLayout otpLayout;
    private EditText passwordEditText;
    private EditText confirmCodeEditText;
    private LinearLayout confirmMobileLayout;
    private LinearLayout confirmTimerLayout;
    private TextView confirmTimerText;
    private LinearLayout loginTimerLayout;
    private TextView loginTimerText;
    private TextView resendVoiceButton;
    private TextView resendSmsButton;
    private TextView resendOtpButton;
    private TextView resendLoginCodeButton;
    private TextView changeNumberButton;
    private TextView phoneErrorText;
    private ImageView passwordToggleIcon;
    private TextView resendCodeText;
    private EditText nationalCodeInput;
    private EditText phoneEditText;
    private CountryCodePicker countryCodePicker;

    // PHONE VALIDATION
    private TextView validationErrorText;
    /**
     * Hidden when a server reply moves the flow past step 0; onChangeNumberClick shows it again.
     */
    private TextInputLayout phoneInputLayout;

    // LOGIN SIGNUP
    public int loginStep = 0;
    /**
     * Decides whether the resend-login-code link reappears when the login timer started by
     * handleOtpCodeResponse ends; the password-only branch of the login handlers sets it to false.
     */
    public boolean otpResendAllowed;
    private SegmentedGroup modeSwitch;
    private RadioButton nationalCodeRadio;
    private RadioButton mobileRadio;
    private LinearLayout confirmActionsLayout;
    private LinearLayout verificationCodeLayout;
    private LinearLayout phoneInputContainer;
    private LinearLayout nationalCodeLayout;
    private TextView sendCodeButton;
    /**
     * Bound to the message_text id, which is a different view id from messageText; taps on it
     * count toward turning off automatic OTP sending.
     */
    private TextView debugTrigger;

    /**
     * Counts taps on debugTrigger; once it passes 10, that is from the eleventh tap, autoSendOtp
     * is switched off.
     */
    private int autoSendCount=0;
    /**
     * Sent with every step 0 loginSignup request, on both the reCAPTCHA path and the plain path;
     * the shown code only moves it from true to false, never back.
     */
    private boolean autoSendOtp=true;

    /**
     * Handles the reply to a step 3 temporary-password login. The form is shown again first, so a
     * failure leaves the user on the filled form with the error message. On success the Cell is
     * saved to session before routing, and since the last two branches cover both values of
     * isMultiline, an intent is chosen in every success case.
     */
    private void handleTmpPassLoginResponse(ApiTask.Response response) {
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        formScroll.setVisibility(View.VISIBLE);

        if (response.success) {
            Cell cell = (Cell) response.data;
            session.saveUser(cell);
            onLoginModelSaved();

            Intent intent = null;
            // Example: isRequired true with an empty full name opens CompleteSignUpActivity, with
            // a name it opens SettingAccount; isRequired false and isMultiline false opens
            // ConfirmMobileActivity, and isMultiline true opens MainTabs.
            if (cell.isRequired()) {
                if (session.getFullName().isEmpty()) {
                    intent = new Intent(LoginSignUpActivity.this, CompleteSignUpActivity.class);
                } else {
                    intent = new Intent(LoginSignUpActivity.this, SettingAccount.class);
                }
            } else if (!cell.isMultiline()) {
                intent = new Intent(LoginSignUpActivity.this, ConfirmMobileActivity.class);
            } else if (cell.isMultiline()) {
                intent = new Intent(LoginSignUpActivity.this, MainTabs.class);
            }
            // This activity is finished before the next one starts, and NEW_TASK with CLEAR_TASK
            // removes the rest of the back stack, so back from the next screen does not return to
            // the login form.
            finish();
            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            showMessage("رمز موقت وارد شده صحیح نمی باشد.");
        }
    }

    /**
     * Receives the boolean that G.checkConnection passes to this callback after a submit or a
     * retry. False opens a confirm dialog whose callback restarts the whole submit through
     * onCaptchaRetry; true validates the form for the current step before any request is made.
     */
    private void onCaptchaResult(boolean verified) {
        if (verified) {
            if (validateInputs()) {
                // Progress is shown and the form hidden before the request; the response handlers
                // restore them, while handleCodeLoginResponse does so only on failure because
                // success leaves the activity.
                progressBar.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                formScroll.setVisibility(View.GONE);

                // The user name is '+' plus the picker's country code plus the trimmed phone text,
                // e.g. code 98 and ' 9121234567 ' give '+989121234567'. It is built even in
                // national-code mode, where onModeChanged has cleared the phone text.
                String userName = "+" + countryCodePicker.getSelectedCountryCode() + (phoneEditText.getText().toString().trim());
                String nationalCode = nationalCodeInput.getText().toString();

                // loginStep selects the request: 0 asks for the reCAPTCHA setting before
                // identifying the account, 1 logs in with the password or one-time code, 2 sends
                // the mobile confirmation code, 3 logs in with the temporary password.
                if (this.loginStep == 0) {
                    SettingApi.getRecaptchaSetting(response -> {
                        onAccountCheckResult(userName, nationalCode, response);
                    });
                } else if (this.loginStep == 1) {
                    String password = passwordEditText.getText().toString();
                    // loginMethod from the mode switch (0 mobile, 1 national code) is sent along
                    // with both identifiers and the typed password.
                    UserApi2.login(userName, nationalCode, this.loginMethod, password, response ->
                    {
                        handleCodeLoginResponse(response);
                    });
                } else if (this.loginStep == 2) {
                    String code = confirmCodeEditText.getText().toString();
                    // Only the typed code is passed; the confirmMobile branch of the step 0
                    // handlers has already saved the returned Cell to session before this step is
                    // reached.
                    UserApi2.confirmMobile(code, response -> {

                        handleTokenLoginResponse(response);
                    });
                } else if (loginStep == 3) {
                    String password = passwordEditText.getText().toString();
                    // Rebuilds the same '+code+phone' string inline instead of reusing userName;
                    // both are built from the same fields at the same moment, so they are equal.
                    UserApi2.loginWithTmpPass("+" + countryCodePicker.getSelectedCountryCode() + (phoneEditText.getText().toString().trim()), nationalCode,this.loginMethod, password, (response) -> {
                        handleTmpPassLoginResponse(response);
                    });
                }
            }
        } else {
            G.showConfirmDialog(LoginSignUpActivity.this, LoginSignUpActivity.this::onCaptchaRetry);
        }
    }

    /**
     * Handles the step 0 reply sent after a reCAPTCHA token. The server's data map carries the
     * next action under the key data, plus numberReceiveOtpSms, remainingTime and loginModel
     * depending on that action. The form is restored first, then the screen switches to the
     * matching step. It mirrors handleLoginModeResponse except that a failed reply shows the
     * server's own data text.
     */
    private void handleOtpSendResponse(ApiTask.Response response) {
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        formScroll.setVisibility(View.VISIBLE);

        HashMap data = (HashMap) response.data;
        if (response.success) {
            // A null action shows a fixed error message; an action string other than the four
            // handled values leaves the screen unchanged and the step at 0.
            String loginMethod = (String) data.get("data");
            if (loginMethod == null) {
                showMessage("اتصال خود به اینترنت را بررسی کنید و مجددا تلاش کنید.");
            } else if (loginMethod.equals("login")) {
                // Step 1: identification inputs and the mode switch are hidden, and the password
                // field gets focus and the soft keyboard.
                loginStep = 1;
                phoneInput.setVisibility(View.GONE);
                countryCodePicker.setVisibility(View.GONE);
                phoneEditText.setVisibility(View.GONE);
                nationalCodeInput.setVisibility(View.GONE);
                otpLayout.setVisibility(View.VISIBLE);
                sendCodeButton.setVisibility(View.VISIBLE);
                confirmMobileLayout.setVisibility(View.GONE);
                confirmActionsLayout.setVisibility(View.GONE);
                passwordEditText.requestFocus();
                showKeyboard(passwordEditText);
                modeSwitch.setVisibility(View.GONE);
                phoneInputLayout.setVisibility(View.GONE);
                String numberReceiveOtpSms = (String) data.get("numberReceiveOtpSms");
                // A non-null number means a one-time code was texted, so the login timer runs and
                // the resend links stay hidden until it ends. Without it the resend links are
                // hidden and resendCodeText is shown as the way to request a code.
                if (numberReceiveOtpSms != null) {
                    // remainingTime is unboxed from the map, so a missing entry throws
                    // NullPointerException and a non-Integer value throws ClassCastException.
                    startLoginTimer((Integer) data.get("remainingTime"), true);
                    messageText.setText("یکبار رمز پیامک شده به شماره " + numberReceiveOtpSms + " یا رمز ایستای خود را وارد کنید.");
                } else {
                    resendOtpButton.setVisibility(View.GONE);
                    messageText.setText("رمز عبور خود را وارد کنید.");
                    resendLoginCodeButton.setVisibility(View.GONE);
                    resendCodeText.setVisibility(View.VISIBLE);
                    otpResendAllowed = false;
                }
            } else if (loginMethod.equals("deActive")) {
                // An inactive account clears the prompt and stays on step 0, so the identification
                // inputs remain visible for another attempt.
                messageText.setText("");
                showMessage(getString(R.string.error_inactive_user));
            } else if (loginMethod.equals("confirmMobile")) {
                modeSwitch.setVisibility(View.GONE);
                phoneInput.setVisibility(View.GONE);
                countryCodePicker.setVisibility(View.GONE);
                phoneEditText.setVisibility(View.GONE);
                phoneInputLayout.setVisibility(View.GONE);
                otpLayout.setVisibility(View.GONE);
                sendCodeButton.setVisibility(View.GONE);
                confirmMobileLayout.setVisibility(View.VISIBLE);
                confirmActionsLayout.setVisibility(View.VISIBLE);
                verificationCodeLayout.setVisibility(View.VISIBLE);
                // Step 2: only the confirmation code area stays visible, the confirm timer gates
                // the SMS and voice resend links, and the returned Cell is saved to session before
                // the code is submitted.
                loginStep = 2;
                int remainingTime = (Integer) data.get("remainingTime");
                messageText.setText(getString(R.string.message_verify_mobile));
                confirmCodeEditText.requestFocus();
                startConfirmTimer(remainingTime);
                Cell cell = (Cell) data.get("loginModel");
                session.saveUser(cell);
                onLoginModelSaved();
            }

            // Step 3 for the loginWithTmpPass action: the phone fields, password area and
            // confirmation actions are shown together with the confirm timer, while the mode
            // switch and both login resend links are hidden.
            if (loginMethod != null && loginMethod.equals("loginWithTmpPass")) {
                if (response.success)
                    showMessage("یک پیام کوتاه حاوی رمز موقت برای ورود به سیستم برای شما ارسال شد آن را در قسمت رمز عبور وارد کنید.");
                else
                    showMessage(getString(R.string.tmpPass_wrong_message));
                resendOtpButton.setVisibility(View.GONE);
                resendLoginCodeButton.setVisibility(View.GONE);
                modeSwitch.setVisibility(View.GONE);
                phoneInput.setVisibility(View.VISIBLE);
                countryCodePicker.setVisibility(View.VISIBLE);
                phoneEditText.setVisibility(View.VISIBLE);
                otpLayout.setVisibility(View.VISIBLE);
                verificationCodeLayout.setVisibility(View.VISIBLE);
                confirmActionsLayout.setVisibility(View.VISIBLE);
                int remainingTime = (Integer) data.get("remainingTime");
                loginStep = 3;
                startConfirmTimer(remainingTime);
            }
        } else {
            // On failure response.data must still be a map whose data entry holds the text to
            // show.
            showMessage((String) data.get("data"));
        }
    }


    /**
     * Continues step 0 after SafetyNet returns a token; the token is forwarded to loginSignup
     * together with the current loginMethod and autoSendOtp, and the reply goes to
     * handleOtpSendResponse. An empty token sends no request.
     */
    private void onRecaptchaToken(String userName, String nationalCode, SafetyNetApi.RecaptchaTokenResponse tokenResponse) {
        String token = tokenResponse.getTokenResult();
        if (!token.isEmpty()) {
            UserApi2.loginSignup(userName, nationalCode, this.loginMethod, autoSendOtp, token, response -> {
                handleOtpSendResponse(response);
            });
        }
    }

    /**
     * Logs an ApiException by its status code name plus the throwable, and any other exception by
     * its message only, both under the LoginSignup tag to logcat and LogUtil.
     */
    private static void logError(Exception e) {
        if (e instanceof ApiException) {
            ApiException ex = (ApiException) e;
            Log.d("LoginSignup", "Error: " + CommonStatusCodes.getStatusCodeString(ex.getStatusCode()));
            LogUtil.logThrowable("LoginSignup", ex);
        } else {
            Log.d("LoginSignup", "Error: " + e.getMessage());
            LogUtil.logInfo("LoginSignup", e.getMessage());
        }
    }

    /**
     * Handles the step 0 reply when reCAPTCHA is disabled and the request carried an empty token.
     * Its branches match handleOtpSendResponse one for one, so a change to the screen for any
     * action has to be made in both; only the failure message differs, being fixed text here.
     */
    private void handleLoginModeResponse(ApiTask.Response response) {
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        formScroll.setVisibility(View.VISIBLE);

        HashMap data = (HashMap) response.data;
        if (response.success) {
            String loginMethod = (String) data.get("data");
            if (loginMethod == null) {
                showMessage("اتصال خود به اینترنت را بررسی کنید و مجددا تلاش کنید.");
            } else if (loginMethod.equals("login")) {
                loginStep = 1;
                phoneInput.setVisibility(View.GONE);
                countryCodePicker.setVisibility(View.GONE);
                phoneEditText.setVisibility(View.GONE);
                nationalCodeInput.setVisibility(View.GONE);
                otpLayout.setVisibility(View.VISIBLE);
                sendCodeButton.setVisibility(View.VISIBLE);
                confirmMobileLayout.setVisibility(View.GONE);
                confirmActionsLayout.setVisibility(View.GONE);
                passwordEditText.requestFocus();
                showKeyboard(passwordEditText);
                modeSwitch.setVisibility(View.GONE);
                phoneInputLayout.setVisibility(View.GONE);
                String numberReceiveOtpSms = (String) data.get("numberReceiveOtpSms");

                if (numberReceiveOtpSms != null) {
                    startLoginTimer((Integer) data.get("remainingTime"), true);
                    messageText.setText("یکبار رمز پیامک شده به شماره " + numberReceiveOtpSms + " یا رمز ایستای خود را وارد کنید.");
                } else {
                    resendOtpButton.setVisibility(View.GONE);
                    messageText.setText("رمز عبور خود را وارد کنید.");
                    resendLoginCodeButton.setVisibility(View.GONE);
                    resendCodeText.setVisibility(View.VISIBLE);
                    otpResendAllowed = false;
                }
            } else if (loginMethod.equals("deActive")) {
                messageText.setText("");
                showMessage(getString(R.string.error_inactive_user));
            } else if (loginMethod.equals("confirmMobile")) {
                modeSwitch.setVisibility(View.GONE);
                phoneInput.setVisibility(View.GONE);
                countryCodePicker.setVisibility(View.GONE);
                phoneEditText.setVisibility(View.GONE);
                phoneInputLayout.setVisibility(View.GONE);
                otpLayout.setVisibility(View.GONE);
                sendCodeButton.setVisibility(View.GONE);
                confirmMobileLayout.setVisibility(View.VISIBLE);
                confirmActionsLayout.setVisibility(View.VISIBLE);
                verificationCodeLayout.setVisibility(View.VISIBLE);
                loginStep = 2;
                int remainingTime = (Integer) data.get("remainingTime");
                messageText.setText(getString(R.string.message_verify_mobile));
                confirmCodeEditText.requestFocus();
                startConfirmTimer(remainingTime);
                Cell cell = (Cell) data.get("loginModel");
                session.saveUser(cell);
                onLoginModelSaved();
            }

            if (loginMethod != null && loginMethod.equals("loginWithTmpPass")) {
                if (response.success)
                    showMessage("یک پیام کوتاه حاوی رمز موقت برای ورود به سیستم برای شما ارسال شد آن را در قسمت رمز عبور وارد کنید.");
                else
                    showMessage(getString(R.string.tmpPass_wrong_message));
                resendOtpButton.setVisibility(View.GONE);
                resendLoginCodeButton.setVisibility(View.GONE);
                modeSwitch.setVisibility(View.GONE);
                phoneInput.setVisibility(View.VISIBLE);
                countryCodePicker.setVisibility(View.VISIBLE);
                phoneEditText.setVisibility(View.VISIBLE);
                otpLayout.setVisibility(View.VISIBLE);
                verificationCodeLayout.setVisibility(View.VISIBLE);
                confirmActionsLayout.setVisibility(View.VISIBLE);
                int remainingTime = (Integer) data.get("remainingTime");
                loginStep = 3;
                startConfirmTimer(remainingTime);
            }
        } else {
            showMessage("مشکلی پیش آمده مجددا تلاش کنید.");
        }
    }

    /**
     * Entry point for the submit button and the captcha retry dialog: it hides the keyboard, makes
     * the message line visible and gives onCaptchaResult to G.checkConnection as its callback.
     */
    private void startLogin() {
        hideKeyboard();
        messageText.setVisibility(View.VISIBLE);
        LoginSignUpActivity activity = LoginSignUpActivity.this;
        G.checkConnection(activity::onCaptchaResult);
    }

    /**
     * Asks SafetyNet for a reCAPTCHA token; on success onRecaptchaToken continues with the user
     * name and national code captured here, not the field values at reply time.
     */
    private void runRecaptcha(String userName, String nationalCode) {
        LoginSignUpActivity activity = this;
        // A failed reCAPTCHA call is logged and the form is shown again.
        SafetyNet.getClient(this).verifyWithRecaptcha("YOUR_RECAPTCHA_SITE_KEY").addOnSuccessListener(v -> activity.onRecaptchaToken(userName, nationalCode, v)).addOnFailureListener(e -> {
            logError(e);
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            formScroll.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Must run after setContentView and before any listener is attached, because onCreate uses the
     * fields it fills. The password input type also applies the password transformation, so
     * togglePasswordVisibility starts from the masked state. Each radio button gets an empty
     * StateListDrawable, so no radio circle is drawn.
     */
    private void bindViews() {
        this.contentLayout = findViewById(R.id.content_layout);
        passwordToggleIcon = findViewById(R.id.passwordToggleIcon);
        debugTrigger = findViewById(R.id.message_text);
        formScroll = findViewById(R.id.form_scroll);
        progressBar = findViewById(R.id.progress_bar);
        phoneInput = findViewById(R.id.phone_input);
        submitButton = findViewById(R.id.submit_button);
        otpLayout = findViewById(R.id.otpLayout);
        passwordEditText = findViewById(R.id.passwordEditText);
        passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEditText.setTypeface(G.fontSans);
        this.sendCodeButton = findViewById(R.id.sendCodeButton);
        confirmMobileLayout = findViewById(R.id.confirmMobileLayout);
        confirmActionsLayout = findViewById(R.id.confirmActionsLayout);
        confirmCodeEditText = findViewById(R.id.confirmCodeEditText);
        verificationCodeLayout = findViewById(R.id.verificationCodeLayout);
        confirmTimerLayout = findViewById(R.id.confirmTimerLayout);
        loginTimerLayout = findViewById(R.id.loginTimerLayout);
        confirmTimerText = findViewById(R.id.confirmTimerText);
        confirmTimerText.setTypeface(G.fontFaNum);
        loginTimerText = findViewById(R.id.loginTimerText);
        loginTimerText.setTypeface(G.fontFaNum);
        resendVoiceButton = findViewById(R.id.resendVoiceButton);
        resendSmsButton = findViewById(R.id.resendSmsButton);
        resendLoginCodeButton = findViewById(R.id.resendLoginCodeButton);
        resendOtpButton = findViewById(R.id.resendOtpButton);
        changeNumberButton = findViewById(R.id.changeNumberButton);
        phoneErrorText = findViewById(R.id.phoneErrorText);
        validationErrorText = findViewById(R.id.validationErrorText);
        modeSwitch = findViewById(R.id.modeSwitch);
        nationalCodeRadio = findViewById(R.id.nationalCodeRadio);
        nationalCodeRadio.setButtonDrawable(new StateListDrawable());
        mobileRadio = findViewById(R.id.mobileRadio);
        mobileRadio.setButtonDrawable(new StateListDrawable());
        phoneInputContainer = findViewById(R.id.phoneInputContainer);
        nationalCodeLayout = findViewById(R.id.nationalCodeLayout);
        nationalCodeInput = findViewById(R.id.nationalCodeInput);
        messageText = findViewById(R.id.messageText);
        resendCodeText = findViewById(R.id.resendCodeText);
        countryCodePicker = findViewById(R.id.countryCodePicker);
        phoneEditText = findViewById(R.id.phoneEditText);
        phoneInputLayout = findViewById(R.id.phoneInputLayout);
    }

    /**
     * Starts the password-reset request from the send-code link: G.checkConnection is given a
     * callback that forwards its boolean and the chosen identifier to onRecaptchaForReset.
     */
    private void sendLoginCode(String phoneWithCode, String nationalCode) {
        LoginSignUpActivity activity = this;
        // a given national code replaces the phone number as identifier
        String userName = !nationalCode.isEmpty() ? "" : phoneWithCode;
        // With an empty national code the full '+98...' phone string is the identifier; with a
        // national code filled, userName is '' and only the code is meaningful.
        G.checkConnection(v -> activity.onRecaptchaForReset(userName, nationalCode, v));
    }

    /**
     * On failure every message in every field of fieldErrors is shown in turn, and a null map
     * shows nothing. On success the server's text is passed to PasswordResetCodeActivity with both
     * identifiers; this activity is not finished, so back returns to the login form.
     */
    private void handlePasswordResetResponse(String resetIdentifier, String nationalCode, ApiTask.Response response) {
        if (!response.success) {
            HashMap<String, ArrayList<String>> fieldErrors = response.fieldErrors;
            if (fieldErrors != null) {
                for (Map.Entry<String, ArrayList<String>> entry : fieldErrors.entrySet()) {
                    for (String msg : entry.getValue()) {
                        showMessage(msg);
                    }
                }
            }
            return;
        }
        // response.data must be a String on success; any other type throws ClassCastException
        // here.
        String message = (String) response.data;
        Intent intent = new Intent(this, PasswordResetCodeActivity.class);
        intent.putExtra("userName", resetIdentifier);
        intent.putExtra("nationalCode", nationalCode);
        intent.putExtra("message", message);
        startActivity(intent);
    }

    /**
     * A true result calls forgotPassword; a false one opens the confirm dialog whose callback
     * repeats sendLoginCode with the same pair of values.
     */
    private void onRecaptchaForReset(String resetIdentifier, String nationalCode, boolean verified) {
        if (verified) {
            UserApi2.forgotPassword(resetIdentifier, nationalCode, response -> {
                handlePasswordResetResponse(resetIdentifier, nationalCode, response);
            });
        } else {
            G.showConfirmDialog(LoginSignUpActivity.this, () -> LoginSignUpActivity.this.retryRecaptchaLoginAlias(resetIdentifier, nationalCode));
        }
    }

    /**
     * Passes resetIdentifier back as the phone argument; when a national code is present
     * sendLoginCode turns it into '' again, so the retry sends the same pair as the first attempt.
     */
    private void retryRecaptchaLoginAlias(String resetIdentifier, String nationalCode) {
        sendLoginCode(resetIdentifier, nationalCode);
    }

    /**
     * Attached to contentLayout's click listener in onCreate; it closes the screen with a fade-in
     * and slide-down transition.
     */
    private void onBackClicked(View view) {
        finish();
        overridePendingTransition(R.anim.opacity_in, R.anim.slide_out_down);
    }

    /**
     * Reads the phone and national code at click time, so the reset uses whatever the fields hold
     * then, without running validateInputs.
     */
    private void onSendCodeClick(View view) {
        sendLoginCode("+" + countryCodePicker.getSelectedCountryCode() + (phoneEditText.getText().toString().trim()), nationalCodeInput.getText().toString());
    }

    /**
     * Returns to step 0: any saved access token is cleared through session.logout, the
     * identification views come back, and the step 1 to 3 areas are hidden.
     */
    private void onChangeNumberClick(View view) {
        if (session.hasAccessToken())
            session.logout();
        loginStep = 0;
        phoneInput.setVisibility(View.VISIBLE);
        // phoneInput is reset to '+98' while the separate phoneEditText keeps its text, so the
        // previous number can be edited.
        phoneInput.getEditText().setText("+98");
        phoneInputLayout.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.GONE);
        countryCodePicker.setVisibility(View.VISIBLE);
        phoneEditText.setVisibility(View.VISIBLE);
        phoneEditText.requestFocus();
        otpLayout.setVisibility(View.GONE);
        sendCodeButton.setVisibility(View.GONE);
        confirmMobileLayout.setVisibility(View.GONE);
        confirmActionsLayout.setVisibility(View.GONE);
        verificationCodeLayout.setVisibility(View.GONE);
    }


    /**
     * 0 for mobile login, 1 for national-code login; set from the mode switch, it selects the
     * identifier branch in validateInputs and is sent with the login requests. Any other value
     * makes validateInputs return false.
     */
    private int loginMethod = 0;
    /**
     * Maps each radio button's label to a loginMethod value; the keys must equal the radio texts
     * exactly, since a missing key returns null and the int unboxing in onModeChanged throws.
     */
    private HashMap<String, Integer> loginMethodMap;

    /**
     * Switching modes clears the other identifier so the hidden field sends nothing: mobile mode
     * empties the national code, national-code mode empties the phone text and resets phoneInput
     * to '+98' with default country ir.
     */
    private void onModeChanged(RadioGroup group, int checkedId) {
        RadioButton checked = LoginSignUpActivity.this.findViewById(checkedId);
        int selectedId = loginMethodMap.get(checked.getText().toString());
        this.loginMethod = selectedId;
        if (selectedId == 0) {
            phoneInputContainer.setVisibility(View.VISIBLE);
            nationalCodeLayout.setVisibility(View.GONE);
            nationalCodeInput.setText("");
            phoneEditText.requestFocus();
        } else if (selectedId == 1) {
            nationalCodeLayout.setVisibility(View.VISIBLE);
            phoneInputContainer.setVisibility(View.GONE);
            phoneInput.getEditText().setText("+98");
            phoneInput.setDefaultCountry("ir");
            phoneEditText.setText("");
            nationalCodeInput.requestFocus();
        }
    }

    /**
     * The masked state is detected by comparing against the shared PasswordTransformationMethod
     * instance; masked switches to plain text with the eye icon, and anything else switches back
     * to masked with the crossed-eye icon.
     */
    private void togglePasswordVisibility(View view) {
        if (passwordEditText.getTransformationMethod().equals(PasswordTransformationMethod.getInstance())) {
            passwordToggleIcon.setImageResource(R.drawable.eye);
            passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordToggleIcon.setImageResource(R.drawable.eye_crossed);
            passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * Each resend handler hides the validation error and shows progress before the request; the
     * SMS and voice links resend the confirmation code through the resendConfirmCodeForgotPassword
     * calls and restart the confirm timer.
     */
    private void onResendSmsClick(View view) {
        validationErrorText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        formScroll.setVisibility(View.GONE);
        sendSmsOtp("+" + countryCodePicker.getSelectedCountryCode() + (phoneEditText.getText().toString().trim()), nationalCodeInput.getText().toString());
    }

    private void onResendVoiceClick(View view) {
        validationErrorText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        formScroll.setVisibility(View.GONE);
        sendVoiceOtp("+" + countryCodePicker.getSelectedCountryCode() + (phoneEditText.getText().toString().trim()), nationalCodeInput.getText().toString());
    }

    private void onResendOtpClick(View view) {
        validationErrorText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        formScroll.setVisibility(View.GONE);
        sendOtpCode("+" + countryCodePicker.getSelectedCountryCode() + (phoneEditText.getText().toString().trim()), nationalCodeInput.getText().toString());
    }

    /**
     * Same request as onResendOtpClick; it also hides resendCodeText, shown by the password-only
     * login branch, so the link disappears while the request runs.
     */
    private void onResendCodeClick(View view) {
        resendCodeText.setVisibility(View.GONE);
        validationErrorText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        formScroll.setVisibility(View.GONE);
        sendOtpCode("+" + countryCodePicker.getSelectedCountryCode() + (phoneEditText.getText().toString().trim()), nationalCodeInput.getText().toString());
    }

    /**
     * Goes through onLoginCodeCaptchaVerified, which calls resendOtpVoiceMessage and, unlike the
     * other resend paths, also passes loginMethod.
     */
    private void onResendLoginCodeClick(View view) {
        validationErrorText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        formScroll.setVisibility(View.GONE);
        sendLoginCodeRequest("+" + countryCodePicker.getSelectedCountryCode() + (phoneEditText.getText().toString().trim()), nationalCodeInput.getText().toString());
    }

    /**
     * A successful reply must carry a list with the message at index 0 and the remaining seconds
     * at index 1, e.g. a message and 120 show the text and hide the SMS and voice links for two
     * minutes. Both branches restore the form.
     */
    private void handleSmsOtpResponse(ApiTask.Response response) {
        if (response.success) {
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            formScroll.setVisibility(View.VISIBLE);
            ArrayList data = (ArrayList) response.data;
            String message = (String) data.get(0);
            int remainingTime = (Integer) data.get(1);
            showMessage(message);
            startConfirmTimer(remainingTime);
        } else {
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            formScroll.setVisibility(View.VISIBLE);
            showMessage("مشکلی پیش آمده مجددا تلاش کنید.");
        }
    }

    /**
     * A true result calls resendConfirmCodeForgotPassword; a false one shows the confirm dialog
     * whose callback calls retrySmsOtp with the same identifiers.
     */
    private void onSmsCaptchaVerified(String userName, String nationalCode, boolean verified) {
        if (verified) {
            UserApi2.resendConfirmCodeForgotPassword(userName, nationalCode, response -> {
                handleSmsOtpResponse(response);
            });
        } else {
            G.showConfirmDialog(LoginSignUpActivity.this, () -> LoginSignUpActivity.this.retrySmsOtp(userName, nationalCode));
        }
    }

    /**
     * Reads the same [message, seconds] list as handleSmsOtpResponse, but whatever
     * response.success is, so data must be such a list on failure too.
     */
    private void handleVoiceOtpResponse(ApiTask.Response response) {
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        formScroll.setVisibility(View.VISIBLE);
        ArrayList data = (ArrayList) response.data;
        String message = (String) data.get(0);
        int remainingTime = (Integer) data.get(1);
        showMessage(message);
        startConfirmTimer(remainingTime);
    }

    /**
     * A false result shows the confirm dialog whose callback calls retryVoiceOtp with the same
     * identifiers.
     */
    private void onVoiceCaptchaVerified(String userName, String nationalCode, boolean verified) {
        if (verified) {
            UserApi2.resendConfirmCodeForgotPasswordVoiceMessage(userName, nationalCode, response -> {
                handleVoiceOtpResponse(response);
            });
        } else {
            G.showConfirmDialog(LoginSignUpActivity.this, () -> LoginSignUpActivity.this.retryVoiceOtp(userName, nationalCode));
        }
    }

    /**
     * Uses the login timer, not the confirm timer, because this resend belongs to step 1. A null
     * message keeps the current prompt text, and the resend-login-code link returns at expiry only
     * if otpResendAllowed is true.
     */
    private void handleOtpCodeResponse(ApiTask.Response response) {
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        formScroll.setVisibility(View.VISIBLE);
        ArrayList data = (ArrayList) response.data;
        String message = (String) data.get(0);
        int remainingTime = (Integer) data.get(1);
        if (message != null)
            messageText.setText(message);
        startLoginTimer(remainingTime, otpResendAllowed);
    }

    /**
     * A true result calls resendOtp; a false one shows the confirm dialog whose callback calls
     * retryOtpCode with the same identifiers.
     */
    private void onOtpCaptchaVerified(String userName, String nationalCode, boolean verified) {
        if (verified) {
            UserApi2.resendOtp(userName, nationalCode, response -> {
                handleOtpCodeResponse(response);
            });
        } else {
            G.showConfirmDialog(LoginSignUpActivity.this, () -> LoginSignUpActivity.this.retryOtpCode(userName, nationalCode));
        }
    }

    /**
     * Restarts the login timer with resend allowed, so both login resend links reappear when it
     * ends.
     */
    private void handleLoginCodeResponse(ApiTask.Response response) {
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        formScroll.setVisibility(View.VISIBLE);
        ArrayList data = (ArrayList) response.data;
        String message = (String) data.get(0);
        int remainingTime = (Integer) data.get(1);
        showMessage(message);
        startLoginTimer(remainingTime, true);
    }

    private void onLoginCodeCaptchaVerified(String userName, String nationalCode, boolean verified) {
        if (verified) {
            UserApi2.resendOtpVoiceMessage(userName, nationalCode, this.loginMethod, response -> {
                handleLoginCodeResponse(response);
            });
        } else {
            G.showConfirmDialog(LoginSignUpActivity.this, () -> LoginSignUpActivity.this.retryLoginCode(userName, nationalCode));
        }
    }

    /**
     * Receives the reCAPTCHA setting reply for step 0: an enabled Toggle routes through SafetyNet
     * before loginSignup, a disabled one calls loginSignup directly with an empty token. The form
     * is restored here only on failure; the later handlers restore it otherwise.
     */
    private void onAccountCheckResult(String userName, String nationalCode, ApiTask.Response response) {
        if (response.success) {
            Toggle result = (Toggle) response.data;
            if (result.isEnabled()) {
                runRecaptcha(userName, nationalCode);
            } else {
                sendLoginRequest(userName, nationalCode);
            }
        } else {
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            formScroll.setVisibility(View.VISIBLE);
            showMessage("مشکلی پیش آمده مجددا تلاش کنید.");
        }
    }

    /**
     * Step 1 result. Routing differs from the temporary-password path: isRequired goes to
     * SettingAccount, ConfirmMobileActivity needs isMultiline false and isReadOnly true, and any
     * other case opens MainTabs. For example isMultiline false with isReadOnly false opens
     * MainTabs. The form is restored only on failure, as success leaves the activity.
     */
    private void handleCodeLoginResponse(ApiTask.Response response) {
        if (response.success) {
            Cell cell = (Cell) response.data;
            session.saveUser(cell);
            onLoginModelSaved();
            Intent intent;
            if (cell.isRequired()) {
                intent = new Intent(LoginSignUpActivity.this, SettingAccount.class);
            } else if (!cell.isMultiline() && cell.isReadOnly()) {
                intent = new Intent(LoginSignUpActivity.this, ConfirmMobileActivity.class);
            } else {
                intent = new Intent(LoginSignUpActivity.this, MainTabs.class);
            }
            finish();
            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            formScroll.setVisibility(View.VISIBLE);
            showMessage("اطلاعات حساب کاربری وارد شده صحیح نمی باشد.");
        }
    }

    /**
     * Step 2 result: on success the session is marked as mobile-confirmed before MainTabs opens,
     * and the server's message is shown after startActivity; on failure response.data is shown as
     * the error. The back stack is not cleared on this path.
     */
    private void handleTokenLoginResponse(ApiTask.Response response) {
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        formScroll.setVisibility(View.VISIBLE);
        if (response.success) {
            String message = (String) response.data;
            session.setConfirmMobile(true);
            Intent intent = new Intent(LoginSignUpActivity.this, MainTabs.class);
            finish();
            startActivity(intent);
            showMessage(message);
        } else {
            String message = (String) response.data;
            showMessage(message);
        }
    }

    /**
     * remainingTime is in seconds; zero or a negative value starts no timer and leaves the SMS and
     * voice links as they are. Each call starts a new CountDownTimer without stopping any earlier
     * one.
     */
    public void startConfirmTimer(int remainingTime) {
        if (remainingTime > 0) {
            resendSmsButton.setVisibility(View.GONE);
            resendVoiceButton.setVisibility(View.GONE);
            // Ticks every second and the first tick comes right at start, so the timer layout
            // becomes visible immediately.
            new CountDownTimer(remainingTime * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    confirmTimerLayout.setVisibility(View.VISIBLE);
                    // Minutes are whole minutes and seconds the remainder: 125000 ms gives minutes
                    // 2 and remainder 5000, so the text reads '5 : 2' with seconds first.
                    int minutes = (int) (millisUntilFinished / 60000);
                    int seconds = (int) (millisUntilFinished % 60000);
                    String secondStr = String.valueOf(seconds / 1000);
                    confirmTimerText.setText(secondStr + " : " + minutes);
                }

                // At expiry both resend links come back and the timer layout is hidden again.
                public void onFinish() {
                    confirmTimerText.setText("0");
                    resendSmsButton.setVisibility(View.VISIBLE);
                    resendVoiceButton.setVisibility(View.VISIBLE);
                    confirmTimerLayout.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    /**
     * Same countdown and text format as startConfirmTimer, for the step 1 area. The
     * otpResendAllowed parameter shadows the field and only decides whether resendLoginCodeButton
     * reappears at the end, while resendOtpButton reappears in every case.
     */
    public void startLoginTimer(int remainingTime, boolean otpResendAllowed) {
        if (remainingTime > 0) {
            resendOtpButton.setVisibility(View.GONE);
            resendLoginCodeButton.setVisibility(View.GONE);
            new CountDownTimer(remainingTime * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    loginTimerLayout.setVisibility(View.VISIBLE);
                    int minutes = (int) (millisUntilFinished / 60000);
                    int seconds = (int) (millisUntilFinished % 60000);
                    String secondStr = String.valueOf(seconds / 1000);
                    loginTimerText.setText(secondStr + " : " + minutes);
                }

                public void onFinish() {
                    loginTimerText.setText("0");
                    resendOtpButton.setVisibility(View.VISIBLE);
                    if (otpResendAllowed)
                        resendLoginCodeButton.setVisibility(View.VISIBLE);
                    loginTimerLayout.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    /**
     * Returns whether the form may be submitted for the current loginStep. Steps 2 and 3 only
     * require a non-empty code or password and toggle validationErrorText. Step 1 adds a
     * required-password rule and then also runs the identifier checks below; step 0 runs only the
     * identifier checks, which depend on loginMethod.
     */
    public boolean validateInputs() {
        // Basic validation
        ArrayList<InputValidator> rules = new ArrayList<>();
        if (this.loginStep == 1) {
            rules.add(new RequiredTextValidator("passwordEditText", "رمز عبور خود را وارد کنید.", this.passwordEditText));
        } else if (this.loginStep == 2) {
            String code = confirmCodeEditText.getText().toString();
            if (code.equals("")) {
                validationErrorText.setVisibility(View.VISIBLE);
                return false;
            }
            validationErrorText.setVisibility(View.GONE);
            return true;
        } else if (this.loginStep == 3) {
            String password = passwordEditText.getText().toString();
            if (password.equals("")) {
                validationErrorText.setVisibility(View.VISIBLE);
                return false;
            }
            validationErrorText.setVisibility(View.GONE);
            return true;
        }
        FormValidator formValidator = new FormValidator(this, rules);
        if (!formValidator.validate()) {
            return false;
        }
        // Mobile mode: an empty phone fails. For country code 98 a number starting with 0 needs at
        // least 11 characters and any other at least 10, so '0912345678' (10) and '912345678' (9)
        // fail while '09121234567' passes. Other country codes only need a non-empty number.
        if (this.loginMethod == 0) {
            if (!phoneEditText.getText().toString().equals("")) {

                if (countryCodePicker.getSelectedCountryCode().equals("98")) {
                    if (phoneEditText.getText().toString().startsWith("0") &&
                            phoneEditText.getText().toString().length() < 11) {
                        phoneInput.setError("شماره موبایل خود را  به صورت صحیح وارد کنید.");
                        // Reaches into phoneInput's TextInputLayout by child position (child 1,
                        // then 0, then 0) to hide a TextView so only phoneErrorText shows the
                        // error; a different view structure there makes these casts throw.
                        TextView tv_mobile = (TextView) ((FrameLayout) (((LinearLayout) (phoneInput.getTextInputLayout().getChildAt(1))).getChildAt(0))).getChildAt(0);
                        tv_mobile.setVisibility(View.GONE);
                        phoneErrorText.setVisibility(View.VISIBLE);
                        return false;
                    } else if (!phoneEditText.getText().toString().startsWith("0") &&
                            phoneEditText.getText().toString().length() < 10) {
                        phoneInput.setError("شماره موبایل خود را  به صورت صحیح وارد کنید.");
                        TextView tv_mobile = (TextView) ((FrameLayout) (((LinearLayout) (phoneInput.getTextInputLayout().getChildAt(1))).getChildAt(0))).getChildAt(0);
                        tv_mobile.setVisibility(View.GONE);
                        phoneErrorText.setVisibility(View.VISIBLE);
                        return false;
                    } else {
                        phoneInput.setError(null);
                        phoneErrorText.setVisibility(View.GONE);
                    }
                }

            } else {
                phoneInput.setError("شماره موبایل خود را  به صورت صحیح وارد کنید.");
                TextView tv_mobile = (TextView) ((FrameLayout) (((LinearLayout) (phoneInput.getTextInputLayout().getChildAt(1))).getChildAt(0))).getChildAt(0);
                tv_mobile.setVisibility(View.GONE);
                phoneErrorText.setVisibility(View.VISIBLE);
                return false;
            }
            return true;
        } else if (this.loginMethod == 1) {
            ArrayList<InputValidator> rules2 = new ArrayList<>();
            rules2.add(new RequiredTextValidator("nationalCode", "کد ملی خود را وارد کنید.", nationalCodeInput));
            FormValidator formValidator2 = new FormValidator(this, rules2);
            return formValidator2.validate();
        }
        // Reached only when loginMethod is neither 0 nor 1.
        return false;
    }

    /**
     * Forwards a user who already has an access token to MainTabs in a cleared task; the rest of
     * the setup below still runs afterwards. A deep link stores its last path segment as the
     * referrer code.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_signup);
        if (session.hasAccessToken()) {
            finish();
            Intent intent = new Intent(LoginSignUpActivity.this, MainTabs.class);
            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        // deep link
        Intent intent2 = getIntent();
        Uri data = intent2.getData();
        // A path ending in signup, or with no last segment, stores nothing; a path ending in any
        // other segment, such as abc12, stores 'abc12' as the referrer code.
        if (data != null) {
            String r = data.getLastPathSegment();
            if (r != null && !r.equals("signup")) {
                session.setReferrerCode(r);
            }
        }

        // Views must be bound here, before any of the listeners below are set.
        bindViews();
        LoginSignUpActivity activity = this;
        contentLayout.setOnClickListener(v -> activity.onBackClicked(v));
        debugTrigger.setOnClickListener(v -> activity.onDebugTriggerClick(v));
        // The mobile radio is checked before the change listener is attached, so onModeChanged
        // does not run for this default and loginMethod stays at its initial 0.
        this.loginMethodMap = new HashMap<>();
        this.loginMethodMap.put("ورود با کد ملی", 1);
        this.loginMethodMap.put("ورود با موبایل", 0);
        this.mobileRadio.setChecked(true);
        this.modeSwitch.setOnCheckedChangeListener((group, checkedId) -> activity.onModeChanged(group, checkedId));
        this.phoneEditText.requestFocus();
        this.passwordToggleIcon.setOnClickListener(v -> activity.togglePasswordVisibility(v));
        this.submitButton.setOnClickListener(v -> activity.onSubmitClick(v));
        this.resendSmsButton.setOnClickListener(v -> activity.onResendSmsClick(v));
        this.resendVoiceButton.setOnClickListener(v -> activity.onResendVoiceClick(v));
        this.resendOtpButton.setOnClickListener(v -> activity.onResendOtpClick(v));
        this.resendCodeText.setOnClickListener(v -> activity.onResendCodeClick(v));
        this.resendLoginCodeButton.setOnClickListener(v -> activity.onResendLoginCodeClick(v));
        this.sendCodeButton.setOnClickListener(v -> activity.onSendCodeClick(v));
        this.changeNumberButton.setOnClickListener(v -> activity.onChangeNumberClick(v));
    }

    /**
     * Each tap increments the counter; from the eleventh tap on, autoSendOtp is false and the
     * notice is shown again on every further tap.
     */
    private void onDebugTriggerClick(View e){
        autoSendCount++;
        if(autoSendCount>10){
            autoSendOtp=false;
            showMessage("auto send otp off");
        }
    }

    /**
     * Callback for the confirm dialog in onCaptchaResult; it restarts from startLogin, so the
     * inputs are read and validated again.
     */
    private void onCaptchaRetry() {
        startLogin();
    }

    /**
     * The four send helpers share one shape: G.checkConnection gets a callback that forwards its
     * boolean, with the captured user name and national code, to the matching CaptchaVerified
     * method.
     */
    private void sendSmsOtp(String userName, String nationalCode) {
        LoginSignUpActivity activity = LoginSignUpActivity.this;
        G.checkConnection(v -> activity.onSmsCaptchaVerified(userName, nationalCode, v));
    }

    private void sendVoiceOtp(String userName, String nationalCode) {
        LoginSignUpActivity activity = LoginSignUpActivity.this;
        G.checkConnection(v -> activity.onVoiceCaptchaVerified(userName, nationalCode, v));
    }

    private void sendOtpCode(String userName, String nationalCode) {
        LoginSignUpActivity activity = LoginSignUpActivity.this;
        G.checkConnection(v -> activity.onOtpCaptchaVerified(userName, nationalCode, v));
    }

    private void sendLoginCodeRequest(String userName, String nationalCode) {
        LoginSignUpActivity activity = LoginSignUpActivity.this;
        G.checkConnection(v -> activity.onLoginCodeCaptchaVerified(userName, nationalCode, v));
    }

    /**
     * Step 0 request without reCAPTCHA: the token is an empty string and the reply goes to
     * handleLoginModeResponse rather than handleOtpSendResponse.
     */
    private void sendLoginRequest(String userName, String nationalCode) {
        LoginSignUpActivity activity = LoginSignUpActivity.this;
        UserApi2.loginSignup(userName, nationalCode, activity.loginMethod, autoSendOtp, "",response ->
        {
            activity.handleLoginModeResponse(response);
        });
    }


    /**
     * The same submit button serves every step; loginStep, read later in onCaptchaResult, decides
     * what it sends.
     */
    private void onSubmitClick(View view) {
        startLogin();
    }

    /**
     * The retry callbacks repeat a request with the identifiers captured at the first attempt, not
     * the current field values.
     */
    private void retrySmsOtp(String userName, String nationalCode) {
        sendSmsOtp(userName, nationalCode);
    }

    private void retryVoiceOtp(String userName, String nationalCode) {
        sendVoiceOtp(userName, nationalCode);
    }

    private void retryOtpCode(String userName, String nationalCode) {
        sendOtpCode(userName, nationalCode);
    }

    private void retryLoginCode(String userName, String nationalCode) {
        sendLoginCodeRequest(userName, nationalCode);
    }

}
