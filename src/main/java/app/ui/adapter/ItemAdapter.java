/*
 * ListView adapter that shows a list of ErrorInfo entries, one row per entry, with the entry's
 * message as the label text. getView reuses a recycled row when one is passed in, taking its
 * ViewHolder from the view tag instead of inflating and looking views up again. Item ids come from
 * each entry's code.
 */
package app.ui.adapter;

import com.garvero.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import app.model.ErrorInfo;

public class ItemAdapter extends BaseAdapter {
    private List<ErrorInfo> items;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Caches the row's view lookups; one is created per inflated row and stored as that row's tag.
     */
    private static class ViewHolder {
        public ViewGroup container;
        public TextView label;
        public ErrorInfo item;

        public ViewHolder(View view) {
            this.container = (ViewGroup) view.findViewById(R.id.container);
            this.label = (TextView) view.findViewById(R.id.label);
        }

        public void bind(ItemAdapter adapter, ErrorInfo item, int position) {
            this.label.setText(item.getMessage());
            this.item = item;
        }
    }

    public ItemAdapter(Context context, List<ErrorInfo> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ErrorInfo item = (ErrorInfo) getItem(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_signup_error, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row always carries a holder, since every row inflated above has one set
            // as its tag.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(this, item, position);
        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Entries that share a code get the same id.
        return items.get(position).getCode();
    }
}
