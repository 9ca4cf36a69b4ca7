/*
 * Lets the user recommend one or more colleagues, each held as a Filter2 in doctorForms and drawn
 * by DoctorAdapter as a row of an SListView. The list has a header view and a footer view, and the
 * footer holds the add and submit controls. The list stays hidden until SpecialtyApi returns the
 * specialty categories. Submit runs validateForms over every row, storing per-field failure flags
 * on each Filter2. Only when all rows pass are the forms sent with DoctorPresentApi.
 */
package com.garvero.main.doctor.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.api.ApiTask;
import app.api.DoctorPresentApi;
import app.api.SpecialtyApi;
import app.doctorlist.DoctorAdapter;
import app.form.validation.RequiredTextValidator;
import app.form.validation.SpinnerValidator;
import app.model.Category;
import app.model.Filter2;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.garvero.components.PhoneInputLayoutCustom;
import com.garvero.components.SListView;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class RecommendDoctors extends BaseActivity {

    private SListView doctorList;
    /**
     * Static, and reset on every onCreate to a single empty entry. The static addDoctorForm
     * appends to it, so the row count always equals its size.
     */
    public static ArrayList<Filter2> doctorForms;
    /**
     * Static and assigned only on a successful fetch, so it keeps any earlier value until a new
     * successful load replaces it.
     */
    public static ArrayList<Category> loadedDoctors;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentWithTitle(R.layout.activity_recommend_doctors, getString(R.string.recommend_doctor));
        doctorForms = new ArrayList<>();
        progressBar = (ProgressBar)findViewById(R.id.recommendProgressBar);

        Filter2 filter2 = new Filter2();
        doctorForms.add(filter2);

        doctorList = (SListView)findViewById(R.id.doctorsList);
        DoctorAdapter doctorAdapter = new DoctorAdapter(this, R.layout.recommend_doctor_item, doctorForms);
        View addButtonView = G.inflater.inflate(R.layout.add_button, null, false);


        TextView addText = (TextView) addButtonView.findViewById(R.id.text);
        addText.setTypeface(G.fontSans);
        addText.setOnClickListener((View v) -> {
            addDoctorForm(doctorAdapter, v);
        });

        Button submitButton = (Button) addButtonView.findViewById(R.id.submitDoctorsButton);
        submitButton.setTypeface(G.fontSans);
        submitButton.setOnClickListener((View v) -> {
            onSubmitClick(doctorAdapter, v);
        });


        View header = G.inflater.inflate(R.layout.list_header, null, false);
        ((TextView)header.findViewById(R.id.listHeaderText)).setTypeface(G.fontSans);

        // The header and footer are added before setAdapter, which places the header at position 0
        // and the footer at the last position. validateForms relies on this layout.
        this.doctorList.addHeaderView(header);

        this.doctorList.addFooterView(addButtonView);
        this.doctorList.setAdapter(doctorAdapter);

        loadDoctors();
    }

    public void loadDoctors(){
        SpecialtyApi.getAllSpecialties((ApiTask.Response response) -> {onDoctorsFetched(response);});
    }

    private void onDoctorsFetched(ApiTask.Response response) {
        if (response.success) {
            loadedDoctors = (ArrayList<Category>)response.data;
            // On failure the progress bar keeps showing and the list stays hidden, with no retry
            // offered.
            progressBar.setVisibility(View.GONE);
            doctorList.setVisibility(View.VISIBLE);
        }
    }

    private static void addDoctorForm(DoctorAdapter doctorAdapter, View v) {
        Filter2 filter2 = new Filter2();
        doctorForms.add(filter2);
        // Appends an empty form and notifies the adapter so the new row is drawn.
        doctorAdapter.notifyDataSetChanged();
    }

    private void onSubmitResult(ApiTask.Response response){
        if (response.success){
            finish();
            showMessage(getString(R.string.thanks_for_recommending));
        }else {
            // fieldErrors maps field names to lists of messages. Every message is shown on its
            // own, and the field names themselves are not displayed.
            HashMap<String, ArrayList<String>> errors = response.fieldErrors;

            if (errors != null)
                for (Map.Entry<String, ArrayList<String>> stringArrayListEntry : errors.entrySet()) {
                    Map.Entry thisEntry = (Map.Entry) stringArrayListEntry;
                    ArrayList<String> values = (ArrayList<String>) thisEntry.getValue();
                    for (String value : values)
                        showMessage(value);
                }
        }
    }

    private void onSubmitClick(DoctorAdapter doctorAdapter, View v) {
        if (validateForms()) {
            DoctorPresentApi.createDoctorPresent(doctorForms, response -> onSubmitResult(response));
        }
        // The adapter is notified whether or not validation passed, so rows are redrawn with the
        // flags validateForms just set.
        doctorAdapter.notifyDataSetChanged();
    }

    public boolean validateForms() {

        boolean valid = true;
        // The first and last list positions are the header and the footer
        for (int i = 1; i < doctorList.getCount() - 1; i++) {
            // With a header or footer added, ListView.getAdapter returns the wrapping adapter, so
            // i counts the header. For example, two forms give a count of 4, and i runs over 1 and
            // 2, which map to doctorForms indexes 0 and 1. Each field is read from a row view
            // built by getView with a null convertView.
            RequiredTextValidator nameEditTextValidator = new RequiredTextValidator("nameEditText" + i, "نام همکار خود را وارد کنید.", (EditText) doctorList.getAdapter().getView(i, null, doctorList).findViewById(R.id.recommendDoctorName));
            if (!nameEditTextValidator.validate()) {
                valid = false;
                // On each Filter2, setAvailable, setEnabled and setSponsored are set to true when
                // the name, the specialty or the phone failed, and to false when it passed.
                doctorForms.get(i - 1).setAvailable(true);
            } else {
                doctorForms.get(i - 1).setAvailable(false);
            }
            SpinnerValidator specialtySearchableSpinnerValidator = new SpinnerValidator("specialtySearchableSpinner" + i, "تخصص همکار خود را انتخاب کنید.", (SearchableSpinner) doctorList.getAdapter().getView(i, null, doctorList).findViewById(R.id.doctor_specialty_spinner_1));
            if (!specialtySearchableSpinnerValidator.validate()) {
                valid = false;
                doctorForms.get(i - 1).setEnabled(true);
            } else {
                doctorForms.get(i - 1).setEnabled(false);
            }


            PhoneInputLayoutCustom phoneInputLayoutCustom = (PhoneInputLayoutCustom) doctorList.getAdapter().getView(i, null, doctorList).findViewById(R.id.doctor_phone_1_label);
            RequiredTextValidator mobileContactEditTextValidator = new RequiredTextValidator("phoneInputLayoutCustom" + i, "شماره موبایل همکار خود را وارد کنید.", phoneInputLayoutCustom.getEditText());
            // The phone fails when it is empty or when isPhoneValid rejects it, and both cases set
            // the same flag.
            if (!mobileContactEditTextValidator.validate()) {
                valid = false;
                doctorForms.get(i - 1).setSponsored(true);
            } else if (!phoneInputLayoutCustom.isPhoneValid()) {
                valid = false;
                doctorForms.get(i - 1).setSponsored(true);
            } else
                doctorForms.get(i - 1).setSponsored(false);
        }

        // The loop does not stop at the first failure, so every row's flags are updated in a
        // single pass.
        return valid;
    }
}
