/*
 * Inflates rating_view into itself and shows an Order's star count, status text and a label naming
 * the chosen level. Each valid user change is reported to the RatingListener given to the
 * constructor. The label comes from item.items at rating minus one, so a count of 3 shows the name
 * of items[2]. updateVisibility shows statusView only while the count is 0 and returns whether a
 * rating exists.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvero.R;
import com.garvero.components.G;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import app.model.Order;
import util.AppUtils;

public class RatingView extends RelativeLayout {
  public View view;
  private RatingListener listener;
  public Order item;
  public SimpleRatingBar ratingBar;
  public TextView ratingLabel;
  public TextView statusView;
  public TextView titleView;

  public RatingView(Context context, Order item, RatingListener listener) {
    super(context);
    this.item = item;
    this.listener = listener;
    init(context);
  }

  private void init(Context context) {
    view = RelativeLayout.inflate(context, R.layout.rating_view, this);

    ratingBar = (SimpleRatingBar) view.findViewById(R.id.simpleRatingBar);
    ratingBar.setRating(item.getCount());

    statusView = (TextView) view.findViewById(R.id.text_star);
    statusView.setTypeface(G.fontFaNum);

    titleView = view.findViewById(R.id.text_title);
    titleView.setText(item.getStatus());

      ratingLabel =  view.findViewById(R.id.ratingLabel);

      // The context must be an Activity for this cast. On screens of 240 dpi or less the label is
      // hidden, though the code below still sets its text.
      if(AppUtils.getDensityDpi((Activity) context)<=240){
          ratingLabel.setVisibility(View.GONE);
      }

    if (item.getCount() >= 1 && item.getCount() <= 5) {
      ratingLabel.setText(item.items.get(item.getCount()-1).getName());
    }

    ratingBar.setOnRatingBarChangeListener(
        (simpleRatingBar, rating, fromUser) -> {
          // The cast truncates, so 3.5 becomes 3. A rating of 0 gives index -1, which clears the
          // label and does not notify the listener or change the count.
          int newRating = (int) rating;
          if (newRating-1 < 0 || newRating-1 > 5) {
            ratingLabel.setText("");
          } else {
            String ratingItemTitle = item.items.get(newRating-1).getName();
            ratingLabel.setText(ratingItemTitle);
            item.setCount(newRating);
            listener.onItemChanged(item);
          }
        });
  }

  public boolean updateVisibility() {
    if (item.getCount() != 0) {
      statusView.setVisibility(View.GONE);
      return true;
    } else {
      statusView.setVisibility(View.VISIBLE);
      return false;
    }
  }

  public interface RatingListener {
    void onItemChanged(Order item);
  }
}
