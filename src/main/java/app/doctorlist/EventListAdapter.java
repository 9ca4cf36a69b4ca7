/*
 * Shows a list of measurements, each row giving a label, a unit and the day, month and year taken
 * from the measurement's value string. The value is parsed with a fixed year-month-day and 24-hour
 * time pattern, and the month number picks a name from ItemGroup.defaultNames. A row's container
 * is hidden when its unit is the text "null".
 */
package app.doctorlist;

import com.garvero.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.DateFactory;

import com.garvero.components.G;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.model.Measurement;

import app.models.ItemGroup;

public class EventListAdapter extends RecyclerView.Adapter<EventListAdapter.EventViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Measurement> items;

    public EventListAdapter(Context context, ArrayList<Measurement> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.event_list_adapter, parent, false);
        return new EventViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {

        holder.labelView.setText(items.get(position).getLabel());
        holder.labelView.setTypeface(G.fontFaNumLight);

        holder.unitView.setText(items.get(position).getUnit());
        holder.unitView.setTypeface(G.fontFaNumLight);

        holder.actionButton.setTypeface(G.fontSans);

        // This compares against the four-letter string "null", not a Java null reference.
        holder.container.setVisibility("null".equals(items.get(position).getUnit()) ? View.GONE : View.VISIBLE);

        holder.unitView.setText(items.get(position).getUnit());

        // This later call replaces the light face set above, so the label ends up in the medium
        // sans face.
        holder.labelView.setTypeface(G.fontSansMedium);

        String date = items.get(position).getValue();

        // The time part must be present for the parse to succeed, but only the date part is shown.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        try {
            Date date2 = format.parse(date);
            // If parse returns null the date text is left as it was.
            if (date2 != null) {
                long mil = date2.getTime();

                int dayMonth = DateFactory.dateFromMillis(mil).getDayOfMonth();
                int year = DateFactory.dateFromMillis(mil).getYear();
                // Months come back one-based, so month 3 reads defaultNames[2].
                String month = ItemGroup.defaultNames[DateFactory.dateFromMillis(mil).getMonth() - 1];

                // For day 5 of month 3 the text is "5", a space, defaultNames[2], a space, the
                // year and a trailing space.
                holder.dateView.setText(dayMonth + " " + month + " " + year + " ");
                holder.dateView.setTypeface(G.fontFaNum);
            }
        } catch (ParseException e) {
            // On a parse failure the stack trace is logged and dateView is cleared.
            e.printStackTrace();
            holder.dateView.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView labelView, dateView, unitView;
        Button actionButton;
        LinearLayout container;


        public EventViewHolder(View view) {
            super(view);

            // Field names and view ids differ here: labelView reads R.id.dateView and dateView
            // reads R.id.timeView.
            this.labelView = view.findViewById(R.id.dateView);
            this.dateView  = view.findViewById(R.id.timeView);
            this.unitView  = view.findViewById(R.id.unitView);
            this.actionButton = view.findViewById(R.id.actionButton);
            this.container = view.findViewById(R.id.container);

        }

        @Override
        public void onClick(View view) {
        }
    }
}
