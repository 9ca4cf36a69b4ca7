/*
 * A Filterable list of Practice search results. The Filter's performFiltering runs on the filter's
 * worker thread and calls search. search starts QuestionApi.searchResponder and waits on a latch
 * until the response callback has stored the data in results. publishResults then swaps the
 * returned list into items and refreshes the list. getView, getItem and getCount read only items,
 * so the displayed rows change only when a filter pass returns a non-empty list.
 */
package app.adapters3;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import app.api.ApiTask;
import app.api.QuestionApi;
import app.model.Practice;

import com.garvero.R;
import com.garvero.components.G;
import com.garvero.components.RoundedImageView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import util.AppUtils;

public class SearchResultAdapter extends BaseAdapter implements Filterable {
    /**
     * items backs the displayed rows and is replaced only in publishResults. results holds the
     * list from the latest successful search.
     */
    private List<Practice> items = new ArrayList<>();
    private List<Practice> results = new ArrayList<>();
    private Context context;



    public SearchResultAdapter(Context context) {
        this.context = context;
    }
    /**
     * Called from performFiltering, on the filter's worker thread. It polls a per-search latch every 100 ms,
     * and an interrupt is printed without stopping the polling.
     */
    private List<Practice> search(final Context context, String query) {

        final CountDownLatch done = new CountDownLatch(1);
        // The callback stores the response before counting down, so results is set by the time the
        // loop exits. There is no timeout: the wait ends only when the callback runs.
        QuestionApi.searchResponder(query, response -> { onSearchResult(response); done.countDown(); });

        // Blocks until the search callback has delivered its results
        while (done.getCount() > 0) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The list is returned by reference, so items and results can end up as the same object.
        return results;
    }

    /**
     * On failure results keeps its earlier list, and search returns that list.
     */
    private void onSearchResult(ApiTask.Response response) {
        if(response.success) {
            // Only the ArrayList part of the cast is checked at runtime; the element type is not.
            results = (ArrayList<Practice>)response.data;
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater;

        // Views are reused, and every field below is set again for each position, so no old text
        // survives.
        if(convertView == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.search_row, parent, false);
        }

        TextView txtTitle = convertView.findViewById(R.id.name_text);
        txtTitle.setText(getItem(position).getName());

        TextView subtitleText = convertView.findViewById(R.id.subtitle_text);
        subtitleText.setText(getItem(position).getClinicPhone());

        txtTitle.setTypeface(G.fontSansBold);

        RoundedImageView imgImage = convertView.findViewById(R.id.image);


        // The context given to the constructor must be an Activity for this cast.
        imgImage.loadImage((Activity) context, getItem(position).getDescription());
        imgImage.setBorderColor(Color.rgb(138, 138, 138));
        imgImage.setBorderWidth(AppUtils.dimenToPixels(1));

        TextView txtAddress = convertView.findViewById(R.id.address_text);

        // A specialty equal to the text "false" clears the address view.
        if(!getItem(position).getSpecialty().equals("false")) {
            txtAddress.setText(getItem(position).getSpecialty());
        } else {
            txtAddress.setText("");
        }

        TextView priceText = convertView.findViewById(R.id.price_text);
        priceText.setTypeface(G.fontFaNum);
        // The slot duration is divided by 10 with integer division: 1,234,567 becomes "123,456
        // تومان".
        priceText.setText(NumberFormat.getNumberInstance(Locale.US).format(getItem(position).getSlotDuration() / 10) + " تومان");


        return convertView;
    }

    @Override
    public Practice getItem(int i) {
        return items.get(i);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter()
    {
        return new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence constraint)
            {
                FilterResults filterResults = new FilterResults();
                // A null constraint skips the search and leaves count 0 with null values, which
                // publishResults treats as empty.
                if (constraint != null)
                {
                    List<Practice> names = search(context, constraint.toString());

                    filterResults.values = names;
                    filterResults.count = names.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results)
            {
                // A non-empty result replaces items and redraws the list. An empty or null result
                // keeps the old items but invalidates the data set.
                if (results != null && results.count > 0) {
                    items = (List<Practice>) results.values;
                    notifyDataSetChanged();
                }
                else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not follow a Practice across filter changes.
        return position;
    }
}
