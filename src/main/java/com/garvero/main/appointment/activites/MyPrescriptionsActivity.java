/*
 * Shows the current user's prescriptions in a vertical list. onCreate binds the views and calls
 * loadPrescriptions, which shows a loading view and requests every prescription for the session's
 * user id. The callback hides the loading view and, on success, passes the list to a new
 * RecommendationAdapter. A failed request offers a retry through the confirm dialog, which runs
 * the same load again.
 */
package com.garvero.main.appointment.activites;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiTask;
import app.api.PrescriptionApi;
import app.appointment.list.RecommendationAdapter;
import app.parser7.MyPrescriptionParser;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;

import java.util.ArrayList;

public class MyPrescriptionsActivity extends BaseActivity {

    private RecyclerView prescriptionsList;
    private RecommendationAdapter prescriptionsAdapter;
    private LinearLayout loadingView;
    private final String TAG = "MyPrescriptionsActivity";

    /**
     * Starts empty so the field is never null; a successful load replaces it with the response
     * list.
     */
    private ArrayList<MyPrescriptionParser.AppointmentItem> items = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitle(R.layout.activity_my_prescriptions, "نسخه های من");
        initViews();
        loadPrescriptions();
    }

    private void loadPrescriptions() {
        loadingView.setVisibility(View.VISIBLE);
        PrescriptionApi.getAllPatientPrescriptions(session.getCurrentUserId(),
                response -> onPrescriptionsLoaded(response));
    }

    private void onPrescriptionsLoaded(ApiTask.Response response) {
        loadingView.setVisibility(View.GONE);
        if (response.success) {
            try {
                // The unchecked cast sits inside the try, so data of another type is logged
                // instead of crashing the screen.
                items = (ArrayList<MyPrescriptionParser.AppointmentItem>)response.data;
                // Show a placeholder row when there are no prescriptions
                if (items.size() ==0) {
                    // Adds one placeholder row with id -1, an empty doctor name and a dash as its
                    // reason, so the list is never empty.
                    MyPrescriptionParser.AppointmentItem appointmentItem = new MyPrescriptionParser.AppointmentItem();
                    appointmentItem.doctorName = "";
                    appointmentItem.reason = "-";
                    appointmentItem.id = -1;
                    items.add(appointmentItem);
                }
                setupAdapter();
            } catch (Exception ex) {
                Log.i(TAG, "cant cast");
                ex.printStackTrace();
            }
        } else {
            // The dialog's action repeats the whole load, including the loading view.
            G.showConfirmDialog(this, () -> loadPrescriptions());
        }
    }


    private void setupAdapter() {
        // Each successful load creates a new adapter and layout manager, so a retry rebuilds the
        // list from scratch.
        prescriptionsAdapter = new RecommendationAdapter(this,items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        prescriptionsList.setLayoutManager(layoutManager);
        prescriptionsList.setAdapter(prescriptionsAdapter);
    }

    private void initViews() {
        prescriptionsList = findViewById(R.id.ch_list);
        
        loadingView = findViewById(R.id.loading);
    }
}
