/*
 * Binds one list row per appointment item. Each row gets a title built from the doctor's name and
 * the consultation reason, then shows either a nested RecyclerView of that item's prescriptions,
 * driven by a fresh GalleryAdapter, or an empty-state layout. The adapter reads the list it was
 * given, not a copy. Changes to that list therefore reach the screen only after the usual
 * RecyclerView notify calls. RecommendationViewHolder looks up each row's views once, and the
 * adapter reuses them on every bind.
 */
package app.appointment.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvero.R;
import com.garvero.components.G;
import com.garvero.main.appointment.adapters.CustomLinearLayoutManager;
import app.parser7.MyPrescriptionParser;

import java.util.ArrayList;

public class RecommendationAdapter extends RecyclerView.Adapter<RecommendationAdapter.RecommendationViewHolder> {
    private LayoutInflater inflater;
    private ItemClickListener listener;
    /**
     * This is the caller's list itself. It must be non-null, because getItemCount and every bind
     * read from it.
     */
    private ArrayList<MyPrescriptionParser.AppointmentItem> items;
    private Context context;

    public RecommendationAdapter(Context context, ArrayList<MyPrescriptionParser.AppointmentItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecommendationViewHolder holder, int position) {
        holder.titleText.setTypeface(G.fontSans);
        // The title is built fresh on each bind, so a recycled row never keeps the previous item's
        // wording.
        String title = "توصیه های " + items.get(position).doctorName;
        // A reason of null, "-" or the literal text "null" counts as absent, and the title gets
        // the generic suffix. For example, reason "-" gives the doctor's name plus the "for you"
        // phrase, while reason "back pain" gives the name plus that reason in quotes.
        if (items.get(position).reason == null || items.get(position).reason.equals("-") || items.get(position).reason.equals("null")) {
            title+= " برای شما";
        } else {
            title+= " برای مشاوره \"" + items.get(position).reason + "\"";
        }
        holder.titleText.setText(title);
        // Both branches set all three visibilities because holders are recycled. A row that last
        // showed the empty layout must have its list shown again, and the reverse.
        if (items.get(position).prescriptions == null || items.get(position).prescriptions.size() == 0) {
            holder.subsectionLayout.setVisibility(View.GONE);
            holder.subList.setVisibility(View.GONE);
            holder.emptyLayout.setVisibility(View.VISIBLE);
        } else {
            holder.subsectionLayout.setVisibility(View.VISIBLE);
            holder.subList.setVisibility(View.VISIBLE);
            holder.emptyLayout.setVisibility(View.GONE);
            // A new adapter and layout manager are made on every bind, so a reused row cannot show
            // the previous item's prescriptions. The professional flag is read from prefs at bind
            // time, not when the adapter is created.
            GalleryAdapter galleryAdapter = new GalleryAdapter(context, items.get(position).prescriptions, G.prefs.isProfessional());
            CustomLinearLayoutManager manager = new CustomLinearLayoutManager(context);
            holder.subList.setLayoutManager(manager);
            holder.subList.setAdapter(galleryAdapter);
        }
    }

    @Override
    public RecommendationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recommendation_main_list, parent, false);
        return new RecommendationViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class RecommendationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout subsectionLayout, emptyLayout;
        RecyclerView subList;
        TextView titleText;

        RecommendationViewHolder(View itemView) {
            super(itemView);
            subsectionLayout = (LinearLayout)itemView.findViewById(R.id.subsectionLayout);
            titleText = (TextView)itemView.findViewById(R.id.titleText);
            emptyLayout = (LinearLayout)itemView.findViewById(R.id.emptyLayout);
            subList = (RecyclerView)itemView.findViewById(R.id.subList);
        }

        @Override
        public void onClick(View v) {
            // Clicks are dropped while no listener is set. The position passed on is the holder's
            // current adapter position at click time.
            if(listener != null)
                listener.onItemClick(v, getAdapterPosition());
        }
    }

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }
}
