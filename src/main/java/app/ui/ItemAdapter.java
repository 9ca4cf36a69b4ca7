package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvero.R;
import com.garvero.components.G;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.List;

import com.mikepenz.iconics.IconicsColorInt;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.IconicsSizeDp;

/**
 * Lists NotificationItem rows. Each row shows the item's text and an icon built from its target.
 */
public class ItemAdapter extends ArrayAdapter<NotificationItem> {

    Context context;
    List<NotificationItem> items;

    public ItemAdapter(Context context, int resourceId,
                       List<NotificationItem> items) {
        super(context, resourceId, items);
        this.context = context;
        this.items = items;
    }

    /**
     * Holds a row's child views so a recycled row skips findViewById. One is created per inflated
     * row and stored as that view's tag.
     */
    private static class ViewHolder {
        View root;
        TextView titleView;
        IconicsImageView iconView;

        public ViewHolder(View view) {
            root        = view;
            titleView   = view.findViewById(R.id.title);
            titleView.setTypeface(G.fontSans);
            iconView    = view.findViewById(R.id.notif_image);
        }

        public void bind(ItemAdapter adapter, NotificationItem item, int position) {
            titleView.setText(item.getText());
            // The icon is set on every bind, because a recycled row still shows the previous
            // item's icon until it is replaced.
            iconView.setIcon(new IconicsDrawable(root.getContext())
                    .size(new IconicsSizeDp(24))
                    .color(new IconicsColorInt(0xFFA9A7A8))
                    .icon(item.getTarget()));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        final NotificationItem rowItem = getItem(position);

        // Inflate only when there is no recycled row. attachToRoot is false because the list adds
        // the row itself.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.notification_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view always carries a ViewHolder tag, since every view inflated above
            // gets one.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.bind(this, rowItem, position);

        return convertView;
    }
}
