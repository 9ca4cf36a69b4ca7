/*
 * Shows one specialty, read from the specialtyId and specialtyName intent extras, with its doctors
 * in a list. onCreate sets the title and list behaviour, then fetchSpecialty checks the
 * connection; with one it requests the specialty, without one a confirm dialog retries with the
 * same id. displaySpecialty hides the progress bar, adds the subtitle as a list header, fills the
 * list with the specialty's practices and puts the title in the description text.
 */
package com.garvero.main.specialty.activities;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.api.ApiTask.Response;
import app.api.SpecialtyApi;
import app.doctorlist.DoctorListAdapter;
import app.model.Category;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;

import util.AppUtils;

/**
 * Lint's API-level warnings are suppressed for the whole class.
 */
@SuppressLint("NewApi")
public class SpecialtyActivity extends BaseActivity {

    private TextView descriptionText;
    private ProgressBar progressBar;
    private ListView specialtyList;

    private void loadSpecialty(int specialtyId, boolean connected) {
        if (connected) {
            SpecialtyApi.viewSpecialty(specialtyId, response -> onSpecialtyFetched(response));
        } else {
            G.showConfirmDialog(this, () -> retrySpecialty(specialtyId));
        }
    }

    public void displaySpecialty(Response response) {
        // Hidden before the success check, so a failed request leaves an empty list with no
        // spinner.
        progressBar.setVisibility(View.GONE);
        if (response.success) {
            Category specialty = (Category) response.data;
            TextView textView = new TextView(G.context);
            textView.setText(specialty.getSubtitle());
            textView.setTypeface(G.fontFaNum);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setTextColor(Color.BLACK);
            // Twelve dp of padding on each side, converted to pixels for this screen's density.
            textView.setPadding(AppUtils.dpToPixels(this, 12), AppUtils.dpToPixels(this, 12), AppUtils.dpToPixels(this, 12), AppUtils.dpToPixels(this, 12));
            // Added before setAdapter, the order older ListView versions require for header views.
            specialtyList.addHeaderView(textView);
            DoctorListAdapter doctorAdapter = new DoctorListAdapter(this, R.layout.search_result_list_item, specialty.practices, 0, 3);
            specialtyList.setAdapter(doctorAdapter);
            descriptionText.setText(specialty.getTitle());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing id extra falls back to 0.
        int specialtyId = getIntent().getIntExtra("specialtyId", 0);
        String specialtyName = getIntent().getStringExtra("specialtyName");
        setContentWithTitle(R.layout.activity_specialty, specialtyName);
        progressBar = findViewById(R.id.specialty_progress);
        specialtyList = findViewById(R.id.specialty_doctors);
        fetchSpecialty(specialtyId);
        // The list itself takes no focus or clicks, leaving them to the views inside each row.
        specialtyList.setItemsCanFocus(true);
        specialtyList.setFocusable(false);
        specialtyList.setFocusableInTouchMode(false);
        specialtyList.setClickable(false);
        descriptionText = findViewById(R.id.specialty_description_text);
    }

    private void onSpecialtyFetched(Response response) {
        displaySpecialty(response);
    }

    private void retrySpecialty(int specialtyId) {
        fetchSpecialty(specialtyId);
    }

    private void fetchSpecialty(int specialtyId) {
        G.checkConnection(connected -> loadSpecialty(specialtyId, connected));
    }
}
