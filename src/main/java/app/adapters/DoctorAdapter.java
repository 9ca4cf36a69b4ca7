/*
 * Turns a list of Practice items into doctor rows whose fee texts depend on an integer mode, and
 * returns the tapped Practice to the calling screen. getView inflates a fresh row for each
 * position and builds a DoctorViewHolder on it. bind then fills the texts, fee row, avatar and
 * click listener. The static activity field is shared by all instances: each constructor call
 * overwrites it, and both inflation and the result callback use it.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garvero.R;
import app.model.Practice;

import com.garvero.components.G;
import com.garvero.components.RoundedImageView;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import util.AppUtils;

/**
 * Adapter for doctors
 */
public class DoctorAdapter extends ArrayAdapter<Practice> {
    /**
     * Static, so it holds the activity given to the most recent constructor call of any
     * DoctorAdapter; selectDoctor sets the result on that activity and finishes it.
     */
    public static Activity activity;
    private static LayoutInflater inflater;
    private List<Practice> doctors;
    /**
     * Chooses the fee layout in bind: 1, 2 or 3, while any other value leaves the fee texts as the
     * layout defines them. It must not be null, because bind calls mode.equals on it.
     */
    private Integer mode;

    /**
     * Initializing adapter
     *
     * @param activity
     */
    public DoctorAdapter(Activity activity, int resourceId, List<Practice> doctors, Integer mode) {
        super(activity, resourceId, doctors);
        this.doctors = doctors;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DoctorAdapter.activity = activity;
        this.mode = mode;

    }

    /**
     * Inflates a new row on every call, so visibility changes made by bind, such as hiding the fee
     * row, never carry over to another position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        Practice item = getItem(position);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.item_doctor, parent, false);
        DoctorViewHolder viewHolder = new DoctorViewHolder(rowView, mode);
        rowView.setTag(viewHolder);

        viewHolder.bind(this, item, position);
        return rowView;
    }

    /**
     * ViewHolder for doctors
     */
    private static class DoctorViewHolder {
        public ViewGroup container;
        public RoundedImageView avatar;
        public TextView nameView;
        public TextView specialtyView;
        public TextView feeLabel;
        public TextView feeView;
        public LinearLayout feeRow;
        public TextView ratingView;
        public TextView extraFeeView;
        private Integer mode;

        /**
         * Initializing ViewHolder
         *
         * @param rowView
         */
        public DoctorViewHolder(View rowView, Integer mode) {
            this.mode = mode;
            container = rowView.findViewById(R.id.list_item_frame);
            avatar = rowView.findViewById(R.id.avatarView);
            nameView = rowView.findViewById(R.id.nameView);
            specialtyView = rowView.findViewById(R.id.specialtyView);
            feeLabel = rowView.findViewById(R.id.FeeLabel);
            feeView = rowView.findViewById(R.id.feeView);
            feeRow = rowView.findViewById(R.id.fee_row);
            ratingView = rowView.findViewById(R.id.ratingView);
            extraFeeView = rowView.findViewById(R.id.extra_fee);

            nameView.setTypeface(G.fontSansBold);
            specialtyView.setTypeface(G.fontSans);
            feeLabel.setTypeface(G.fontSans);
            feeView.setTypeface(G.fontFaNum);
            ratingView.setTypeface(G.fontSans);
            extraFeeView.setTypeface(G.fontFaNum);
        }

        /**
         * Fires when tapped on a doctor
         *
         * @param doctor
         * @param view
         */
        private static void selectDoctor(Practice doctor, View view) {
            // Hands the tapped Practice back under the key selectedDoctor with RESULT_OK, then
            // finishes the activity held in the static field.
            Intent intent = new Intent();
            intent.putExtra("selectedDoctor", doctor);
            activity.setResult(activity.RESULT_OK, intent);
            activity.finish();
        }

        /**
         * Mode 1 shows the value from getMaxPatients as the fee and hides the fee row. Mode 2
         * shows getMaxAge as the fee and getMinAge as the extra fee, leaving the row's visibility
         * unchanged. Mode 3 takes the label from a string resource and the fee from
         * getCancelHours, then hides the row. In every mode a zero value shows a fixed text
         * instead of an amount.
         */
        public void bind(ArrayAdapter<Practice> adapter, final Practice item, int position) {
            nameView.setText(item.getName());
            // specialtyView shows getClinicPhone, which AnswerParser fills from the doctor's
            // specialty field.
            specialtyView.setText(item.getClinicPhone());
            if (mode.equals(1)) {
                this.feeLabel.setText("هزینه ویزیت ویدئویی : ");
                if (item.getMaxPatients() == 0) {
                    feeView.setText("رایگان");
                } else {
                    // The raw value is divided by 10 and formatted with US digit grouping, so
                    // 150000 shows as 15,000 followed by the currency word.
                    this.feeView.setText(NumberFormat.getNumberInstance(Locale.US).format(item.getMaxPatients() / 10) + " تومان ");
                }
                this.feeRow.setVisibility(View.GONE);
            } else if (mode.equals(2)) {
                this.feeLabel.setText("هزینه مشاوره حضوری : ");
                if (item.getMaxAge() == 0) {
                    feeView.setText("رایگان");
                } else {
                    this.feeView.setText(NumberFormat.getNumberInstance(Locale.US).format(item.getMaxAge() / 10) + " تومان ");
                }
                // Only a positive value is formatted as an amount; zero or a negative value shows
                // a fixed text instead.
                if (item.getMinAge() > 0) {
                    this.extraFeeView.setText(NumberFormat.getNumberInstance(Locale.US).format(item.getMinAge() / 10) + " تومان ");
                } else {
                    this.extraFeeView.setText("ندارد");
                }

            } else if (mode.equals(3)) {
                this.feeLabel.setText(G.context.getString(R.string.doctor_text_rate));
                if (item.getCancelHours() == 0) {
                    this.feeView.setText("رایگان");
                } else {
                    this.feeView.setText(NumberFormat.getNumberInstance(Locale.US).format(item.getCancelHours() / 10) + " تومان ");
                }
                this.feeRow.setVisibility(View.GONE);
            }
            container.setOnClickListener(view -> selectDoctor(item, view));
            // getDescription supplies the image source, and AnswerParser fills it from the
            // doctor's avatar field. The border width is 2 converted through
            // AppUtils.dimenToPixels, and its colour is the clrOrange resource.
            avatar.loadImage(activity, item.getDescription());
            avatar.setBorderWidth(AppUtils.dimenToPixels(2));
            avatar.setBorderColor(ContextCompat.getColor(activity, R.color.clrOrange));

        }
    }
}
