package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvero.R;
import com.garvero.components.G;

import java.util.ArrayList;

import app.model.Order;

/**
 * Shows one Order as a dropdown built from its payments. The selected amount is stored as the
 * Order's count.
 */
public class SpinnerItemView extends RelativeLayout {

    public View root;
    public Spinner spinner;
    public TextView titleText;
    public TextView footerView;
    public Order question;

    public SpinnerItemView(Context context, Order question) {
        super(context);
        this.question = question;
        this.initViews(context);
    }

    private void initViews(Context context) {
        root = RelativeLayout.inflate(context, R.layout.spinner_item, this);
        this.spinner = (Spinner) root.findViewById(R.id.spinner);
        this.titleText = (TextView) root.findViewById(R.id.ratingTitle);
        this.titleText.setText(this.question.getStatus());
        this.footerView = (TextView) root.findViewById(R.id.footer_message);
        this.footerView.setTypeface(G.fontFaNum);

        ArrayList<String> categories = new ArrayList<>();
        DepartmentSpinnerAdapter adapter = new DepartmentSpinnerAdapter(context, categories, spinner, 14, G.fontFaNumLight, 0xFF8E44AD);

        for (Order.Payment item : question.payments) {
            // Fee-free payments go through addItem with false, and the rest through add. Both pass
            // the amount as a decimal string, the same form getPosition searches for below.
            if (item.getFee() == 0) {
                adapter.addItem("" + item.getAmount(), item.getChannel(), false);
            } else {
                adapter.add("" + item.getAmount(), item.getChannel());
            }
        }

        spinner.setAdapter(adapter);
        // Preselects the row whose amount equals the stored count. A count of 0 always falls back
        // to the first row.
        spinner.setSelection(adapter.getPosition("" + question.getCount()));
        if (question.getCount() == 0) {
            spinner.setSelection(0);
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String value = adapter.getSelectedValue();
                // Integer.valueOf throws NumberFormatException if the selected value is not a
                // whole number.
                question.setCount(Integer.valueOf(value));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Returns false and shows the footer while count is 0. Any other count hides it and returns
     * true.
     */
    public boolean updateVisibility() {
        if(this.question.getCount() == 0) {
            this.footerView.setVisibility(VISIBLE);
            return false;
        }
        this.footerView.setVisibility(GONE);
        return true;
    }
}
