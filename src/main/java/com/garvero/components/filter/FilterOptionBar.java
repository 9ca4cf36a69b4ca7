/*
 * Shows the active search filter as a horizontal row of tappable chips. setFilterData turns a
 * DoctorSearchFilter into FilterItem entries in a list that the outer view shares with its inner
 * OptionAdapter, then refreshAdapter installs or refreshes the adapter. Tapping a chip hands the
 * shared list and the chip's position to the registered RemoveClickListener; the bar removes
 * nothing itself, so the caller decides what changes and how to redraw.
 */
package com.garvero.components.filter;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvero.R;
import com.garvero.components.G;
import com.mikepenz.iconics.view.IconicsImageView;

import search.DoctorSearchFilter;
import search.FilterItem;
import search.FilterItemType;

import java.util.ArrayList;

public class FilterOptionBar extends RecyclerView {
    /**
     * Kept from construction so getFilterLabel can read string resources.
     */
    private Context context;

    private OptionAdapter adapter;
    /**
     * Created once in init and refilled in place, so the adapter always reads this same instance,
     * which is also the list handed to RemoveClickListener.
     */
    private ArrayList<FilterItem> items;
    private RemoveClickListener removeClickListener;

    public FilterOptionBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        this.context = context;

        items = new ArrayList<>();
    }

    /**
     * The first call creates the adapter and a horizontal, non-reversed layout manager and
     * attaches both; every later call only reports a full data change, so the layout manager is
     * set once.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new OptionAdapter();
            setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the chips in a fixed order (service type, virtual clinic, city, insurance),
     * skipping null fields. For example, a filter with only city and insurance set yields city at
     * position 0 and insurance at position 1. filter itself must not be null.
     */
    public void setFilterData(DoctorSearchFilter filter) {
        items.clear();
        if (filter.getServiceType() != null) {
            FilterItem filterItem = new FilterItem();
            filterItem.setType(FilterItemType.SERVICE_TYPE);
            filterItem.setValue(filter.getServiceType());
            items.add(filterItem);
        }
        if (filter.getVirtualClinic() != null) {
            FilterItem filterItem = new FilterItem();
            filterItem.setType(FilterItemType.VIRTUAL_CLINIC);
            filterItem.setValue(filter.getVirtualClinic());
            items.add(filterItem);
        }
        if (filter.getCity() != null) {
            FilterItem filterItem = new FilterItem();
            filterItem.setType(FilterItemType.CITY);
            filterItem.setValue(filter.getCity());
            items.add(filterItem);
        }
        if (filter.getInsurance() != null) {
            FilterItem filterItem = new FilterItem();
            filterItem.setType(FilterItemType.INSURANCE);
            filterItem.setValue(filter.getInsurance());
            items.add(filterItem);
        }

        refreshAdapter();
    }

    public void setOnRemoveClickListener(RemoveClickListener removeClickListener) {
        this.removeClickListener = removeClickListener;
    }

    /**
     * Receives the bar's live item list and the tapped position; any removal and redraw are up to
     * the implementer.
     */
    public interface RemoveClickListener {
        void onRemove(ArrayList<FilterItem> items, int position);
    }

    public class OptionAdapter extends RecyclerView.Adapter<FilterOptionBar.OptionAdapter.OptionViewHolder> {

        public Activity activity = G.activity;

        @Override
        public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.option_item, parent, false);
            return new OptionViewHolder(contactView);
        }

        @Override
        public int getItemCount() {
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(OptionViewHolder holder, final int position) {
            // Only service type values go through getFilterLabel; every other type shows its
            // value's toString unchanged.
            if (items.get(position).getType() == FilterItemType.SERVICE_TYPE) {
                holder.label.setText(getFilterLabel(items.get(position).getValue().toString()));
            } else {
                holder.label.setText(items.get(position).getValue().toString());
            }
            holder.container.setOnClickListener(view -> onRemoveClick(position, view));
        }

        // Maps a service type key to its display label
        private String getFilterLabel(String filterValue) {
            // The phone key takes its label from a string resource, the other known keys use fixed
            // text, and any unknown key falls through to the general_error string.
            if (filterValue.equals("online")) {
                return "\u0645\u0634\u0627\u0648\u0631\u0647 \u0622\u0646\u0644\u0627\u06cc\u0646";
            } else if (filterValue.equals("all")) {
                return "\u0647\u0645\u0647";
            } else if (filterValue.equals("text")) {
                return "\u0645\u0634\u0627\u0648\u0631\u0647 \u0645\u062a\u0646\u06cc";
            } else if (filterValue.equals("video")) {
                return "\u0648\u06cc\u0632\u06cc\u062a \u0648\u06cc\u062f\u0626\u0648\u06cc\u06cc";
            } else if (filterValue.equals("visit")) {
                return "\u0648\u06cc\u0632\u06cc\u062a \u062d\u0636\u0648\u0631\u06cc";
            } else if (filterValue.equals("phone")) {
                return context.getString(R.string.title_phone_talk);
            } else {
                return context.getString(R.string.general_error);
            }
        }

        private void onRemoveClick(int position, View view) {
            // With no listener registered, taps are ignored.
            if (removeClickListener != null) {
                removeClickListener.onRemove(items, position);
            }
        }

        /**
         * container is the tap target that reports removal, and label receives the text set in
         * onBindViewHolder.
         */
        public class OptionViewHolder extends RecyclerView.ViewHolder {
            public TextView label;
            public IconicsImageView icon;
            private LinearLayout container;

            public OptionViewHolder(View itemView) {
                super(itemView);
                container = (LinearLayout) itemView.findViewById(R.id.filterType);
                label = (TextView) itemView.findViewById(R.id.reservationDate);
                label.setTypeface(G.fontSans);
                icon = (IconicsImageView) itemView.findViewById(R.id.reservationTime);
            }
        }
    }
}
