/*
 * Shows a list of Insurance items as rows with a name and an image, and returns the tapped item to
 * the calling activity. getView inflates a new row per position and binds it through
 * InsuranceViewHolder. The row's click listener then calls selectInsurance.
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
import app.model.Insurance;
import app.ui.UserSession;

import com.garvero.components.G;
import com.garvero.components.RoundedImageView;

import java.util.List;

public class InsuranceAdapter extends ArrayAdapter<Insurance> {

    /**
     * Static and overwritten by each constructor call, so getView inflates with, and
     * selectInsurance finishes, the activity of the most recently created adapter.
     */
    public static Activity activity;
    private static LayoutInflater inflater;

    /***
     * Initializes adapter
     * @param activity
     */
    public InsuranceAdapter(Activity activity, int resourceId, List<Insurance> interests) {
        super(activity, resourceId, interests);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        InsuranceAdapter.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        Insurance item = getItem(position);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.activity_insurance_item, parent, false);
        InsuranceViewHolder viewHolder = new InsuranceViewHolder(rowView);
        rowView.setTag(viewHolder);

        viewHolder.bind(this, item, position);
        return rowView;
    }

    /***
     * View holder for insurances
     */
    private static class InsuranceViewHolder {
        public ViewGroup container;
        public TextView nameView;
        public RoundedImageView avatar;

        /***
         * Initializes view holder
         * @param rowView
         */
        public InsuranceViewHolder(View rowView) {
            container = rowView.findViewById(R.id.list_item_frame);
            nameView = rowView.findViewById(R.id.txtName);
            avatar = rowView.findViewById(R.id.insurancePhoto);

            nameView.setTypeface(G.fontFaNumBold);
            nameView.setTextSize(14);
        }

        /**
         * Fires when taped on insurance
         *
         * @param insurance
         * @param view
         */
        private static void selectInsurance(Insurance insurance, View view) {
            // Returns the insurance under the key selectedInsurance with RESULT_OK and closes the
            // activity, so the caller receives it in its activity result.
            Intent intent = new Intent();
            intent.putExtra("selectedInsurance", insurance);
            activity.setResult(activity.RESULT_OK, intent);
            activity.finish();
        }

        public void bind(ArrayAdapter<Insurance> adapter, final Insurance item, int position) {
            nameView.setText(item.getName());
            // The image URL is the session domain, then /assets-images/, then the item's image
            // name and .png. For example, an image name of blue gives
            // domain/assets-images/blue.png.
            avatar.loadImage(activity, UserSession.getDomain() + "/assets-images/" + item.getImage() + ".png");
            container.setOnClickListener(view -> selectInsurance(item, view));
        }
    }
}
