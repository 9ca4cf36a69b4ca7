/*
 * Lists RequestParam options as fixed-width pills in a RecyclerView, showing each key and allowing
 * one selection. Tapping an option whose value is not "disabled" selects it, rebinding the old and
 * new rows, and then passes it to the registered listener. Taps on disabled options do nothing.
 * Binding picks the dark pill for the selected row, a gray one for disabled options and the plain
 * pill otherwise.
 */
package com.garvero.components;

import com.garvero.R;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.network2.RequestParam;

import java.util.ArrayList;

public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder> {
    private ArrayList<RequestParam> options;

    private int itemWidth;
    private OptionClickListener clickListener;
    private int selectedPosition = -1;

    public OptionAdapter(ArrayList<RequestParam> options, int itemWidth) {
        this.options = options;
        this.itemWidth = itemWidth;
    }

    public interface OptionClickListener {
        void onOptionSelected(RequestParam option);
    }

    public static class OptionViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public OptionViewHolder(View v) {
            super(v);
            label = v.findViewById(R.id.text_view);
            label.setTypeface(G.fontFaNum);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
    }

    private void onOptionClicked(int position, View v) {
        RequestParam item = options.get(position);
        // A value of exactly "disabled" blocks both selection and the callback; otherwise the
        // selection is updated before the listener runs.
        if (!item.getValue().equals("disabled")) {
            setSelectedPosition(position);
            if (clickListener != null) {
                clickListener.onOptionSelected(item);
            }
        }
    }

    public void setSelectedPosition(int position) {
        int oldPosition = selectedPosition;
        selectedPosition = position;
        // Rebinding the previous row clears its dark pill; -1 is the starting value, when nothing
        // was selected yet.
        notifyItemChanged(oldPosition);
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(final OptionViewHolder holder, final int position) {
        RequestParam item = options.get(position);

        // The selected check comes first, so a row chosen through setSelectedPosition shows dark
        // even if its value is "disabled".
        if (selectedPosition == position) {
            holder.label.setBackgroundResource(R.drawable.bg_pill_dark);
            holder.label.setTextColor(Color.WHITE);
        } else if (item.getValue().equals("disabled")) {
            holder.label.setBackgroundResource(R.drawable.bg_pill_gray);
            holder.label.setTextColor(Color.LTGRAY);
        } else {
            holder.label.setBackgroundResource(R.drawable.bg_pill);
            holder.label.setTextColor(0xFF8A8A8A);
        }

        holder.label.setText(options.get(position).getKey());
        // The position is captured at bind time, so taps rely on rows being rebound after the list
        // changes.
        holder.label.setOnClickListener(v -> onOptionClicked(position, v));
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_option, parent, false);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // Each row's width is fixed to the value passed to the constructor.
        params.width = itemWidth;
        return new OptionViewHolder(v);
    }

    public void setClickListener(OptionClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return options.size();
    }
}
