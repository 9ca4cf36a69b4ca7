/*
 * Lists Template items as two-line location rows, title over path, and returns the tapped one to
 * the calling activity. getView inflates a fresh row each time, and LocationViewHolder styles and
 * fills it. Its click listener passes the item to selectLocation.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvero.R;
import app.model.Template;

import com.garvero.components.G;

import java.util.List;

public class LocationAdapter extends ArrayAdapter<Template> {

    /**
     * Shared by all instances and replaced by each constructor call, so a tap finishes the
     * activity handed to the most recent adapter.
     */
    public static Activity activity;
    private static LayoutInflater inflater;

    /**
     * Initializes adapter
     *
     * @param activity
     */
    public LocationAdapter(Activity activity, int resourceId, List<Template> locations) {
        super(activity, resourceId, locations);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LocationAdapter.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        Template item = getItem(position);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.activity_location_item, parent, false);
        LocationViewHolder viewHolder = new LocationViewHolder(rowView);
        rowView.setTag(viewHolder);

        viewHolder.bind(this, item, position);
        return rowView;
    }

    /***
     * View holder for locations
     */
    private static class LocationViewHolder {
        public ViewGroup container;
        public TextView titleView;
        public TextView subtitleView;

        /**
         * Initializes view holder
         *
         * @param rowView
         */
        public LocationViewHolder(View rowView) {
            container = rowView.findViewById(R.id.list_item_frame);
            titleView = rowView.findViewById(R.id.txtTitle);
            subtitleView = rowView.findViewById(R.id.txtSubtitle);

            // Title and subtitle get separate typefaces and sizes, 14 and 13, in setTextSize's
            // default scaled-pixel unit.
            titleView.setTypeface(G.fontFaNumBold);
            titleView.setTextSize(14);
            subtitleView.setTypeface(G.fontFaNum);
            subtitleView.setTextSize(13);
        }

        /**
         * Fires when taped on a location
         *
         * @param location
         * @param view
         */
        private static void selectLocation(Template location, View view) {
            // The selected Template goes back under the key selectedLocation with RESULT_OK before
            // the activity finishes.
            Intent intent = new Intent();
            intent.putExtra("selectedLocation", location);
            activity.setResult(activity.RESULT_OK, intent);
            activity.finish();
        }

        /**
         * Fills the title from getTitle and the subtitle from getPath. The listener it attaches
         * captures this item, so each row returns its own Template.
         */
        public void bind(ArrayAdapter<Template> adapter, final Template item, int position) {
            titleView.setText(item.getTitle());
            subtitleView.setText(item.getPath());
            container.setOnClickListener(view -> selectLocation(item, view));
        }
    }
}
