/*
 * Turns a list of Hospital records into rows of the list_item_transaction layout for a list view.
 * getView takes a recycled row when it gets one, or else inflates a new row and keeps a ViewHolder
 * in its tag. In both cases the holder's bind fills the six text views and sets the background
 * shade from the record at that position. Fonts, visibility and colors are set again on every
 * bind, so a recycled row never keeps settings from an earlier record.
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

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import app.model.Hospital;
import util.AppUtils;

public class TransactionAdapter extends ArrayAdapter<Hospital> {

    private List<Hospital> items;

    public TransactionAdapter(int viewResourceId, List<Hospital> transactions) {
        super(G.context, viewResourceId, transactions);
        this.items = transactions;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Hospital item = getItem(position);
        View rowView = convertView;
        ViewHolder holder;

        if (rowView == null) {
            // Passing the parent with false gives the row layout params from the list but leaves
            // attaching it to the list view.
            rowView = G.inflater.inflate(R.layout.list_item_transaction, parent, false);
            holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            // Every row this adapter hands out was tagged in the branch above, so a recycled row's
            // tag is always a ViewHolder.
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
            // The lookups run once per inflated row, and later binds reuse the found views.
            row = (ViewGroup) v.findViewById(R.id.hospital_row);
            titleView = (TextView) v.findViewById(R.id.hospital_address);
            subtitleView = (TextView) v.findViewById(R.id.hospital_radif);
            amountView = (TextView) v.findViewById(R.id.hospital_doctorcount);
            dateView = (TextView) v.findViewById(R.id.hospital_telephone);
            valueView = (TextView) v.findViewById(R.id.hospital_capacity);
            prefixView = (TextView) v.findViewById(R.id.hospital_name);
        }

        public void bind(ArrayAdapter<Hospital> a, Hospital item, int position) {
            // The shade depends on the row's position, so a row rebound while scrolling keeps its
            // shade.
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
        	// The phone must be non-null, since equals is called on it; an empty phone hides the
        	// phone and value views together.
        	if (item.getPhone().equals("")) {
        		dateView.setVisibility(View.GONE);
        		valueView.setVisibility(View.GONE);
        	} else {
        		dateView.setVisibility(View.VISIBLE);
        		valueView.setVisibility(View.VISIBLE);        		
        	}
            StringBuilder iban = new StringBuilder();
            iban.append(AppUtils.toPersianDigits(item.getName()));
            String text = "بابت: " + iban.toString();
            SpannableString ss = new SpannableString(text);
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.BLACK);
            // The span covers indices 0 to 4, the five characters of the label and its colon, in
            // black; the space and the name after it keep the view's own color.
            ss.setSpan(fcs, 0, 5, 0);
            prefixView.setText(ss);
            dateView.setText(item.getPhone());
            if (item.getWebsite().equals("")) {
            	// With no website, the capacity is shown without its sign and grouped in US style,
            	// so -1500 becomes "1,500" before its digits are made Persian and the currency
            	// word is added.
            	String value = NumberFormat.getNumberInstance(Locale.US).format(Math.abs(item.getCapacity()));
            	valueView.setText(AppUtils.toPersianDigits(value) + " تومان");
            } else {
                valueView.setText(AppUtils.toPersianDigits(item.getWebsite()));
            }
            // The color follows the capacity's sign even when the website text is shown in place
            // of the amount.
            if (item.getCapacity() < 0) {
                valueView.setTextColor(Color.parseColor("#d51130"));
            } else {
            	valueView.setTextColor(Color.parseColor("#999999"));
            }
            titleView.setText(item.getAddress());
            // The doctor count keeps its sign here, and it is grouped the same way as the
            // capacity.
            String strValue = NumberFormat.getNumberInstance(Locale.US).format(item.getDoctorCount());
            amountView.setText(AppUtils.toPersianDigits(strValue) + " تومان");
        }
        
    }

}
