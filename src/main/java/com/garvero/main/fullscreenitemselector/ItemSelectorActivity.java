/*
 * Lets the user pick one entry from a list supplied by the caller and returns it as the activity
 * result. onCreate reads the "title" and "items" extras and shows the items through
 * ItemListAdapter. A click passes the list position to returnSelectedItem, which closes the
 * screen.
 */
package com.garvero.main.fullscreenitemselector;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import adapters.ItemListAdapter;

import com.garvero.R;
import com.garvero.components.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemSelectorActivity extends BaseActivity {

    /**
     * The click position indexes the same list given to the adapter, so the adapter's rows must
     * keep the list's order. The element must be Serializable or the cast throws.
     */
    private void returnSelectedItem(ArrayList items, AdapterView<?> parent, View view, int position, long id) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("selectedItem", (Serializable) items.get(position));
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getIntent().getStringExtra("title");
        setContentWithTitle(R.layout.activity_item_selector, title);

        ArrayList items = (ArrayList) getIntent().getSerializableExtra("items");
        ListView listView = findViewById(R.id.list_items);
        ItemListAdapter adapter = new ItemListAdapter(this, items);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            returnSelectedItem(items, parent, view, position, id);
        });
    }
}
