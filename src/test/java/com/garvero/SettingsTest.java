package com.garvero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garvero.components.G;
import com.garvero.main.MainTabs;
import com.garvero.main.setting.activities.ChangePassword;
import com.garvero.main.setting.activities.CreatePasswordActivity;
import com.garvero.main.setting.activities.Setting;
import com.garvero.main.setting.activities.SettingAccount;
import com.garvero.main.setting.activities.SettingAvatar;
import com.garvero.main.setting.activities.SettingElectronicPrescription;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings menu, the account form and email code, the avatar, the password and the e-prescription settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    private JsonObject user(int id) {
        return standIn.server.state().user(id);
    }

    private static SharedPreferences prefs() {
        return G.context.getSharedPreferences("Usersh", Context.MODE_PRIVATE);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void waitForToast(String text) {
        StandInRule.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A patient sees the account row; a doctor without a password sees the doctor rows and "create password". */
    @Test
    public void settingsRowsFollowTheRole() {
        standIn.signIn(1);
        Setting patient = Robolectric.buildActivity(Setting.class).setup().get();
        assertTrue(shown(patient, R.id.personalInfoLayout) && shown(patient, R.id.chPassLayout));
        assertFalse(shown(patient, R.id.setting_electronic_prescription_linear) || shown(patient, R.id.notificationLayout)
                || shown(patient, R.id.shabaTag) || shown(patient, R.id.createPasswordLayout));
        StandInRule.tap(patient.findViewById(R.id.personalInfoLayout));
        assertEquals(SettingAccount.class, StandInRule.nextStarted(patient));
        shadowOf(patient).getNextStartedActivity();

        standIn.signIn(2);
        prefs().edit().putBoolean("havePassword", false).commit();
        Setting doctor = Robolectric.buildActivity(Setting.class).setup().get();
        assertTrue(shown(doctor, R.id.setting_electronic_prescription_linear) && shown(doctor, R.id.notificationLayout)
                && shown(doctor, R.id.shabaTag) && shown(doctor, R.id.createPasswordLayout));
        assertFalse(shown(doctor, R.id.personalInfoLayout) || shown(doctor, R.id.chPassLayout));
        StandInRule.tap(doctor.findViewById(R.id.setting_electronic_prescription_linear));
        assertEquals(SettingElectronicPrescription.class, StandInRule.nextStarted(doctor));
    }

    /**
     * The stored profile fills the form (state and city too); back is blocked while the profile is
     * incomplete; saving stores the change, marks the profile complete and opens a fresh form.
     */
    @Test
    public void accountFormLoadsAndSavesTheProfile() {
        standIn.signIn(1);
        JsonObject u = user(1);
        u.addProperty("gender", 2);
        u.addProperty("birthday", "1370/6/21");
        u.addProperty("stateId", 8);
        u.addProperty("cityId", 302);
        prefs().edit().putBoolean("unCompletedInfo", true).commit();
        SettingAccount account = Robolectric.buildActivity(SettingAccount.class).setup().get();
        Spinner city = account.findViewById(R.id.cityInput);
        StandInRule.waitFor(() -> city.getSelectedItemId() == 302);
        assertEquals("سارا", ((EditText) account.findViewById(R.id.first_name)).getText().toString());
        assertEquals("1370", ((EditText) account.findViewById(R.id.yearInput)).getText().toString());
        assertEquals("6", ((EditText) account.findViewById(R.id.monthInput)).getText().toString());
        assertEquals(8, ((Spinner) account.findViewById(R.id.stateInput)).getSelectedItemId());
        assertEquals(2, ((Spinner) account.findViewById(R.id.genderInput)).getSelectedItemPosition());
        account.onBackPressed();
        assertEquals(account.getString(R.string.error_edit_profile), ShadowToast.getTextOfLatestToast());
        assertFalse(account.isFinishing());

        type(account, R.id.first_name, "سارا جان");
        StandInRule.tap(account.findViewById(R.id.submit));
        StandInRule.waitFor(() -> StandInRule.nextStarted(account) != null);
        assertEquals(SettingAccount.class, StandInRule.nextStarted(account));
        assertEquals("سارا جان رضایی", u.get("fullName").getAsString());
        assertEquals(302, u.get("cityId").getAsInt());
        assertFalse(prefs().getBoolean("unCompletedInfo", true));
        account.onBackPressed();
        assertTrue(account.isFinishing());
    }

    /** Opens the account form (flagged "emailNotVerify" or, as Setting does, with no extras) and has a code mailed to email. */
    private SettingAccount sendEmailCode(boolean emailNotVerify, String email) {
        standIn.signIn(1);
        SettingAccount account = Robolectric.buildActivity(SettingAccount.class,
                new Intent().putExtra("emailNotVerify", emailNotVerify)).setup().get();
        StandInRule.waitFor(() -> !SettingAccount.progressDialog.isShowing());
        type(account, R.id.emailInput, email);
        StandInRule.tap(account.findViewById(R.id.resendButton));
        StandInRule.waitFor(() -> account.findViewById(R.id.otpLayout).getVisibility() == View.VISIBLE);
        return account;
    }

    /** The code mailed to the new email verifies it, which lets the user leave the form. */
    @Test
    public void emailCodeVerifiesTheEmail() {
        SettingAccount account = sendEmailCode(true, "sara@example.com");
        account.onBackPressed();
        assertEquals("لطفا ایمیل خود را تایید کنید", ShadowToast.getTextOfLatestToast());
        JsonObject mail = standIn.server.state().outbox.get(standIn.server.state().outbox.size() - 1);
        assertEquals("sara@example.com", mail.get("to").getAsString());
        type(account, R.id.otpInput, mail.get("code").getAsString());
        StandInRule.tap(account.findViewById(R.id.otpRequestButton));
        waitForToast("ایمیل شما با موفقیت ثبت شد");
        assertTrue(user(1).get("emailConfirm").getAsBoolean());
        assertEquals("sara@example.com", user(1).get("email").getAsString());
        account.onBackPressed();
        assertTrue(account.isFinishing());
    }

    /** A wrong email code is refused and the email stays unverified. */
    @Test
    public void wrongEmailCodeIsRefused() {
        SettingAccount account = sendEmailCode(false, "sara@example.com");
        String code = standIn.server.state().outbox.get(standIn.server.state().outbox.size() - 1).get("code").getAsString();
        type(account, R.id.otpInput, code.equals("00000") ? "11111" : "00000");
        StandInRule.tap(account.findViewById(R.id.otpRequestButton));
        waitForToast("کد وارد شده صحیح نمی باشد.");
        assertFalse(user(1).has("emailConfirm"));
    }

    /** A picked image is uploaded, kept by the server and shown from the address it answers; the doctor's avatar waits for review. */
    @Test
    public void pickedAvatarIsUploaded() throws Exception {
        standIn.signIn(2);
        SettingAvatar avatar = Robolectric.buildActivity(SettingAvatar.class).setup().get();
        TextView status = avatar.findViewById(R.id.spec_label);
        StandInRule.waitFor(() -> avatar.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
        assertEquals(avatar.getString(R.string.accepted_text), status.getText().toString());

        StandInRule.tap(avatar.findViewById(R.id.pick_btns));
        ShadowActivity.IntentForResult picker = shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals(2404, picker.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] image = png.toByteArray();
        File file = new File(avatar.getCacheDir(), "picked.png");
        Files.write(file.toPath(), image);
        shadowOf(avatar).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        StandInRule.waitFor(() -> avatar.getString(R.string.submitted_text).equals(status.getText().toString()));
        assertArrayEquals(image, Base64.getDecoder().decode(user(2).get("avatarImage").getAsString()));
        android.widget.ImageView shown = avatar.findViewById(R.id.avatarView);
        StandInRule.waitFor(() -> shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(1, 1) == Color.RED);
    }

    /** A user without a password creates one, then changes it with the current one. */
    @Test
    public void passwordIsCreatedThenChanged() {
        standIn.signIn(1);
        user(1).remove("password");
        prefs().edit().putBoolean("havePassword", false).commit();
        CreatePasswordActivity create = Robolectric.buildActivity(CreatePasswordActivity.class).setup().get();
        type(create, R.id.password, "first-pass");
        type(create, R.id.repeatPassword, "first-pass");
        StandInRule.tap(create.findViewById(R.id.create_password_submit_button));
        StandInRule.waitFor(() -> StandInRule.nextStarted(create) != null);
        assertEquals(MainTabs.class, StandInRule.nextStarted(create));
        assertTrue(prefs().getBoolean("havePassword", false));
        assertEquals("first-pass", user(1).get("password").getAsString());

        shadowOf(create).getNextStartedActivity();
        ChangePassword change = changePassword("first-pass", "second-pass", "second-pass");
        StandInRule.waitFor(() -> StandInRule.nextStarted(change) != null);
        assertEquals(MainTabs.class, StandInRule.nextStarted(change));
        assertEquals("second-pass", user(1).get("password").getAsString());
    }

    private ChangePassword changePassword(String now, String password, String repeat) {
        ChangePassword change = Robolectric.buildActivity(ChangePassword.class).setup().get();
        type(change, R.id.nowPassword, now);
        type(change, R.id.newPassword, password);
        type(change, R.id.repetNewPassword, repeat);
        StandInRule.tap(change.findViewById(R.id.submit));
        return change;
    }

    /** A wrong current password is refused by the server and the password stays. */
    @Test
    public void wrongCurrentPasswordIsRefused() {
        standIn.signIn(1);
        ChangePassword change = changePassword("not-my-pass", "second-pass", "second-pass");
        waitForToast("رمز فعلی صحیح نیست.");
        assertEquals(null, StandInRule.nextStarted(change));
        assertEquals("patient-pass", user(1).get("password").getAsString());
    }

    /** Two new passwords that differ are caught on the form; nothing is sent. */
    @Test
    public void differingNewPasswordsAreNotSent() {
        standIn.signIn(1);
        ChangePassword change = changePassword("patient-pass", "second-pass", "other-pass");
        TextInputLayout repeat = (TextInputLayout) change.findViewById(R.id.repetNewPassword).getParent().getParent();
        assertEquals("رمز جدید و تکرار رمز جدید یکسان نیست.", String.valueOf(repeat.getError()));
        assertTrue(standIn.server.requests("/apiv2/base-user/change-password").isEmpty());
    }

    /** The stored choices load, the rules are accepted first, then the new choices are stored. */
    @Test
    public void prescriptionSettingsAfterTheRules() {
        standIn.signIn(2);
        user(2).addProperty("accept_prescription_insurance_social_security", true);
        SettingElectronicPrescription screen = Robolectric.buildActivity(SettingElectronicPrescription.class).setup().get();
        StandInRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        CheckBox health = screen.findViewById(R.id.cb_health_bime);
        CheckBox social = screen.findViewById(R.id.cb_social_bime);
        assertFalse(health.isChecked());
        assertTrue(social.isChecked());
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) rules.findViewById(R.id.message)).getText().toString().startsWith("قوانین نسخه الکترونیک"));
        rules.findViewById(R.id.ok_btn).performClick();
        waitForToast(screen.getString(R.string.successful_register));
        assertTrue(user(2).get("acceptedPrescriptionRules").getAsBoolean());

        health.setChecked(true);
        social.setChecked(false);
        StandInRule.tap(screen.findViewById(R.id.btn_submit));
        StandInRule.waitFor(() -> StandInRule.nextStarted(screen) != null);
        assertEquals(MainTabs.class, StandInRule.nextStarted(screen));
        assertTrue(user(2).get("accept_prescription_insurance_health").getAsBoolean());
        assertFalse(user(2).get("accept_prescription_insurance_social_security").getAsBoolean());
    }
}
