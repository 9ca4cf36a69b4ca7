/*
 * Opens a screen that hosts a RecordsFragment for one appointment time. The two static openers put
 * different extras on the launch Intent. openWithPatientDetails sends the patient's details,
 * openForDoctor sends the doctor name and a time status, and both send timeId and selectedTab.
 * onCreate reads every extra back and copies them, together with the logged-in user's professional
 * flag, into a MessageOptions object. That object becomes the fragment's serializable argument
 * before the fragment is placed in contentLayout.
 */
package com.garvero.main.appointment.activites;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.call.CallManager;
import model.MessageOptions;
import app.records.RecordsFragment;
import app.ui.UserSession;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.main.onlinechat.activities.CallActivity;

public class AppointmentFeaturesActivity extends BaseActivity {
    private RecordsFragment featuresFragment;
    /**
     * Values meant to be passed as selectedTab; they reach MessageOptions.selectedTab unchanged.
     */
    public static String TAB_PRESCRIPTIONS = "prescriptions";
    public static String TAB_FILES = "files";
    public static String TAB_DETAILS = "description";

    /**
     * Each extra is stored under a fixed key that onCreate reads back by the same name, so
     * renaming a key on one side silently turns the value into null or 0.
     */
    public static void openWithPatientDetails(Context context, int timeId,
                                              String patientFullName, String patientNationalCode,
                                              String patientAvatarUrl, int patientGender,
                                              int patientAge, String patientStateName,
                                              String selectedTab) {
        Intent intent = new Intent(context,AppointmentFeaturesActivity.class);
        intent.putExtra("timeId",timeId);
        intent.putExtra("patientFullName",patientFullName);
        intent.putExtra("patientNationalCode",patientNationalCode);
        intent.putExtra("patientAvatarUrl",patientAvatarUrl);
        intent.putExtra("patientGender",patientGender);
        intent.putExtra("patientAge",patientAge);
        intent.putExtra("patientStateName",patientStateName);
        intent.putExtra("selectedTab",selectedTab);
        context.startActivity(intent);
    }
    /**
     * Sets no patient extras, so onCreate reads the patient strings as null and gender and age as
     * 0.
     */
    public static void openForDoctor(Context context, int timeId, String doctorFullName,
                                     String appointmentTimeStatus, String selectedTab) {
        Intent intent = new Intent(context,AppointmentFeaturesActivity.class);
        intent.putExtra("timeId",timeId);
        intent.putExtra("doctorFullName",doctorFullName);
        intent.putExtra("selectedTab",selectedTab);
        intent.putExtra("appointmentTimeStatus",appointmentTimeStatus);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is null for an Intent with no extras, so this line requires the launch
        // Intent to carry at least one extra, as both openers do. The notification flag only has
        // an effect while a call is active; then the running CallActivity is asked to show its
        // features fragment as well.
        if (getIntent().getExtras().containsKey("clickedOnNewFileNotification")) {
            if (CallManager.isActive()) {
                CallActivity.getInstance().showFeaturesFragment();
            }
        }

        setContentView(R.layout.acitivity_features);
        
        // Int extras that were not set default to 0, and missing strings come back as null.
        int timeId = getIntent().getIntExtra("timeId",0);
        String doctorFullName = getIntent().getStringExtra("doctorFullName");
        String patientFullName = getIntent().getStringExtra("patientFullName");
        String patientNationalCode = getIntent().getStringExtra("patientNationalCode");
        String patientAvatarUrl = getIntent().getStringExtra("patientAvatarUrl");
        int patientGender = getIntent().getIntExtra("patientGender",0);
        int patientAge = getIntent().getIntExtra("patientAge",0);
        String patientStateName = getIntent().getStringExtra("patientStateName");
        String selectedTab = getIntent().getStringExtra("selectedTab");
        String appointmentTimeStatus = getIntent().getStringExtra("appointmentTimeStatus");
        featuresFragment = new RecordsFragment();
        Bundle bundle = new Bundle();
        UserSession currentUser = new UserSession();
        MessageOptions options = new MessageOptions();
        // The professional flag comes from the stored session, not from the Intent.
        options.professional = currentUser.isProfessional();
        options.timeId = timeId;
        options.doctorFullName = doctorFullName;
        options.patientFullName = patientFullName;
        options.patientNationalCode = patientNationalCode;
        options.patientAvatarUrl = patientAvatarUrl;
        options.patientGender = patientGender;
        options.patientAge = patientAge;
        options.patientStateName = patientStateName;
        options.selectedTab = selectedTab;
        options.appointmentTimeStatus = appointmentTimeStatus;
        bundle.putSerializable("EXTRA_FEATURES_FRAGMENT_PARAMS", options);
        featuresFragment.setArguments(bundle);

        // When the fragment invokes its listener, this activity finishes and the screen closes.
        featuresFragment.setListener(this::finish);
        // replace removes whatever fragment already occupies contentLayout before adding the new
        // one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentLayout, featuresFragment)
                .commit();
    }
}
