/*
 * Lists DoctorDetails entries in a RecyclerView using the item_visit_time layout. onBindViewHolder
 * passes each entry to ScheduleViewHolder.bind. bind sets the fonts and fills a label from family
 * and specialty, plus a time and phone text that change when getName holds "00:00".
 */
package app.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.models.DoctorDetails;
import com.garvero.R;
import com.garvero.components.G;

import java.util.ArrayList;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder> {
    Context context;
    ArrayList<DoctorDetails> items;

    public ScheduleAdapter(Context context, ArrayList<DoctorDetails> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(ScheduleViewHolder viewHolder, int position) {
        // The list is read directly on each bind, so changes to it appear only after the adapter
        // is notified.
        viewHolder.bind(items.get(position));
    }

    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_visit_time, parent, false);

        return new ScheduleViewHolder(v);
    }

    @Override
    public int getItemCount() {

        return items.size();
    }


    public class ScheduleViewHolder extends RecyclerView.ViewHolder{
        TextView labelText, suffixText, timeText;

        public ScheduleViewHolder(View itemView) {
            super(itemView);

            labelText = itemView.findViewById(R.id.tv_full_name_visit);
            suffixText = itemView.findViewById(R.id.tv_mobile_visit);
            timeText = itemView.findViewById(R.id.tv_time_visit);

        }

        /**
         * Fonts and sizes are set again on every bind even though they do not depend on the entry.
         */
        public void bind(DoctorDetails doctorDetails) {
            labelText.setText(doctorDetails.getFamily() + " " + doctorDetails.getSpecialty());
            labelText.setTypeface(G.fontFaNumBold);
            labelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

            suffixText.setTypeface(G.fontFaNumBold);
            suffixText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

            timeText.setTypeface(G.fontFaNumMedium);
            // A getName of exactly "00:00" shows a fixed Persian label and clears the phone text.
            // A null getName would throw here.
            if (doctorDetails.getName().equals("00:00")) {
                timeText.setText("وقت خارج از نوبت");
                suffixText.setText("");
            }
            else {
                timeText.setText(doctorDetails.getName());
                // Every '+' is removed and one is added at the end, so "+12345" becomes "12345+".
                // A null getPhone would throw.
                String value = doctorDetails.getPhone().replace("+","");
                suffixText.setText(value + "+");
                timeText.setText(doctorDetails.getName());
            }
        }
    }
}
