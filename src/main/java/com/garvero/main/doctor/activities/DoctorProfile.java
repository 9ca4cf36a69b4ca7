/*
 * Shows one doctor's profile in a header view placed on top of the location list, fills it from
 * the server and pages user reviews in below it. onCreate wires the header and calls loadDoctor,
 * which runs a connection check before DoctorApi.getMainPage. onDoctorLoaded stores the doctor,
 * sets what the header shows, starts the review-dialog check and the first review page, and sizes
 * the location list to its rows. Reviews arrive in onReviewsLoaded, which re-registers a scroll
 * listener that asks for the next page at the bottom of the scroll view. doctorId and
 * currentDoctor are static, so the static rating handler can read them; the click handlers need
 * currentDoctor loaded first.
 */
package com.garvero.main.doctor.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.AppUtils;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.BorderLinearLayout;
import com.garvero.components.G;
import com.garvero.components.RoundedImageView;
import com.garvero.main.onlinechat.activities.ReserveActivity;
import com.garvero.main.question.activities.QuestionAsk;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.mikepenz.iconics.view.IconicsImageView;

import app.api.ApiTask;
import app.api.DoctorApi;
import app.api.RatingApi;

import app.doctorlist.EventListAdapter;
import app.doctorlist.ListingAdapter;

import app.model.Measurement;
import app.model.Pagination;
import app.model.Practice;
import app.model.TestPanel;
import app.model.Template;

import java.util.ArrayList;
import java.util.HashMap;

public class DoctorProfile extends BaseActivity {


    /**
     * Read from the doctor_id extra, or 0 when the extra is missing. It is used for the profile,
     * review and review-dialog requests.
     */
    public static int doctorId;
    /**
     * Null until onDoctorLoaded succeeds, yet the question, reserve and rating handlers all
     * dereference it.
     */
    public static Practice currentDoctor;
    public static ArrayList<Template> locations;
    private ProgressBar progressBar;
    /**
     * Grows across review pages, because each successful onReviewsLoaded appends the new reviews
     * to it.
     */
    public ArrayList<Measurement> reviews;
    private SimpleRatingBar ratingBar;
    private RoundedImageView photo;
    private TextView nameText, clinicText, titleText;
    TextView ratingCountText;
    private LinearLayout locationsLayout;
    private LinearLayout ratingLayout;
    TextView expertiseText, licenseText, statusText;
    private IconicsImageView crossIcon, checkIcon,crossIconSecond,checkIconSecond;
    private BorderLinearLayout videoLayout;
    private BorderLinearLayout visitLayout;
    private BorderLinearLayout questionLayout;
    private TextView dietLabel;
    /**
     * True from loadNextPage until a response arrives, so repeated scroll events at the bottom
     * don't start a second page load.
     */
    private boolean reviewsLoading = false;
    /**
     * The review page to request. loadReviews sends it, and loadNextPage increments it first.
     */
    private int page = 1;
    private RecyclerView reviewList;
    private ProgressBar pageProgress;
    private LinearLayout reviewSection;
    private NestedScrollView scrollView;
    private ListView locationList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_profile);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        doctorId = getIntent().getIntExtra("doctor_id", 0);
        locationList = (ListView) findViewById(R.id.locations);
        reviewList = (RecyclerView) findViewById(R.id.playlistView);
        pageProgress = (ProgressBar) findViewById(R.id.nextPageLoading);
        reviewSection = (LinearLayout) findViewById(R.id.playListSection);
        titleText = (TextView) findViewById(R.id.videoListTitle);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        reviews = new ArrayList<>();
        // The profile header is inflated on its own and later added as the location list's header,
        // so its views are looked up on listHeader, not on the activity layout.
        View listHeader = G.inflater.inflate(R.layout.doctor_list_header, null, false);
        LinearLayout backPressLayout = (LinearLayout) listHeader.findViewById(R.id.goBackHome);
        backPressLayout.setOnClickListener(this::onBackClicked);
        photo = (RoundedImageView) listHeader.findViewById(R.id.doctorPageUserPhoto);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int dwidth = outMetrics.widthPixels;
        locationsLayout = (LinearLayout) listHeader.findViewById(R.id.locationSection);
        TextView ratingScoreTitle = (TextView) listHeader.findViewById(R.id.ratingScoreTitle);
        ratingScoreTitle.setTypeface(G.fontSansLight);
        ratingLayout = (LinearLayout) listHeader.findViewById(R.id.ratingSection);
        // Ratings need an access token. onDoctorLoaded later sets this visibility again from
        // getReviewCount().
        if (!session.hasAccessToken()) {
            ratingLayout.setVisibility(View.GONE);
        }
        ratingLayout.setOnClickListener(this::openRatings);
        // The photo and its overlays become squares whose side is the screen width, for example
        // 1080 by 1080 pixels on a display 1080 pixels wide.
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                dwidth,
                dwidth);
        photo.setLayoutParams(layout);
        photo.setType(2);
        LinearLayout rateView = (LinearLayout) listHeader.findViewById(R.id.userPhotoRateContainer);
        rateView.setLayoutParams(layout);
        RelativeLayout photoOverlay = (RelativeLayout) listHeader.findViewById(R.id.photoOverlay);
        photoOverlay.setLayoutParams(new LinearLayout.LayoutParams(
                dwidth,
                dwidth));
        nameText = (TextView) listHeader.findViewById(R.id.docPageDocName);
        nameText.setTypeface(G.fontFaNumBold);
        ratingBar = (SimpleRatingBar) listHeader.findViewById(R.id.docPageUserOnLineFragRatingBar);
        clinicText = (TextView) listHeader.findViewById(R.id.docPageUserInfoFragProfession);
        clinicText.setTypeface(G.fontFaNumUltraLight);
        questionLayout = (BorderLinearLayout) listHeader.findViewById(R.id.layoutClickQuestion);
        // Each action box gets a 1dp border converted to pixels, drawn in the color 0xffe1e1e1.
        questionLayout.setBorderWidth(AppUtils.dpToPixels(getApplicationContext(), 1f));
        questionLayout.setBorderColor(0xffe1e1e1);
        dietLabel = (TextView) listHeader.findViewById(R.id.askquestionLabel);
        dietLabel.setTypeface(G.fontSans);
        crossIcon = (IconicsImageView) listHeader.findViewById(R.id.icon_cross);
        checkIcon = (IconicsImageView) listHeader.findViewById(R.id.icon_done);
        crossIconSecond = (IconicsImageView) listHeader.findViewById(R.id.icon_cross_2);
        checkIconSecond = (IconicsImageView) listHeader.findViewById(R.id.icon_done_2);

        licenseText = (TextView) listHeader.findViewById(R.id.licenseSection);
        statusText = (TextView) listHeader.findViewById(R.id.boardCertificationStatus);
        licenseText.setTypeface(G.fontSansMedium);
        statusText.setTypeface(G.fontSansMedium);
        ratingCountText = (TextView) listHeader.findViewById(R.id.user_rating_count_label);
        ratingCountText.setTypeface(G.fontSansMedium);
        expertiseText = (TextView) listHeader.findViewById(R.id.ratingLabel);
        expertiseText.setTypeface(G.fontSansMedium);
        questionLayout.setOnClickListener(this::onQuestionClicked);
        videoLayout = (BorderLinearLayout) listHeader.findViewById(R.id.layoutClickVideoCall);
                videoLayout.setBorderWidth(AppUtils.dpToPixels(getApplicationContext(), 1f));
        videoLayout.setBorderColor(0xffe1e1e1);
        TextView videoLabel = (TextView) listHeader.findViewById(R.id.videoCallNumberLbl);
        videoLabel.setTypeface(G.fontSans);
        videoLayout.setOnClickListener(this::onReserveClicked);
        visitLayout = (BorderLinearLayout) listHeader.findViewById(R.id.layoutClickCallVisit);
        visitLayout.setBorderWidth(AppUtils.dpToPixels(getApplicationContext(), 1f));
        visitLayout.setBorderColor(0xffe1e1e1);
        TextView visitLabel = (TextView) listHeader.findViewById(R.id.callnumberVisitLbl);
        visitLabel.setTypeface(G.fontSans);
        visitLabel.setOnClickListener(this::onReserveOnlineClicked);
        TextView locationTitle = (TextView) listHeader.findViewById(R.id.addressLabel);
        locationTitle.setTypeface(G.fontSans);
        // The header is added before onDoctorLoaded sets the adapter, because ListViews on older
        // platform levels accept headers only before setAdapter.
        locationList.addHeaderView(listHeader);
        loadDoctor();

    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Gives a ListView a fixed height equal to all its content so it can sit inside the
     * NestedScrollView without scrolling on its own. Each row is built through the adapter and
     * measured with no size limit. Header views that are currently attached as children are
     * measured and added too.
     */
    public static void setListViewHeight(ListView myInnerList) {
        ListAdapter listAdapter = myInnerList.getAdapter();
        if (listAdapter == null) return;

        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, null, myInnerList);
            if (view instanceof ViewGroup)
                view.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        for (int i = 0; i < myInnerList.getHeaderViewsCount(); i++) {
            view = myInnerList.getChildAt(i);
            if (view != null) {
                view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                totalHeight += view.getMeasuredHeight();
            }
        }
        ViewGroup.LayoutParams params = myInnerList.getLayoutParams();
        // Adds one divider per gap between rows plus a fixed 100 pixels. For 3 rows of 120 px, a 2
        // px divider and an 800 px header, the height is 360 + 800 + 4 + 100 = 1264.
        int space = (myInnerList.getDividerHeight() * (listAdapter.getCount() - 1)) + 100;
        params.height = totalHeight + space;

        myInnerList.setLayoutParams(params);
        myInnerList.requestLayout();
    }

    public void loadDoctor() {
        DoctorProfile self = this;
        G.checkConnection((isConnected) -> self.fetchDoctorDetails(isConnected));

    }

    /**
     * When offline, the confirm dialog's action calls retryLoad, which runs loadDoctor and so
     * repeats the connection check.
     */
    private void fetchDoctorDetails(boolean connected) {
        if (connected) {
            DoctorProfile self = this;
            DoctorApi.getMainPage(doctorId, response -> self.onDoctorLoaded(response));
        } else {
            DoctorProfile self = this;
            G.showConfirmDialog(this, () -> self.retryLoad());
        }
    }

    private void retryLoad() {
        loadDoctor();
    }

    private void openRatings(View v) {
        Intent intent = new Intent(this, DoctorRatingActivity.class);
        intent.putExtra("doctor", currentDoctor);
        this.startActivity(intent);
    }

    /**
     * The checks run in order and the first match wins: the special doctor case, then professional
     * users, then bookable doctors. Only when none of these applies does the question form open
     * with the doctor.
     */
    private void onQuestionClicked(View v) {
        // This doctor's questions are handled on an external diet site.
        if (currentDoctor.getPatientCount() == 4875) {
            Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://diet.example"));
            startActivity(browseIntent);
        } else if (BaseActivity.session.isProfessional()) {
            BaseActivity.showMessage(getResources().getString(R.string.docPageNotAllowedDoctorQuest));
        } else if (currentDoctor.isBookable()) {
            BaseActivity.showMessage(getResources().getString(R.string.docNoAcceptQuestion));
        } else {
            Intent intent = new Intent(this, QuestionAsk.class);
            intent.putExtra("doctorModel", currentDoctor);
            this.startActivity(intent);
        }


    }

    private void onReserveClicked(View v) {
        // Professional users are refused with a message. Everyone else opens ReserveActivity with
        // reserveType 1 and the doctor.
        if (BaseActivity.session.isProfessional()) {
            BaseActivity.showMessage("پزشک نمی تواند از پزشک دیگر ویزیت ویدئویی درخواست کند.");
        } else {
            Intent reserveScreen = new Intent(this, ReserveActivity.class);
            reserveScreen.putExtra("reserveType", 1);
            reserveScreen.putExtra("doctorModel", currentDoctor);
            this.startActivity(reserveScreen);
        }

    }

    private void onReserveOnlineClicked(View v) {
        // Opens ReserveActivity with reserveType 2, with no professional-user check like the one
        // in onReserveClicked.
        Intent reserveScreen = new Intent(this, ReserveActivity.class);
        reserveScreen.putExtra("reserveType", 2);
        reserveScreen.putExtra("doctorModel", currentDoctor);
        this.startActivity(reserveScreen);
    }

    private void loadNextPage() {
        // The flag is set before the request so scroll callbacks during it are ignored. page goes,
        // for example, from 1 to 2 before loadReviews sends it.
        reviewsLoading = true;
        page++;
        loadReviews();
    }

    private void loadReviews() {
        DoctorProfile self = this;
        // Sends doctorId, the constant 1 and the current page, and the response arrives in
        // onReviewsLoaded.
        RatingApi.getUsersComments(doctorId, 1, page, (response) -> self.onReviewsLoaded(response));

    }

    private void onScrollEnd(Pagination specimen, NestedScrollView v, int left, int scrollY, int oldLeft, int oldScrollY) {
        // The bottom is reached when scrollY equals the content height minus the viewport height.
        // With 3000 px of content in an 1800 px view, that is exactly scrollY 1200.
        if (!reviewsLoading && scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
            // specimen is the pagination of the latest loaded page. Once the current page equals
            // the last page, only the progress bar is hidden.
            if (specimen.getCurrentPage() != specimen.getLastPage()) {
                pageProgress.setVisibility(View.VISIBLE);
                loadNextPage();
            }else{
                pageProgress.setVisibility(View.GONE);
            }

        }
    }

    /**
     * A failed load changes no views, and the review section keeps its previous state.
     */
    private void onReviewsLoaded(ApiTask.Response response) {
        Pagination specimen;
        // Cleared on failure too, so a later scroll to the bottom can try again.
        reviewsLoading = false;
        if (response.success) {
            pageProgress.setVisibility(View.GONE);
            reviewSection.setVisibility(View.VISIBLE);
            TestPanel newReviews = (TestPanel) response.data;
            titleText.setText(newReviews.getPanelCode());
            this.reviews.addAll(newReviews.getTests());
            specimen = newReviews.getSpecimen();
            // A new adapter gets the whole accumulated list, so reviews from earlier pages stay
            // shown.
            EventListAdapter localRecyclerAdapter = new EventListAdapter(G.context, this.reviews);

            reviewList.setLayoutManager(new LinearLayoutManager(this));
            DoctorProfile self = this;

            // The listener is replaced on every page, so onScrollEnd sees the newest specimen and
            // its page counts.
            scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, left, scrollY, oldLeft, oldScrollY) -> {
                self.onScrollEnd(specimen, v, left, scrollY, oldLeft, oldScrollY);
            });
            reviewList.setAdapter(localRecyclerAdapter);

        }
    }

    private void onConsultCheckDone(ApiTask.Response response) {
        // The consult prompt appears only when the check succeeds.
        if (response.success) {
            showConsultPrompt();
        }
    }

    private void onDoctorLoaded(ApiTask.Response response) {
        // The progress bar is hidden on failure as well, leaving the header unfilled.
        progressBar.setVisibility(View.GONE);

        if (response.success) {
            HashMap<String, Object> data = (HashMap<String, Object>) response.data;
            currentDoctor = (Practice) data.get("doctor");
            currentDoctor.getDistanceMeters();
            // The same patient-count value that onQuestionClicked treats as a special case also
            // relabels the question box here.
            if (currentDoctor.getPatientCount() == 4875) dietLabel.setText("رژیم دهی");
            DoctorProfile self = this;
            // Starts the review-dialog check. On success it leads through onConsultCheckDone to
            // showConsultPrompt.
            RatingApi.shouldShowReviewDialog(DoctorProfile.doctorId, (headerResponse) -> self.onConsultCheckDone(headerResponse));
            photo.loadImage(this, currentDoctor.getWebsite());
            nameText.setText(currentDoctor.getName());
            ratingBar.setIndicator(true);
            // getLatitude() holds the value shown as stars, and the bar is hidden below 4.0: 3.9
            // hides it and 4.0 shows it.
            if (currentDoctor.getLatitude() < 4.0) {
                ratingBar.setVisibility(View.GONE);
            } else {
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setRating(currentDoctor.getLatitude());
                ratingBar.setOnClickListener(DoctorProfile::onRatingClicked);
            }
            clinicText.setText(currentDoctor.getClinicPhone());
            // The count label appears once getFavoriteCount() reaches 30. It shows getLatitude()
            // rounded to one decimal, so 4.25 becomes 4.3.
            if (currentDoctor.getFavoriteCount() >= 30) {
                ratingCountText.setVisibility(View.VISIBLE);
                String numFormat = String.format("%.1f", currentDoctor.getLatitude());
                String text = numFormat + " از " + currentDoctor.getFavoriteCount() + " نظر";
                text = String.format(text);
                ratingCountText.setText("(" + text + ")");

            }
            // Without an access token, both booking boxes are hidden. With a token, video needs a
            // verified and available doctor, and the visit box is made visible only for on-site,
            // cash-only doctors; otherwise it keeps its layout visibility.
            if (!BaseActivity.session.hasAccessToken()) {
                videoLayout.setVisibility(View.GONE);
                visitLayout.setVisibility(View.GONE);
            } else {
                if (!currentDoctor.isVerified() || !currentDoctor.isAvailable()) {
                    videoLayout.setVisibility(View.GONE);
                }
                if (currentDoctor.isOnSite() && currentDoctor.isCashOnly()) {
                    visitLayout.setVisibility(View.VISIBLE);
                }
            }
            // Only one icon of each check/cross pair is made visible here; the other keeps its
            // visibility from the layout.
            if(currentDoctor.isPremium()){

                checkIcon.setVisibility(View.VISIBLE);
            }else{
                crossIcon.setVisibility(View.VISIBLE);
            }
            if(currentDoctor.isInsuranceAccepted()){

                checkIconSecond.setVisibility(View.VISIBLE);
            }
            else{
                crossIconSecond.setVisibility(View.VISIBLE);
            }
            // page is still 1 here, so this loads the first review page.
            loadReviews();
            // Locations come from the same response. The list is sized only when it has rows, and
            // the section is hidden when it has none.
            locations = (ArrayList<Template>) data.get("locations");
            ListingAdapter locationAdapter = new ListingAdapter(R.layout.doctor_list_header_locationrow, locations, this);
            locationList.setAdapter(locationAdapter);
            if (locations.size() > 0) setListViewHeight(locationList);
            if (locations.size() == 0) {
                locationsLayout.setVisibility(View.GONE);
            } else {
                locationsLayout.setVisibility(View.VISIBLE);
            }
            // The rating section ends up visible only when getReviewCount() is exactly 1, and the
            // question box only when isOnline() is true.
            if(currentDoctor.getReviewCount()==1 ){
                ratingLayout.setVisibility(View.VISIBLE);
            }else{
                ratingLayout.setVisibility(View.GONE);
            }
            if(currentDoctor.isOnline()){
                questionLayout.setVisibility(View.VISIBLE);
            }else{
                questionLayout.setVisibility(View.GONE);
            }

        }
    }

    private static void onDialogCancelClicked(AlertDialog dialog, View view) {
        dialog.cancel();
    }

    /**
     * Opens the rating screen with currentDoctor, then closes the prompt.
     */
    private void onConfirmRateClicked(AlertDialog dialog, View root) {
        Intent intent = new Intent(this, DoctorRatingActivity.class);
        intent.putExtra("doctor", currentDoctor);
        this.startActivity(intent);
        dialog.cancel();
    }

    private void showConsultPrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DoctorProfile.this);
        final AlertDialog ratingDoctorDialog = builder.create();
        final LayoutInflater inflater = LayoutInflater.from(DoctorProfile.this);
        final View dialogView = inflater.inflate(R.layout.activity_vali_click_rating_dialog, null);
        TextView consultTitle = dialogView.findViewById(R.id.rate_consult_title);
        String titleText = "آیا تاکنون با " + currentDoctor.getName() + " مشاوره داشته اید؟";
        consultTitle.setText(titleText);
        // The dialog window gets a transparent background so that only the inflated layout is
        // drawn.
        ratingDoctorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button approveBtn = (Button) dialogView.findViewById(R.id.btnDialogYesPlan);
        Button cancelBtn = (Button) dialogView.findViewById(R.id.btnDialogCancel);
        approveBtn.setTypeface(G.fontSansMedium);
        cancelBtn.setTypeface(G.fontSansMedium);
        consultTitle.setTypeface(G.fontSansMedium);
        approveBtn.setOnClickListener((v) -> onConfirmRateClicked(ratingDoctorDialog, v));
        cancelBtn.setOnClickListener((v) -> onDialogCancelClicked(ratingDoctorDialog, v));
        ratingDoctorDialog.setView(dialogView);
        // Besides the cancel button, the back key also dismisses the prompt.
        ratingDoctorDialog.setCancelable(true);
        ratingDoctorDialog.show();
    }

    /**
     * Static, so it reads the static currentDoctor and shows its getLatitude() value, followed by
     * a Persian suffix, as a message.
     */
    private static void onRatingClicked(View v) {
        String text=DoctorProfile.currentDoctor.getLatitude()+" ستاره";
        BaseActivity.showMessage(text);
    }


}
