/*
 * Lists Template choices as purple rounded rows and reports a tapped row's page count to an
 * OnChoiceListener. The constructor stores its activity in a static field. getView and
 * ChoiceHolder read that field for inflation and for dp sizing. getView inflates a fresh
 * choice_row for each position and binds a new holder to it. A click reaches the listener only if
 * setOnChoiceListener has been called first.
 */
package app.adapters3;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.Consultation;
import app.model.Template;
import app.ui.RoundedShapes;

import com.garvero.R;
import com.garvero.components.BaseActivity;

import java.util.List;

import util.AppUtils;

public class ChoiceAdapter extends ArrayAdapter<Template> {

    /**
     * Static, so it is shared by every instance. Each constructor overwrites it, and later rows
     * inflate through the most recently constructed adapter's activity.
     */
    public static BaseActivity activity;
    private List<Template> items;
    private OnChoiceListener listener;
    private static LayoutInflater inflater = null;

    public static Consultation sharedItems;

    public ChoiceAdapter(BaseActivity context, int layoutResourceId, List<Template> objects) {
        super(context, layoutResourceId,  objects);

        items = objects;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Template item = getItem(position);

        LayoutInflater inflater2 = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflation goes through the static activity, not the inflater field, and convertView is
        // not reused.
        View rowView = inflater2.inflate(R.layout.choice_row, parent, false);

        final ChoiceAdapter.ChoiceHolder holder = new ChoiceAdapter.ChoiceHolder(rowView);

        rowView.setTag(holder);

        holder.bind(this, item, position);


        return rowView;
    }

    /**
     * Only one listener is held; a later call replaces the earlier one, and passing null makes
     * taps do nothing.
     */
    public void setOnChoiceListener(OnChoiceListener listener) {
        this.listener = listener;
    }

    private class ChoiceHolder {

        LinearLayout container;
        TextView titleText;


        public ChoiceHolder(View convertView) {

            titleText = convertView.findViewById(R.id.text1);
            container = convertView.findViewById(R.id.choice_container);
            // Each new row gets its own rounded background with a 5 dp corner radius, converted to
            // pixels for the static activity's display.
            container.setBackground(RoundedShapes.createRoundedDrawable(Color.rgb(110, 86, 148), AppUtils.dpToPixels(activity, 5f)));
        }

        public void bind(final ArrayAdapter<Template> adapter, final Template item, final int position) {

            titleText.setText(item.getTitle());

            container.setOnClickListener((v) -> onItemClick(item, v));

        }

        private void onItemClick(Template item, View v) {
            if(listener != null) {
                // The code handed to the listener is the template's page count, not its position
                // in the list.
                listener.onChoose(item.getPageCount());
            }
        }


    }

    /**
     * Implemented by the screen that hosts the list, to learn which template was chosen; onChoose
     * receives the page count as code.
     */
    public interface OnChoiceListener {
        void onChoose(int code);
    }
}
