/*
 * Shows each Section as one bold label: the section title followed by a range phrase for every
 * child item. getView reuses rows through SummaryViewHolder, which sets the typeface once and
 * rebuilds the text on each bind.
 */
package app.doctorlist;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvero.R;
import com.garvero.components.G;

import java.util.List;

import app.model.Section;

public class SummaryListAdapter extends ArrayAdapter<Section> {
    private List<Section> items;
    private Context context;

    public SummaryListAdapter(int pTextViewResourceId, List<Section> pItems, Context context) {
        super(context, pTextViewResourceId, pItems);
        items = pItems;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Section item = getItem(position);

        SummaryViewHolder holder = null;

        if (convertView == null) {
            convertView = G.inflater.inflate(R.layout.section_item, parent, false);

            holder = new SummaryViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (SummaryViewHolder) convertView.getTag();
        }

        holder.bind(this, item, position);

        return convertView;
    }

    private class SummaryViewHolder {
        TextView label;

        public SummaryViewHolder(View convertView, int position) {
            label = (TextView) convertView.findViewById(R.id.section_item_label_text);
            // The typeface is set once per inflated row and kept when the row is recycled.
            label.setTypeface(G.fontFaNumUltraLight, Typeface.BOLD);
        }

        public void bind(SummaryListAdapter me, Section item, final int position) {
            // For each child, appends " از ", the name, " تا " and the value, with " و " before
            // every child after the first. For example, title T with children (a, 1) and (b, 2)
            // gives "T از a تا 1 و  از b تا 2", and a section with no children shows just its
            // title.
            int count = 0;
            String preText = item.getTitle();
            for (Section.Item child : item.items) {
                if (count != 0) {
                    preText += (" و ");
                }
                preText += (" از ");
                preText += (child.getName());
                preText += (" تا ");
                preText += (child.getValue());
                count++;
            }
            label.setText(preText);
        }

    }


}
