/*
 * Lists the current user's doctors under a back-navigable toolbar. After a connection check,
 * UserApi.getMyDoctors is called and showDoctors handles the result. It hides the progress bar,
 * then either attaches a DoctorListAdapter or reveals emptyView when the list is empty. A failed
 * connection check opens a dialog whose action re-runs the same check.
 */
package com.garvero.main.doctor.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import app.api.ApiTask;
import app.api.UserApi;
import app.doctorlist.DoctorListAdapter;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class MyDoctors extends BaseActivity {

    private ListView doctorList;
    private LinearLayout emptyView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentWithTitle(R.layout.toolbar_backable, "پزشکان من");

        progressBar = (ProgressBar) findViewById(R.id.myDoctorsProgressBar);
        doctorList = (ListView) findViewById(R.id.doctorList);
        emptyView = findViewById(R.id.emptyView);

        checkAccess();

    }

    private void checkAccess() {
        G.checkConnection((boolean b) -> {
            if (b) {
                UserApi.getMyDoctors(this::onDoctorsLoaded);
            } else {
                G.showConfirmDialog(this, this::retryLoad);
            }
        });
    }

    private void onDoctorsLoaded(ApiTask.Response response) {
        showDoctors(response);
    }

    private void retryLoad() {
        checkAccess();
    }

    public void showDoctors(ApiTask.Response response){
        progressBar.setVisibility(View.GONE);
        // On a failed response only the progress bar is hidden, and neither the list nor emptyView
        // changes.
        if (response.success) {

            ArrayList<Object> docs = (ArrayList<Object>) response.data;
            // A successful but empty list shows emptyView instead of attaching an adapter.
            if (docs.size() >0)
            {
            DoctorListAdapter doctorListAdapter = new DoctorListAdapter(this, R.layout.doctor_item, (ArrayList) docs, 0, 2);
            doctorList.setAdapter(doctorListAdapter);
        }
        else{
            emptyView.setVisibility(View.VISIBLE);

        }

    }
}
}
