/*
 * Moves an existing reservation to another free slot of the same doctor and location.
 * loadAvailableDays fills the day spinner and the first set of slots. Choosing a day calls
 * loadTimesForDay, and a Runnable posted in onResume repeats that call every 5 seconds until
 * onPause or onStop removes it, updating slot states in place. Tapping a free slot (status 3) sets
 * the slot states locally, checks connectivity and calls changeAppointmentTime; on success, the
 * new time id is returned with RESULT_OK. The class also implements IdCountProvider: getCount
 * returns a slot width in pixels and getId returns the column count.
 */
package com.garvero.main.appointment.activites;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.api.ApiTask;
import app.api.OnlineChatApi;
import app.models.ChoiceItem;
import app.models.Recommendation;
import app.ui.DepartmentSpinnerAdapter;
import app.ui.DialogHelper;
import app.ui.FontApplier;
import app.ui.IdCountProvider;
import app.ui.ScreenDensity;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.garvero.components.TimeSwipeSelector;
import com.garvero.components.ZoopEditText;

import java.util.ArrayList;

import util.AppUtils;

public class ChangeTimeActivity extends BaseActivity  implements IdCountProvider {
    private Spinner daySpinner;
    private ArrayList<String> dayLabels;
    private DepartmentSpinnerAdapter daySpinnerAdapter;
    private FontApplier spinnerHelper;
    private ZoopEditText dateField;
    private int doctorUserId, reservedTimeId,reserveId,locationId;
    /**
     * An empty value means no day is loaded; the spinner listener and the poller both check for
     * this.
     */
    private String selectedDay = "";
    private TimeSwipeSelector timeSelector;
    /**
     * Set when a slot change starts. The next successful times response is dropped and clears the
     * flag, and onChangeResult clears it too.
     */
    private boolean suppressRefresh;
    /**
     * Values in dp used by getCount; getCount also rewrites columnCount.
     */
    private int horizontalMargin = 32;
    private int horizontalPadding = 60;
    private int maxSlotWidth = 150;
    private int columnCount = 4;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so the
     * poller runs on the UI thread.
     */
    private final Handler refreshHandler = new Handler();
    private Runnable pollRunnable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitle(R.layout.activity_change_time, "تغییر زمان");
        initViews();
    }


    private void initViews() {
        doctorUserId = getIntent().getIntExtra("doctorUserId", 0);
        reservedTimeId = getIntent().getIntExtra("reservedTimeId", 0);
        reserveId = getIntent().getIntExtra("reserveId",0);
        locationId = getIntent().getIntExtra("locationId",0);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        daySpinner = findViewById(R.id.daySpinner);
        dateField = findViewById(R.id.dateField);
        dateField.setIcon(5);
        // Tapping the date field opens the spinner's dropdown through openDayPicker.
        dateField.setOnClickListener(this::openDayPicker);
        dayLabels = new ArrayList<>();
        daySpinnerAdapter = new DepartmentSpinnerAdapter(this, dayLabels, daySpinner);
        // The hint row takes position 0, so real days start at position 1.
        daySpinnerAdapter.addHint("", "انتخاب روز ویزیت", false);
        daySpinner.setAdapter(daySpinnerAdapter);
        spinnerHelper = new FontApplier(this, G.fontSans, 20);
        daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // Ignore re-selection of the day that is already loaded
                if (selectedDay.isEmpty() || !daySpinnerAdapter.getSelectedId().equals(selectedDay)) {
                    // The current slots are hidden and cleared before another day loads.
                    timeSelector.setVisibility(View.GONE);
                    timeSelector.clear();
                    // With no child view rendered yet, there is nothing to style or load.
                    if (adapterView.getChildCount() == 0) return;
                    selectedDay = daySpinnerAdapter.getSelectedId();
                    spinnerHelper.applyFont(adapterView);
                    TextView textView = (TextView) adapterView.getChildAt(0);
                    // The selected text is dimmed to half opacity while the spinner is disabled.
                    if (daySpinner.isEnabled()) textView.setAlpha(1f);
                    else textView.setAlpha(0.5f);
                    // Position 0 is the hint row, so no times are requested for it.
                    if (i == 0) return;
                    selectedDay = daySpinnerAdapter.getSelectedId();

                    dateField.setText(daySpinnerAdapter.getSelectedText());
                    // true requests a foreground load with a progress dialog and a full rebuild of
                    // the slot list.
                    if (!selectedDay.isEmpty()) loadTimesForDay(selectedDay, true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                spinnerHelper.applyFont(adapterView);
            }
        });

        timeSelector = findViewById(R.id.timeSelector);
        timeSelector.setVisibility(View.GONE);
        timeSelector.setOnItemClickListener((recommendation, position) -> {
            onTimeSlotClicked(recommendation, position);
        });
        loadAvailableDays();
        // Refreshes the slot states of the selected day every 5 seconds
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                if (!selectedDay.isEmpty()) loadTimesForDay(selectedDay, false);
                // Reposting itself keeps the loop going every 5000 ms until onPause or onStop
                // removes it.
                refreshHandler.postDelayed(this, 5000);
            }
        };
    }

    /**
     * The reaction depends on the verified flag and the status. A verified slot only shows one of
     * two fixed messages, chosen by whether the status is 1. An unverified slot with status 1 or 2
     * shows another fixed message. Only an unverified status 3 starts a change, and any other
     * status does nothing.
     */
    private void onTimeSlotClicked(Recommendation recommendation, int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // Not cancelable, so a back press or an outside touch does not close the dialog.
        alertDialogBuilder.setCancelable(false);
        if (recommendation.isVerified()) {
            if (recommendation.getStatus() == 1)
                DialogHelper.fillDialog(alertDialogBuilder,
                        "این وقت بطور موقت برای شما رزرو شده").show();
            else
                DialogHelper.fillDialog(alertDialogBuilder,
                        "این وقت توسط شما رزرو شده").show();
        } else {
            switch (recommendation.getStatus()) {
                case 1:
                case 2: {
                    DialogHelper.fillDialog(alertDialogBuilder,
                            "این وقت قبلا رزرو شده").show();
                    break;
                }
                case 3: {
                    // Runs only after the server accepts the change.
                    Runnable r = () -> {
                        returnSelectedTime(recommendation);
                    };
                    selectTimeSlot(recommendation.getId(), position, r);
                    break;
                }
            }
        }
    }

    /**
     * Returns both ids so the caller can update that reservation to its new time.
     */
    private void returnSelectedTime(Recommendation recommendation) {
        Intent intent = new Intent();
        intent.putExtra("reserveId", reserveId);
        intent.putExtra("newTimeId", recommendation.getId());
        setResult(RESULT_OK, intent);
        showResultMessage(getString(R.string.time_changed_successfully), true);
    }

    private void selectTimeSlot(int timeId, int position, Runnable runnable) {
        // Set before the states change, so the next successful poll response does not overwrite
        // the local states.
        suppressRefresh = true;
        // The first item whose id equals the current reserved time goes back to state 3,
        // unverified, and the tapped slot becomes state 2, verified. For example, moving from slot
        // id 12 to slot id 15 shows 12 as state 3 and 15 as verified state 2.
        for (int i = 0; i < timeSelector.getItems().size(); i++) {
            Recommendation item = timeSelector.getItems().get(i);
            if (item.getId() == reservedTimeId) {
                timeSelector.setItemState(i, 3, false);
                break;
            }
        }
        timeSelector.setItemState(position, 2, true);
        G.checkConnection(online -> confirmTimeChange(timeId, runnable, position, online));
    }

    private void confirmTimeChange(int timeId, Runnable runnable, int position, boolean online) {
        if (online) {
            OnlineChatApi.changeAppointmentTime(
                    reserveId, timeId, response -> onChangeResult(runnable, response));
        } else {
            // The retry repeats the whole selection, including resetting the slot states and
            // suppressRefresh.
            G.showConfirmDialog(this, () -> retryReserve(timeId, position, runnable));
        }
    }

    private void onChangeResult(Runnable runnable, ApiTask.Response response) {
        // Cleared on every response, whether it succeeds or fails.
        suppressRefresh = false;
        if (response.success) {
            runnable.run();
        } else {
            // A failure with status 200 is shown as a credit error; any other failure gets the
            // generic message.
            if (response.status == 200) {
                showMessage(getString(R.string.no_credit_error));
            } else {
                showMessage(getString(R.string.cancellation_not_available));
            }
        }
    }

    private void loadAvailableDays() {
        progressDialog.show();
        OnlineChatApi.getDays(doctorUserId, false, locationId,
                response -> onDaysLoaded(response));
    }

    private void onDaysLoaded(ApiTask.Response response) {
        progressDialog.cancel();
        if (response.success) {
            selectedDay = "";
            // The response data is an Object array: index 0 holds the day choices and index 1 the
            // slots shown at first.
            Object[] data = (Object[]) response.data;
            ArrayList<ChoiceItem> days = (ArrayList<ChoiceItem>) data[0];
            ArrayList<Recommendation> items = (ArrayList<Recommendation>) data[1];
            if (days.size() > 0) {
                for (ChoiceItem choiceItem : days) {
                    daySpinnerAdapter.addItem(choiceItem.getTitle(), choiceItem.getValue());
                }
                // Selects the first real day after the hint row and records it in selectedDay, so
                // the poller starts refreshing it.
                daySpinner.setSelection(1);
                selectedDay = days.get(0).getTitle();
                dateField.setText(days.get(0).getValue());
            }
            // The first slots come with the days response, so no separate times request is made
            // here.
            for (Recommendation recommendation : items) {
                timeSelector.addItem(recommendation);
            }
            timeSelector.updateArrows();
            timeSelector.setVisibility(View.VISIBLE);
        }
    }

    /**
     * b chooses a foreground load (progress dialog and full rebuild) when true, or a silent poll
     * that only updates changed slot states when false.
     */
    public void loadTimesForDay(String day, boolean b) {
        if (b) {
            // A new dialog is created for each foreground load and replaces the one held in the
            // field.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        G.checkConnection(online -> loadDayTimes(day, b, online));
    }

    private void loadDayTimes(String day, boolean b, boolean online) {
        if (online) {
            OnlineChatApi.getTimes(
                    doctorUserId, day, locationId,
                    response -> onTimesLoaded(b, response));
        } else {
            // Only a foreground load opened a dialog, so only that case cancels one.
            if (b) progressDialog.cancel();
            G.showConfirmDialog(this, () -> loadTimesForDay(day, b));
        }
    }

    private void refreshTimesForDay(String day) {
        loadTimesForDay(day, false);
    }

    private void onTimesLoaded(boolean b, ApiTask.Response response) {
        if (b) {
            progressDialog.cancel();
            timeSelector.setVisibility(View.VISIBLE);
        }
        if (response.success) {
            // A slot change is in progress; skip this refresh once
            if (suppressRefresh) {
                suppressRefresh = false;
                return;
            }
            ArrayList<Recommendation> recommendations = (ArrayList<Recommendation>) response.data;
            // An empty response leaves the current slots as they are.
            if (recommendations.size() == 0) return;
            if (b) {
                timeSelector.clear();
                for (Recommendation recommendation : recommendations) {
                    timeSelector.addItem(recommendation);
                }
                timeSelector.updateArrows();
            } else {
                // The poll matches slots by position, so it relies on the server returning the
                // same slots in the same order. Only items whose status or verified flag differ
                // are redrawn.
                for (int i = 0; i < timeSelector.getItems().size(); i++) {
                    Recommendation oldRecommendation = timeSelector.getItems().get(i);
                    Recommendation newRecommendation = recommendations.get(i);
                    if (oldRecommendation.getStatus() != newRecommendation.getStatus() ||
                            oldRecommendation.isVerified() != newRecommendation.isVerified()) {
                        timeSelector.setItemState(i,
                                newRecommendation.getStatus(),
                                newRecommendation.isVerified());
                    }
                }
            }
        }
    }

    private void openDayPicker(View v) {
        daySpinner.performClick();
    }

    /**
     * Example: a 360dp screen leaves 360 - 92 = 268dp, and 268 / 4 is 67dp, which is below 75. The
     * count drops to 3, giving 89dp slots. A 900dp screen gives 808 / 4 = 202dp, above 150, so 5
     * columns of 161dp. columnCount keeps its new value for later calls.
     */
    @Override
    public int getCount() {
        ScreenDensity screenDensity = new ScreenDensity(this);
        int screenWidth = (int) (screenDensity.getScreenWidthDp() - (horizontalPadding + horizontalMargin));
        int width = screenWidth / columnCount;

        // Adjust the column count so each slot stays within the width bounds
        if (width < 75) {
            columnCount = 3;
        } else if (width > maxSlotWidth) {
            columnCount = 5;
        }

        width = screenWidth / columnCount;
        return AppUtils.dpToPixels(this, width);
    }

    /**
     * Returns the column count set by the last getCount call, so getCount must run first.
     */
    @Override
    public int getId() {
        return columnCount;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The poller is removed in both onPause and onStop, so no refresh runs while the screen is
        // hidden.
        refreshHandler.removeCallbacks(pollRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting without a delay polls right away, then every 5 seconds.
        refreshHandler.post(pollRunnable);
        if (timeSelector != null) {
            timeSelector.updateArrows();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        refreshHandler.removeCallbacks(pollRunnable);
    }


    private void retryReserve(int timeId, int position, Runnable runnable) {
        selectTimeSlot(timeId, position, runnable);
    }
}
