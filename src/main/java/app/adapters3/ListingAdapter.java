/*
 * Builds a card for each Practice. The card shows an image, the name, the clinic phone, an
 * optional rating row, a badge for the first insurance, a price in the user's currency, an
 * optional phone icon and an optional reply-time line. The constructor stores its activity in a
 * static field. ListingHolder is a static nested class and relies on that field for dp sizing,
 * image loading and opening links. getView inflates listing_row3 afresh for each position, builds
 * a holder and binds the item. Both click handlers and the price text read their data from the
 * item captured at bind time.
 */
package app.adapters3;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.model.Practice;
import app.ui.RoundedShapes;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.BorderLinearLayout;
import com.garvero.components.G;
import com.garvero.components.RoundedImageView;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.mikepenz.iconics.view.IconicsImageView;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import util.AppUtils;

public class ListingAdapter extends ArrayAdapter<Practice> {
    private List<Practice> items;
    /**
     * Static and overwritten by each constructor, so the most recently created adapter's activity
     * serves every row of every instance.
     */
    public static BaseActivity activity;
    private static LayoutInflater inflater = null;

    public ListingAdapter(BaseActivity context, int layoutResourceId, List<Practice> objects) {
        super(context, layoutResourceId,  objects);

        items = objects;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Practice item = getItem(position);

        LayoutInflater inflater2 = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new row, so bind always starts from the layout defaults rather than
        // from a recycled view.
        View rowView = inflater2.inflate(R.layout.listing_row3, parent, false);

        final ListingAdapter.ListingHolder holder = new ListingAdapter.ListingHolder(rowView);

        rowView.setTag(holder);

        holder.bind(this, item, position);


        return rowView;
    }




     // Holder pattern implementation

    private static class ListingHolder {

        BorderLinearLayout card;
        TextView title;
        TextView subtitle;

        RoundedImageView image;


        LinearLayout badgeRow;
        RoundedImageView badgeImage;
        TextView badgeText;

        TextView priceText;
        IconicsImageView phoneIcon;

        LinearLayout ratingRow;
        SimpleRatingBar ratingBar;

        TextView replyTime;

        public ListingHolder(View convertView) {
            card = convertView.findViewById(R.id.listing_card);
            card.setBorderWidth(AppUtils.dpToPixels(activity, 1f));
            card.setBorderColor(Color.rgb(225, 225, 225));

            image = convertView.findViewById(R.id.image);
            title = convertView.findViewById(R.id.name_text);
            title.setTypeface(G.fontFaNum);
            ratingRow = convertView.findViewById(R.id.rating_row);
            ratingBar = convertView.findViewById(R.id.rating_bar);


            subtitle = convertView.findViewById(R.id.subtitle_text);
            subtitle.setTypeface(G.fontFaNumLight);


            priceText = convertView.findViewById(R.id.price_text);
            priceText.setTypeface(G.fontFaNum);
            phoneIcon = convertView.findViewById(R.id.phone_icon);

            replyTime = convertView.findViewById(R.id.reply_time_text);
            replyTime.setTypeface(G.fontFaNumLight);

            badgeRow = convertView.findViewById(R.id.badge_row);
            // The badge row gets a light-grey background with a 9 dp corner radius.
            badgeRow.setBackground(RoundedShapes.createRoundedDrawable(Color.rgb(240, 240, 240), AppUtils.dpToPixels(activity, 9f)));

            badgeImage = convertView.findViewById(R.id.badge_image);
            badgeImage.setType(2);
            badgeText = convertView.findViewById(R.id.badge_text);
            badgeText.setTypeface(G.fontFaNum);
        }

        public void bind(final ArrayAdapter<Practice> adapter, final Practice item, final int position) {
            // The image source passed to loadImage is the item's description field.
            image.loadImage(activity, item.getDescription());
            image.setBorderColor(Color.rgb(196, 196, 196));
            image.setBorderWidth(AppUtils.dpToPixels(activity, 1f));

            title.setText(item.getName());

            subtitle.setText(item.getClinicPhone());

            ratingBar.setIndicator(true);

            // Only an exact 0.0 rating hides the rating row. Any other value shows the bar in
            // indicator mode, and a tap on the row shows the value in a toast.
            if (item.getRating() == 0.0f) {
                ratingRow.setVisibility(View.GONE);
                ratingBar.setVisibility(View.GONE);
            }
            else {
                ratingRow.setVisibility(View.VISIBLE);
                ratingBar.setRating(item.getRating());
                ratingRow.setOnClickListener((v) -> showRating(item, v));
            }




            // Only the first insurance in the list appears in the badge. An empty list hides the
            // whole badge row.
            if(item.getInsurances().size() > 0) {
                badgeRow.setVisibility(View.VISIBLE);
                badgeText.setText(item.getInsurances().get(0).getName());
                badgeImage.loadImage(activity, item.getInsurances().get(0).getImage());
            }
            else {
                badgeRow.setVisibility(View.GONE);
            }

            // Currency 2 shows getLongitude followed by a euro sign. A slot duration of 0 shows
            // the Persian free label instead.
            if(BaseActivity.session.getCurrentUserCurrency() == 2) {
                if(item.getSlotDuration() == 0) {
                    priceText.setText("رایگان");
                }
                else {
                    priceText.setText(item.getLongitude() + " € ");
                }

            }
            else if(BaseActivity.session.getCurrentUserCurrency() == 1) {
                // For currency 1 the base price is the slot duration. When an insurance is
                // present, the first insurance's question cost replaces it.
                int price = item.getSlotDuration();

                if(item.getInsurances().size() > 0) {
                    price = item.getInsurances().get(0).getQuestionCost();
                }
                if(price > 0) {
                    // The price is divided by 10 with integer division and grouped in US style:
                    // 125,000 becomes "12,500 تومان", and 9 becomes "0 تومان". For any currency
                    // other than 1 or 2, priceText keeps its layout text.
                    priceText.setText(NumberFormat.getNumberInstance(Locale.US).format(price / 10) + " تومان");
                }
                else {
                    priceText.setText("رایگان");
                }

            }



            // The phone icon is shown only for a non-empty logo URL. getLogoUrl must not return
            // null, because equals is called on it.
            if(!item.getLogoUrl().equals("")) {
                phoneIcon.setVisibility(View.VISIBLE);
                phoneIcon.setOnClickListener((v) -> dialNumber(item, v));
            }
            else {
                phoneIcon.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(item.getClinicName())) {
                // A non-empty clinic name is shown after a Persian label for average reply time.
                // Otherwise the line is cleared and hidden.
                replyTime.setText("میانگین زمان پاسخدهی: " + item.getClinicName());
                replyTime.setVisibility(View.VISIBLE);
            }
            else {
                replyTime.setText("");
                replyTime.setVisibility(View.GONE);
            }

        }

        private static void showRating(Practice item, View v) {
            // The toast uses G.context rather than the static activity and adds a Persian star
            // label after the rating number.
            Toast.makeText(G.context, item.getRating() + " ستاره", Toast.LENGTH_LONG).show();
        }

        private static void dialNumber(Practice item, View v) {
            // The logo URL goes to the static activity's openLink, not to a dialer.
            activity.openLink(item.getLogoUrl());
        }




    }
}
