/*
 * Shows a grid of time slots for a chosen practice and date, keeps the grid current by polling,
 * and lets the user hold one slot temporarily. onCreate reads the slots, practice, location and
 * date from the intent and posts refreshRunnable, which calls fetchTimes every 5000 ms. fetchTimes
 * hands loadTimes a connected flag; when it is true, OnlineChatApi is asked for the slots and
 * onTimesLoaded refills the shared list. Tapping a free slot runs reserveTime, which updates
 * statuses locally, requests a temporary reservation and, on success, returns the slot and list to
 * the caller. onPause and onStop end the polling, and onResume restarts it.
 */
package com.garvero.main.onlinechat.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.adapters.StatusAdapter;
import app.api.ApiTask;
import app.api.OnlineChatApi;
import app.model.Practice;
import app.model.Template;
import app.models.Recommendation;
import app.ui.DialogHelper;
import app.ui.LogUtil;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.garvero.components.SGridView;

import java.util.ArrayList;

public class SelectReserveTimeActivity extends BaseActivity {

    /**
     * Created along with the activity, so it posts to the main thread's looper; it both runs
     * refreshRunnable and re-queues it.
     */
    private final Handler handler = new Handler();
    private ProgressDialog progressDialog;
    private ProgressDialog reserveDialog;
    private SGridView gridView;
    private Practice doctor;
    private Template location;
    private String selectedDate;
    /**
     * Reassigned only in onCreate, before the adapter is built; after that it is refilled in
     * place, so it stays the same instance that was passed to StatusAdapter.
     */
    private ArrayList<Recommendation> times;
    private StatusAdapter statusAdapter;
    private LinearLayout contentLayout;
    private Runnable refreshRunnable;

    public SelectReserveTimeActivity() {
        times = new ArrayList<>();
    }

    /**
     * Failures are dropped: the wait dialog stays up and the content stays hidden until a later
     * poll succeeds. The first success closes the dialog and shows the grid; later ones only
     * replace the slots.
     */
    private void onTimesLoaded(ApiTask.Response response) {
        if (response.success) {
            progressDialog.cancel();
            contentLayout.setVisibility(View.VISIBLE);
            ArrayList<Recommendation> recommendations = (ArrayList<Recommendation>) response.data;
            times.clear();
            times.addAll(recommendations);
            statusAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Without a location the site argument is 0; otherwise it is location.getPageCount(). When
     * connected is false, G.showConfirmDialog receives a callback that retries the same dateTime
     * through retryFetch.
     */
    private void loadTimes(String dateTime, boolean connected) {
        if (connected) {
            int site = (location != null) ? location.getPageCount() : 0;
            OnlineChatApi.getTimes(doctor.getPatientCount(), dateTime, site, this::onTimesLoaded);
        } else {
            G.showConfirmDialog(this, () -> retryFetch(dateTime));
        }
    }

    /**
     * Returns both the chosen slot and the whole current list, so the caller also gets any
     * statuses changed on this screen, then closes the screen.
     */
    private void returnSelectedTime(Recommendation item) {
        Intent intent = new Intent();
        intent.putExtra("selectedTime", item);
        intent.putExtra("updatedTimesList", times);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Status 1 is what this class sets for a held slot and for reserved_by_you, 2 is what
     * reserved_by_other sets, and 3 marks a selectable slot. A verified slot only gets a message.
     * An unverified slot is reserved when its status is 3, and any other status does nothing.
     */
    private void onTimeClick(AdapterView<?> adapterView, View view, int position, long id) {
        Recommendation item = times.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(false);
        if (item.isVerified()) {
            if (item.getStatus() == 1) {
                DialogHelper.fillDialog(builder, "این وقت بطور موقت برای شما رزرو شده").show();
            } else {
                DialogHelper.fillDialog(builder, "این وقت توسط شما رزرو شده").show();
            }
        } else {
            switch (item.getStatus()) {
                case 1:
                case 2:
                    DialogHelper.fillDialog(builder, "این وقت قبلا رزرو شده").show();
                    break;

                case 3:
                    reserveTime(item, () -> returnSelectedTime(item));
                    break;
            }
        }
    }

    /**
     * reserveDialog is closed first, so it goes away whatever the response holds. Each recognised
     * field-error key supplies the message shown, from its first entry. reserved_by_other marks
     * the slot 2, reserved_by_you marks it 1, and time_removed leaves the status alone. An
     * unrecognised error shows error_100. Any exception goes to LogUtil.logCrash instead of
     * propagating.
     */
    private void onReserveResult(Runnable onSuccess, Recommendation item, ApiTask.Response response) {
        try {
            reserveDialog.cancel();
            if (response.success) {
                onSuccess.run();
            } else {
                CharSequence error;
                if (response.fieldErrors.containsKey("reserved_by_other")) {
                    error = response.fieldErrors.get("reserved_by_other").get(0);
                    item.setStatus(2);
                } else if (response.fieldErrors.containsKey("reserved_by_you")) {
                    error = response.fieldErrors.get("reserved_by_you").get(0);
                    item.setStatus(1);
                } else if (response.fieldErrors.containsKey("time_removed")) {
                    error = response.fieldErrors.get("time_removed").get(0);
                } else {
                    error = getString(R.string.error_100);
                }
                statusAdapter.notifyDataSetChanged();
                DialogHelper.createDialog(this, error).show();
            }
        } catch (Exception e) {
            LogUtil.logCrash(e);
        }
    }

    /**
     * Keeps one held slot at a time: any verified slot with status 1 is reset to unverified 3
     * before this one is marked verified 1. Example: if A is verified 1 and B is unverified 3,
     * tapping B leaves A unverified 3 and B verified 1. The grid repaints before the server
     * answers.
     */
    private void reserveTime(Recommendation item, Runnable onSuccess) {
        for (Recommendation recommendation : times) {
            if (recommendation.isVerified() && recommendation.getStatus() == 1) {
                recommendation.setVerified(false);
                recommendation.setStatus(3);
            }
        }
        item.setVerified(true);
        item.setStatus(1);
        statusAdapter.notifyDataSetChanged();

        reserveDialog = new ProgressDialog(this);
        reserveDialog.setMessage("در حال ثبت زمان انتخاب شده ...");
        reserveDialog.setCancelable(false);
        reserveDialog.show();
        // The non-cancelable dialog blocks further taps until onReserveResult runs.
        OnlineChatApi.tempReserve(doctor.getPatientCount(), item.getId(), response -> onReserveResult(onSuccess, item, response));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitle(R.layout.activity_select_time, "انتخاب ساعت مشاوره");

        TextView doctorNote = findViewById(R.id.doctorNoteTextView);
        doctorNote.setTypeface(G.fontFaNum);

        // String.valueOf turns a missing extra into the text "null", which matches neither "1" nor
        // "2" below.
        String visitType = String.valueOf(getIntent().getExtras().get("visitType"));

        // getExtras() must be non-null here; the timesList extra becomes the list the adapter
        // shows until the first poll refills it.
        times = (ArrayList<Recommendation>) getIntent().getExtras().getSerializable("timesList");
        doctor = (Practice) getIntent().getExtras().getSerializable("selectedDoctor");
        location = (Template) getIntent().getExtras().getSerializable("selectedLocation");
        selectedDate = getIntent().getExtras().getString("selectedDate");

        contentLayout = findViewById(R.id.mainLayout);
        // Stays hidden until onTimesLoaded receives the first successful response.
        contentLayout.setVisibility(View.GONE);

        gridView = findViewById(R.id.grid_view);
        statusAdapter = new StatusAdapter(this, times);

        gridView.setAdapter(statusAdapter);

        String doctorNoteText = getString(R.string.note_of_doctor_free_message);

        // && binds tighter than ||, so the extra sentence is appended for type 1 when
        // getMaxPatients is above 0, or for type 2 when getMinAge is above 0.
        if (visitType.equals("1") && doctor.getMaxPatients() > 0 ||
                visitType.equals("2") && doctor.getMinAge() > 0) {
            doctorNote.setText(doctorNoteText + " پس از پرداخت رزرو شما نهایی می گردد.");
        } else {
            doctorNote.setText(doctorNoteText);
        }

        gridView.setOnItemClickListener(this::onTimeClick);

        // After each run the runnable re-posts itself 5000 ms later, so it loops until its
        // callbacks are removed. An empty selectedDate skips the fetch but keeps the loop going,
        // and a null selectedDate would throw.
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (!selectedDate.isEmpty()) {
                    fetchTimes(selectedDate);
                }
                handler.postDelayed(this, 5000);
            }
        };

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.wait));
        progressDialog.setCancelable(false);
        // Non-cancelable, so the screen stays blocked until onTimesLoaded sees a successful
        // response.
        progressDialog.show();

        // Runs the first fetch right away instead of waiting 5000 ms.
        handler.post(refreshRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling while the screen is not in front.
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Avoid running two polling loops at once
        handler.removeCallbacks(refreshRunnable);
        // On first start onCreate has already posted the runnable; removing it before posting
        // leaves a single queued run.
        handler.post(refreshRunnable);
        if (statusAdapter != null) {
            statusAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing callbacks again is harmless when onPause has already done so.
        handler.removeCallbacks(refreshRunnable);
    }

    private void retryFetch(String dateTime) {
        fetchTimes(dateTime);
    }

    /**
     * Single fetch for dateTime; the slots arrive through loadTimes and then onTimesLoaded.
     */
    public void fetchTimes(String dateTime) {
        G.checkConnection(connected -> loadTimes(dateTime, connected));
    }
}
