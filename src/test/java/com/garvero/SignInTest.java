package com.garvero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvero.main.MainTabs;
import com.garvero.main.setting.activities.ConfirmMobileActivity;
import com.garvero.main.signup.activities.CompleteSignUpActivity;
import com.garvero.main.signup.activities.LoginSignUpActivity;
import com.garvero.main.signup.activities.WaitToConfirmDoctorActivity;
import com.google.gson.JsonObject;

import app.ui.UserSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Sign-in, sign-up, password reset, mobile confirmation, doctor approval, logout. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    private static LoginSignUpActivity openLogin(Intent intent) {
        return Robolectric.buildActivity(LoginSignUpActivity.class, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        StandInRule.tap(a.findViewById(id));
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Types the mobile number, submits and waits for the step the server chose. */
    private static LoginSignUpActivity submitMobile(LoginSignUpActivity login, String number, int stepView) {
        type(login, R.id.phoneEditText, number);
        click(login, R.id.submit_button);
        StandInRule.waitFor(() -> shown(login, stepView));
        return login;
    }

    /** The next activity a started, built with the intent it was started with. */
    private static <T extends Activity> T follow(Activity a, Class<T> expected) {
        StandInRule.waitFor(() -> StandInRule.nextStarted(a) != null);
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static void waitForToast(String text) {
        StandInRule.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private JsonObject user(int id) {
        return standIn.server.state().user(id);
    }

    private String lastCode(String purpose) {
        java.util.List<JsonObject> out = standIn.server.state().outbox;
        for (int i = out.size() - 1; i >= 0; i--)
            if (out.get(i).get("purpose").getAsString().equals(purpose)) return out.get(i).get("code").getAsString();
        throw new AssertionError("no " + purpose + " code sent");
    }

    /** A known number gets a one-time code by SMS; the code signs in with the server's token, and again at once. */
    @Test
    public void mobileAndSmsCodeSignIn() {
        LoginSignUpActivity login = submitMobile(openLogin(null), "9120000001", R.id.otpLayout);
        assertTrue(((TextView) login.findViewById(R.id.messageText)).getText().toString().contains("+98912***0001"));
        assertTrue(shown(login, R.id.loginTimerLayout));
        type(login, R.id.passwordEditText, lastCode("otp"));
        click(login, R.id.submit_button);
        follow(login, MainTabs.class);
        UserSession session = new UserSession();
        assertEquals(1, session.getCurrentUserId());
        assertEquals(Integer.valueOf(1), standIn.server.state().userIdForToken(session.getAccessToken()));

        // the used code ends its wait: signing in again at once sends a new one, which signs in
        String used = lastCode("otp");
        LoginSignUpActivity again = submitMobile(openLogin(null), "9120000001", R.id.otpLayout);
        assertNotEquals(used, lastCode("otp"));
        type(again, R.id.passwordEditText, lastCode("otp"));
        click(again, R.id.submit_button);
        follow(again, MainTabs.class);
    }

    /**
     * The sign-up link keeps its referral code; a new number gets a temporary password by
     * SMS, which leads to completing the sign-up; the form reaches the server with the referrer.
     */
    @Test
    public void newNumberSignsUpFromReferralLink() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/signup/GV1001"));
        LoginSignUpActivity login = submitMobile(openLogin(link), "09125550000", R.id.confirmActionsLayout);
        waitForToast("یک پیام کوتاه حاوی رمز موقت برای ورود به سیستم برای شما ارسال شد آن را در قسمت رمز عبور وارد کنید.");
        type(login, R.id.passwordEditText, lastCode("tmpPass"));
        click(login, R.id.submit_button);
        CompleteSignUpActivity form = follow(login, CompleteSignUpActivity.class);
        StandInRule.waitFor(() -> shown(form, R.id.user_role_lyt));
        assertEquals("GV1001", ((TextView) form.findViewById(R.id.complete_signup_referral_code)).getText().toString());
        type(form, R.id.complete_signup_name, "مینا");
        type(form, R.id.family_complete_signup, "صادقی");
        type(form, R.id.complete_signup_password, "mina-pass");
        type(form, R.id.birth_day_year, "1370");
        type(form, R.id.birth_day_month, "5");
        type(form, R.id.birth_day_day, "12");
        click(form, R.id.gender_woman);
        click(form, R.id.submit);
        follow(form, MainTabs.class);
        JsonObject created = user(new UserSession().getCurrentUserId());
        assertEquals("+989125550000", created.get("mobile").getAsString());
        assertEquals("مینا صادقی", created.get("fullName").getAsString());
        assertEquals(1, created.get("referredBy").getAsInt());
        assertEquals(2, created.get("gender").getAsInt());
        assertEquals("مینا صادقی", new UserSession().getFullName());
    }

    /** With the reCAPTCHA setting on, the token goes along; an unconfirmed number confirms its code. */
    @Test
    public void recaptchaThenMobileConfirmation() {
        standIn.server.state().recaptchaEnabled = true;
        LoginSignUpActivity login = submitMobile(openLogin(null), "9120000032", R.id.verificationCodeLayout);
        assertTrue(standIn.server.requests("/apiv2/base-user/login-signup").get(0).has("recaptchaCode"));
        assertTrue(new UserSession().hasAccessToken());
        type(login, R.id.confirmCodeEditText, lastCode("confirm"));
        click(login, R.id.submit_button);
        follow(login, MainTabs.class);
        assertTrue(user(32).get("mobileConfirm").getAsBoolean());
        assertTrue(new UserSession().isConfirmMobile());
    }

    /** A national code of an inactive account gets the inactive-user message. */
    @Test
    public void inactiveUserByNationalCode() {
        LoginSignUpActivity login = openLogin(null);
        click(login, R.id.nationalCodeRadio);
        assertTrue(shown(login, R.id.nationalCodeLayout));
        type(login, R.id.nationalCodeInput, "0030000031");
        click(login, R.id.submit_button);
        waitForToast(login.getString(R.string.error_inactive_user));
        assertFalse(new UserSession().hasAccessToken());
    }

    /** An empty mobile field shows the app's error and asks nothing of the server. */
    @Test
    public void emptyMobileShowsError() {
        LoginSignUpActivity login = openLogin(null);
        click(login, R.id.submit_button);
        assertTrue(shown(login, R.id.phoneErrorText));
        assertEquals(login.getString(R.string.login_phone_error),
                ((TextView) login.findViewById(R.id.phoneErrorText)).getText().toString());
        assertEquals(0, standIn.server.requests("/apiv2/base-user/login-signup").size());
    }

    /** With the one-time code switched off (11 taps) only the static password counts; a wrong one is refused. */
    @Test
    public void wrongPasswordIsRefused() {
        LoginSignUpActivity login = openLogin(null);
        for (int i = 0; i < 11; i++) click(login, R.id.message_text);
        submitMobile(login, "9120000001", R.id.otpLayout);
        assertTrue(shown(login, R.id.resendCodeText));
        assertTrue(standIn.server.state().outbox.isEmpty());
        type(login, R.id.passwordEditText, "not-my-pass");
        click(login, R.id.submit_button);
        waitForToast("اطلاعات حساب کاربری وارد شده صحیح نمی باشد.");
        assertNull(StandInRule.nextStarted(login));
        assertFalse(new UserSession().hasAccessToken());
        click(login, R.id.resendCodeText);
        StandInRule.waitFor(() -> shown(login, R.id.loginTimerLayout));
        assertEquals("sms", standIn.server.state().outbox.get(0).get("via").getAsString());
    }

    /** A wrong temporary password is refused with the app's message. */
    @Test
    public void wrongTemporaryPasswordIsRefused() {
        LoginSignUpActivity login = submitMobile(openLogin(null), "9125550001", R.id.confirmActionsLayout);
        type(login, R.id.passwordEditText, "00000".equals(lastCode("tmpPass")) ? "11111" : "00000");
        click(login, R.id.submit_button);
        waitForToast(login.getString(R.string.tmpPass_wrong_message));
        assertNull(StandInRule.nextStarted(login));
    }

    /** Forgot password from the login step: reset code by SMS, then a new password signs in. */
    @Test
    public void forgotPasswordResetsIt() {
        LoginSignUpActivity login = submitMobile(openLogin(null), "9120000001", R.id.otpLayout);
        click(login, R.id.sendCodeButton);
        PasswordResetCodeActivity codeScreen = follow(login, PasswordResetCodeActivity.class);
        StandInRule.waitFor(() -> shown(codeScreen, R.id.timerLeyaout));
        // past the wait, here and at the server, the code comes again by a voice call
        ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
        user(1).addProperty("resetSentAt", 0);
        click(codeScreen, R.id.titleResend2);
        StandInRule.waitFor(() -> shown(codeScreen, R.id.timerLeyaout));
        java.util.List<JsonObject> out = standIn.server.state().outbox;
        assertEquals("voice", out.get(out.size() - 1).get("via").getAsString());
        type(codeScreen, R.id.create_password_code_input, lastCode("reset"));
        click(codeScreen, R.id.submit_button_reset);
        ResetPasswordActivity reset = follow(codeScreen, ResetPasswordActivity.class);
        assertTrue(((TextView) reset.findViewById(R.id.password_changing_info)).getText().toString().startsWith("سارا رضایی"));
        type(reset, R.id.create_password_input, "new-pass-1");
        type(reset, R.id.create_password_input_repeat, "new-pass-1");
        click(reset, R.id.reset_submit_button);
        follow(reset, MainTabs.class);
        // the code and the new password go in the request body, not in the address
        assertEquals("POST", standIn.server.requests("/apiv2/base-user/validate-reset-code").get(0).method);
        assertEquals("POST", standIn.server.requests("/apiv2/base-user/reset-password").get(0).method);
        assertEquals("new-pass-1", user(1).get("password").getAsString());
        assertEquals(1, new UserSession().getCurrentUserId());
    }

    /** A reset refused because the code expired meanwhile leaves the screen usable. */
    @Test
    public void refusedResetDismissesTheWaitDialog() {
        LoginSignUpActivity login = submitMobile(openLogin(null), "9120000001", R.id.otpLayout);
        click(login, R.id.sendCodeButton);
        PasswordResetCodeActivity codeScreen = follow(login, PasswordResetCodeActivity.class);
        type(codeScreen, R.id.create_password_code_input, lastCode("reset"));
        click(codeScreen, R.id.submit_button_reset);
        ResetPasswordActivity reset = follow(codeScreen, ResetPasswordActivity.class);
        user(1).addProperty("resetSentAt", 0);
        type(reset, R.id.create_password_input, "new-pass-1");
        type(reset, R.id.create_password_input_repeat, "new-pass-1");
        click(reset, R.id.reset_submit_button);
        StandInRule.waitFor(() -> standIn.server.requests("/apiv2/base-user/reset-password").size() == 1);
        StandInRule.waitFor(() -> !ResetPasswordActivity.progressDialog.isShowing());
        assertNull(StandInRule.nextStarted(reset));
    }

    /** The confirm screen sends a code on open; the code confirms the number. */
    @Test
    public void confirmMobileScreen() {
        standIn.signIn(32);
        ConfirmMobileActivity screen = Robolectric.buildActivity(ConfirmMobileActivity.class).setup().get();
        StandInRule.waitFor(() -> shown(screen, R.id.timer_layout));
        type(screen, R.id.conf_code_edittext, lastCode("confirm"));
        click(screen, R.id.send_button);
        StandInRule.waitFor(() -> StandInRule.nextStarted(screen) != null);
        assertEquals(MainTabs.class, StandInRule.nextStarted(screen));
        assertTrue(user(32).get("mobileConfirm").getAsBoolean());
    }

    /** A doctor waiting for approval stays until the approval is granted, then goes on. */
    @Test
    public void doctorWaitsForApproval() {
        standIn.signIn(30);
        WaitToConfirmDoctorActivity wait = Robolectric.buildActivity(WaitToConfirmDoctorActivity.class).setup().get();
        waitForToast(wait.getString(R.string.message_signup_wait_for_confirmation));
        assertNull(StandInRule.nextStarted(wait));
        user(30).addProperty("doctorNeedToConfirm", false);
        click(wait, R.id.refreshWaitButton);
        StandInRule.waitFor(() -> StandInRule.nextStarted(wait) != null);
        assertEquals(MainTabs.class, StandInRule.nextStarted(wait));
        assertFalse(new UserSession().isDoctorNeedToConfirm());
    }

    /** "change number" logs the half-signed-in user out here and at the server. */
    @Test
    public void changeNumberLogsOut() {
        LoginSignUpActivity login = submitMobile(openLogin(null), "9120000032", R.id.verificationCodeLayout);
        UserSession session = new UserSession();
        String token = session.getAccessToken();
        String appId = session.getOrCreateAppUniqueId();
        click(login, R.id.changeNumberButton);
        assertFalse(session.hasAccessToken());
        assertEquals(appId, session.getOrCreateAppUniqueId());
        assertEquals(standIn.server.baseUrl(), UserSession.getDomain());
        StandInRule.waitFor(() -> !standIn.server.state().tokens.containsKey(token));
        assertTrue(shown(login, R.id.phoneEditText));
    }

    /**
     * A token the server no longer knows answers 401, which ends the session; on the Volley
     * path the intro opens in place of the screen.
     */
    @Test
    public void unauthorizedEndsSession() {
        standIn.signIn(30);
        standIn.server.state().tokens.clear();
        Robolectric.buildActivity(WaitToConfirmDoctorActivity.class).setup();
        StandInRule.waitFor(() -> !new UserSession().hasAccessToken());
        assertEquals(0, new UserSession().getCurrentUserId());

        standIn.signIn(1);
        standIn.server.state().tokens.clear();
        Activity screen = Robolectric.buildActivity(com.garvero.main.doctor.activities.MyDoctors.class).setup().get();
        StandInRule.waitFor(() -> StandInRule.nextStarted(screen) != null);
        Intent intro = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(com.garvero.intro.IntroMain.class.getName(), intro.getComponent().getClassName());
        assertTrue(intro.getBooleanExtra("ExitUser", false));
        assertFalse(new UserSession().hasAccessToken());
    }
}
