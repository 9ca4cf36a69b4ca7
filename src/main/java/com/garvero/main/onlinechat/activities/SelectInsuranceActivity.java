/*
 * Lists the insurances passed in the launching intent so that one can be picked, with each row
 * built by InsuranceAdapter from a shared text-row layout.
 */
package com.garvero.main.onlinechat.activities;

import android.os.Bundle;
import android.widget.ListView;

import app.adapters.InsuranceAdapter;

import com.garvero.R;
import com.garvero.components.BaseActivity;

import java.util.ArrayList;

import app.model.Insurance;

public class SelectInsuranceActivity extends BaseActivity {
    private ArrayList<Insurance> insurances;

    public SelectInsuranceActivity() {
        insurances = new ArrayList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitle(R.layout.activity_select_insurance, getString(R.string.select_insurance));

        // The launching intent must carry extras; otherwise getExtras() returns null and this line
        // throws. The empty list made in the constructor is replaced here.
        this.insurances = (ArrayList) getIntent().getExtras().getSerializable("insurances");
        ((ListView) findViewById(R.id.select_insurance_list_view)).setAdapter(new InsuranceAdapter(this, R.layout.recycler_view_universal_text, this.insurances));
    }
}
