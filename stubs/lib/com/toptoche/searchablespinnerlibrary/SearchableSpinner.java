// Stand-in for SearchableSpinner (not served here): a Spinner that, when clicked, opens a dialog
// listing its adapter's items under a search box; typing filters the list (case-insensitive
// "contains"), and choosing an item selects it in the spinner.
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchableSpinner extends Spinner {

    private String title;
    private String positiveButton;

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Title of the search dialog. */
    public void setTitle(String title) {
        this.title = title;
    }

    /** Text of the dialog's button that closes it without choosing. */
    public void setPositiveButton(String positiveButton) {
        this.positiveButton = positiveButton;
    }

    @Override
    public boolean performClick() {
        SpinnerAdapter adapter = getAdapter();
        if (adapter == null) {
            return super.performClick();
        }
        showSearchDialog(adapter);
        return true;
    }

    /** The text a row shows: the first TextView of its drop-down view, else the item's toString. */
    private String labelOf(SpinnerAdapter adapter, int position) {
        View row = adapter.getDropDownView(position, null, this);
        TextView text = firstTextView(row);
        if (text != null && text.getText() != null) {
            return text.getText().toString();
        }
        return String.valueOf(adapter.getItem(position));
    }

    private static TextView firstTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = firstTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void showSearchDialog(SpinnerAdapter adapter) {
        Context context = getContext();
        final List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            labels.add(labelOf(adapter, i));
        }
        // shown.get(row) is the adapter position of the row shown in the list.
        final List<Integer> shown = new ArrayList<>();
        final ArrayAdapter<String> listAdapter =
                new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());

        final EditText search = new EditText(context);
        search.setSingleLine(true);
        search.setHint(android.R.string.search_go);
        final ListView list = new ListView(context);
        list.setAdapter(listAdapter);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(search, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        content.addView(list, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        final Runnable filter = () -> {
            String query = search.getText().toString().trim().toLowerCase(Locale.ROOT);
            shown.clear();
            listAdapter.clear();
            for (int i = 0; i < labels.size(); i++) {
                if (query.isEmpty() || labels.get(i).toLowerCase(Locale.ROOT).contains(query)) {
                    shown.add(i);
                    listAdapter.add(labels.get(i));
                }
            }
            listAdapter.notifyDataSetChanged();
        };
        filter.run();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter.run();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(content);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setPositiveButton(positiveButton != null ? positiveButton : context.getString(android.R.string.cancel),
                (dialog, which) -> dialog.dismiss());
        final AlertDialog dialog = builder.create();
        list.setOnItemClickListener((parent, view, row, id) -> {
            setSelection(shown.get(row));
            dialog.dismiss();
        });
        dialog.show();
    }
}
