package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import app.model.ListItem;

import com.garvero.R;

public class ItemIconAdapter extends ArrayAdapter<ListItem> {

    private final LayoutInflater inflater;

    public ItemIconAdapter(Context context, List<ListItem> items) {
        super(
                // Context
                context,
                // Layout for the drop down view
                R.layout.spinner_item_icon_tv,
                // Layout id for the item to display
                R.id.titleTV,
                // List of items to display
                items);
        // Store a reference to a LayoutInflater to create new views
        inflater = LayoutInflater.from(this.getContext());
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    /**
     * Builds dropdown rows, reusing a row only through the ViewHolder stored in its tag.
     */
    private View bindView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Create a new View (inflate from @layout/spinner_item_icon_tv)
            convertView = inflater.inflate(R.layout.spinner_item_icon_tv, parent, false);
            // Configure ViewHolder
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.titleTV);
            holder.count = convertView.findViewById(R.id.countTV);
            holder.icon = convertView.findViewById(R.id.iconIV);
            // Store holder for later use
            convertView.setTag(holder);
        }
        else {
            // A holder already exists, just obtain a reference
            holder = (ViewHolder) convertView.getTag();
        }

        // Extract the item at position in the list we're adapting from
        ListItem item = getItem(position);
        // Set the image
        holder.icon.setImageResource(item.getIconRes(getContext()));
        // Set the title
        holder.title.setText(item.getTitle());
        // Display the count
        String countText = String.valueOf(item.getCount());
        holder.count.setText(countText);

        return convertView;
    }

    /**
     * The selected item uses its own layout, with no ViewHolder, and binds only the icon.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem item = getItem(position);

        //Check if an existing view is being reused
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_selected_item_icon, parent, false);
        }
        // Set the image
        ImageView imageView = convertView.findViewById(R.id.iconIV);
        imageView.setImageResource(item.getIconRes(getContext()));


        return convertView;
    }

    // ViewHolder caches view state to avoid multiple inflation and improve performance
    private static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView count;
    }
}
