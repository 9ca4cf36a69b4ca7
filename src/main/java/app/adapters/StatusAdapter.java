/*
 * Displays Recommendation items as single text rows coloured by their state, reusing recycled rows
 * through a tagged StatusViewHolder. getView picks the background and text colours from
 * backgroundFor and textColorFor. A verified item always gets the same colour pair, whatever its
 * status.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvero.R;
import app.models.Recommendation;

import com.garvero.components.G;

import java.util.ArrayList;

/**
 * Adapter for status items
 */
public class StatusAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<Recommendation> items;

    /**
     * Initializing adapter
     *
     * @param context
     * @param items
     */
    public StatusAdapter(Context context, ArrayList<Recommendation> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Fetches background color for recommendations
     *
     * @param item
     * @return
     */
    public int backgroundFor(Recommendation item) {
        // Verified takes priority over status. Among unverified items, statuses 1 and 2 share one
        // colour and status 3 gets another.
        if (item.isVerified()) {
            return 0xFF27AE60;
        } else {
            switch (item.getStatus()) {
                case 1:
                case 2:
                    return 0xFFE74C3C;
                case 3:
                    return 0xFFE2E2E2;
            }
        }
        // Any other status returns 0, which as an ARGB colour is fully transparent.
        return 0;
    }

    /**
     * Fetches text color for recommendations
     *
     * @param item
     * @return
     */
    public int textColorFor(Recommendation item) {
        if (item.isVerified()) {
            return 0xFFFFFFFF;
        } else {
            switch (item.getStatus()) {
                case 1:
                case 2:
                    return 0xFFFFFFFF;
                case 3:
                    return 0xFF777777;
            }
        }
        // Other statuses likewise return 0, which makes the text fully transparent.
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        StatusViewHolder viewHolder;
        // A new row is inflated and tagged only when no recycled view is offered; otherwise the
        // holder is read back from the tag. Every field below is therefore set on each call,
        // overwriting the previous item's values.
        if (convertView == null) {
            viewHolder = new StatusViewHolder();
            v = inflater.inflate(R.layout.item_double_row, parent, false);
            viewHolder.textView = v.findViewById(R.id.txtData);
            v.setTag(viewHolder);
        } else {
            v = convertView;
            viewHolder = (StatusViewHolder) v.getTag();
        }
        Recommendation item = items.get(position);
        viewHolder.textView.setText(item.getTitle());
        viewHolder.textView.setBackgroundColor(backgroundFor(item));
        viewHolder.textView.setTextColor(textColorFor(item));
        viewHolder.textView.setTypeface(G.fontFaNum);
        return v;
    }

    /**
     * ViewHolder for statuses
     */
    public static class StatusViewHolder {
        public TextView textView;
    }
}
