package app.ui;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvero.R;
import com.garvero.components.G;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import app.model.Order;
import util.AppUtils;

/**
 * Shows one Order as a 1–5 star question. The chosen star count is written back with setCount.
 */
public class RatingItemView extends RelativeLayout {

    public View root;
    public SimpleRatingBar ratingBar;
    public TextView titleText;
    public TextView descriptionText;
    public TextView commentView;
    public Order question;

    public RatingItemView(Context context, Order question) {
        super(context);
        this.question = question;
        this.initViews(context);
    }

    private void initViews(Context context) {
        root = RelativeLayout.inflate(context, R.layout.rating_item, this);
        this.ratingBar = root.findViewById(R.id.ratingBar);
        this.ratingBar.setRating(this.question.getCount());

        this.commentView = root.findViewById(R.id.footer_message);
        this.commentView.setTypeface(G.fontFaNum);

        this.titleText = root.findViewById(R.id.ratingTitle);
        this.titleText.setText(this.question.getStatus());
        this.descriptionText = root.findViewById(R.id.ratingDescription);

        // context is cast to Activity, so this view must be built with an Activity context. On
        // screens of high density or lower, the description is hidden.
        if (AppUtils.getDensityDpi((Activity) context) <= DisplayMetrics.DENSITY_HIGH) {
            descriptionText.setVisibility(GONE);
        }

        // A count of n shows items[n - 1]. Counts outside 1–5 leave the description as inflated.
        if (this.question.getCount() >= 1 && this.question.getCount() <= 5) {
            this.descriptionText.setText(this.question.items.get(this.question.getCount() - 1).getName());
        }

        this.ratingBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                int index = ((int) rating) - 1;
                if (index >= 0 && index <= 5) {
                    descriptionText.setText(question.items.get(index).getName());
                    // Ratings below 1 clear the text but do not change the stored count.
                    question.setCount((int) rating);
                } else {
                    descriptionText.setText("");
                }
            }
        });
    }

    /**
     * Returns false and shows the footer message while count is 0. Any other count hides it and
     * returns true.
     */
    public boolean updateVisibility() {
        if(this.question.getCount() == 0) {
            this.commentView.setVisibility(VISIBLE);
            return false;
        }
        this.commentView.setVisibility(GONE);
        return true;

    }
}
