/*
 * Drives confirmation of the user's mobile number with a code from the server, which can be sent
 * again or sent as a voice message. onCreate goes through G.checkConnection to initViews, which,
 * when online, asks for a first code and loads the account setting. Each code reply lands in
 * onCodeResult, which shows the server message, may leave for MainTabs, and starts a countdown
 * that hides the resend and call links until it ends. The send button submits the typed code
 * through onSendResult. Requests share the static progressDialog, which each request replaces and
 * the code and send replies dismiss.
 */
package com.garvero.main.setting.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ApiTask;
import app.api.UserApi2;
import app.model.FormField;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.garvero.main.MainTabs;
import com.garvero.main.signup.activities.LoginSignUpActivity;

import java.util.ArrayList;

public class ConfirmMobileActivity extends BaseActivity {

    private Button sendButton;
    private EditText codeEditText;
    private TextView resendLink;
    private TextView callLink;
    private TextView accountLink;
    public TextView errorText;

    public LinearLayout timerLayout;
    public TextView timerText;

    /**
     * Static, so it is shared by every instance of the activity. Each request stores a new dialog
     * here, so a reply dismisses whichever dialog was shown last.
     */
    public static ProgressDialog progressDialog;

    /**
     * Kept so a new countdown can cancel the running one and onDestroy can stop it.
     */
    private CountDownTimer countDownTimer;

    private void initViews(boolean hasConnection) {

        if (hasConnection) {
            LinearLayout connectionLayout = findViewById(R.id.linear_connection_layout);
            timerLayout = findViewById(R.id.timer_layout);
            timerText = findViewById(R.id.timer_text);
            timerText.setTypeface(G.fontFaNum);

            if (!session.hasMobile()) {

                connectionLayout.setVisibility(View.GONE);
            }
            else {

                connectionLayout.setVisibility(View.VISIBLE);
            }

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("کمی صبر کنید ...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The first code is requested as soon as the screen opens online. Its reply goes
            // through onInitialSendResult into onCodeResult, like a manual resend.
            UserApi2.resendMobileConfirmCode(response -> onInitialSendResult(response));

        } else {
            // Offline, the dialog's action reruns loadScreen. The return leaves the buttons
            // unwired until a later pass through initViews finds a connection.
            G.showConfirmDialog(this, () -> retryLoad());
            return;
        }

        //variables
        sendButton = findViewById(R.id.send_button);
        codeEditText = findViewById(R.id.conf_code_edittext);
        errorText = findViewById(R.id.code_error_text);

        // This reply can show the number is already confirmed, in which case onOwnershipResult
        // skips past this screen.
        UserApi2.getAccountSetting(response -> onOwnershipResult(response));

        sendButton.setOnClickListener(this::onSendClick);

        resendLink = findViewById(R.id.resend_link);
        resendLink.setOnClickListener(this::onResendClick);

        callLink = findViewById(R.id.call_us_link);
        callLink.setOnClickListener(this::onCallClick);

        accountLink = findViewById(R.id.account_link);
        accountLink.setOnClickListener(this::onAccountClick);
    }


    private void onResendPermission(boolean hasConnection) {

        if (hasConnection) {

            UserApi2.resendMobileConfirmCode(response -> handleResendResult(response));
        }
        else {

            G.showConfirmDialog(this, () -> resendAfterAuth());
        }
    }

    private void onCallPermission(boolean hasConnection) {

        if (hasConnection) {

            UserApi2.resendMobileConfirmCodeByVoiceMessage(response -> handleCallResult(response));
        }
        else {

            G.showConfirmDialog(this, () -> callAfterAuth());
        }
    }

    private void onOwnershipResult(ApiTask.Response response) {

        if (response.success) {

            FormField modelField = ((FormField) response.data);

            // The mobile-confirmed flag comes from isHidden and the uncompleted-info flag from
            // isActive.
            session.setConfirmMobile(modelField.isHidden());
            session.setUnCompletedInfo(modelField.isActive());

            // An already confirmed number sends the user straight to MainTabs; otherwise the
            // screen stays open for code entry.
            if (modelField.isHidden()) {

                this.finish();
                Intent intent = new Intent(this, MainTabs.class);
                startActivity(intent);
            }
        }
    }

    private void onSendResult(ApiTask.Response response) {

        progressDialog.dismiss();

        if (response.success) {

            session.setConfirmMobile(true);
            Intent intent = new Intent(this, MainTabs.class);
            this.finish();
            startActivity(intent);
            // In both branches the reply data is read as the message text to show.
            BaseActivity.showMessage((String)response.data);
        }
        else {

            BaseActivity.showMessage((String)response.data);
        }
    }

    private void onSendClick(View view) {

        if (validateCode()) {

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("در حال ارسال اطلاعات ...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            UserApi2.confirmMobile(codeEditText.getText().toString(), response -> onSendResult(response));
        }
    }

    private void onResendClick(View view) {

        errorText.setVisibility(View.GONE);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("کمی صبر کنید ...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        sendVerificationCode();
    }

    private void onCallClick(View view) {

        errorText.setVisibility(View.GONE);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("کمی صبر کنید ...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        requestCall();
    }

    private void onAccountClick(View view) {

        // Without an access token the session is logged out and the login/sign-up screen opens;
        // with one, the account settings screen opens. This screen is finished in both cases.
        if (!session.hasAccessToken()) {

            BaseActivity.session.logout();
            Intent intent = new Intent(this, LoginSignUpActivity.class);
            startActivity(intent);
            this.finish();
        }
        else {

            Intent intent = new Intent(this, SettingAccount.class);
            startActivity(intent);
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentWithTitle(R.layout.activity_confirm_mobile, "تایید مالکیت شماره موبایل");
        loadScreen();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the countdown stops onTick and onFinish from touching views after the
        // activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    public void onCodeResult(ApiTask.Response response) {
        progressDialog.dismiss();

        // The reply data is a list read by position: index 0 is the message, 1 the countdown
        // length in seconds, and 2 whether the number is now confirmed.
        ArrayList<Object> subjects = (ArrayList<Object>) response.data;

        String text = (String) subjects.get(0);
        int timeInSeconds = (int) subjects.get(1);
        BaseActivity.showMessage(text);

        // The confirmed case starts MainTabs and finishes, but the method goes on and can still
        // start a countdown.
        if ((boolean) subjects.get(2)) {
            session.setConfirmMobile(true);
            Intent intent = new Intent(this, MainTabs.class);
            startActivity(intent);
            this.finish();
        }

        // A zero or negative time starts no countdown and leaves the links as they are.
        if (timeInSeconds > 0) {
            resendLink.setVisibility(View.GONE);
            callLink.setVisibility(View.GONE);

            // The previous countdown is cancelled so that two timers never update the same text.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new CountDownTimer(timeInSeconds * 1000, 1000) {

                @Override
                public void onTick(long millis) {
                    timerLayout.setVisibility(View.VISIBLE);
                    // Example: with 125000 ms left, minutes is 2 and remainingMillis is 5000,
                    // shown as "5 : 2", with seconds before minutes.
                    int minutes = (int) (millis / 60000);
                    int remainingMillis = (int) (millis % 60000);

                    timerText.setText(remainingMillis / 1000 + " : " + minutes);
                }

                @Override
                public void onFinish() {
                    timerText.setText("0");
                    resendLink.setVisibility(View.VISIBLE);
                    callLink.setVisibility(View.VISIBLE);
                    timerLayout.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    public boolean validateCode() {

        // Only empty text is rejected; any non-empty code passes.
        if (codeEditText.getText().toString().equals("")) {

            errorText.setVisibility(View.VISIBLE);
            return false;
        }

        errorText.setVisibility(View.GONE);
        return true;
    }

    private void loadScreen() {
        // Connectivity is checked first and reported through the callback, so initViews runs only
        // once the result is known.
        G.checkConnection(hasConnection -> initViews(hasConnection));
    }

    private void retryLoad(){
        loadScreen();
    }

    private void handleResendResult(ApiTask.Response response) {
        onCodeResult(response);
    }

    private void handleCallResult(ApiTask.Response response) {
        onCodeResult(response);
    }

    private void callAfterAuth() {
        requestCall();
    }


    private void sendVerificationCode(){
        // Resend and call follow the same path: check the connection, then request, or when
        // offline show a confirm dialog whose action loops back to the same check.
        G.checkConnection(hasConnection -> onResendPermission(hasConnection));
    }

    private void requestCall(){
        G.checkConnection(hasConnection -> onCallPermission(hasConnection));
    }

    private void resendAfterAuth(){
        sendVerificationCode();
    }

    private void onInitialSendResult(ApiTask.Response response){
        onCodeResult(response);
    }

}
