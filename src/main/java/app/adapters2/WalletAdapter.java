/*
 * Turns a list of LabRange records into rows of the same list_item_transaction layout and row
 * views that the hospital adapter uses. getView reuses a row's tagged ViewHolder or inflates and
 * tags a new one, and bind then fills it. Each bind sets the row shade by position, sets every
 * font, shows the label, unit, code and the minimum and maximum values, and colors the maximum by
 * its sign.
 */
package app.adapters2;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvero.R;
import com.garvero.components.G;

import java.util.List;

import app.model.LabRange;
import util.AppUtils;

public class WalletAdapter extends ArrayAdapter<LabRange> {
    private List<LabRange> items;

    public WalletAdapter(int viewResourceId, List<LabRange> wallets) {
        super(G.context, viewResourceId, wallets);
        this.items = wallets;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LabRange item = getItem(position);
        View rowView = convertView;
        ViewHolder holder;

        if (rowView == null) {
            // The layout is shared, so the view ids in ViewHolder carry the hospital_ names even
            // though they hold lab range fields.
            rowView = G.inflater.inflate(R.layout.list_item_transaction, parent, false);
            holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        holder.bind(this, item, position);

        return rowView;
    }

    private static class ViewHolder {
        public ViewGroup row;
        public TextView amountView;
        public TextView dateView;
        public TextView subtitleView;
        public TextView titleView;
        public TextView valueView;
        public TextView prefixView;

        public ViewHolder(View v) {
            row = (ViewGroup) v.findViewById(R.id.hospital_row);
            titleView = (TextView) v.findViewById(R.id.hospital_address);
            subtitleView = (TextView) v.findViewById(R.id.hospital_radif);
            amountView = (TextView) v.findViewById(R.id.hospital_doctorcount);
            dateView = (TextView) v.findViewById(R.id.hospital_telephone);
            valueView = (TextView) v.findViewById(R.id.hospital_capacity);
            prefixView = (TextView) v.findViewById(R.id.hospital_name);
        }

        public void bind(ArrayAdapter<LabRange> a, LabRange item, int position) {
            if (position % 2 == 0) {
                row.setBackgroundColor(Color.parseColor("#f7f7f7"));
            } else {
                row.setBackgroundColor(Color.parseColor("#f3f3f3"));
            }

        	amountView.setTypeface(G.fontSansBold);
            subtitleView.setTypeface(G.fontSansBold);
            titleView.setTypeface(G.fontSansBold);
            dateView.setTypeface(G.fontSansBold);
            valueView.setTypeface(G.fontSansBold);
            prefixView.setTypeface(G.fontSansBold);
        	// The code must be non-null; an empty code hides both the code and the maximum value.
        	if (item.getCode().equals("")) {
        		dateView.setVisibility(View.GONE);
        		valueView.setVisibility(View.GONE);
        	} else {
        		dateView.setVisibility(View.VISIBLE);
        		valueView.setVisibility(View.VISIBLE);        		
        	}
        	StringBuilder iban = new StringBuilder();
            iban.append(AppUtils.toPersianDigits(item.getUnit()));
            String text = "بابت: " + iban.toString();
            SpannableString ss = new SpannableString(text);
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.BLACK);
            // Only the five-character label and colon before the space are painted black.
            ss.setSpan(fcs, 0, 5, 0);
            prefixView.setText(ss);
            dateView.setText(item.getCode());
            // The maximum is shown without its sign and with no digit grouping, so -250 shows as
            // "250" in Persian digits.
            valueView.setText(AppUtils.toPersianDigits(String.valueOf(Math.abs(item.getMaxValue()))) + " یورو");
            // A negative maximum turns red, and this is the only sign it keeps once shown.
            if (item.getMaxValue() < 0) {
                valueView.setTextColor(Color.parseColor("#d51130"));
            } else {
            	valueView.setTextColor(Color.parseColor("#999999"));
            }
            titleView.setText(item.getLabel());
            // The currency word is joined before toPersianDigits runs, so the whole string goes
            // through that conversion, and the minimum keeps its sign.
            amountView.setText(AppUtils.toPersianDigits(item.getMinValue() + " یورو"));
        }        
    }
}
