/*
 * A RecyclerView adapter that shows FileInfo history entries, each as a title and a date.
 * onCreateViewHolder inflates history_row2 and caches its four text views in a HistoryHolder.
 * onBindViewHolder then sets fonts and fills the title and date for the position. The stored
 * timestamp is treated as seconds and converted to milliseconds before it goes to DateFactory.
 */
package app.adapters3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.FileInfo;
import app.ui.DateFactory;

import com.garvero.R;
import com.garvero.components.G;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryHolder> {

    Context context;
    ArrayList<FileInfo> items;

    public HistoryAdapter(ArrayList<FileInfo> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View item = LayoutInflater.from(context).inflate(R.layout.history_row2, parent, false);

        return new HistoryHolder(item);
    }

    @Override
    public void onBindViewHolder(HistoryHolder holder, int position) {

        // Fonts are set again on every bind, including for the subtitle and label views, which get
        // no text in this adapter.
        holder.titleText.setTypeface(G.fontSans);
        holder.subtitleText.setTypeface(G.fontSans);
        holder.dateText.setTypeface(G.fontSans);
        holder.labelText.setTypeface(G.fontSans);

        // An empty name is replaced by a Persian placeholder. getName must not return null,
        // because isEmpty is called on it.
        String name = items.get(position).getName().isEmpty() ? "(توضیحاتی وارد نشده)" : items.get(position).getName();
        holder.titleText.setText(name);
        // The 1000L factor makes the product a long, so a seconds value such as 1,700,000,000
        // cannot overflow to a negative millisecond count. The same conversion is repeated for
        // month and year.
        int d = DateFactory.dateFromMillis(items.get(position).getTimestamp() * 1000L).getDay();
        int m = DateFactory.dateFromMillis(items.get(position).getTimestamp() * 1000L).getMonth();
        int y = DateFactory.dateFromMillis(items.get(position).getTimestamp() * 1000L).getYear();

        // The parts are joined without zero padding: year 1402, month 5, day 9 gives "1402/5/9".
        String dateText = y + "/" + m + "/" + d;
        holder.dateText.setText(dateText);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row's views so that binding does not repeat the findViewById lookups.
     */
    public class HistoryHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView subtitleText;
        TextView dateText;
        TextView labelText;

        HistoryHolder(View item) {


            super(item);

            labelText = (TextView) item.findViewById(R.id.label_text);
            dateText = (TextView) item.findViewById(R.id.date_text);
            subtitleText = (TextView) item.findViewById(R.id.history_subtitle_text);
            titleText = (TextView) item.findViewById(R.id.title_text);



        }

    }
}
