package adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.network2.RequestParam;

import com.garvero.components.G;

import java.util.ArrayList;

/**
 * Rows of the full-screen item picker: each row shows the item's label (the key of a RequestParam
 * item, the text of any other item).
 */
public class ItemListAdapter extends ArrayAdapter<Object> {

    @SuppressWarnings("unchecked")
    public ItemListAdapter(Activity activity, ArrayList items) {
        super(activity, android.R.layout.simple_list_item_1, items == null ? new ArrayList<>() : items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        Object item = getItem(position);
        textView.setText(item instanceof RequestParam ? ((RequestParam) item).getKey() : String.valueOf(item));
        if (G.fontSans != null) textView.setTypeface(G.fontSans);
        return textView;
    }
}
