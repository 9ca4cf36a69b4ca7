/*
 * Shows one scheduled plan time for a patient and lets the user act on it: patient, plan and
 * call-history data come from the launching Intent, the views are built, and then the server is
 * asked for the visit status. The int field status is the shared state that gates the screen: it
 * is -1 until getVisitStatus answers, and is later set by showStatus, by the accept and reject
 * callbacks and by onResume. While the screen is resumed, a Timer polls the patient's readiness
 * every five seconds and recolors readyIcon; onPause and onDestroy cancel it. When a call ends,
 * onResume takes the CallManager copy, puts it at the top of the call list and recomputes
 * totalCallDuration, which startCall passes to the next call.
 */
package com.garvero.main.onlinechat.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.DebugLog;
import app.ui.RoundedShapes;

import app.adapters.PlanCallSimpleAdapter;

import app.api.OnlineChatApi;

import app.call.CallManager;

import app.models.SearchMode;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.DialogPlanTimeOption;
import com.garvero.components.G;
import com.garvero.components.RoundedImageView;
import com.garvero.components.online_prescription.OnlinePrescription;
import com.garvero.main.appointment.activites.AppointmentFeaturesActivity;
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome;
import com.mikepenz.iconics.view.IconicsImageView;

import util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import com.mikepenz.iconics.IconicsColorInt;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.IconicsSizeDp;

/**
 * Depends on initViews having run first, because onResume and onBackPressed read views that only
 * initViews assigns.
 */
public class PlanTimeDetailActivity extends BaseActivity {

    /** Set when this screen closes because its time was cancelled; the plan screen then reloads. */
    public static boolean timeChanged;

    /**
     * Small dot recolored by setReadyIcon from the readiness poll; green means the patient
     * reported ready.
     */
    public IconicsImageView readyIcon;

    /**
     * Id of the plan time, sent with visit-status, files, prescriptions and call requests; it is 0
     * when the Intent lacks it.
     */
    private int timeId;
    /**
     * Reservation id used by the delay and cancel requests and matched against the argument of
     * onTimeCancelled.
     */
    private int reserveId;
    private int patientId;
    private String patientName, patientFamily;
    private String patientNationalCode;
    private String patientAvatarUrl;
    private int patientGender, patientAge;
    private String patientStateName;
    private IconicsImageView genderIcon;
    private IconicsImageView statusIcon;

    private Timer refreshTimer;
    private LinearLayout optionsLayout;

    /**
     * -1 means the status has not been loaded yet, and the start-call panel refuses to open; 0 to
     * 4 are the values that showStatus and the click handlers branch on.
     */
    private int status = -1;
    private TextView messageText;
    private ProgressBar progressBar;
    private LinearLayout statusLayout;
    private LinearLayout callsListLayout;
    private LinearLayout actionLayout;
    private DialogPlanTimeOption planTimeDialog;
    private LinearLayout startCallLayout;
    private OnlinePrescription prescription;


    /**
     * Shown in the files button label, for example 3 gives a label ending in "(3)".
     */
    private int attachmentCount;
    /**
     * Taken from the Intent extra "durationLimit" in minutes and converted to seconds, so 15
     * becomes 900.
     */
    private int durationLimitSeconds;
    /**
     * Sum of getDurationSeconds over the calls whose status is 1. It is rebuilt on every onResume
     * and handed to CallManager.start.
     */
    private int totalCallDuration;

    /**
     * Last known readiness. It starts from the Intent, defaulting to false, and onResume redraws
     * it so the dot is right before the first poll answers.
     */
    private Boolean readyStatus;

    /**
     * Delay in minutes. A positive value shows the delay text and disables the delay button.
     */
    private int delayAmount;
    private Button delayButton;
    private TextView delayText;
    /**
     * True when the plan date and time lie before the current time. It stays false when the date
     * cannot be parsed.
     */
    private boolean planTimePassed;
    private PlanCallSimpleAdapter callsAdapter;
    /**
     * Replaced in initViews by the list from the Intent. The adapter keeps that same list, so
     * inserting into it and calling notifyDataSetChanged updates the ListView.
     */
    private java.util.ArrayList<CallManager> calls = new java.util.ArrayList<>();
    private ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_time_detail);
        // All view setup and the first server request happen inside initViews.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelRefreshTimer checks for null, so running it again after onPause does nothing.
        cancelRefreshTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelRefreshTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the last known readiness, because the first poll only fires five seconds after
        // the timer starts.
        setReadyIcon(readyStatus);
        // A fresh Timer is made on each resume; onPause cancels the previous one, so only one poll
        // runs at a time.
        startRefreshTimer();
        // getCopy hands back the last call CallManager kept, or null when there is none.
        CallManager call = CallManager.getCopy();
        if (call != null) {
            DebugLog.log("_RTC_PlanTimeDetail", "LastCall Status: " + call.getStatusLabel());
            DebugLog.log("_RTC_PlanTimeDetail", "LastCall Duration: " + call.getDurationSeconds());
            // The options panel opens whenever a call copy exists, even one with status 0.
            optionsLayout.setVisibility(View.VISIBLE);
            // A copy whose status is 0 is neither added to the list nor cleared.
            if (call.getStatus() != 0) {
                if (call.getStatus() == 1) {
                    // A call with status 1 moves the screen to status 2 only from 0 or 1, so an
                    // accepted (3) or rejected (4) time keeps its status.
                    if (status == 0 || status == 1) {
                        showStatus(2);
                        optionsLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any other non-zero call status sets status 1, whatever the current status
                    // is.
                    showStatus(1);
                }

                // Index 0 puts the newest call at the top of the list.
                calls.add(0, call);
                // Positions are recalculated after the insert so that the numbering stays in
                // order.
                PlanCallSimpleAdapter.setItemPositions(calls);
                callsAdapter.notifyDataSetChanged();

                // The list is hidden when the Intent brought no calls, so the first added call has
                // to reveal it.
                if (callsListLayout.getVisibility() == View.GONE)
                    callsListLayout.setVisibility(View.VISIBLE);

                // Scrolls back to the top so the new entry and the status are in view.
                scrollView.scrollTo(0, 0);

                // Clearing the copy stops the same call from being added again on the next resume.
                CallManager.clearInstanceCopy();
            }
        } else DebugLog.log("_RTC_PlanTimeDetail", "LastCall is null");

        // Rebuilt from zero. For example, calls with status 1 lasting 120 s and 45 s, plus a
        // status 2 call of 30 s, give 165.
        totalCallDuration = 0;
        for (CallManager c : calls) {
            if (c.getStatus() == 1)
                totalCallDuration += c.getDurationSeconds();
        }
    }

    @Override
    public void onBackPressed() {

        // The first back press only closes the options panel; the next one leaves the screen.
        if (optionsLayout.getVisibility() == View.VISIBLE)
            optionsLayout.setVisibility(View.GONE);
        else super.onBackPressed();
    }

    private void initViews() {

        // Missing int extras default to 0 and missing strings are null; the code below handles the
        // null strings separately.
        timeId = getIntent().getIntExtra("timeId", 0);
        reserveId = getIntent().getIntExtra("reserveId", 0);
        patientId = getIntent().getIntExtra("patientId", 0);
        patientName = getIntent().getStringExtra("patientName");
        patientFamily = getIntent().getStringExtra("patientFamily");
        patientNationalCode = getIntent().getStringExtra("patientNationalCode");
        patientAvatarUrl = getIntent().getStringExtra("patientAvatarUrl");
        patientGender = getIntent().getIntExtra("patientGender", 0);
        patientAge = getIntent().getIntExtra("patientAge", 0);
        patientStateName = getIntent().getStringExtra("patientStateName");
        String visitCause = getIntent().getStringExtra("requestReason");
        String visitCauseDetail = getIntent().getStringExtra("diseaseHistory");
        readyStatus = getIntent().getBooleanExtra("readyStatus", false);
        attachmentCount = getIntent().getIntExtra("attachmentCount", 0);
        delayAmount = getIntent().getIntExtra("delayAmount", 0);

        // Both a real null and the literal text "null" are replaced by a fixed placeholder text.
        if (visitCause == null || visitCause.equals("null"))
            visitCause = "ثبت نشده";

        prescription = findViewById(R.id.prescription);
        // The prescription view is found and hidden here.
        prescription.setVisibility(View.GONE);

        // Chooses which call buttons are shown further down: mode 3, SearchMode.DEFAULT_MODE,
        // SearchMode.MODE_FIRST, or any other value.
        int preferedEvisitType = getIntent().getIntExtra("preferedEvisitType", SearchMode.DEFAULT_MODE);
        boolean isWhatsAppCall = getIntent().getBooleanExtra("isWhatsAppCall", false);

        // The avatar is a square as wide as the screen, so a 1080 px wide display gives 1080 x
        // 1080.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        RoundedImageView patientAvatarImage = (RoundedImageView) findViewById(R.id.patientAvatarImage);
        patientAvatarImage.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
        patientAvatarImage.loadImage(this, patientAvatarUrl);
        patientAvatarImage.setType(2);

        String patientHealthInfo = getIntent().getStringExtra("patientHealthInfo");
        String planDate = getIntent().getStringExtra("planDate");
        String planTime = getIntent().getStringExtra("planTime");
        String gregDate = getIntent().getStringExtra("planDateGregorian");
        // The Gregorian date is used for the time check, while planDate is only displayed. A
        // missing date gives text such as "null 10:00", which fails to parse and leaves
        // planTimePassed false.
        String planDateTime = gregDate + " " + planTime;

        checkPlanTimePassed(planDateTime);

        String patientMobile = getIntent().getStringExtra("patientMobile");
        // Minutes are turned into seconds for CallManager.start.
        durationLimitSeconds = getIntent().getIntExtra("durationLimit", 0) * 60;

        // Returns null when the extra is absent. An empty list is used instead, so the adapter and
        // onResume always have a list.
        calls = getIntent().getParcelableArrayListExtra("callsList");
        if(calls == null)
            calls = new ArrayList<>();

        // Reads the extra a second time, only to log it.
        Log.i("ujshdfijl", "X:" + String.valueOf(getIntent().getParcelableArrayListExtra("callsList")));

        TextView patientNameText = (TextView) findViewById(R.id.patientNameText);
        patientNameText.setText(patientName + " " + patientFamily);
        patientNameText.setTypeface(G.fontFaNumBold);
        patientNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);

        readyIcon = (IconicsImageView) findViewById(R.id.ready_icon);

        TextView visitCauseText = (TextView) findViewById(R.id.visitCauseText);
        visitCauseText.setText("علت درخواست: " + visitCause);
        visitCauseText.setTypeface(G.fontFaNum);
        visitCauseText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);

        TextView requestTimeText = (TextView) findViewById(R.id.requestTimeText);
        requestTimeText.setText(planDate + " " + planTime);
        requestTimeText.setTypeface(G.fontFaNumLight);
        requestTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);

        delayText = (TextView) findViewById(R.id.delayText);
        delayText.setTypeface(G.fontFaNum);

        // genderIcon and patientGenderIcon below refer to the same view, R.id.gender_icon.
        genderIcon = (IconicsImageView) findViewById(R.id.gender_icon);

        IconicsImageView patientGenderIcon = (IconicsImageView) findViewById(R.id.gender_icon);
        // 1 shows the male icon and 2 the female icon. Any other value, including the default 0,
        // hides the icon.
        if (patientGender == 1) {
            patientGenderIcon.setIcon(new IconicsDrawable(this)
                    .icon(FontAwesome.Icon.faw_male)
                    .color(new IconicsColorInt(0xFFBD429D))
                    .size(new IconicsSizeDp(17)));
        } else if (patientGender == 2) {
            patientGenderIcon.setIcon(new IconicsDrawable(this)
                    .icon(FontAwesome.Icon.faw_female)
                    .color(new IconicsColorInt(0xFFBD429D))
                    .size(new IconicsSizeDp(17)));
        } else patientGenderIcon.setVisibility(View.GONE);


        optionsLayout = (LinearLayout) findViewById(R.id.optionsLayout);
        TextView acceptText = (TextView) findViewById(R.id.acceptText);
        TextView rejectText = (TextView) findViewById(R.id.rejectText);
        TextView noteText = (TextView) findViewById(R.id.noteText);
        noteText.setText(getString(R.string.planTime_reject_desc));
        // Accept and reject get rounded backgrounds with a 10 dp radius, in green and red.
        acceptText.setBackground(RoundedShapes.createRoundedDrawable(0xFF1CB447, AppUtils.dpToPixels(this, 10)));
        rejectText.setBackground(RoundedShapes.createRoundedDrawable(0xFFFF0101, AppUtils.dpToPixels(this, 10)));

        // One dialog view inside the layout is shared by the delay and cancel flows. Each flow
        // sets the dialog's options and confirm listener before showing it.
        planTimeDialog = (DialogPlanTimeOption) findViewById(R.id.planTimeDialog);
        planTimeDialog.setVisibility(View.GONE);

        actionLayout = (LinearLayout) findViewById(R.id.actionLayout);
        startCallLayout = (LinearLayout) findViewById(R.id.startCallLayout);
        statusIcon = (IconicsImageView) findViewById(R.id.status_icon);
        messageText = (TextView) findViewById(R.id.messageText);


        final LinearLayout filesButton = (LinearLayout) findViewById(R.id.filesButton);
        final LinearLayout prescriptionsButton = (LinearLayout) findViewById(R.id.prescriptionsButton);
        final TextView filesText = (TextView) findViewById(R.id.filesText);
        final TextView prescriptionsText = (TextView) findViewById(R.id.prescriptionsText);

        filesText.setTypeface(G.fontFaNum);
        filesText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        filesText.setText("مدارک بیمار (" + attachmentCount + ")");

        prescriptionsText.setTypeface(G.fontFaNum);
        prescriptionsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        final TextView patientAgeText = (TextView) findViewById(R.id.patientAge);
        patientAgeText.setTypeface(G.fontFaNum);
        patientAgeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        if (patientAge > 0)
            patientAgeText.setText(patientAge + " سال");
        else patientAgeText.setVisibility(View.GONE);

        filesButton.setBackground(RoundedShapes.createRoundedDrawable(
                0xFF37AC39,
                AppUtils.dpToPixels(this, 6))
        );

        prescriptionsButton.setBackground(RoundedShapes.createRoundedDrawable(
                0xFF37AC39,
                AppUtils.dpToPixels(this, 6))
        );

        LinearLayout phoneButton = (LinearLayout) findViewById(R.id.phoneButton);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        statusLayout = (LinearLayout) findViewById(R.id.statusLayout);

        // The progress bar stays until showStatus swaps it for the status layout.
        statusLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        startCallLayout.setBackground(RoundedShapes.createRoundedDrawable(Color.WHITE, AppUtils.dpToPixels(this, 25)));
        phoneButton.setBackground(RoundedShapes.createRoundedDrawable(Color.WHITE, AppUtils.dpToPixels(this, 25)));


        // Holds the activity so the lambdas below can pass it as the context for opening
        // AppointmentFeaturesActivity.
        final PlanTimeDetailActivity instance = this;

        startCallLayout.setOnClickListener(v -> {
            // With status -1, getVisitStatus has not succeeded yet, so a load-failure message is
            // shown instead of the options.
            if (status == -1) {
                showMessage(getString(R.string.requests_pf_get_failed));
                return;
            }

            // Status 0 opens the options directly only for WhatsApp visits. Otherwise a hint is
            // shown, which hides itself after 5 s or when tapped.
            if (status == 0) {
                if (isWhatsAppCall) optionsLayout.setVisibility(View.VISIBLE);
                else {
                    messageText.setVisibility(View.VISIBLE);
                    messageText.setText("ابتدا با بیمار تماس بگیرید");
                    messageText.setOnClickListener(v1 -> messageText.setVisibility(View.GONE));
                    messageText.postDelayed(() -> messageText.setVisibility(View.GONE), 5000);
                }
            } else if (status == 1 || status == 2 || status == 3 || status == 4) {
                optionsLayout.setVisibility(View.VISIBLE);
            }
        });

        // Both buttons open the same activity with the same patient details. Only the last
        // argument, "files" or "prescriptions", differs.
        filesButton.setOnClickListener(
                v -> AppointmentFeaturesActivity.openWithPatientDetails(
                        instance, timeId,
                        patientName + " " + patientFamily,
                        patientNationalCode, patientAvatarUrl, patientGender, patientAge,
                        patientStateName, "files"
                )
        );

        prescriptionsButton.setOnClickListener(
                v -> AppointmentFeaturesActivity.openWithPatientDetails(
                        instance, timeId,
                        patientName + " " + patientFamily,
                        patientNationalCode, patientAvatarUrl, patientGender, patientAge,
                        patientStateName, "prescriptions"
                )
        );

        // The phone button first asks for confirmation in a dialog, and only the dialog's positive
        // button opens the dialer.
        phoneButton.setOnClickListener(view -> {
            showCallDialog(patientMobile, view);
        });

        // Status is still -1 here. getVisitStatus runs this check again once the real status
        // arrives.
        hideActionWhenFinished();

        // Accepting closes the panel first. If the time is already accepted (3), no request is
        // sent.
        acceptText.setOnClickListener(view -> {
            optionsLayout.setVisibility(View.GONE);

            if (status == 3)
                return;

            // The progress bar replaces the status while the request runs.
            statusLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            // Sends "yes" for this time and patient, and updates the screen in the callback.
            OnlineChatApi.setVisitStatus(timeId, "yes", patientId, response -> {

                // The status becomes 3 and the action layout is hidden only when response.success
                // is true. On failure the status is kept, so the choice can be made again.
                if (response.success)
                    status = 3;
                showStatus(status);

                if (status == 3)
                    actionLayout.setVisibility(View.GONE);

                progressBar.setVisibility(View.GONE);
                statusLayout.setVisibility(View.VISIBLE);

                if (response.success) {
                    messageText.setVisibility(View.VISIBLE);
                    messageText.setText(getString(R.string.planTime_accept_message));
                    messageText.setOnClickListener(v -> messageText.setVisibility(View.GONE));
                    messageText.postDelayed(() -> messageText.setVisibility(View.GONE), 5000);
                } else {
                    messageText.setVisibility(View.VISIBLE);
                    messageText.setText(getString(R.string.planTime_error));
                    // On failure, tapping the error message brings the options panel back so the
                    // choice can be retried.
                    messageText.setOnClickListener(v -> {
                        messageText.setVisibility(View.GONE);
                        optionsLayout.setVisibility(View.VISIBLE);
                    });
                    messageText.postDelayed(() -> messageText.setVisibility(View.GONE), 5000);
                }
            });
        });

        // Rejecting is skipped when the time is already rejected (4).
        rejectText.setOnClickListener(view -> {
            optionsLayout.setVisibility(View.GONE);

            if (status == 4)
                return;

            statusLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            // Captured before the request because a successful callback overwrites status with 4.
            // The charge message is shown only when moving from 3 to 4.
            int previousStatus = status;
            // Sends "no" for this time and patient.
            OnlineChatApi.setVisitStatus(timeId, "no", patientId, response -> {

                if (response.success)
                    status = 4;
                showStatus(status);
                // After a rejection the action layout comes back, but only if the plan time has
                // not passed.
                if (!planTimePassed && status == 4)
                    actionLayout.setVisibility(View.VISIBLE);

                progressBar.setVisibility(View.GONE);
                statusLayout.setVisibility(View.VISIBLE);

                if (response.success) {
                    if (previousStatus == 3) {
                        messageText.setVisibility(View.VISIBLE);
                        messageText.setText("مبلغ این مشاوره از حساب شما کسر شد.");
                        messageText.setOnClickListener(v -> messageText.setVisibility(View.GONE));
                        messageText.postDelayed(() -> messageText.setVisibility(View.GONE), 5000);
                    }
                } else {
                    messageText.setVisibility(View.VISIBLE);
                    messageText.setText(getString(R.string.planTime_error));
                    messageText.setOnClickListener(v -> {
                        messageText.setVisibility(View.GONE);
                        optionsLayout.setVisibility(View.VISIBLE);
                    });
                    messageText.postDelayed(() -> messageText.setVisibility(View.GONE), 5000);
                }

            });
        });

        LinearLayout backButton = findViewById(R.id.button_back);
        backButton.setOnClickListener(v -> onBackPressed());


        LinearLayout contextHistoryLayout = findViewById(R.id.context_history_layout);
        TextView contextHistoryText = findViewById(R.id.context_history_text);

        // The health-history block is hidden for null, empty or literal "null" text.
        if(visitCauseDetail == null ||visitCauseDetail.isEmpty() || visitCauseDetail.equals("null") ){
            contextHistoryLayout.setVisibility(View.GONE);
        }else {
            contextHistoryText.setTypeface(G.fontFaNum);
            contextHistoryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            contextHistoryText.setText("اطلاعات سلامت: " + visitCauseDetail);
        }

        callsListLayout = findViewById(R.id.calls_list_layout);

        // Positions are set before the adapter is built, so the first draw is numbered.
        PlanCallSimpleAdapter.setItemPositions(calls);
        callsAdapter = new PlanCallSimpleAdapter(this, calls);
        ((ListView) findViewById(R.id.calls_listview)).setAdapter(callsAdapter);

        // The list is shown only when there are past calls; onResume reveals it when the first
        // call is added.
        if (calls != null && calls.size() > 0)
            callsListLayout.setVisibility(View.VISIBLE);


        delayButton = (Button) findViewById(R.id.delayButton);
        delayButton.setTypeface(G.fontSans);
        delayButton.setOnClickListener(view -> {

            // The delay flow configures the dialog with (true, true), while cancel uses (false,
            // true).
            planTimeDialog.setOptions(true, true);
            planTimeDialog.setConfirmButtonClickListener(v -> {
                planTimeDialog.setLoading(true);
                // Sends the reservation id and the minutes chosen in the dialog.
                OnlineChatApi.requestDelayForAppointmentTime(reserveId, planTimeDialog.getDelayAmount(),
                        response -> {
                            // The response data is read as a map, and its "message" entry is shown
                            // in the dialog whether the request succeeded or failed.
                            HashMap<String, Object> data = (HashMap<String, Object>) response.data;
                            String message = (String) data.get("message");
                            planTimeDialog.showResult(response.success, message);
                            planTimeDialog.setLoading(false);
                            if (response.success) {
                                // On success the new amount is kept. The button stays enabled only
                                // for amounts of 0 or less, matching the start-up rule below; for
                                // example, 10 minutes disables it.
                                delayAmount = planTimeDialog.getDelayAmount();
                                delayButton.setEnabled(delayAmount <= 0);
                                delayText.setVisibility(View.VISIBLE);
                                // Shows the delay in minutes next to the time; a failed request
                                // hides this text instead.
                                delayText.setText("(با " + delayAmount + " دقیقه تاخیر)");
                            } else delayText.setVisibility(View.GONE);
                        });
            });

            planTimeDialog.setTime(planTime);
            planTimeDialog.setVisibility(View.VISIBLE);
        });

        Button cancelButton = (Button) findViewById(R.id.cancelButton);
        cancelButton.setTypeface(G.fontSans);
        cancelButton.setOnClickListener(view -> {

            planTimeDialog.setOptions(false, true);
            planTimeDialog.setConfirmButtonClickListener(v -> {
                planTimeDialog.setLoading(true);
                // The second choice asks the server to change the time with 0 as the second
                // argument; otherwise the reservation is rejected.
                if (planTimeDialog.isSecondChoiceSelected()) {
                    OnlineChatApi.requestChangeAppointmentTimes(reserveId, 0, response -> {
                        HashMap<String, Object> data = (HashMap<String, Object>) response.data;
                        planTimeDialog.setLoading(false);
                        String message = (String) data.get("message");
                        planTimeDialog.showResult(response.success, message);
                    });
                } else
                    OnlineChatApi.rejectReserveAppointmentById(reserveId, response -> {
                        HashMap<String, Object> data = (HashMap<String, Object>) response.data;
                        planTimeDialog.setLoading(false);
                        String message = (String) data.get("message");
                        planTimeDialog.showResult(response.success, message);
                        // Only a successful rejection makes the dialog's OK button close this
                        // screen.
                        if (response.success)
                            planTimeDialog.setClickListenerToTxtOk(v1 -> finish());
                    });
            });
            planTimeDialog.setVisibility(View.VISIBLE);
        });

        // Starting delay state from the Intent: a positive delay shows the text and disables the
        // button.
        if (delayAmount > 0) {
            delayText.setVisibility(View.VISIBLE);
            delayText.setText("(با " + delayAmount + " دقیقه تاخیر)");
            delayButton.setEnabled(false);
        } else {
            delayText.setVisibility(View.GONE);
            delayButton.setEnabled(true);
        }

        LinearLayout phoneOptions = (LinearLayout) findViewById(R.id.phoneOptions);
        LinearLayout directPhoneButton = (LinearLayout) findViewById(R.id.direct_phone_button);
        LinearLayout voipPhoneButton = (LinearLayout) findViewById(R.id.voip_phone_button);

        TextView directPhoneText = (TextView) findViewById(R.id.direct_phone_text);
        TextView voipPhoneText = (TextView) findViewById(R.id.voip_phone_text);
        directPhoneText.setTypeface(G.fontFaNum);
        directPhoneText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        voipPhoneText.setTypeface(G.fontFaNum);
        voipPhoneText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);


        LinearLayout directCallLayout = (LinearLayout) findViewById(R.id.direct_call_button_layout);
        LinearLayout directCallButton = (LinearLayout) findViewById(R.id.directCallButton);
        TextView directCallText = (TextView) findViewById(R.id.directCallText);
        directCallText.setTypeface(G.fontFaNum);
        directCallText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        LinearLayout watsappCallLayout = (LinearLayout) findViewById(R.id.whatsapp_call_layout);
        LinearLayout watsappCallButton = (LinearLayout) findViewById(R.id.watsappButton);
        TextView watsappCallText = (TextView) findViewById(R.id.watsappCallText);
        watsappCallText.setTypeface(G.fontFaNum);
        watsappCallText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        // WhatsApp visits show only the WhatsApp button. Otherwise mode 3 shows only the plain
        // dialer button, and all other modes show the in-app direct and VoIP pair.
        if (isWhatsAppCall) {
            directCallLayout.setVisibility(View.GONE);
            phoneOptions.setVisibility(View.GONE);

            watsappCallLayout.setVisibility(View.VISIBLE);
            watsappCallButton.setBackground(
                    RoundedShapes.createRoundedDrawable(
                            0xFF27AE60,
                            AppUtils.dpToPixels(this, 6))
            );
            watsappCallButton.setOnClickListener(v -> {
                // openWhatsApp uses the patient's mobile number; the view argument is passed along
                // as well.
                openWhatsApp(patientMobile, v);
            });


        } else {
            watsappCallLayout.setVisibility(View.GONE);

            // Mode 3 dials through the phone's dialer instead of CallManager.
            if (preferedEvisitType == 3) {
                directCallLayout.setVisibility(View.VISIBLE);
                phoneOptions.setVisibility(View.GONE);

                directCallButton.setBackground(
                        RoundedShapes.createRoundedDrawable(
                                0xFF6E5694,
                                AppUtils.dpToPixels(this, 6))
                );
                directCallButton.setOnClickListener(v -> {
                    dialPatient(patientMobile, v);
                });

            } else {

                directCallLayout.setVisibility(View.GONE);
                phoneOptions.setVisibility(View.VISIBLE);

                // In DEFAULT_MODE both in-app call types are active and start a call on a normal
                // tap.
                if (preferedEvisitType == SearchMode.DEFAULT_MODE) {
                    directPhoneButton.setBackground(
                            RoundedShapes.createRoundedDrawable(
                                    0xFFBD429D,
                                    AppUtils.dpToPixels(this, 6))
                    );
                    voipPhoneButton.setBackground(
                            RoundedShapes.createRoundedDrawable(
                                    0xFF6E5694,
                                    AppUtils.dpToPixels(this, 6))
                    );
                    directPhoneButton.setOnClickListener(v -> {
                        startCall(false);
                    });
                    voipPhoneButton.setOnClickListener(v -> {
                        startCall(true);
                    });
                } else if (preferedEvisitType == SearchMode.MODE_FIRST) {
                    directPhoneButton.setBackground(
                            RoundedShapes.createRoundedDrawable(
                                    0xFFBD429D,
                                    AppUtils.dpToPixels(this, 6))
                    );
                    voipPhoneButton.setBackground(
                            RoundedShapes.createRoundedDrawable(
                                    0xffCCCCCC,
                                    AppUtils.dpToPixels(this, 6))
                    );
                    directPhoneButton.setOnClickListener(v -> {
                        startCall(false);
                    });
                    voipPhoneButton.setOnClickListener(v -> {
                        showMessage(getString(R.string.voip_call_unavailable));
                    });
                    voipPhoneButton.setOnLongClickListener(v -> {
                        startCall(true);
                        return true;
                    });
                } else {
                    directPhoneButton.setBackground(
                            RoundedShapes.createRoundedDrawable(
                                    0xffCCCCCC,
                                    AppUtils.dpToPixels(this, 6))
                    );
                    voipPhoneButton.setBackground(
                            RoundedShapes.createRoundedDrawable(
                                    0xFF6E5694,
                                    AppUtils.dpToPixels(this, 6))
                    );
                    voipPhoneButton.setOnClickListener(v -> {
                        startCall(true);
                    });
                    directPhoneButton.setOnClickListener(v -> {
                        showMessage(getString(R.string.direct_call_not_confirmed));
                    });
                    directPhoneButton.setOnLongClickListener(v -> {
                        startCall(false);
                        return true;
                    });
                }
            }
        }
        // Found here because onResume scrolls it, and onResume always runs after onCreate.
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        // Called last, because its callback uses views that all the earlier lines have set up.
        getVisitStatus();
    }

    /**
     * Checks that WhatsApp is installed, then opens its conversation screen for the number. If it
     * is missing, a message is shown.
     */
    private void openWhatsApp(String number, View view){
        PackageManager pm=getPackageManager();
        try {

            // Throws NameNotFoundException when WhatsApp is not installed
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);

            Intent waIntent = new Intent(Intent.ACTION_MAIN);

            waIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            waIntent.putExtra("jid", number.replace("+","") + "@s.whatsapp.net");

            startActivity(waIntent);
        }
        catch (PackageManager.NameNotFoundException e) {
            showMessage("اپلیکیشن واتساپ روی دستگاه شما نصب نشده است");
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so the user still places the
     * call. If no app handles it, the error is logged.
     */
    private void dialPatient(String number, View view) {
        try {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + number));
            startActivity(callIntent);

        } catch (ActivityNotFoundException activityException) {
            Log.e("Calling a Phone Number", "Call failed", activityException);
        }
    }

    /**
     * Sets planTimePassed from text in the "yyyy-MM-dd HH:mm" form, read in the default time zone.
     * A parse failure leaves the field unchanged.
     */
    private void checkPlanTimePassed(String planDateTime) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date planDate = format.parse(planDateTime);
            Date now = Calendar.getInstance().getTime();

            // Any time strictly before now counts as passed, so a plan time one minute ago gives
            // true.
            planTimePassed = planDate.compareTo(now) < 0;
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the visit status. Only a successful response updates the screen; on
     * failure status stays -1 and the progress bar stays visible.
     */
    private void getVisitStatus() {
        OnlineChatApi.getVisitStatus(timeId, response -> {
            if (response.success) {
                // The response data is cast straight to int.
                status = ((int) response.data);

                // The action layout is shown for status 0 or 4, and only while the plan time is
                // still ahead.
                if (!planTimePassed)
                    if (status == 0 || status == 4)
                        actionLayout.setVisibility(View.VISIBLE);

                showStatus(status);

                hideActionWhenFinished();
            }
        });
    }


    /**
     * Accepted times (3) lose the action layout. Other statuses leave it as it is.
     */
    private void hideActionWhenFinished() {
        if (status == 3) {
            actionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the status in the field, swaps the progress bar for the status layout, and tints the
     * status icon.
     */
    private void showStatus(int status) {
        this.status = status;

        progressBar.setVisibility(View.GONE);
        statusLayout.setVisibility(View.VISIBLE);

        // Status 0 leaves the icon and the start-call panel unchanged.
        if (status != 0) {
            IconicsDrawable statusIconBuilder = statusIcon.getIcon();
            int statusColor = 0;
            // 1 and 2 give grey, 3 green and 4 red. Any other non-zero value leaves the color at
            // 0.
            switch (status) {
                case 1:
                case 2:
                    statusColor = 0xFF8A8A8A;
                    break;
                case 3:
                    statusColor = 0xFF27AE60;
                    break;
                case 4:
                    statusColor = 0xFFE74C3C;
                    break;
            }

            // SRC_IN paints the icon's shape in the chosen color.
            statusIconBuilder.setColorFilter(statusColor, PorterDuff.Mode.SRC_IN);

            statusIcon.setIcon(statusIconBuilder);
            // The start-call panel appears for every non-zero status.
            startCallLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Starts a direct or VoIP call through CallManager, carrying the patient details and the
     * limits.
     */
    private void startCall(boolean isVoip) {
        // Does nothing while another call is already active, so a double tap cannot start a second
        // call.
        if (CallManager.isActive())
            return;

        Intent intent = new Intent(this, CallActivity.class);
        // The call screen opens in a new task and is kept out of the recent-apps list.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("patientAge", patientAge);
        intent.putExtra("patientGender", patientGender);
        intent.putExtra("patientStateName", patientStateName);
        intent.putExtra("patientNationalCode", patientNationalCode);
        intent.putExtra("patientAvatarUrl", patientAvatarUrl);

        // Passes the per-visit limit in seconds and the time already spent on status 1 calls, for
        // example 900 and 165.
        CallManager.start(this, intent, isVoip, patientId, patientName, patientFamily, timeId,
                durationLimitSeconds, totalCallDuration);

    }


    /**
     * Stores the value and redraws the dot at 11 dp: green when ready, grey otherwise.
     */
    private void setReadyIcon(boolean readyStatus) {
        this.readyStatus = readyStatus;

        readyIcon.setIcon(
                new IconicsDrawable(this)
                        .size(new IconicsSizeDp(11))
                        .color(new IconicsColorInt(readyStatus ? 0xFF76B92E : 0xFFB7B7B7))
                        .icon(FontAwesome.Icon.faw_circle1)
        );
    }


    /**
     * First poll after 5 s, then every 5 s. Each poll asks whether this one patient is ready for a
     * call.
     */
    private void startRefreshTimer() {
        try {
            refreshTimer = new Timer();
            refreshTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    OnlineChatApi.isReadyForCall(new Integer[]{patientId}, response -> {
                        // The data maps patient ids to readiness. An unsuccessful response or null
                        // data draws the not-ready dot.
                        if (response.success && response.data != null) {
                            HashMap<Integer, Boolean> statusList = (HashMap<Integer, Boolean>) response.data;
                            setReadyIcon(statusList.get(patientId));
                        } else setReadyIcon(false);
                    });
                }
            }, 5000, 5000);
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Cancels the poll and drops the Timer, so a later call, or one from both onPause and
     * onDestroy, does nothing.
     */
    private void cancelRefreshTimer() {
        if (refreshTimer != null) {
            try {
                refreshTimer.cancel();
                refreshTimer = null;
            } catch (IllegalStateException ignored) {
            }
        }
    }


    /**
     * Reacts only when the cancelled reservation is the one shown here. It sets the static flag
     * and RESULT_OK, shows a toast and closes the screen.
     */
    public void onTimeCancelled(int reserveId) {
        if (this.reserveId == reserveId) {
            timeChanged = true;
            setResult(Activity.RESULT_OK, new Intent());
            // Uses the context held in G for the toast, since finish follows right after.
            Toast.makeText(G.context, "وقت مورد نظر کنسل شد.", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Confirmation dialog before dialing. The positive button opens the dialer and the negative
     * button only dismisses the dialog.
     */
    private void showCallDialog(String number, View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        TextView titleView = new TextView(this);
        titleView.setText("تماس");
        titleView.setTypeface(G.fontSansBold);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        titleView.setPadding(0, AppUtils.dimenToPixels(10), AppUtils.dimenToPixels(23), 0);
        titleView.setTextColor(0xff333333);

        builder.setCustomTitle(titleView);
        builder.setMessage(getString(R.string.planTime_call_title));
        builder.setPositiveButton("برقراری تماس", (dialog, which) -> dialPhoneNumber(number, dialog, which));
        builder.setNegativeButton(getString(R.string.earlier_sub), PlanTimeDetailActivity::dismissDialog);

        // Text sizes are changed after show, because the dialog's message and button views only
        // exist once it is shown.
        AlertDialog alert11 = builder.show();

        TextView msgText = (TextView)alert11.findViewById(android.R.id.message);
        msgText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);

        TextView positiveText = (TextView)alert11.findViewById(android.R.id.button1);
        positiveText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        TextView negativeText = (TextView)alert11.findViewById(android.R.id.button2);
        negativeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);

    }

    /**
     * Static so that it can be used as a method reference for the negative button.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Opens the dialer with the number, like dialPatient, and logs the error when no app handles
     * ACTION_DIAL.
     */
    private void dialPhoneNumber(String numberToCall, DialogInterface dialog, int which) {
        try {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + numberToCall));
            startActivity(callIntent);
        } catch (ActivityNotFoundException activityException) {
            Log.e("Calling a Phone Number", "Call failed", activityException);
        }
    }

}
