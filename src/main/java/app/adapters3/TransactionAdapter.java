/*
 * Lists consultation transactions as rows with a shortened subject, a price or free label, a
 * relative date and an attachment marker, and opens a cost breakdown dialog from a row's check
 * icon. getView inflates or reuses a row and calls the view holder's bind, which resets every view
 * from the Consultation because rows are recycled. Row taps go to the registered
 * OnItemClickListener. Check-icon taps go to showDetailsDialog, which builds its view from the
 * same item's rating, amounts, discounts and penalty. For rating 1, amounts are divided by ten and
 * shown in tomans; for rating 2, they are shown unchanged as euros.
 */
package app.adapters3;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.model.Answer;
import app.model.Consultation;
import app.model.Template;

import com.garvero.R;
import com.garvero.components.BorderLinearLayout;
import com.garvero.components.RoundedImageView;
import com.garvero.components.G;
import com.mikepenz.iconics.view.IconicsImageView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import util.AppUtils;

public class TransactionAdapter extends ArrayAdapter<Consultation> {

    public static Consultation selectedTransaction;

    public static boolean showDetails = false;

    public static boolean hasDiscount = false;

    public static ArrayList<Template> pendingItems = new ArrayList<>();

    private List<Consultation> items;

    private Activity activity;

    private OnItemClickListener listener;

    /**
     * The base adapter gets the global G.context, while the passed Activity is kept for avatar
     * loading, the intent extra check and the details dialog.
     */
    public TransactionAdapter(int resource, List<Consultation> items, Activity activity) {
        super(G.context, resource, items);
        this.items = items;
        this.activity = activity;
    }

    /**
     * Receives the tapped row's title view together with that row's Consultation.
     */
    public interface OnItemClickListener {
        void onItemClick(TextView name, Consultation transaction);
    }

    /**
     * Only one listener is kept; a later call replaces it, and null turns row taps into no-ops.
     */
    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Consultation transaction = getItem(position);
        TransactionViewHolder viewHolder;
        if (convertView == null) {
            // Rows are inflated with the inflater service of G.activity, not the activity stored
            // in this adapter.
            convertView = ((LayoutInflater) G.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.view_item_transaction, parent, false);
            viewHolder = new TransactionViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TransactionViewHolder) convertView.getTag();
        }

        viewHolder.bind(TransactionAdapter.this, transaction, position);

        return convertView;
    }

    public class TransactionViewHolder {
        public BorderLinearLayout container;
        public TextView titleView, priceView, unitView, amountView, subtitleView;
        public RoundedImageView avatar;
        public IconicsImageView attachmentIcon, checkIcon;
        public View divider;


        public TransactionViewHolder(View deafaultView) {
            container = (BorderLinearLayout) deafaultView.findViewById(R.id.container);
            // Each row gets a 1 dp border, converted to pixels for the current screen density.
            container.setBorderWidth(AppUtils.dpToPixels(getContext(), 1));
            container.setBorderColor(0xffe1e1e1);
            titleView = (TextView) deafaultView.findViewById(R.id.txt_title);
            avatar = (RoundedImageView) deafaultView.findViewById(R.id.icon);
            attachmentIcon = (IconicsImageView) deafaultView.findViewById(R.id.imv_attachment);
            amountView = (TextView) deafaultView.findViewById(R.id.txt_amount);
            amountView.setTypeface(G.fontFaNum);
            subtitleView = (TextView) deafaultView.findViewById(R.id.txt_subtitle);
            subtitleView.setTypeface(G.fontFaNum);
            priceView = (TextView) deafaultView.findViewById(R.id.txt_price);
            priceView.setTypeface(G.fontFaNumLight);
            unitView = (TextView) deafaultView.findViewById(R.id.txt_unit);
            unitView.setTypeface(G.fontFaNumLight);
            checkIcon = deafaultView.findViewById(R.id.atv_code);
            divider = deafaultView.findViewById(R.id.divider);
        }

        /**
         * Does nothing when no listener has been set; the view argument is not used.
         */
        private void notifyItemClick(Consultation item, View view){
            if(listener != null) listener.onItemClick(titleView, item);
        }

        public void bind(final ArrayAdapter<Consultation> adapter, final Consultation item, final int itemNumber) {
            String title = item.getSubject();
            // Subjects longer than 18 characters are cut to their first 18 and given a " ..."
            // suffix, so a 25-character subject is shown as 22 characters.
            if (item.getSubject().length() > 18) {
                title = item.getSubject().substring(0, 18) + " ...";
            }

            titleView.setText(title);

            // The divider shows only when the nickname equals the fixed update text and the vote
            // count is nonzero. INVISIBLE keeps the row height unchanged and clears the state left
            // by a recycled row.
            if(item.getNickname().equals("به روز رسانی توسط کاربر") && item.getVoteCount() != 0){
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.INVISIBLE);
            }

            // A price is shown only when both rating and balance are nonzero; otherwise the row
            // reads as free and the details icon is hidden, so free items cannot open the dialog.
            // For rating 1, a balance of 125000 becomes 12500 and is formatted with US grouping as
            // "12,500" before the toman unit. Rating 2 prints the balance unchanged with a euro
            // unit. Other ratings with a nonzero balance set neither the text nor the icon here.
            if (item.getRating() != 0 && item.getBalance() != 0) {

                if (item.getRating() == 1) {
                    unitView.setText(NumberFormat.getNumberInstance(Locale.US).format(item.getBalance() / 10f) + " تومان");
                    checkIcon.setVisibility(View.VISIBLE);
                } else if (item.getRating() == 2) {
                    unitView.setText(item.getBalance() + " یورو");
                    checkIcon.setVisibility(View.VISIBLE);
                }

            } else {
                unitView.setText("رایگان");
                checkIcon.setVisibility(View.GONE);
            }

            // Set on every bind, so a recycled row opens the dialog for the item it now shows.
            checkIcon.setOnClickListener((view) -> {
                openDetails(item, view);
            });

            // A selectedIndex of 0 gives the title a medium face; any other value gives an
            // ultra-light one.
            if (item.getSelectedIndex() == 0)
                titleView.setTypeface(G.fontSansMedium);
            else
                titleView.setTypeface(G.fontSansUltraLight);

            avatar.loadImage(TransactionAdapter.this.activity, item.getNote());

            // Hidden first because rows are recycled. It is shown if the item has private answers,
            // answers or labels, or if any tag answer carries pictures or attachments.
            attachmentIcon.setVisibility(View.GONE);
            if (item.privateAnswers.size() > 0 ||
                    item.answers.size() > 0 ||
                    item.labels.size() > 0) {
                attachmentIcon.setVisibility(View.VISIBLE);
            } else {
                // The loop keeps going after a match, but each further match only sets the icon
                // visible again.
                for (Answer answer : item.tags) {
                    if (answer.allPics.size() > 0 ||
                            answer.publicPics.size() > 0 ||
                            answer.attachments.size() > 0) {
                        attachmentIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
            // The end time becomes a relative-time string, and its digits are converted by
            // toPersianDigits before display.
            String date = AppUtils.timeAgo(item.getEndTime());

            amountView.setText(AppUtils.toPersianDigits(date));
            container.setOnClickListener((view) -> notifyItemClick(item, view));

            // The hosting activity's just_for_show extra hides the subtitle; the text is still set
            // afterwards.
            if(TransactionAdapter.this.activity.getIntent().getBooleanExtra("just_for_show", false))
                subtitleView.setVisibility(View.GONE);

            subtitleView.setText(item.getDescription());
        }

        private void openDetails(Consultation item, View view) {
            showDetailsDialog(TransactionAdapter.this.activity, item);
        }
    }

    /**
     * Builds the breakdown dialog for one transaction. The dialog is created before its content
     * view so the close icon's listener can capture it, and the view is attached with setView just
     * before show.
     */
    private static void showDetailsDialog(Activity activity, Consultation transaction) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        AlertDialog dialog = alertDialog.create();

        LayoutInflater factory = LayoutInflater.from(activity);
        final View view = factory.inflate(R.layout.view_transaction_details, null, false);

        TextView amountView = (TextView) view.findViewById(R.id.txt_total_amount);
        amountView.setTypeface(G.fontFaNumUltraLight);
        // Rating 1 shows pageSize divided by ten with US grouping, so 125000 appears as "+12,500"
        // beside a toman unit. Rating 2 shows the fee unchanged beside "€". Other ratings leave
        // both texts as the layout defines them.
        if (transaction.getRating() == 1) {
            amountView.setText("+" + NumberFormat.getNumberInstance(Locale.US).format(transaction.getPageSize() / 10));
        } else if (transaction.getRating() == 2) {
            amountView.setText("+" + transaction.getFee());
        }

        TextView unitView = (TextView) view.findViewById(R.id.txt_total_unit);
        unitView.setTypeface(G.fontFaNumUltraLight);
        if (transaction.getRating() == 1) {
            unitView.setText("تومان");
        } else if (transaction.getRating() == 2) {
            unitView.setText("€");
        }

        TextView captionMc = (TextView) view.findViewById(R.id.txt_caption_mc);
        captionMc.setTypeface(G.fontFaNumUltraLight);

        // The euro discount row, which shows progress as a negative value, is made visible only
        // for rating 2.
        LinearLayout euroDiscountLayout = (LinearLayout) view.findViewById(R.id.layout_euro_discount);
        if (transaction.getRating() == 1) {
            euroDiscountLayout.setVisibility(View.GONE);
        } else if (transaction.getRating() == 2) {
            euroDiscountLayout.setVisibility(View.VISIBLE);
            TextView titleView = (TextView) view.findViewById(R.id.txt_euro_title);
            titleView.setTypeface(G.fontFaNumUltraLight);
            TextView euroView = (TextView) view.findViewById(R.id.txt_euro_discount);
            euroView.setTypeface(G.fontFaNumUltraLight);
            euroView.setText("-" + transaction.getProgress());
        }

        LinearLayout discountLayout = (LinearLayout) view.findViewById(R.id.layout_discount);
        TextView discountView = (TextView) view.findViewById(R.id.txt_discount);
        // The general discount uses sortOrder divided by ten for rating 1 and discount unchanged
        // for rating 2, and its row is hidden when that value is zero. For other ratings, the row
        // keeps its inflated visibility.
        if (transaction.getRating() == 1) {
            if (transaction.getSortOrder() == 0) {
                discountLayout.setVisibility(View.GONE);
            } else {
                discountLayout.setVisibility(View.VISIBLE);
                discountView.setTypeface(G.fontFaNumUltraLight);
                discountView.setText("-" + NumberFormat.getNumberInstance(Locale.US).format(transaction.getSortOrder() / 10));
                TextView unitDiscountView = (TextView) view.findViewById(R.id.txt_unit_discount);
                unitDiscountView.setTypeface(G.fontFaNumUltraLight);
                unitDiscountView.setText("تومان");
                TextView captionDiscountView = (TextView) view.findViewById(R.id.txt_caption_discount);
                captionDiscountView.setTypeface(G.fontFaNumUltraLight);
            }
        } else if (transaction.getRating() == 2) {
            if (transaction.getDiscount() == 0) {
                discountLayout.setVisibility(View.GONE);
            } else {
                discountLayout.setVisibility(View.VISIBLE);
                discountView.setTypeface(G.fontFaNumUltraLight);
                discountView.setText("-" + transaction.getDiscount());
                TextView unitDiscountView = (TextView) view.findViewById(R.id.txt_unit_discount);
                unitDiscountView.setTypeface(G.fontFaNumUltraLight);
                unitDiscountView.setText("€");
                TextView captionDiscountView = (TextView) view.findViewById(R.id.txt_caption_discount);
                captionDiscountView.setTypeface(G.fontFaNumUltraLight);
            }
        }

        LinearLayout penaltyLayout = (LinearLayout) view.findViewById(R.id.layout_penalty);
        TextView penaltyView = (TextView) view.findViewById(R.id.txt_penalty);
        // The penalty row does not depend on rating: it is hidden when maxCount is zero, and
        // otherwise shows maxCount divided by ten, so 5000 appears as "-500".
        if (transaction.getMaxCount() == 0) {
            penaltyLayout.setVisibility(View.GONE);
        } else {
            penaltyLayout.setVisibility(View.VISIBLE);
            penaltyView.setTypeface(G.fontFaNumUltraLight);
            penaltyView.setText("-" + NumberFormat.getNumberInstance(Locale.US).format(transaction.getMaxCount() / 10));

            TextView unitPenaltyView = (TextView) view.findViewById(R.id.txt_unit_penalty);
            unitPenaltyView.setTypeface(G.fontFaNumUltraLight);

            TextView captionPenaltyView = (TextView) view.findViewById(R.id.txt_caption_penalty);
            captionPenaltyView.setTypeface(G.fontFaNumUltraLight);
        }

        BorderLinearLayout backView = (BorderLinearLayout) view.findViewById(R.id.back);
        // Rounds the dialog background's corners by 3 dp, converted to pixels.
        backView.setBorderRadius(AppUtils.dpToPixels(activity, 3));

        IconicsImageView closeView = (IconicsImageView) view.findViewById(R.id.close);
        closeView.setOnClickListener((v) -> dismissDialog(dialog, v));

        dialog.setView(view);
        dialog.show();
    }

    /**
     * The view argument is unused; it only matches the click listener's lambda shape.
     */
    private static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }
}
