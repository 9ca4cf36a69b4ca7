/*
 * Shows the rating form for one online-chat session, identified by the timeId extra. A timeId of 0
 * closes the screen and opens the calls report instead. Otherwise initLoading checks the
 * connection, and initViews either offers a retry dialog or binds the views and loads the
 * questions. Questions become spinner or star-rating views. Any score of 1 or 2 makes a comment
 * mandatory, and submitting sends timeId, the comment and the rating views, then returns to the
 * calls report on success.
 */
package com.garvero.main.onlinechat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.api.ApiTask;
import app.api.RatingApi;
import app.model.Order;
import app.ui.RatingView;
import app.ui.SpinnerItemView;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.garvero.components.RoundedImageView;
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome;
import com.mikepenz.iconics.view.IconicsImageView;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.IconicsColorInt;
import com.mikepenz.iconics.IconicsSizeDp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import util.AppUtils;

public class OnlineChatRatingActivity extends BaseActivity {

   private ArrayList<SpinnerItemView> textQuestionViews;
   /**
    * Maps each question's order id to its latest score, so re-rating a question overwrites its
    * entry.
    */
   private HashMap<Integer, Integer> ratings = new HashMap<>();
   private LinearLayout submitButton;
   private TextView validationText;
   private TextView titleView, nameView;
   private IconicsImageView defaultAvatarIcon;
   private RoundedImageView patientAvatarView;
   private ViewGroup loadingLayout, contentLayout;
   private ProgressBar progressBar;
   private EditText commentEdit;
   private ArrayList<RatingView> questionViews;
   private ArrayList<Order> questions;
   private ViewGroup answersContainer;
   private ImageView backButton;
   private RoundedImageView doctorAvatarView;
   private int timeId;
   private String doctorAvatarUrl;
   private TextView footerLabel;
   /**
    * False while any recorded score is non-zero and at most 2, and in that state onSubmitClicked
    * requires a comment.
    */
   private boolean allRatingsValid = true;

   public static Intent createIntent() {
      Intent intent = new Intent(G.context, OnlineChatRatingActivity.class);
      // EXCLUDE_FROM_RECENTS keeps this form out of the recents list, and NEW_TASK allows it to
      // start from G.context.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
      return intent;
   }

   /**
    * Rescans the whole map on each change, so raising the last low score restores validity.
    * Example: {5:4, 6:2} gives false, and changing 6 to 3 gives true. A score of 0 counts as
    * valid.
    */
   private boolean recordRating(int key, int val) {
      ratings.put(key, val);
      boolean ratingValid = true;
      for (Map.Entry<Integer, Integer> ratingEntry : ratings.entrySet()) {
         Log.i("valHash", "" + ratingEntry.getValue());
         if (ratingEntry.getValue() <= 2 && ratingEntry.getValue() != 0)
            ratingValid = false;
      }
      return ratingValid;
   }

   /**
    * Toggles the validation text and swaps the comment hint to match the current validity.
    */
   private void onRatingChanged(Order order) {
      allRatingsValid = recordRating(order.getOrderId(), order.getCount());
      if (allRatingsValid) {
         this.validationText.setVisibility(View.GONE);
         this.commentEdit.setHint(getString(R.string.type_something_hint));
      } else {
         this.validationText.setVisibility(View.VISIBLE);
         this.commentEdit.setHint(getString(R.string.type_something_hint_2));
      }
   }

   /**
    * The loading layout is swapped for the content before success is checked, so a failed load
    * shows an empty form. On success, data index 0 holds the doctor avatar URL (which may be
    * null), index 1 holds the previous comment and index 2 holds the questions.
    */
   private void onRatingDataLoaded(ApiTask.Response response) {
      loadingLayout.setVisibility(View.GONE);
      contentLayout.setVisibility(View.VISIBLE);
      if (response.success) {
         ArrayList<Object> responseItems = (ArrayList<Object>) response.data;
         doctorAvatarUrl = (String)responseItems.get(0);
         Log.i("doctorAvatar", String.valueOf(responseItems.get(0)));
         if (doctorAvatarUrl != null) {
            doctorAvatarView.loadImage(this, doctorAvatarUrl);
         }
         questionViews = new ArrayList<>();
         textQuestionViews = new ArrayList<>();
         questions = (ArrayList<Order>)responseItems.get(2);
         commentEdit.setText((String) responseItems.get(1));
         for (Order order : questions) {
            // getTotal chooses the widget: 2 gives a spinner and 1 gives a rating view, while
            // other values are skipped. Only rating views are collected into questionViews for
            // submission.
            if (order.getTotal() == 2) {
               SpinnerItemView spinnerItemView = new SpinnerItemView(this, order);
               answersContainer.addView(spinnerItemView);
               textQuestionViews.add(spinnerItemView);
            } else if (order.getTotal() == 1) {
               // Scores that are already filled in are recorded at load time, so an existing low
               // score already requires a comment. The validation text only updates on the next
               // rating change.
               allRatingsValid = recordRating(order.getOrderId(), order.getCount());

               RatingView rateView = new RatingView(this, order, this::onRatingChanged);
               rateView.setPadding(0, AppUtils.dimenToPixels(20), 0, 0);
               answersContainer.addView(rateView);
               questionViews.add(rateView);
            }
         }
       }
   }

   /**
    * On success the server's message is shown, and this screen is replaced by the calls report. On
    * failure the loading overlay is hidden so the form can be used again.
    */
   private void onSubmitResult(ApiTask.Response response) {
      if (response.success) {
         showMessage((String) response.data);
         finish();
         G.context.startActivity(CallsReportActivity.createIntent());
      } else {
         loadingLayout.setVisibility(View.GONE);
         showMessage("ثبت رتبه با مشکل مواجه شد");
      }
   }

   /**
    * The comment is checked first, and only when some rating is low. Then every rating view must
    * be answered, and only after both checks does the overlay appear and the request go out.
    */
   private void onSubmitClicked(View v) {
      if (!allRatingsValid) {
         String comment = commentEdit.getText().toString();
         if (comment.length() == 0) {
            showMessage(getString(R.string.type_something_hint_2));
            return;
         }
      }
      if (!allQuestionsAnswered()) return;
      loadingLayout.setVisibility(View.VISIBLE);
      String comment = commentEdit.getText().toString();
      OnlineChatRatingActivity self = this;
      RatingApi.createOnlineChatRate(timeId, comment, questionViews, (ApiTask.Response response) -> {
         self.onSubmitResult(response);
      });
   }

   /**
    * On a failed connection check the loading layout stays up and the confirm dialog's action
    * re-runs initLoading.
    */
   private void initViews(boolean success) {
      if (!success) {
         OnlineChatRatingActivity self = this;
         G.showConfirmDialog(this, () -> {
            self.retryInit();
         });
         return;
      }

      doctorAvatarView = findViewById(R.id.doctorAvatarImageView);
      defaultAvatarIcon = findViewById(R.id.avatarIcon);
      patientAvatarView = findViewById(R.id.avatarImageView);
      // An empty avatar string shows a FontAwesome user icon in place of the patient image.
      if (session.getAvatar().equals("")) {
         defaultAvatarIcon.setVisibility(View.VISIBLE);
         IconicsDrawable iconBuilder = new IconicsDrawable(G.context);
         IconicsColorInt iconColor = new IconicsColorInt(getColor(R.color.colorPrimary));
         defaultAvatarIcon.setIcon(iconBuilder
                 .color(iconColor)
                 .size(new IconicsSizeDp(18))
                 .icon(FontAwesome.Icon.faw_user1));
         patientAvatarView.setVisibility(View.GONE);
      } else {
         defaultAvatarIcon.setVisibility(View.GONE);
         patientAvatarView.setVisibility(View.VISIBLE);
         patientAvatarView.loadImage(this, session.getAvatar());
      }
      titleView = findViewById(R.id.titleView);
      titleView.setTypeface(G.fontSans);
      nameView = findViewById(R.id.patientNameView);
      nameView.setTypeface(G.fontSans);
      nameView.setText(session.getFullName());
      validationText = findViewById(R.id.validationText);
      validationText.setTypeface(G.fontSans);
      commentEdit = findViewById(R.id.comment);
      commentEdit.setTypeface(G.fontSans);
      commentEdit.clearFocus();

      contentLayout = findViewById(R.id.contentLayout);
      answersContainer = findViewById(R.id.answersLayout);

      OnlineChatRatingActivity activity = this;
      backButton = findViewById(R.id.backButton);
      backButton.setOnClickListener(view -> {
         activity.onBackClicked(view);
      });

      footerLabel = findViewById(R.id.footerLabel);
      footerLabel.setTypeface(G.fontSans);
      footerLabel.setText(getString(R.string.rating_footer_label));
      submitButton = findViewById(R.id.submitBtn);

      // Data loading starts before the submit listener is attached. allQuestionsAnswered returns
      // false until questionViews exists, so an early tap does nothing.
      loadRatingData();

      submitButton.setOnClickListener(v -> {
         activity.onSubmitClicked(v);
      });
   }

   /**
    * Returns false when data has not loaded yet, and otherwise stops at the first RatingView whose
    * updateVisibility returns false.
    */
   private boolean allQuestionsAnswered() {
      if (questionViews == null) return false;
      for (RatingView questionView : questionViews) {
         if (!questionView.updateVisibility())
            return false;
      }
      return true;
   }

   /**
    * Shows the loading layout and passes the result of the connection check to initViews, which
    * also serves as the retry entry point.
    */
   private void initLoading() {
      loadingLayout = findViewById(R.id.loadingLayout);
      progressBar = findViewById(R.id.progressBar);
      loadingLayout.setVisibility(View.VISIBLE);
      OnlineChatRatingActivity activity = this;
      G.checkConnection(success -> {
         activity.initViews(success);
      });
   }

   @Override
   protected void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_onlinechat_rating);
      // A missing timeId extra reads as 0 and takes the finish branch below.
      timeId = getIntent().getExtras().getInt("timeId");
      Log.i("TimeId", "" + timeId);
      if (timeId != 0) {
         setupActionBar();
         initLoading();
      } else {
         finish();
         G.context.startActivity(CallsReportActivity.createIntent());
      }
   }

   @Override
   public boolean onOptionsItemSelected(final MenuItem item) {
      final int id = item.getItemId();
      if (id == android.R.id.home) {
         this.finish();
         G.context.startActivity(CallsReportActivity.createIntent());
      }
      return true;
   }

   private void loadRatingData() {
      OnlineChatRatingActivity activity = this;
      RatingApi.getOnlineChatRatingItems(timeId, (ApiTask.Response response) -> {
         activity.onRatingDataLoaded(response);
      });
   }

   /**
    * The in-layout back button only finishes, unlike home, which also opens the calls report.
    */
   private void onBackClicked(View v) {
      finish();
   }

   private void retryInit() {
      initLoading();
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
   }
}
