package com.garvero.main.signup.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import app.api.ApiTask;
import app.api.UserApi2;
import app.form.validation.FormValidator;
import app.form.validation.InputValidator;
import app.form.validation.RadioGroupValidator;
import app.form.validation.RequiredTextValidator;
import app.form.validation.TextLengthValidator;
import app.model.Category;
import app.model.Cell;
import app.model.FellowshipItem;
import app.model.Overlay;
import app.model.Profile2;
import app.ui.DepartmentSpinnerAdapter;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.garvero.main.MainTabs;
import com.garvero.main.setting.activities.ConfirmMobileActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import validation.EmailValidator;

/**
 * Completes the account of a user who signed in with a temporary password and has no profile
 * yet. The server's get-complete-signup-data reply tells the role: 1 (patient) fills the personal
 * fields, 2 (doctor) also the medical code, specialty and fellowships. The form goes to
 * complete-signup, whose login reply is saved as the session like a normal login.
 */
public class CompleteSignUpActivity extends BaseActivity {

    /**
     * Rows of the people registered together with this account (name in caption, chosen
     * nationality's rank in startY), edited in place by SignUpPassengerAdapter.
     */
    public static ArrayList<Overlay> passengers = new ArrayList<>();

    /**
     * The nationalities SignUpPassengerAdapter offers for each row.
     */
    public static ArrayList<Category> nationalities = new ArrayList<>();

    /**
     * Fellowships the doctor added; UserApi2.completeSignUp sends them for role 2.
     */
    public static ArrayList<FellowshipItem> selectedFellowships = new ArrayList<>();

    private int role = 1;
    private EditText nameInput, familyInput, emailInput, passwordInput;
    private EditText yearInput, monthInput, dayInput;
    private EditText nationalCodeInput, healthInfoInput, referralCodeInput;
    private EditText medicalCodeInput, graduationYearInput, specialtyYearInput, fellowshipYearInput;
    private RadioGroup genderGroup;
    private CheckBox receiveAddsCheckBox, healthInsuranceCheckBox, socialSecurityCheckBox;
    private LinearLayout userFields, doctorFields;
    private Spinner specialtySpinner, fellowshipSpinner;
    private DepartmentSpinnerAdapter specialtyAdapter, fellowshipAdapter;
    private TextView fellowshipsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitle(R.layout.activity_complete_signup, getString(R.string.complete_signup_title));
        nameInput = findViewById(R.id.complete_signup_name);
        familyInput = findViewById(R.id.family_complete_signup);
        emailInput = findViewById(R.id.complete_signup_email);
        passwordInput = findViewById(R.id.complete_signup_password);
        yearInput = findViewById(R.id.birth_day_year);
        monthInput = findViewById(R.id.birth_day_month);
        dayInput = findViewById(R.id.birth_day_day);
        genderGroup = findViewById(R.id.gender);
        receiveAddsCheckBox = findViewById(R.id.check_box_get_email);
        userFields = findViewById(R.id.user_role_lyt);
        nationalCodeInput = findViewById(R.id.complete_signup_national_code);
        healthInfoInput = findViewById(R.id.user_health_info);
        referralCodeInput = findViewById(R.id.complete_signup_referral_code);
        doctorFields = findViewById(R.id.doctor_role_lyt);
        medicalCodeInput = findViewById(R.id.complete_signup_medical_code);
        graduationYearInput = findViewById(R.id.year_of_graduation_general_medicine);
        specialtySpinner = findViewById(R.id.specialty_id);
        specialtyYearInput = findViewById(R.id.year_of_graduation_specialty);
        fellowshipSpinner = findViewById(R.id.complete_signup_fellowship);
        fellowshipYearInput = findViewById(R.id.year_of_graduation_fellow_ship);
        fellowshipsText = findViewById(R.id.complete_signup_fellowships);
        healthInsuranceCheckBox = findViewById(R.id.check_salamat_insurance);
        socialSecurityCheckBox = findViewById(R.id.check_tamin_insurance);

        // A referral code that arrived through a sign-up link is offered pre-filled.
        referralCodeInput.setText(session.getReferrerCode());
        selectedFellowships.clear();

        findViewById(R.id.add_fellow_ship).setOnClickListener(this::onAddFellowshipClick);
        findViewById(R.id.submit).setOnClickListener(this::onSubmitClick);

        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
        loadData();
    }

    private void loadData() {
        G.checkConnection(this::onConnectionChecked);
    }

    private void onConnectionChecked(boolean connected) {
        if (connected) {
            UserApi2.getCompleteSignUpData(this::onDataLoaded);
        } else {
            progressDialog.dismiss();
            G.showConfirmDialog(this, this::retryLoad);
        }
    }

    private void retryLoad() {
        progressDialog.show();
        loadData();
    }

    private void onDataLoaded(ApiTask.Response response) {
        progressDialog.dismiss();
        if (!response.success) {
            G.showConfirmDialog(this, this::retryLoad);
            return;
        }
        HashMap<String, Object> data = (HashMap<String, Object>) response.data;
        role = (Integer) data.get("role");
        userFields.setVisibility(role == 2 ? View.GONE : View.VISIBLE);
        doctorFields.setVisibility(role == 2 ? View.VISIBLE : View.GONE);

        specialtyAdapter = new DepartmentSpinnerAdapter(this, new ArrayList<>(), specialtySpinner, 16, G.fontSans);
        specialtyAdapter.addHint("", getString(R.string.complete_signup_select_specialty), false);
        addCategories(specialtyAdapter, (ArrayList<Category>) data.get("specialties"));
        specialtySpinner.setAdapter(specialtyAdapter);

        fellowshipAdapter = new DepartmentSpinnerAdapter(this, new ArrayList<>(), fellowshipSpinner, 16, G.fontSans);
        fellowshipAdapter.addHint("", getString(R.string.complete_signup_select_fellowship), false);
        addCategories(fellowshipAdapter, (ArrayList<Category>) data.get("fellowShipSpecialties"));
        fellowshipSpinner.setAdapter(fellowshipAdapter);
    }

    private static void addCategories(DepartmentSpinnerAdapter adapter, ArrayList<Category> categories) {
        if (categories == null)
            return;
        for (Category category : categories) {
            adapter.addItem(String.valueOf(category.getRank()), category.getTitle());
        }
    }

    /**
     * Adds the fellowship picked in the spinner with its graduation year to selectedFellowships
     * and lists the chosen ones under the spinner.
     */
    private void onAddFellowshipClick(View view) {
        if (fellowshipAdapter == null || fellowshipAdapter.getSelectedValue().isEmpty()
                || !isNumber(fellowshipYearInput.getText().toString())) {
            showMessage(getString(R.string.complete_signup_fellowship_error));
            return;
        }
        selectedFellowships.add(new FellowshipItem(selectedFellowships.size(),
                Integer.parseInt(fellowshipAdapter.getSelectedValue()),
                Integer.parseInt(fellowshipYearInput.getText().toString())));
        String line = fellowshipAdapter.getSelectedText() + " - " + fellowshipYearInput.getText();
        fellowshipsText.append(fellowshipsText.length() == 0 ? line : "\n" + line);
        fellowshipYearInput.setText("");
        fellowshipSpinner.setSelection(0);
    }

    private static boolean isNumber(String text) {
        return text.matches("[0-9]+");
    }

    private boolean validateForm() {
        ArrayList<InputValidator> validators = new ArrayList<>();
        validators.add(new RequiredTextValidator("name", getString(R.string.complete_signup_name_error), nameInput));
        validators.add(new RequiredTextValidator("family", getString(R.string.complete_signup_family_error), familyInput));
        validators.add(new RequiredTextValidator("password", getString(R.string.complete_signup_password_error), passwordInput));
        validators.add(new TextLengthValidator("password", getString(R.string.complete_signup_password_label), passwordInput, 6));
        if (!emailInput.getText().toString().isEmpty())
            validators.add(new EmailValidator("email", getString(R.string.complete_signup_email_error), emailInput));
        validators.add(new RadioGroupValidator("gender", getString(R.string.complete_signup_gender_error), genderGroup));
        if (role == 2)
            validators.add(new RequiredTextValidator("medicalCode", getString(R.string.complete_signup_medical_code_error), medicalCodeInput));
        if (!new FormValidator(this, validators).validate())
            return false;
        if (!isNumber(yearInput.getText().toString()) || !isNumber(monthInput.getText().toString())
                || !isNumber(dayInput.getText().toString())) {
            showMessage(getString(R.string.complete_signup_birthday_error));
            return false;
        }
        return true;
    }

    private void onSubmitClick(View view) {
        if (!validateForm())
            return;
        Profile2 profile = new Profile2();
        profile.setWeightKg(role);
        profile.setFirstName(nameInput.getText().toString());
        profile.setLastName(familyInput.getText().toString());
        profile.setAge(genderGroup.getCheckedRadioButtonId() == R.id.gender_woman ? 2 : 1);
        profile.setEmail(emailInput.getText().toString());
        profile.setPhone(passwordInput.getText().toString());
        profile.setCity(yearInput.getText().toString());
        profile.setStreet(monthInput.getText().toString());
        profile.setZipCode(dayInput.getText().toString());
        profile.setVerified(receiveAddsCheckBox.isChecked());
        if (role == 2) {
            profile.setNickname(medicalCodeInput.getText().toString());
            profile.setCountry(graduationYearInput.getText().toString());
            String specialty = specialtyAdapter != null ? specialtyAdapter.getSelectedValue() : "";
            profile.setVolume(specialty.isEmpty() ? 0 : Integer.parseInt(specialty));
            profile.setToken(specialtyYearInput.getText().toString());
            profile.setBufferSize(selectedFellowships.isEmpty() ? 0 : 1);
            profile.setNotificationsOn(socialSecurityCheckBox.isChecked());
            profile.setDarkMode(healthInsuranceCheckBox.isChecked());
        } else {
            profile.setMiddleName(nationalCodeInput.getText().toString());
            profile.setAddress(healthInfoInput.getText().toString());
            profile.setTag(referralCodeInput.getText().toString());
        }
        hideKeyboard();
        progressDialog.setMessage(getString(R.string.complete_signup_sending));
        progressDialog.show();
        UserApi2.completeSignUp(profile, this::onSignUpResult);
    }

    /**
     * A saved sign-up is a login: the reply's Cell becomes the session, then an unconfirmed
     * mobile goes to ConfirmMobileActivity and everyone else to MainTabs.
     */
    private void onSignUpResult(ApiTask.Response response) {
        progressDialog.dismiss();
        if (response.success) {
            Cell cell = (Cell) response.data;
            session.saveUser(cell);
            onLoginModelSaved();
            Intent intent;
            if (!cell.isMultiline() && cell.isReadOnly())
                intent = new Intent(this, ConfirmMobileActivity.class);
            else
                intent = new Intent(this, MainTabs.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            finish();
            startActivity(intent);
        } else if (response.fieldErrors != null) {
            for (Map.Entry<String, ArrayList<String>> entry : response.fieldErrors.entrySet()) {
                for (String error : entry.getValue())
                    showMessage(error);
            }
        } else {
            showMessage(getString(R.string.complete_signup_failed));
        }
    }
}
