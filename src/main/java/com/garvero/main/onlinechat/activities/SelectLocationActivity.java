/*
 * Lists the locations passed in the launching intent so that one can be picked, with each row
 * built by LocationAdapter from a shared text-row layout.
 */
package com.garvero.main.onlinechat.activities;

import android.os.Bundle;
import android.widget.ListView;

import app.adapters.LocationAdapter;

import com.garvero.R;
import com.garvero.components.BaseActivity;

import java.util.ArrayList;

import app.model.Template;

public class SelectLocationActivity extends BaseActivity {

    private ArrayList<Template> locations;

    public SelectLocationActivity() {
        locations = new ArrayList();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentWithTitle(R.layout.activity_select_location, "انتخاب محل");


        // The launching intent must carry extras with a locations list; this list replaces the
        // empty one made in the constructor.
        this.locations = (ArrayList) getIntent().getExtras().getSerializable("locations");
        ((ListView) findViewById(R.id.locations_list_view)).setAdapter(new LocationAdapter(this, R.layout.recycler_view_universal_text, this.locations));
    }
}
