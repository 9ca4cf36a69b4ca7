/*
 * Lets the user choose who answers a new question, then returns that choice to the caller through
 * setResult. Picking a distributive type followed by a virtual clinic returns respondingProcess 2.
 * Picking a doctor, from a clinic's doctor list or from the search box, and confirming returns
 * respondingProcess 0 with that doctor. The selections are kept in static fields, and
 * QuestionAsk.respondersCount caches the free-question count, with -1 meaning it has not been
 * fetched yet. Which layouts are visible is the screen's state; the handlers and onBackPressed
 * move between those states.
 */
package com.garvero.main.question.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import util.AppUtils;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.BorderLinearLayout;
import com.garvero.components.DelayAutoCompleteTextView;
import com.garvero.components.G;
import com.garvero.components.SListView;
import com.garvero.main.ShareActivity;

import app.adapters3.CategoryAdapter;
import app.adapters3.ListingAdapter;
import app.adapters3.ProductAdapter;
import app.adapters3.SearchResultAdapter;
import app.api.ApiTask;
import app.api.UserApi;
import app.api.VirtualClinicApi;
import app.model.Practice;
import app.model.Settings2;
import app.model.TreeNode;

import java.util.ArrayList;

public class QuestionAskSelectDoctor extends BaseActivity {
    //region Variables
    public static Settings2 selectedDistributiveType;
    public static TreeNode selectedVirtualClinic;
    public static Practice selectedDoctor;
    /**
     * Both lists are read from the launching intent's extras in onCreate, and item positions from
     * the list views index into them directly.
     */
    private ArrayList<Settings2> distributiveTypes;
    private ArrayList<TreeNode> virtualClinics;
    private SListView distributiveTypesListView, virtualClinicListView, doctorsListView;
    private Button confirmButton, cancelButton;
    private TextView selectedDoctorText, titleText, labelOne, labelTwo, labelThree;
    private DelayAutoCompleteTextView doctorSearchInput;
    private ProgressBar searchProgress;
    private BorderLinearLayout borderLayout;
    private LinearLayout selectedDoctorLayout, typeSelectionLayout, doctorListLayout, loadingLayout;
    private ScrollView scrollView;
    private ListingAdapter doctorsAdapter;
    //endregion

    //region UI Binding
    public void bindViews() {
        scrollView = findViewById(R.id.scroll_view);
        distributiveTypesListView = findViewById(R.id.question_types_listview);
        distributiveTypesListView.setFocusable(false);
        doctorListLayout = findViewById(R.id.doctor_list_layout);
        virtualClinicListView = findViewById(R.id.virtual_clinic_list);
        virtualClinicListView.setFocusable(false);
        selectedDoctorLayout = findViewById(R.id.selected_doctor_layout);
        selectedDoctorText = findViewById(R.id.selected_doctor_text);
        doctorSearchInput = findViewById(R.id.doctor_search_input);
        searchProgress = findViewById(R.id.search_progress_bar);
        confirmButton = findViewById(R.id.confirm_button);
        cancelButton = findViewById(R.id.cancel_button);
        titleText = findViewById(R.id.title_textview);
        borderLayout = findViewById(R.id.border_container);
        labelOne = findViewById(R.id.label_one);
        labelTwo = findViewById(R.id.label_two);
        labelThree = findViewById(R.id.label_three);
        loadingLayout = findViewById(R.id.loading_layout);
        typeSelectionLayout = findViewById(R.id.type_selection_layout);
        doctorsListView = findViewById(R.id.doctors_list);
        doctorsListView.setFocusable(false);
    }
    //endregion

    //region Data Management
    public void resetSelection() {
        // Clears every selection and the search text so the next clinic tap loads doctors instead
        // of returning a type.
        selectedDistributiveType = null;
        selectedVirtualClinic = null;
        selectedDoctor = null;
        doctorSearchInput.setText("");
    }
    //endregion

    //region UI State Control
    private void onMaxQuestionsChecked(ApiTask.Response response) {
        // The modal dialog is dismissed first so that a failed or empty reply does not leave it on
        // screen; in those cases the count stays unchanged.
        progressDialog.dismiss();
        if (!response.success || response.data == null) {
            return;
        }
        // Caching the count lets later type taps use the branches in onTypeSelected without
        // another request.
        QuestionAsk.respondersCount = (int) response.data;
        // A positive count opens the doctor list; zero or a negative value sends the user to
        // ShareActivity instead.
        if (QuestionAsk.respondersCount > 0) {
            doctorListLayout.setVisibility(View.VISIBLE);
        } else {
            Intent intent = new Intent(this, ShareActivity.class);
            startActivity(intent);
        }
    }

    /**
     * On success the clinic's doctors fill doctorsListView and the type layout is shown; on
     * failure the screen falls back to the doctor list layout.
     */
    private void onDoctorsLoaded(ApiTask.Response response) {
        loadingLayout.setVisibility(View.GONE);
        if (response.success) {
            typeSelectionLayout.setVisibility(View.VISIBLE);
            doctorListLayout.setVisibility(View.GONE);
            ArrayList<Practice> doctors = (ArrayList<Practice>) response.data;
            doctorsAdapter = new ListingAdapter(this, R.layout.item_result_list, doctors);
            doctorsListView.setAdapter(doctorsAdapter);
        } else {
            doctorListLayout.setVisibility(View.VISIBLE);
        }
    }
    //endregion

    //region User Interaction Handlers
    private void onTypeSelected(AdapterView<?> parent, View view, int position, long id) {
        // The search box is hidden, so a clinic tap now leads to the type-plus-clinic result.
        doctorSearchInput.setVisibility(View.GONE);
        selectedDistributiveType = distributiveTypes.get(position);

        if ((selectedDistributiveType.getMode() != -1) || (selectedDistributiveType.getInterval() != 0)) {
            if (selectedDistributiveType.isNotify()) {
                doctorListLayout.setVisibility(View.VISIBLE);
            } else {
                String title = getString(R.string.you_can_send_question) + " ";
                // Mode 1 is written as a word, and any other mode as its number.
                title += selectedDistributiveType.getMode() == 1 ? "یک" : selectedDistributiveType.getMode();
                title += " مشاوره را می تواند به صورت ";
                title += " \" " + selectedDistributiveType.getTheme() + " \" ";
                title += "مطرح کند.";
                showMessage(title);
                // Clearing the type makes a later clinic tap load doctors instead of returning
                // this restricted type.
                selectedDistributiveType = null;
            }
        } else if (QuestionAsk.respondersCount == -1) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The reply handler follows the same positive-or-share rule as the two branches below,
            // once the count is known.
            UserApi.getFreeQuestionCount(this::onMaxQuestionsChecked);
        } else if (QuestionAsk.respondersCount > 0) {
            doctorListLayout.setVisibility(View.VISIBLE);
        } else {
            Intent intent = new Intent(this, ShareActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Tapping the search box drops any chosen type, so clinic taps go back to loading doctors.
     */
    private void onSearchBoxClicked(View view) {
        doctorSearchInput.setVisibility(View.VISIBLE);
        selectedDistributiveType = null;
        doctorListLayout.setVisibility(View.VISIBLE);
    }

    private void onVirtualClinicSelected(AdapterView<?> parent, View view, int position, long id) {
        Intent resultIntent = new Intent();
        TreeNode selectedItem = virtualClinics.get(position);

        // With a type chosen, the clinic finishes the screen with that type and clinic. Without
        // one, the clinic's level is used to fetch its responder doctors while a loading layout is
        // shown.
        if (selectedDistributiveType != null) {
            resultIntent.putExtra("selectedVirtualClinic", selectedItem);
            resultIntent.putExtra("respondingProcess", 2);
            resultIntent.putExtra("selectedQuestionDistributiveType", selectedDistributiveType);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        } else {
            doctorSearchInput.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
            doctorListLayout.setVisibility(View.GONE);
            VirtualClinicApi.getResponderDoctors(selectedItem.getLevel(), this::onDoctorsLoaded);
        }
    }

    /**
     * Returns whatever selectedDoctor holds; both doctor-pick handlers set it before the summary
     * layout appears.
     */
    private void onConfirmClicked(View view) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("selectedDoctor", selectedDoctor);
        resultIntent.putExtra("respondingProcess", 0);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Cancel returns to the search and doctor list state and clears every selection.
     */
    private void onCancelClicked(View view) {
        selectedDoctorLayout.setVisibility(View.GONE);
        doctorSearchInput.setVisibility(View.VISIBLE);
        doctorListLayout.setVisibility(View.VISIBLE);
        resetSelection();
    }

    /**
     * A search pick also writes the doctor's name into the input, unlike a pick from the clinic
     * list.
     */
    private void onSearchDoctorSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedDoctor = (Practice) parent.getItemAtPosition(position);
        doctorSearchInput.setText(selectedDoctor.getName());
        selectedDoctorLayout.setVisibility(View.VISIBLE);
        String text = "شما " + selectedDoctor.getName();

        // The summary names the clinic when the doctor has one, and uses the individual-practice
        // text when the clinic name is empty or null.
        if (!TextUtils.isEmpty(selectedDoctor.getClinicName())) {
            text += " " + getString(R.string.performs) + " " +
                    selectedDoctor.getClinicName() + " " +
                    getString(R.string.behalf) + " ";
        } else {
            text += " " + getString(R.string.working_as_individual) + " ";
        }
        selectedDoctorText.setText(text);
        doctorListLayout.setVisibility(View.GONE);
        typeSelectionLayout.setVisibility(View.GONE);
    }

    /**
     * Same summary as a search pick, but the search input text is left as it is.
     */
    private void onDoctorListSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedDoctor = (Practice) parent.getItemAtPosition(position);
        selectedDoctorLayout.setVisibility(View.VISIBLE);
        String text = "شما " + selectedDoctor.getName();

        if (!TextUtils.isEmpty(selectedDoctor.getClinicName())) {
            text += " " + getString(R.string.performs) + " " +
                    selectedDoctor.getClinicName() + " " +
                    getString(R.string.behalf) + " ";
        } else {
            text += " " + getString(R.string.working_as_individual) + " ";
        }
        selectedDoctorText.setText(text);
        doctorListLayout.setVisibility(View.GONE);
        typeSelectionLayout.setVisibility(View.GONE);
    }
    //endregion

    //region Activity Lifecycle
    @Override
    public void onBackPressed() {
        // Back steps out one level at a time: from the doctor summary to type selection, from type
        // selection to search and doctor list, and only then closes the screen. The first two
        // steps also clear the selections.
        if (selectedDoctorLayout.getVisibility() == View.VISIBLE) {
            selectedDoctorLayout.setVisibility(View.GONE);
            typeSelectionLayout.setVisibility(View.VISIBLE);
            doctorSearchInput.setVisibility(View.GONE);
            doctorListLayout.setVisibility(View.GONE);
            resetSelection();
        } else if (typeSelectionLayout.getVisibility() == View.VISIBLE) {
            typeSelectionLayout.setVisibility(View.GONE);
            selectedDoctorLayout.setVisibility(View.GONE);
            doctorSearchInput.setVisibility(View.VISIBLE);
            doctorListLayout.setVisibility(View.VISIBLE);
            resetSelection();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitle(R.layout.activity_question_ask_select_doctor, "انتخاب مشاور پاسخگو");

        bindViews();
        titleText.setTypeface(G.fontSansBold);

        Bundle extras = getIntent().getExtras();
        // Both lists must be in the extras; a missing bundle would throw here.
        distributiveTypes = (ArrayList<Settings2>) extras.getSerializable("questionDistributiveTypes");
        ProductAdapter typesAdapter = new ProductAdapter(this, R.layout.item_search_list, distributiveTypes);
        distributiveTypesListView.setAdapter(typesAdapter);

        extras = getIntent().getExtras();
        virtualClinics = (ArrayList<TreeNode>) extras.getSerializable("virtualClinics");
        CategoryAdapter clinicsAdapter = new CategoryAdapter(this, R.layout.item_category_list, virtualClinics);
        virtualClinicListView.setAdapter(clinicsAdapter);

        distributiveTypesListView.setOnItemClickListener(this::onTypeSelected);
        borderLayout.setOnClickListener(this::onSearchBoxClicked);
        virtualClinicListView.setOnItemClickListener(this::onVirtualClinicSelected);
        confirmButton.setOnClickListener(this::onConfirmClicked);
        cancelButton.setOnClickListener(this::onCancelClicked);

        SearchResultAdapter searchAdapter = new SearchResultAdapter(this);
        doctorSearchInput.setAdapter(searchAdapter);
        // Tints the search spinner by multiplying its drawable with a fixed purple.
        searchProgress.getIndeterminateDrawable().setColorFilter(0xff8e44ad, android.graphics.PorterDuff.Mode.MULTIPLY);
        doctorSearchInput.setLoadingIndicator(searchProgress);
        doctorSearchInput.setOnItemClickListener(this::onSearchDoctorSelected);
        doctorsListView.setOnItemClickListener(this::onDoctorListSelected);

        confirmButton.setTypeface(G.fontSansMedium);
        cancelButton.setTypeface(G.fontSansMedium);
        selectedDoctorText.setTypeface(G.fontSansMedium);
        // Draws a one-dp grey border around the search box.
        borderLayout.setBorderWidth(AppUtils.dpToPixels(getApplicationContext(), 1.0F));
        borderLayout.setBorderColor(0xffc7c7c7);
        labelOne.setTypeface(G.fontSansMedium);
        labelTwo.setTypeface(G.fontSansMedium);
        labelThree.setTypeface(G.fontSansBold);

        // The starting state matches onSearchBoxClicked: search visible, doctor list visible and
        // no type chosen.
        doctorSearchInput.setVisibility(View.VISIBLE);
        selectedDistributiveType = null;
        doctorListLayout.setVisibility(View.VISIBLE);
    }
    //endregion
}
