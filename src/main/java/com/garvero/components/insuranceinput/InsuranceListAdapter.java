/*
 * Adapts a list of Insurance objects for a ListView, one row per insurance with logo, name and
 * select button. getView reuses recycled rows through the holder kept in the view tag, and bind
 * wires both the row container and the button to the single ItemClickListener with that row's
 * insurance.
 */
package com.garvero.components.insuranceinput;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.Insurance;
import com.garvero.R;

import com.garvero.components.G;
import com.garvero.components.RoundedImageView;

import java.util.List;

public class InsuranceListAdapter extends ArrayAdapter<Insurance> {

    private List<Insurance> insurances;
    private Activity activity;
    /**
     * Must be set before any row is tapped, since both click handlers call it without a null
     * check.
     */
    private ItemClickListener itemClickListener;

    public InsuranceListAdapter(int resource, List<Insurance> objects, Activity activity) {
        super(G.context, resource, objects);
        insurances = objects;
        this.activity = activity;
    }

    /**
     * A recycled convertView already carries its holder in the tag, so only new rows are inflated
     * and have their views looked up; getItem reads from the list given to the constructor.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        InsuranceItemHolder holder;

        final Insurance insurance = getItem(position);

        if (convertView == null) {
            convertView = G.inflater.inflate(R.layout.insurance_popup_list_item, parent, false);
            holder = new InsuranceItemHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (InsuranceItemHolder) convertView.getTag();
        }

        holder.bind(this, insurance, position);
        return convertView;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(Insurance insurance);
    }

    private class InsuranceItemHolder {
        RoundedImageView logo;
        LinearLayout container;
        TextView nameText;
        Button selectButton;

        public InsuranceItemHolder(View itemView, final int position) {
            logo = (RoundedImageView) itemView.findViewById(R.id.logo);
            container = (LinearLayout) itemView.findViewById(R.id.container);
            nameText = (TextView) itemView.findViewById(R.id.title);
            nameText.setTypeface(G.fontSans);
            selectButton = (Button) itemView.findViewById(R.id.addButton);
            selectButton.setTypeface(G.fontSans);
        }

        /**
         * Listeners are reattached on every bind, so a recycled row reports the insurance it now
         * shows rather than the one it was first created for.
         */
        public void bind(InsuranceListAdapter adapter, Insurance insurance, int position) {
            container.setOnClickListener(view -> onContainerClick(insurance, view));
            logo.loadImage(adapter.activity, insurance.getImage());

            nameText.setText(insurance.getName());

            selectButton.setOnClickListener(view -> onButtonClick(insurance, view));
        }

        private void onContainerClick(Insurance insurance, View view) {
            itemClickListener.onItemClick(insurance);
        }

        private void onButtonClick(Insurance insurance, View view) {
            itemClickListener.onItemClick(insurance);
        }
    }
}
