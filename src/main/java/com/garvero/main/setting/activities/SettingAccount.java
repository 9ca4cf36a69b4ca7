/*
 * Shows and edits the signed-in user's account profile: name, national code, phone, email, gender,
 * birth date, address, state and city. onCreate binds views, shows the static progressDialog and
 * starts three requests: the avatar/profile request stores phoneCode, the state list feeds
 * bindFieldWatchers (connection check, then account fetch into fillForm), and cities for state
 * code 11 are preloaded. fillForm fills the views and wires the state-to-city chain and the
 * date-field watchers. Submitting runs validateForm, packs the values into a FormField and saves
 * it. A separate path sends an emailed one-time code, with a countdown on resendButton, and then
 * verifies it.
 */
package com.garvero.main.setting.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.api.ApiTask;
import app.api.SettingApi;
import app.api.StateApi;
import app.api.UserApi2;
import validation.EmailValidator;
import app.form.validation.FormValidator;
import app.form.validation.InputValidator;
import app.form.validation.RequiredTextValidator;
import app.form.validation.SpinnerValidator;
import app.form.validation.ValidatorGroup;
import app.model.ErrorInfo;
import app.model.FormField;
import app.model.IntRange;
import app.model.Profile;
import app.ui.DepartmentSpinnerAdapter;
import app.ui.UserSession;
import app.ui.adapter.ItemAdapter;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.PhoneInputLayoutCustom;
import com.garvero.components.G;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import util.AppUtils;

import tooltip.Bootstrap;

/**
 * The screen keeps progressDialog static, and several callbacks cancel it directly. stateId and
 * cityId start at -1 until a spinner selection sets them. One tooltip is shared by all three date
 * fields.
 */
public class SettingAccount extends BaseActivity {
    protected EditText firstName, lastName;
    protected EditText nationalCodeInput;
    private EditText dayInput, monthInput, yearInput;
    private EditText otpInput, emailInput, addressInput;
    private TextView emailHint, dateError, otpRequestButton, resendButton;
    private View rootView, emailUnderline;
    private RelativeLayout popupAnchor;
    private RelativeLayout otpLayout;
    private LinearLayout emailLayout, verifyLayout;
    private ProgressBar progressBar;
    private CheckBox agreeCheckBox;
    private Button submitButton;
    private Spinner genderSpinner, stateSpinner, citySpinner;
    private TextInputLayout genderLayout;
    private PhoneInputLayoutCustom phoneInput;
    private String phoneCode;
    private DepartmentSpinnerAdapter genderAdapter;
    public static ProgressDialog progressDialog;
    private FormField userInfo;
    ArrayList<ErrorInfo> stateList, cityList;
    private int stateId = -1, cityId = -1;
    /**
     * Set from the server's required-email-verification setting each time resend is pressed;
     * validateOrSkip uses it to block submission while the email is unverified.
     */
    private boolean emailPending;
    private Bootstrap tooltip;
    /**
     * Taken from the launching Intent's "emailNotVerify" extra; cleared once the email is verified
     * or the loaded profile reports it as already verified. While true, submitting and leaving
     * with back are refused.
     */
    boolean emailNotVerified = false;

    /**
     * Clearing the field matters, because each show*Error method builds a new tooltip only when
     * the field is null.
     */
    private void dismissTooltip() {
        if (tooltip != null) {
            tooltip.dismiss();
            tooltip = null;
        }
    }

    /**
     * Callback for the account-settings fetch. On success fillForm cancels the dialog itself. On
     * failure the dialog is cancelled here and the server's message text is shown.
     */
    private void handleEmailCheck(ApiTask.Response response) {
        if (response.success) {
            fillForm(response);
        } else {
            progressDialog.cancel();
            showMessage((String) response.data);
        }
    }

    /**
     * Used as the retry action of the no-connection dialog, so each retry repeats the full
     * connection check and fetch.
     */
    private void reloadFields() {
        bindFieldWatchers();
    }

    /**
     * When the network is available the account settings are fetched and passed to fillForm.
     * Otherwise the retry dialog runs bindFieldWatchers again, which starts another network
     * check.
     */
    private void refreshAfterCheck(boolean networkAvailable) {
        if (networkAvailable) {
            UserApi2.getAccountSetting(this::handleEmailCheck);
        } else {
            G.showConfirmDialog(this, this::reloadFields);
        }
    }

    /**
     * Shared by the year, month and day fields. The view argument is ignored: focus on any of them
     * turns emailHint and emailUnderline purple, and losing focus turns them back to grey.
     */
    private void updateFocusColor(View view, boolean focused) {
        if (focused) {
            emailHint.setTextColor(0xff8e44ad);
            emailUnderline.setBackgroundColor(0xff8e44ad);
        } else {
            emailHint.setTextColor(0xff979797);
            emailUnderline.setBackgroundColor(0xff979797);
        }
    }

    /**
     * On success, response.data is an IntRange whose minimum is the number of seconds to wait
     * before another code can be requested. The OTP entry row is revealed and resendButton shows a
     * mm:ss countdown. On failure the button goes straight back to the resend label and the error
     * is shown.
     */
    private void handleOtpSent(ApiTask.Response response) {
        if (response.success) {
            resendButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            otpLayout.setVisibility(View.VISIBLE);
            IntRange range = (IntRange) response.data;
            // Example: a minimum of 75 gives a 75000 ms timer ticking every second. The first tick
            // shows "01:15", and onFinish replaces the time with the resend label.
            new CountDownTimer((long) range.getMinValue() * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int remainingSeconds = (int) (millisUntilFinished / 1000);
                    int minutes = remainingSeconds / 60;
                    int seconds = remainingSeconds % 60;
                    String time = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
                    resendButton.setText(time);
                }
                @Override
                public void onFinish() {
                    resendButton.setText("ارسال مجدد");
                }
            }.start();
        } else {
            resendButton.setVisibility(View.VISIBLE);
            resendButton.setText("ارسال مجدد");
            progressBar.setVisibility(View.GONE);
            showMessage((String) response.data);
        }
    }

    /**
     * Runs after the server's email-verification setting arrives. emailPending is stored before
     * validation, so it is updated even when the email is invalid. The code is sent only if the
     * email is non-empty and well formed; while it is in flight the spinner replaces resendButton.
     */
    private void checkEmailAndSend(ApiTask.Response response) {
        emailPending = (Boolean) response.data;
        ArrayList<InputValidator> validators = new ArrayList<>();
        FormValidator form = new FormValidator(this, validators);
        validators.add(new RequiredTextValidator("email", "ایمیل خود را وارد کنید", emailInput));
        validators.add(new EmailValidator("email", "ایمیل وارد شده معتبر نیست", emailInput));
        if (form.validate()) {
            resendButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            UserApi2.sendOtpToUserEmail(emailInput.getText().toString(), this::handleOtpSent);
        }
    }

    /**
     * After a successful code check, the resend and code rows are hidden and emailLayout is shown
     * as the verified marker. The verify banner is closed and emailNotVerified is cleared, so
     * submission is no longer blocked.
     */
    private void handleEmailSubmitResult(ApiTask.Response response) {
        if (response.success) {
            resendButton.setVisibility(View.GONE);
            otpLayout.setVisibility(View.GONE);
            emailLayout.setVisibility(View.VISIBLE);
            verifyLayout.setVisibility(View.GONE);
            emailNotVerified = false;
            showMessage("ایمیل شما با موفقیت ثبت شد");
        } else {
            showMessage((String) response.data);
        }
    }

    /**
     * Despite the name, this verifies the code the user typed rather than requesting one. It
     * requires a non-empty code field before calling verifyEmail.
     */
    private void sendOtp(View view) {
        ArrayList<InputValidator> validators = new ArrayList<>();
        FormValidator form = new FormValidator(this, validators);
        validators.add(new RequiredTextValidator("otp", "رمزیکبار مصرف را وارد کنید", otpInput));
        if (form.validate()) {
            UserApi2.verifyEmail(otpInput.getText().toString(), this::handleEmailSubmitResult);
        }
    }

    /**
     * Stores the profile phone, whose first three characters decide the form's rules elsewhere.
     * Any prefix other than +98 hides the state and city pickers, and validateForm then requires
     * an email instead of a state. A failed response leaves phoneCode unset.
     */
    private void loadPhoneCode(ApiTask.Response response) {
        if (!response.success) return;
        Profile profile = (Profile) response.data;
        phoneCode = profile.getPhone();

        if (!phoneCode.substring(0, 3).equals("+98")) {
            stateSpinner.setVisibility(View.GONE);
            citySpinner.setVisibility(View.GONE);
        }
    }

    /**
     * The account fetch is started on both success and failure, so the form still loads without
     * states. The adapter is built either way; with no states the spinner is empty and fillForm
     * skips preselection.
     */
    private void loadStates(ApiTask.Response response) {
        if (response.success) {
            stateList.addAll((ArrayList) response.data);
            bindFieldWatchers();
        } else {
            bindFieldWatchers();
        }
        ItemAdapter adapter = new ItemAdapter(this, stateList);
        stateSpinner.setAdapter(adapter);
    }

    /**
     * The city spinner stays disabled unless the response succeeds. On success the previous cities
     * are replaced, not appended to.
     */
    private void loadCities(ApiTask.Response response) {
        citySpinner.setEnabled(false);
        if (response.success) {
            citySpinner.setEnabled(true);
            cityList.clear();
            cityList.addAll((ArrayList) response.data);
            ItemAdapter adapter = new ItemAdapter(this, cityList);
            citySpinner.setAdapter(adapter);
        }
    }

    /**
     * Submit handler. Two separate email gates exist. emailPending with emailLayout hidden means
     * verification is required but the current address has not been confirmed since it was last
     * focused. The emailNotVerified check comes after the form is built.
     */
    private void validateOrSkip(View view) {
        if (emailPending && emailLayout.getVisibility() == View.GONE) {
            showMessage("لطفا ایمیل خود را تایید کنید");
            return;
        }
        if (validateForm()) {
            String name = firstName.getText().toString();
            String lastNameStr = lastName.getText().toString();
            String email = emailInput.getText().toString();
            String address = addressInput.getText().toString();
            String phone = phoneInput.getPhoneNumber();
            // A number holding only the default +98 country code counts as no phone at all.
            if (phone.equals("+98")) phone = "";
            String nationalCode = nationalCodeInput.getText().toString();
            // FormField is used as a generic carrier. Code holds first name, key last name, hint
            // phone, tag national code, label email, level gender id, icon address, count year,
            // total month, index day, checked the agreement box, offset state id, and size city
            // id. fillForm reads the same slots back.
            FormField field = new FormField();
            field.setCode(name);
            field.setKey(lastNameStr);
            field.setHint(phone);
            field.setTag(nationalCode);
            field.setLabel(email);
            // The gender adapter's items are added with ids "1" and "2", so the selected item id
            // is sent as the gender level.
            field.setLevel((short) genderSpinner.getSelectedItemId());
            field.setIcon(address);
            // validateForm has already rejected empty date fields, so these parses get digit text;
            // the date watchers only show tooltips and do not block submission.
            field.setCount(Integer.parseInt(yearInput.getText().toString()));
            field.setTotal(Integer.parseInt(monthInput.getText().toString()));
            field.setIndex(Integer.parseInt(dayInput.getText().toString()));
            field.setChecked(agreeCheckBox.isChecked());
            field.setOffset(stateId);
            field.setSize(cityId);
            if (emailNotVerified) {
                showMessage("لطفا ایمیل را تایید کنید");
            } else {
                // A new dialog replaces the static one so that handleSubmitResult can cancel it.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("در حال ارسال اطلاعات ...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                UserApi2.saveAccountSettings(field, this::onSubmitDone);
            }
        }
    }

    /**
     * Builds a dark tooltip anchored under the day field inside popupAnchor, with 5 dp padding and
     * a 30x30 arrow. Because the tooltip field is shared, nothing new appears while any date
     * tooltip is already open. Touching the tooltip closes it.
     */
    private void showDayError(EditText dayInput) {
        if (tooltip == null) {
            TextView dayTooltip = new TextView(this);
            dayTooltip.setText("روز را بصورت صحیح وارد کنید.");
            dayTooltip.setBackgroundColor(0xff333333);
            dayTooltip.setTextColor(0xffffffff);
            dayTooltip.setTypeface(G.fontSans);
            dayTooltip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            dayTooltip.setPadding(AppUtils.dpToPixels(this, 5),
                    AppUtils.dpToPixels(this, 5), AppUtils.dpToPixels(this, 5),
                    AppUtils.dpToPixels(this, 5));
            tooltip = new Bootstrap.Builder(this)
                    .anchor(dayInput)
                    .closeOnTouch(true)
                    .content(dayTooltip)
                    .rootLayout(popupAnchor)
                    .arrow(new Bootstrap.ArrowStyle(30, 30, 0xff333333))
                    .margin(10)
                    .show();
        }
    }

    /**
     * Same construction as the day tooltip, anchored to the month field, with the month error
     * text.
     */
    private void showMonthError(EditText monthInput) {
        if (tooltip == null) {
            TextView monthTooltip = new TextView(this);
            monthTooltip.setText("ماه را بصورت صحیح وارد کنید.");
            monthTooltip.setBackgroundColor(0xff333333);
            monthTooltip.setTextColor(0xffffffff);
            monthTooltip.setTypeface(G.fontSans);
            monthTooltip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            monthTooltip.setPadding(AppUtils.dpToPixels(this, 5),
                    AppUtils.dpToPixels(this, 5), AppUtils.dpToPixels(this, 5),
                    AppUtils.dpToPixels(this, 5));
            tooltip = new Bootstrap.Builder(this)
                    .anchor(monthInput)
                    .closeOnTouch(true)
                    .content(monthTooltip)
                    .rootLayout(popupAnchor)
                    .arrow(new Bootstrap.ArrowStyle(30, 30, 0xff333333))
                    .margin(10)
                    .show();
        }
    }

    /**
     * Same construction as the day tooltip. The year text asks for a full four-digit year in
     * either calendar, matching the prefixes the year watcher accepts.
     */
    private void showYearError(EditText yearInput) {
        if (tooltip == null) {
            TextView yearTooltip = new TextView(this);
            yearTooltip.setText("سال را به صورت کامل، شمسی یا میلادی وارد کنید. (مثل 1368 یا 1989)");
            yearTooltip.setBackgroundColor(0xff333333);
            yearTooltip.setTextColor(0xffffffff);
            yearTooltip.setTypeface(G.fontSans);
            yearTooltip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            yearTooltip.setPadding(AppUtils.dpToPixels(this, 5),
                    AppUtils.dpToPixels(this, 5), AppUtils.dpToPixels(this, 5),
                    AppUtils.dpToPixels(this, 5));
            tooltip = new Bootstrap.Builder(this)
                    .anchor(yearInput)
                    .closeOnTouch(true)
                    .content(yearTooltip)
                    .rootLayout(popupAnchor)
                    .arrow(new Bootstrap.ArrowStyle(30, 30, 0xff333333))
                    .margin(10)
                    .show();
        }
    }

    /**
     * Entry point of the load chain: checks connectivity, then refreshAfterCheck either fetches
     * account settings into fillForm or offers a retry. It runs after the state list request
     * completes, and each retry runs it again.
     */
    public void bindFieldWatchers() {
        SettingAccount.progressDialog.findViewById(android.R.id.progress);
        G.checkConnection(this::refreshAfterCheck);
    }

    /**
     * Receives the saved account as a FormField, using the same slot mapping as validateOrSkip,
     * and copies it into the views. Text slots holding the literal "null" leave their field empty.
     * Listeners are attached here rather than in onCreate, so a repeated fetch adds another set of
     * text watchers.
     */
    public void fillForm(ApiTask.Response response) {
        progressDialog.cancel();
        userInfo = (FormField) response.data;
        firstName.setText(userInfo.getCode());
        lastName.setText(userInfo.getKey());
        nationalCodeInput.setText(userInfo.getTag());
        agreeCheckBox.setChecked(userInfo.isChecked());
        // A year of 0 means no birth date is stored, and then all three date fields are left
        // empty.
        if (userInfo.getCount() != 0) {
            yearInput.setText(userInfo.getCount() + "");
            monthInput.setText(userInfo.getTotal() + "");
            dayInput.setText(userInfo.getIndex() + "");
        }
        if (!userInfo.getHint().equals("null"))
            phoneInput.getEditText().setText(userInfo.getHint());
        // Position 0 of the gender spinner is the hint, so levels 1 and 2 map directly to the male
        // and female positions; any other level keeps the hint.
        if (userInfo.getLevel() == 1) genderSpinner.setSelection(1);
        else if (userInfo.getLevel() == 2) genderSpinner.setSelection(2);

        // Preselects the saved state by matching each state's code with the stored offset. Setting
        // the selection before attaching the listener below still leads to an onItemSelected
        // callback once layout runs, which loads that state's cities.
        if (!stateList.isEmpty()) {
            for (int i = 0; i < stateList.size(); i++) {
                if (stateList.get(i).getCode() == userInfo.getOffset()) {
                    stateSpinner.setSelection(i);
                    break;
                }
            }
        }

        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // With an empty state list the default code 11 is requested. The callback still
                // reads stateList.get(i), so it relies on the list having an entry at position i.
                int state;
                Log.e("testAPPPPP", "init");
                if (stateList.isEmpty()) state = 11;
                else state = stateList.get(i).getCode();
                StateApi.getCities(state, result -> {
                    Log.e("testAPPPPP", "response");
                    stateId = stateList.get(i).getCode();
                    // While each request finishes, a placeholder "choose your city" entry is
                    // appended and the spinner is disabled. On success the list is replaced by the
                    // real cities and re-enabled. On failure the placeholder stays appended to
                    // whatever cities were already there.
                    citySpinner.setEnabled(false);
                    ErrorInfo cityErrorInfo = new ErrorInfo();
                    cityErrorInfo.setMessage("لطفا شهر خود را انتخاب کنید");
                    cityList.add(cityErrorInfo);
                    ItemAdapter adapter = new ItemAdapter(SettingAccount.this, cityList);
                    citySpinner.setAdapter(adapter);
                    if (result.success) {
                        citySpinner.setEnabled(true);
                        cityList.clear();
                        cityList.addAll((ArrayList) result.data);
                        if (!cityList.isEmpty()) {
                            // The city adapter is rebuilt only when the saved city code (the size
                            // slot) is among the new cities; otherwise the spinner keeps the
                            // placeholder adapter even though cityList now holds the new cities.
                            for (int j = 0; j < cityList.size(); j++) {
                                if (cityList.get(j).getCode() == userInfo.getSize()) {
                                    ItemAdapter itemAdapter = new ItemAdapter(SettingAccount.this, cityList);
                                    citySpinner.setAdapter(itemAdapter);
                                    citySpinner.setSelection(j);
                                    break;
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // isOpen marks the email as already verified, so the verified marker is shown and the
        // email gate is cleared.
        if (userInfo.isOpen()) {
            resendButton.setVisibility(View.GONE);
            emailLayout.setVisibility(View.VISIBLE);
            emailNotVerified = false;
        }
        if (!userInfo.getIcon().equals("null"))
            addressInput.setText(AppUtils.brToNewline(userInfo.getIcon()));
        if (!userInfo.getLabel().equals("null"))
            emailInput.setText(userInfo.getLabel());
        // When the profile is not flagged dirty, the gender row is hidden, although validateForm
        // still checks the gender spinner.
        if (!userInfo.isDirty()) genderLayout.setVisibility(View.GONE);
        yearInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Only the first two characters are checked, so the tooltip reacts while the year is
            // typed. For example, "1" or "2" pass, "3" fails, "13" passes, "15" fails, and "1989"
            // passes because only "19" is tested. An empty field passes.
            @Override
            public void afterTextChanged(Editable s) {
                String valueString = s.toString();
                String value = valueString.length() > 2 ? valueString.substring(0, 2) : valueString.toString();
                boolean one = value.length() == 1 && (!value.equals("1") && !value.equals("2"));
                boolean two = value.length() == 2 && (!value.equals("14") && !value.equals("13")
                        && !value.equals("19") && !value.equals("20"));

                boolean hostilError = one || two;

                if (hostilError) {
                    showYearError(yearInput);
                } else {
                    dismissTooltip();
                }
            }
        });

        monthInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                boolean first = value.length() == 1 && value.equals("0");
                boolean second = value.length() == 2 && Integer.parseInt(value) > 12;
                boolean hostilError = first || second;
                if (hostilError) {
                    showMonthError(monthInput);
                } else {
                    dismissTooltip();
                }
            }
        });

        dayInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                boolean first = value.length() == 1 && value.equals("0");
                boolean second = value.length() == 2 && Integer.parseInt(value) > 31;

                boolean hostilError = first || second;

                if (hostilError) {
                    showDayError(dayInput);
                } else {
                    dismissTooltip();
                }
            }
        });

        // One listener is shared by the three date fields; see updateFocusColor for the colors it
        // applies.
        View.OnFocusChangeListener listener = (v, hasFocus) -> {
            updateFocusColor(v, hasFocus);
        };
        yearInput.setOnFocusChangeListener(listener);
        dayInput.setOnFocusChangeListener(listener);
        monthInput.setOnFocusChangeListener(listener);
    }

    /**
     * Save callback. It always cancels the dialog. On success the session name is updated, and
     * only when the returned level is 1 or 2 are the stored flags updated and a next screen
     * chosen. On failure each field error message is shown in turn, and a null error map shows
     * nothing.
     */
    public void handleSubmitResult(ApiTask.Response response) {
        progressDialog.cancel();
        if (response.success) {
            session.setFullName(firstName.getText().toString() + " " + lastName.getText().toString());
            FormField result = (FormField) response.data;
            if (result.getLevel() == 1 || result.getLevel() == 2) {
                // commit writes synchronously, so the flags are stored before the next activity
                // starts.
                SharedPreferences.Editor editor = getSharedPreferences("Usersh", 0).edit();
                editor.putBoolean("unCompletedInfo", false);
                editor.putString("username", emailInput.getText().toString());
                if (result.getHint() != null) {
                    editor.putBoolean("haveMobile", true);
                    session.setConfirmMobile(result.isHidden());
                }
                editor.commit();
                // A fresh UserSession decides the destination: a user with a mobile that is not
                // yet confirmed goes to ConfirmMobileActivity; anyone else gets this account
                // screen again.
                UserSession session1 = new UserSession();
                session1.setHaveSuccess();
                session1.setConfirmMobile(result.isHidden());
                Intent intent;
                if (!session1.isConfirmMobile() && session1.hasMobile())
                    intent = new Intent(SettingAccount.this, ConfirmMobileActivity.class);
                else intent = new Intent(SettingAccount.this, SettingAccount.class);
                startActivity(intent);
            }
        } else {
            HashMap<String, ArrayList<String>> fieldErrors = response.fieldErrors;
            if (fieldErrors != null) {
                for (Map.Entry<String, ArrayList<String>> entry : fieldErrors.entrySet()) {
                    for (String error : entry.getValue()) {
                        showMessage(error);
                    }
                }
            }
        }
    }

    private void onSubmitDone(ApiTask.Response result) {
        handleSubmitResult(result);
    }

    /**
     * Resend first fetches the server's required-verification setting; checkEmailAndSend then
     * validates the email and sends the code.
     */
    private void onResendClick(View view) {
        SettingApi.getRequiredVerifyEmailSetting(this::checkEmailAndSend);
    }

    public void bindSubmitButton() {
        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(this::validateOrSkip);
    }

    /**
     * Builds validators from the current state and returns true only when all pass, the phone
     * format is accepted and all three date parts are filled. phoneCode must already be set by
     * loadPhoneCode and hold at least three characters. With a +98 prefix the email is optional
     * but checked when typed, and a state is required while stateId is 0 or -1. With any other
     * prefix the email is required.
     */
    public boolean validateForm() {
        boolean isValid = false;
        ArrayList<InputValidator> validators = new ArrayList<>();
        validators.add(new RequiredTextValidator("name",
                "نام خود را وارد کنید.", firstName));
        validators.add(new RequiredTextValidator("family",
                "نام خانوادگی خود را وارد کنید.", lastName));
        if (phoneCode.substring(0, 3).equals("+98") && !emailInput.getText().toString().equals("")) {
            validators.add(new RequiredTextValidator("email",
                    "ایمیل خود را وارد کنید", emailInput));
            validators.add(new EmailValidator("email",
                    "ایمیل خود را به شکل صحیح وارد کنید.", emailInput));
        }

        if (!phoneCode.substring(0, 3).equals("+98")) {
            validators.add(new RequiredTextValidator("email",
                    "ایمیل خود را وارد کنید", emailInput));
            validators.add(new EmailValidator("email",
                    "ایمیل خود را به شکل صحیح وارد کنید.", emailInput));
        }

        // The group passes when either the mobile or the national code is filled. Its error is
        // reported against the phone field.
        ArrayList<InputValidator> phoneItems = new ArrayList<>();
        phoneItems.add(new RequiredTextValidator("mobile",
                "وارد کردن شماره موبایل الزامی است.",
                phoneInput.getEditText()));
        phoneItems.add(new RequiredTextValidator("nationalCode",
                "وارد کردن کد ملی الزامی است.",
                nationalCodeInput));

        validators.add(new ValidatorGroup("mobile", phoneItems,
                "وارد کردن شماره موبایل یا کد ملی الزامی است.",
                phoneInput.getEditText()));
        validators.add(new SpinnerValidator("gender",
                "جنسیت خود را انتخاب کنید.", genderSpinner));
        if (phoneCode.substring(0, 3).equals("+98")) {
            if (stateId == 0 || stateId == -1) {
                validators.add(new SpinnerValidator("state",
                        "نام استان خود را انتخاب کنید", stateSpinner));
            }
        }
        if (new FormValidator(this, validators).validate()) {
            // An empty number, a valid number or a 13-digit +98904/+98905 number is accepted
            boolean foundError;

            if (phoneInput.getPhoneNumber().equals("+98")
                    || phoneInput.getPhoneNumber().equals("")
                    || phoneInput.isValid()
                    || ((phoneInput.getPhoneNumber().startsWith("+98905")
                    || phoneInput.getPhoneNumber().startsWith("+98904"))
                    && phoneInput.getPhoneNumber().length() == 13)) {
                foundError = false;
                phoneInput.setError(null);
            } else {
                foundError = true;
                phoneInput.setError("شماره موبایل خود را با کد کشور و به صورت صحیح وارد کنید.");
            }
            // The date-missing message is shown only when everything else passed. It hides again
            // on a later complete attempt.
            if (!foundError) {
                if (yearInput.getText().toString().equals("") || monthInput.getText().toString().equals("")
                        || dayInput.getText().toString().equals("")) {
                    dateError.setVisibility(View.VISIBLE);
                } else {
                    dateError.setVisibility(View.GONE);
                    isValid = true;
                }
            }
        }
        return isValid;
    }

    /**
     * Back is refused while the email still needs verification or while the session marks the
     * profile incomplete.
     */
    @Override
    public void onBackPressed() {
        if (emailNotVerified) {
            showMessage("لطفا ایمیل خود را تایید کنید");
        } else {
            if (session.isUnCompletedInfo()) {
                showMessage(getString(R.string.error_edit_profile));
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Binds every view before any request is sent, because the request callbacks write straight
     * into these fields. The dialog shown here stays up until fillForm or handleEmailCheck cancels
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitle(R.layout.page_setting_account, "اطلاعات کاربری");
        rootView = findViewById(R.id.activity_setting_account);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
        dayInput = findViewById(R.id.dayInput);
        monthInput = findViewById(R.id.monthInput);
        yearInput = findViewById(R.id.yearInput);
        emailHint = findViewById(R.id.emailHint);
        emailUnderline = findViewById(R.id.emailUnderline);
        dateError = findViewById(R.id.dateError);
        popupAnchor = findViewById(R.id.popupAnchor);
        nationalCodeInput = findViewById(R.id.nationalCode);
        firstName = findViewById(R.id.first_name);
        lastName = findViewById(R.id.last_name);
        phoneInput = findViewById(R.id.mobile);
        phoneInput.setDefaultCountry("ir");
        phoneInput.setHint(R.string.app_mobile_label);
        emailInput = findViewById(R.id.emailInput);
        genderLayout = findViewById(R.id.genderLayout);
        genderSpinner = findViewById(R.id.genderInput);
        // The hint entry occupies position 0, so the male and female items land at positions 1 and
        // 2, matching fillForm's level mapping.
        genderAdapter = new DepartmentSpinnerAdapter(this, new ArrayList<>(), genderSpinner, 20);
        genderAdapter.addHint("", "جنسیت خود را انتخاب کنید", false);
        genderAdapter.addItem("1", "مرد");
        genderAdapter.addItem("2", "زن");
        genderSpinner.setAdapter(genderAdapter);
        stateSpinner = findViewById(R.id.stateInput);
        citySpinner = findViewById(R.id.cityInput);
        addressInput = findViewById(R.id.addressInput);
        otpLayout = findViewById(R.id.otpLayout);
        resendButton = findViewById(R.id.resendButton);
        progressBar = findViewById(R.id.sendProgress);
        emailLayout = findViewById(R.id.emailLayout);
        otpRequestButton = findViewById(R.id.otpRequestButton);
        otpInput = findViewById(R.id.otpInput);
        agreeCheckBox = findViewById(R.id.agreeCheckBox);
        verifyLayout = findViewById(R.id.verifyLayout);
        stateList = new ArrayList<>();
        cityList = new ArrayList<>();
        // The banner prompting email verification appears only when the launching Intent asks for
        // it.
        if (getIntent().getExtras() != null) {
            emailNotVerified = getIntent().getBooleanExtra("emailNotVerify", false);
            if (emailNotVerified) {
                verifyLayout.setVisibility(View.VISIBLE);
            }
        }
        resendButton.setOnClickListener(this::onResendClick);
        otpRequestButton.setOnClickListener(this::sendOtp);
        // Any focus change on the email field, gained or lost, shows resendButton and hides the
        // verified marker. After touching the email the user must verify again before
        // validateOrSkip lets an emailPending submission through.
        emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                resendButton.setVisibility(View.VISIBLE);
                emailLayout.setVisibility(View.GONE);
            }
        });
        bindSubmitButton();
        getSharedPreferences("Usersh", 0);
        LinearLayout yearHint = findViewById(R.id.yearHint);
        // The year hint is hidden while the profile is marked incomplete and shown otherwise.
        if (session.isUnCompletedInfo()) {
            yearHint.setVisibility(View.GONE);
        } else {
            yearHint.setVisibility(View.VISIBLE);
        }
        progressDialog.show();
        // The three requests complete in any order. States trigger the account fetch, and cities
        // for code 11 are shown until a state selection replaces them.
        UserApi2.getAvatar(this::loadPhoneCode);
        StateApi.getStates(this::loadStates);
        StateApi.getCities(11, this::loadCities);
        // cityId follows the selected position in cityList. Because cityList can be refilled
        // before the adapter is, the stored id may come from the newer list.
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cityId = cityList.get(position).getCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
