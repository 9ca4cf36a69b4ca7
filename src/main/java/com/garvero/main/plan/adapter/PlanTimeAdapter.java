package com.garvero.main.plan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvero.R;
import com.garvero.components.G;
import com.mikepenz.iconics.IconicsColorInt;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.IconicsSizeDp;
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome;
import com.mikepenz.iconics.view.IconicsImageView;

import app.models.Recommendation;

import java.util.ArrayList;

/**
 * Rows of the plan screen's time slots: the time, the patient's name, the delay announced for it
 * and a dot that is green while the patient is ready for the call. A tap on a row goes to the
 * listener with the slot and its position; the row opened last is shaded.
 */
public class PlanTimeAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(Recommendation timeSlot, int position);
    }

    /** The row whose session was opened last, or -1. */
    public int selectedPosition = -1;

    private final Context context;
    private final ArrayList<Recommendation> timeSlots;
    private OnItemClickListener listener;

    public PlanTimeAdapter(Context context, ArrayList<Recommendation> timeSlots) {
        this.context = context;
        this.timeSlots = timeSlots;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return timeSlots.size();
    }

    @Override
    public Recommendation getItem(int position) {
        return timeSlots.get(position);
    }

    @Override
    public long getItemId(int position) {
        return timeSlots.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_plan_time, parent, false);
        Recommendation timeSlot = timeSlots.get(position);

        TextView timeText = row.findViewById(R.id.plan_time_tv_time);
        timeText.setTypeface(G.fontFaNum);
        timeText.setText(timeSlot.getTitle());
        TextView nameText = row.findViewById(R.id.plan_time_tv_name);
        nameText.setTypeface(G.fontFaNum);
        nameText.setText(timeSlot.getFirstName() + " " + timeSlot.getLastName());
        TextView delayText = row.findViewById(R.id.plan_time_tv_delay);
        delayText.setTypeface(G.fontFaNum);
        delayText.setVisibility(timeSlot.getIndex() > 0 ? View.VISIBLE : View.GONE);
        delayText.setText("(با " + timeSlot.getIndex() + " دقیقه تاخیر)");

        IconicsImageView readyIcon = row.findViewById(R.id.plan_time_iiv_ready);
        readyIcon.setIcon(new IconicsDrawable(context)
                .size(new IconicsSizeDp(11))
                .color(new IconicsColorInt(timeSlot.isActive() ? 0xFF76B92E : 0xFFB7B7B7))
                .icon(FontAwesome.Icon.faw_circle1));

        row.setBackgroundColor(position == selectedPosition ? 0xFFEEEEEE : 0x00000000);
        row.setOnClickListener(v -> {
            if (listener != null)
                listener.onItemClick(timeSlot, position);
        });
        return row;
    }
}
