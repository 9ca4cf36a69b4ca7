/*
 * Collects a home-care service request: a service type from a spinner, three text fields, and a
 * patient name shown only when the "other" radio option is picked. On start it checks connectivity
 * through G.checkConnection and fills the spinner in one of two ways. It either uses options
 * cached in session while refreshing them in the background, or loads them from HomeCareRequestApi
 * behind the progress dialog. Submitting validates the form, checks connectivity again and builds
 * a HomeCareRequestData in sendRequest; the result arrives in onRequestSent.
 */
package com.garvero.main.homecare;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.DepartmentSpinnerAdapter;
import app.ui.LogUtil;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.garvero.main.MainTabs;
import com.google.android.material.textfield.TextInputLayout;

import app.api.ApiTask;
import app.api.HomeCareRequestApi;

import java.util.ArrayList;
import java.util.List;

import app.model.HomeCareRequestData;

import app.form.validation.InputValidator;
import app.form.validation.SpinnerValidator;
import app.form.validation.RequiredTextValidator;
import app.form.validation.FormValidator;

public class HomeCareRequest extends BaseActivity {
    /**
     * Static, so one field is shared by every instance. Each onCreate replaces it with a dialog
     * bound to the new activity, and it serves both option loading and submitting.
     */
    public static ProgressDialog progressDialog;
    private TextView titleView;
    RadioButton radioHideDetails, radioShowDetails;
    LinearLayout contentLayout;
    private Spinner typeSpinner;
    private EditText firstNameField, lastNameField, phoneField, fullNameField;
    private TextInputLayout detailsLayout;
    private Button submitButton;
    private DepartmentSpinnerAdapter spinnerAdapter;
    private List<String> spinnerItems;
    /**
     * The options behind the spinner entries, in the order they were added after the hint. It
     * stays null until onPermissionResult or onServiceOptionsLoaded fills it.
     */
    private ArrayList<HomeCareRequestData.ServiceOption> options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentWithTitle(R.layout.activity_home_care_request, "درخواست خدمات پزشکی");

        titleView = findViewById(R.id.txt_header);
        titleView.setTypeface(G.fontFaNum);
        radioHideDetails = findViewById(R.id.btn_request_me);
        radioShowDetails = findViewById(R.id.btn_request_other);
        contentLayout = findViewById(R.id.self_request_li);
        typeSpinner = findViewById(R.id.home_care_request_self);
        firstNameField = findViewById(R.id.ed_address_request_self);
        lastNameField = findViewById(R.id.ed_date_request_self);
        phoneField = findViewById(R.id.ed_home_care_descriptions);
        fullNameField = findViewById(R.id.ed_name_request_other);
        submitButton = findViewById(R.id.btn_send_data_self);
        submitButton.setTypeface(G.fontSans);
        detailsLayout = findViewById(R.id.layout_text_name);

        radioHideDetails.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
        radioShowDetails.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));

        // The "me" option starts checked. validateForm and sendRequest read detailsLayout
        // visibility, not the radio state, to decide whether a patient name is required and sent.
        radioHideDetails.setChecked(true);

        radioHideDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detailsLayout.setVisibility(View.GONE);
            }
        });

        radioShowDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fullNameField.requestFocus();
                detailsLayout.setVisibility(View.VISIBLE);
            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("در حال ارسال اطلاعات به سرور");
        progressDialog.setCancelable(false);

        requestPermissionsAndLoad();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateForm()) {
                    hideKeyboard();
                    // When the connection check fails the user gets a confirm dialog, and
                    // dismissing it sends the request anyway without showing the progress dialog.
                    G.checkConnection(isGranted -> {
                        if (isGranted) {
                            progressDialog.setMessage("در حال ارسال اطلاعات به سرور");
                            progressDialog.show();
                            sendRequest();
                        } else {
                            G.showConfirmDialog(HomeCareRequest.this, new G.DismissCallback() {
                                @Override
                                public void onDismiss() {
                                    sendRequest();
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    private void sendRequest(){
        HomeCareRequestData data = new HomeCareRequestData();
        // the spinner's first entry is the hint, so positions are shifted by one
        data.setRequestType(options.get(typeSpinner.getSelectedItemPosition() - 1).getId());
        // firstNameField, lastNameField and phoneField carry the address, time and description
        // respectively, each trimmed.
        data.setAddress(firstNameField.getText().toString().trim());
        data.setTime(lastNameField.getText().toString().trim());
        data.setDescription(phoneField.getText().toString().trim());
        // A hidden name section sends a fixed placeholder instead of whatever text the field still
        // holds.
        if (detailsLayout.getVisibility() != View.VISIBLE)
            data.setFullNamePatient("(وارد نشده)");
        else
            data.setFullNamePatient(fullNameField.getText().toString().trim());

        HomeCareRequestApi.createHomeCareRequest(data, this::onRequestSent);
    }

    public boolean validateForm() {
        ArrayList<InputValidator> v = new ArrayList<>();
        // The spinner rule is always checked, but the name rule only while the name section is
        // visible. A name typed and then hidden is neither validated nor sent.
        v.add(new SpinnerValidator("typeRequest", "نوع درخواست خود را انتخاب کنید", typeSpinner));
        if (detailsLayout.getVisibility() == View.VISIBLE)
            v.add(new RequiredTextValidator("fullName", getString(R.string.home_care_full_name_required), fullNameField));

        return new FormValidator(this, v).validate();
    }

    private void requestPermissionsAndLoad() {
        // A failed check shows a confirm dialog whose dismissal calls this method again, so each
        // dismissal retries the check.
        G.checkConnection(isGranted -> onPermissionResult(isGranted));
    }

    private void onPermissionResult(boolean isGranted) {
        if (isGranted) {
            // A null cache forces a fetch behind the progress dialog, while a cached list is used
            // as is.
            if (session.getHomeCareRequests() == null) {
                progressDialog.setMessage(getString(R.string.home_care_loading));
                progressDialog.show();

                HomeCareRequestApi.getHomeCareRequest(response -> onServiceOptionsLoaded(response));
            } else {
                spinnerItems = new ArrayList<>();
                spinnerAdapter = new DepartmentSpinnerAdapter(getApplicationContext(), spinnerItems, typeSpinner, 18);
                spinnerAdapter.addHint("", "نوع درخواست خود را انتخاب کنید.", false);

                options = session.getHomeCareRequests();
                for (HomeCareRequestData.ServiceOption option : options) {
                    spinnerAdapter.addItem(String.valueOf(option.getId()), option.getTitle());
                }

                typeSpinner.setAdapter(spinnerAdapter);

                // show the cached options at once and refresh them in the background
                HomeCareRequestApi.getHomeCareRequest(response -> onServiceOptionsRefreshed(response));
            }
        } else {
            G.showConfirmDialog(this, new G.DismissCallback() {
                @Override
                public void onDismiss() {
                    requestPermissionsAndLoad();
                }
            });
        }
    }

    private void onServiceOptionsLoaded(ApiTask.Response response) {
        progressDialog.cancel();
        if (response.success) {
            spinnerItems = new ArrayList<>();
            spinnerAdapter = new DepartmentSpinnerAdapter(getApplicationContext(), spinnerItems, typeSpinner, 18);
            spinnerAdapter.addHint("", "نوع درخواست خود را انتخاب کنید.", false);

            // The response data is cast unchecked to the option list. Storing it in session makes
            // the next visit take the cached branch of onPermissionResult.
            options = (ArrayList<HomeCareRequestData.ServiceOption>) response.data;
            session.setHomeCareRequests(options);

            for (HomeCareRequestData.ServiceOption option : options) {
                spinnerAdapter.addItem(String.valueOf(option.getId()), option.getTitle());
            }

            typeSpinner.setAdapter(spinnerAdapter);
        } else {
            showMessage(getString(R.string.home_care_error));
            // The failure is also sent to crash logging even though no exception was thrown, so
            // failed loads appear there.
            LogUtil.logCrash(new Throwable("Internet seems connected, but not connected!"));
        }
    }

    private void onServiceOptionsRefreshed(ApiTask.Response response) {
        if (response.success) {
            // Only the cache changes. The spinner and the list keep the items they were built with.
            session.setHomeCareRequests((ArrayList<HomeCareRequestData.ServiceOption>) response.data);
        }
    }

    private void onRequestSent(ApiTask.Response response) {
        // The dialog is always dismissed. On success MainTabs is opened, and a long toast is shown.
        progressDialog.dismiss();
        if (response.success) {
            // This activity is not finished, so it stays below MainTabs on the back stack.
            startActivity(new Intent(this, MainTabs.class));
            Toast.makeText(this, getString(R.string.home_care_request_sent), Toast.LENGTH_LONG).show();
        } else {
            showMessage(getString(R.string.home_care_error));
        }
    }
}
