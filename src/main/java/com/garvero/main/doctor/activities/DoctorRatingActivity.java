/*
 * Shows a rating form for the practice passed in the intent extras, once a connection check
 * succeeds. initContent binds the views and requests the rating items. populateForm then builds
 * one question view per item, picking the view type from getTotal. choiceViews and textViews are
 * created only by a successful populateForm, and validateAnswers and submitRating both read them.
 * Submission needs every question view to pass and a non-empty comment before
 * RatingApi.createDoctorRate is called.
 */
package com.garvero.main.doctor.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.api.ApiTask;
import app.api.RatingApi;
import app.model.Order;
import app.model.Practice;
import app.ui.RatingItemView;
import app.ui.SpinnerItemView;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.garvero.components.RoundedImageView;

import java.util.ArrayList;

import util.AppUtils;

public class DoctorRatingActivity extends BaseActivity {


    public Practice doctor;
    public ProgressBar progressBar;
    public RoundedImageView doctorImage;
    public TextView headerText;
    public ViewGroup backButton , ratingLayout , loadingLayout ,questionsContainer;
    public EditText commentEditText ;
    public Button submitButton ;


    /**
     * Filled with RatingItemView rows for items whose getTotal is 1, while textViews holds
     * SpinnerItemView rows for items whose getTotal is 2. Both stay null until a load succeeds,
     * and validateAnswers treats null as invalid.
     */
    public ArrayList<RatingItemView>choiceViews ;
    public ArrayList<SpinnerItemView>textViews ;
    public ArrayList<Order>questions ;
    TextView errorText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestInit();
    }

    private void closeScreen(View view) {
        finish();
    }

    private void retryInit() {
        requestInit();
    }

    private void requestInit() {
        G.checkConnection(this::initContent
        );
    }

    /**
     * Runs only after the connection check. On failure no layout is set and the retry screen
     * re-runs the check, so every view field stays null until this succeeds.
     */
    private void initContent(boolean success) {
        if (success) {

            Bundle extras = getIntent().getExtras();
            // Expects a serializable Practice under the key "doctor". Its getSortOrder is the id
            // for both rating API calls, and its getDescription is handed to loadImage.
            doctor = (Practice) extras.getSerializable("doctor") ;
            setContentView(R.layout.activity_rating_layout);

            doctorImage =  findViewById(R.id.doctorImage) ;
            doctorImage.loadImage(this , doctor.getDescription());

            headerText =  findViewById(R.id.headerText) ;
            headerText.setTypeface(G.fontSans);
            headerText.setText("رتبه دهی به "  +doctor.getName());



            progressBar = findViewById(R.id.progressBar);
            commentEditText = findViewById(R.id.commentEditText) ;
            ratingLayout = findViewById(R.id.ratingLayout) ;
           loadingLayout = findViewById(R.id.loadingLayout) ;
           questionsContainer =findViewById(R.id.questionsContainer) ;
            backButton = findViewById(R.id.backButton);
            backButton.setOnClickListener(this::closeScreen);
            submitButton = findViewById(R.id.submitButton) ;
            errorText = findViewById(R.id.errorText);
            errorText.setTypeface(G.fontSans);

            // The submit listener is attached while the items are still loading. A tap before the
            // response arrives fails validateAnswers because both lists are still null.
            loadRatingForm();
            submitButton.setOnClickListener(this::submitRating);

        } else {
            G.showConfirmDialog(this, this::retryInit);
        }
    }

    private void submitRating(View view) {
        if (validateAnswers()){
            String commentString = commentEditText.getText().toString() ;
            // The comment is checked only after every question passes. errorText is only ever made
            // visible here.
            if (commentString.isEmpty()){
                errorText.setVisibility(View.VISIBLE);
            }else {
                RatingApi.createDoctorRate(doctor.getSortOrder(),
                        commentString,
                        choiceViews,
                        textViews,
                        new ApiTask.Callback() {
                    @Override
                    public void onResult(ApiTask.Response response) {
                        // response.data is cast to String and shown on success and on failure
                        // alike, but the screen closes only on success.
                        showMessage((String) response.data);
                        if (response.success)
                            finish();

                    }
                });

            }
        }

    }

    public void loadRatingForm() {
        RatingApi.getDoctorRatingItems(doctor.getSortOrder(),response ->{
            populateForm(response);});
    }

    private void populateForm(ApiTask.Response response) {
        // The loading view is swapped for the form even when the request fails. In that case the
        // form shows no questions and the lists stay null, so submit cannot pass validation.
        loadingLayout.setVisibility(View.GONE);
        ratingLayout.setVisibility(View.VISIBLE);
        if (response.success){
            // The data is read as a two-element list: index 0 is the prefilled comment text and
            // index 1 is the list of questions.
            ArrayList<Object> data = (ArrayList<Object>) response.data;
            choiceViews = new ArrayList<>() ;
            textViews = new ArrayList<>() ;
            questions = (ArrayList<Order>) data.get(1);
            commentEditText.setText((String) data.get(0)) ;
            for (Order order : questions){
                // Any getTotal value other than 1 or 2 adds no view, and that question is never
                // validated.
                if (order.getTotal() ==2){
                    SpinnerItemView v = new SpinnerItemView(this , order) ;
                    questionsContainer.addView(v);
                    textViews.add(v) ;

                }else if (order.getTotal() ==1){
                    RatingItemView ratingItemView2 = new RatingItemView(this, order);
                    // Twenty is converted through dimenToPixels into top padding, spacing out
                    // consecutive rating rows.
                    ratingItemView2.setPadding(0, AppUtils.dimenToPixels(20),0,0);
                    questionsContainer.addView(ratingItemView2);
                    choiceViews.add(ratingItemView2);



                }
            }

        }

    }


    public boolean  validateAnswers() {
        if (textViews == null || choiceViews == null) {
            return false ;
        }
        // Checks stop at the first view whose updateVisibility returns false, so later views are
        // skipped in that pass.
        for (SpinnerItemView v : textViews){
            if (!v.updateVisibility()){
                return false ;
            }
        }
        for (RatingItemView value : choiceViews) {
            if(!value.updateVisibility()){
                return false ;
            }
        }
        return true ;
    }}
