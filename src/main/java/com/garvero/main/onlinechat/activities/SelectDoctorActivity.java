/*
 * Lists the practices passed in the launching intent so that one can be picked, with each row
 * built by DoctorAdapter from recycler_view_doctor.
 */
package com.garvero.main.onlinechat.activities;

import android.os.Bundle;
import android.widget.ListView;

import app.adapters.DoctorAdapter;

import com.garvero.R;
import com.garvero.components.BaseActivity;

import java.util.ArrayList;

import app.model.Practice;

public class SelectDoctorActivity extends BaseActivity {

    private ArrayList<Practice> doctors;

    public SelectDoctorActivity() {
        doctors = new ArrayList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitle(R.layout.activity_select_doctor, "انتخاب مشاور");

        // visitType falls back to 0 when the extra is absent and goes to the adapter unchanged;
        // getExtras() must be non-null and carry a doctors list.
        Integer visitType = getIntent().getIntExtra("visitType", 0);
        this.doctors = (ArrayList) getIntent().getExtras().getSerializable("doctors");
        ((ListView) findViewById(R.id.select_doctor_list_view)).setAdapter(new DoctorAdapter(this, R.layout.recycler_view_doctor, this.doctors, visitType));
    }
}
