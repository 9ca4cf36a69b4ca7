/*
 * Shows recommendation titles as fixed-width pills in a RecyclerView and tracks one selected row.
 * Binding colours each pill from the selected index first, then from the item's status and
 * verified flag. A tap reports the item to the registered listener and, for statuses other than 1
 * and 2, moves the selection, which rebinds the old and new rows. updateItem changes an item's
 * status and verified flag in place and rebinds only that row.
 */
package com.garvero.components;

import com.garvero.R;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.models.Recommendation;

import java.util.ArrayList;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
    private ArrayList<Recommendation> items;

    private int itemWidth;
    private ItemClickListener clickListener;
    /**
     * Index of the selected row; -1 means nothing is selected, so no bound position matches it.
     */
    private int selectedPosition = -1;
    private int highlightedPosition = -1;

    /**
     * The list is kept by reference, so any outside change to it must be followed by a notify call
     * before the view shows it.
     */
    public ItemAdapter(ArrayList<Recommendation> recomendations, int itemWidth) {
        this.items = recomendations;
        this.itemWidth = itemWidth;
    }

    public interface ItemClickListener {
        void onItemClick(Recommendation c, int position);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public ProgressBar progressBar;

        public ItemViewHolder(View v) {
            super(v);
            label = v.findViewById(R.id.text_view);
            progressBar = v.findViewById(R.id.progress_bar);
            label.setTypeface(G.fontFaNum);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
    }

    /**
     * The listener is told about every tap, including taps on status 1 or 2 items, before the
     * selection is considered.
     */
    private void onItemClicked(int position, View v) {
        Recommendation item = items.get(position);
        if (clickListener != null) {
            clickListener.onItemClick(item, position);
        }

        // Items with status 1 or 2 get their own colours in binding, so a tap never makes them the
        // selected row.
        if (item.getStatus() != 1 && item.getStatus() != 2) {
            setSelectedPosition(position);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recommendation, parent, false);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // Every row is forced to the width given at construction, overriding the width set in the
        // layout.
        params.width = itemWidth;
        return new ItemViewHolder(v);
    }

    /**
     * Both rows are rebound so the old pill loses the selected look; for example, with row 2
     * selected, selecting 5 rebinds rows 2 and 5.
     */
    public void setSelectedPosition(int position) {
        int oldPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(oldPosition);
        notifyItemChanged(position);
    }

    public void updateItem(int position, int status, boolean verified) {
        Recommendation item = items.get(position);
        item.setStatus(status);
        item.setVerified(verified);
        // Only this row is rebound; the new status shows unless the row is the selected one, whose
        // branch comes first in onBindViewHolder.
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        Recommendation item = items.get(position);

        // The selected state outranks the status colours, and the progress bar is hidden in every
        // branch but the highlighted one.
        if (position == selectedPosition) {
            holder.label.setBackgroundResource(R.drawable.bg_pill_solid_green);
            holder.label.setTextColor(Color.WHITE);
            holder.progressBar.setVisibility(View.GONE);
        } else if (position == highlightedPosition) {
            holder.label.setBackgroundResource(R.drawable.bg_pill_toadd);
            holder.label.setTextColor(0xFF8A8A8A);
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
            holder.progressBar.setVisibility(View.GONE);

            // Verified items get green for status 1 and blue for status 2; unverified ones get the
            // error pill whatever their status.
            if (item.getStatus() == 1 || item.getStatus() == 2) {
                if (item.isVerified()) {
                    if (item.getStatus() == 1) {
                        holder.label.setBackgroundResource(R.drawable.bg_pill_solid_green);
                    } else {
                        holder.label.setBackgroundResource(R.drawable.bg_pill_solid_blue);
                    }

                    holder.label.setTextColor(Color.WHITE);
                } else {
                    holder.label.setBackgroundResource(R.drawable.bg_pill_errored);
                    holder.label.setTextColor(Color.WHITE);
                }
            } else {
                holder.label.setBackgroundResource(R.drawable.bg_pill_toadd);
                holder.label.setTextColor(0xFF8A8A8A);
            }
        }

        holder.label.setText(item.getTitle());
        // The lambda captures the position at bind time, so it stays correct only while rows are
        // rebound after any insert or removal.
        holder.label.setOnClickListener(v -> onItemClicked(position, v));
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
