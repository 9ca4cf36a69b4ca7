/*
 * Shows the rating form for the consultation passed in the intent and submits the user's ratings
 * and comment. onCreate binds the views and requests the form. onRatingFormLoaded fills the
 * comment box and adds a spinner row or a star row for each item. On submit, validateRatings
 * requires a comment whenever a star rating is below 4, and the reply either closes the screen or
 * shows the form again.
 */
package com.garvero.main.question.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import util.AppUtils;

import app.api.ApiTask;
import app.api.RatingApi;
import app.model.Consultation;
import app.model.Order;
import app.ui.RatingItemView;
import app.ui.SpinnerItemView;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.garvero.components.RoundedImageView;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import java.util.ArrayList;

public class QuestionRatingActivity extends BaseActivity {
    //region Variables
    public Consultation question;
    /**
     * These lists are rebuilt when the form loads and are passed as they stand to the submit
     * request.
     */
    public ArrayList<RatingItemView> ratingBars = new ArrayList<>();
    public ArrayList<SpinnerItemView> textItems = new ArrayList<>();
    public ArrayList<Order> ratingItems;
    public ViewGroup backButton, loadingLayout, ratingsContainer, formLayout;
    public RoundedImageView doctorAvatar;
    public TextView titleText;
    public Button submitButton;
    public EditText commentEdit;
    public ProgressBar progressBar;
    //endregion

    //region Data Management
    public boolean validateRatings() {
        // Any row that fails updateVisibility stops validation. A star count below 4 with an empty
        // comment also stops it and shows a message. For example, a rating of 3 with no comment
        // fails, while 4 passes without one.
        for (RatingItemView ratingBar : ratingBars) {
            if (!ratingBar.updateVisibility()) {
                return false;
            }
            if (ratingBar.question.getCount() < 4 && commentEdit.getText().toString().equals("")) {
                showMessage(getString(R.string.comment_required_for_low_rate));
                return false;
            }
        }
        return true;
    }

    public void loadRatingForm() {
        RatingApi.getQuestionRatingItems(question.getDoctorId(), this::onRatingFormLoaded);
    }
    //endregion

    //region User Interaction Handlers
    private void onRatingChanged(View view) {
        // The threshold of 4 matches validateRatings, but only the hint changes here; validation
        // happens on submit.
        if (((SimpleRatingBar) view).getRating() < 4) {
            commentEdit.setHint(getString(R.string.rate_is_less_than_four));
        } else {
            commentEdit.setHint("نظر شما درباره پاسخ پزشک (اختیاری)");
        }
    }

    private void onSubmitClicked(View view) {
        if (validateRatings()) {
            // The form is hidden while the request runs; onSubmitted shows it again if the request
            // fails.
            loadingLayout.setVisibility(View.VISIBLE);
            formLayout.setVisibility(View.GONE);
            String comment = commentEdit.getText().toString();
            RatingApi.createQuestionRate(question.getDoctorId(), comment, ratingBars, textItems, this::onSubmitted);
        }
    }

    private void onBackClicked(View view) {
        finish();
    }
    //endregion

    //region UI State Control
    private void onRatingFormLoaded(ApiTask.Response response) {
        // The form is shown even on failure, but then it has no rating rows.
        loadingLayout.setVisibility(View.GONE);
        formLayout.setVisibility(View.VISIBLE);
        if (response.success) {
            ratingBars = new ArrayList<>();
            textItems = new ArrayList<>();
            // Index 0 holds the existing comment and index 1 holds the rating items.
            ArrayList<Object> data = (ArrayList<Object>) response.data;
            ratingItems = (ArrayList<Order>) data.get(1);
            commentEdit.setText((String) data.get(0));
            commentEdit.setHint("نظر شما درباره پاسخ پزشک (اختیاری)");
            for (Order ratingItem : ratingItems) {
                // Items with total 2 become spinner rows and items with total 1 become star rows;
                // any other value adds no row.
                if (ratingItem.getTotal() == 2) {
                    SpinnerItemView item = new SpinnerItemView(this, ratingItem);
                    ratingsContainer.addView(item);
                    textItems.add(item);
                } else if (ratingItem.getTotal() == 1) {
                    RatingItemView item = new RatingItemView(this, ratingItem);
                    // A count of 0 gets the plain hint and 1 to 3 gets the below-four hint; when
                    // several items qualify, the last one sets the hint.
                    if (ratingItem.getCount() == 0) {
                        commentEdit.setHint("نظر شما درباره پاسخ پزشک");
                    }
                    if ((ratingItem.getCount() < 4) && (ratingItem.getCount() != 0)) {
                        commentEdit.setHint(getString(R.string.rate_is_less_than_four));
                    }
                    item.ratingBar.setOnClickListener(this::onRatingChanged);
                    item.setPadding(0, AppUtils.dimenToPixels(20), 0, 0);
                    ratingsContainer.addView(item);
                    ratingBars.add(item);
                }
            }
        }
    }

    private void onSubmitted(ApiTask.Response response) {
        // The reply data is shown as a message whether the request succeeded or failed.
        showMessage((String) response.data);
        if (response.success) {
            finish();
        } else {
            loadingLayout.setVisibility(View.GONE);
            formLayout.setVisibility(View.VISIBLE);
        }
    }
    //endregion

    //region Activity Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        question = (Consultation) getIntent().getExtras().getSerializable("question");
        setContentView(R.layout.activity_question_rating);
        doctorAvatar = findViewById(R.id.doctor_image);
        // The consultation must carry at least one doctor; the first one supplies the avatar and
        // the name in the title.
        doctorAvatar.loadImage(this, question.doctors.get(0).getDescription());
        titleText = findViewById(R.id.text_view);
        titleText.setTypeface(G.fontSansBold);
        titleText.setText("رتبه دهی به پاسخ " + question.doctors.get(0).getName());
        progressBar = findViewById(R.id.progress_bar);
        commentEdit = findViewById(R.id.comment_edit_text);
        formLayout = findViewById(R.id.form_layout);
        loadingLayout = findViewById(R.id.loading_layout);
        ratingsContainer = findViewById(R.id.ratings_container);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this::onBackClicked);
        submitButton = findViewById(R.id.submit_button);
        loadRatingForm();
        submitButton.setOnClickListener(this::onSubmitClicked);
    }
    //endregion
}
