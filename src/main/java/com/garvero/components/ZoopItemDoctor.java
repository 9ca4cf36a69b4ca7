/*
 * A LinearLayout item that inflates the zoop_item_doctor layout into itself and binds its child
 * views once in initViews, applying default typefaces. Every other method only reads or changes
 * those bound views, so callers fill the item without reaching into its layout. The four service
 * rows, ask question, online chat, visit and phone advice, each have description, price, arrow
 * tint, alpha, visibility and click methods. Apart from one null check on specialtyName, the
 * methods assume each looked-up view exists in the inflated layout.
 */
package com.garvero.components;

import com.garvero.R;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.RoundedShapes;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.mikepenz.iconics.view.IconicsImageView;

import util.AppUtils;

public class ZoopItemDoctor extends LinearLayout {

    /**
     * Set in initViews from the constructor's context; used for arrow colors, the online animation
     * and, cast to Activity, the insurance image.
     */
    private Context context;

    /**
     * Package-private views bound in initViews, so code in this package can reach them directly as
     * well as through the setters.
     */
    LinearLayout stateLayout;
    TextView stateName;
    RoundedImageView doctorImage;
    BorderLinearLayout guideBorderLayout;
    TextView doctorTitle;
    TextView fullName;
    ImageView kidsIcon;
    IconicsImageView questionTitleGuide;
    TextView specialtyName;
    SimpleRatingBar ratingBar;
    LinearLayout doctorRateLayout;
    LinearLayout insuranceLayout;
    RoundedImageView insuranceImage;
    TextView insuranceName;
    ViewGroup doctorItemTopLayout;

    ViewGroup guaranteedAnsweringQuestionLayout;

    LinearLayout askQuestionLayout;
    TextView askQuestionText;
    IconicsImageView askQuestionIcon;
    IconicsImageView askQuestionArrow;
    TextView askQuestionUnderLineDescription;
    TextView askQuestionPrice;

    LinearLayout onlineChatLayout;
    TextView onlineChatLabel;
    TextView onlineChatUnderLineDescription;
    TextView onlineChatPrice;
    IconicsImageView onlineChatIcon;
    IconicsImageView onlineChatArrow;

    LinearLayout visitLayout;
    TextView visitLabel;
    TextView visitUnderLineDescription;
    TextView visitPrice;
    IconicsImageView visitIcon;
    IconicsImageView visitArrow;


    LinearLayout phoneAdviceLayout;
    TextView phoneAdviceLabel;
    TextView phoneAdviceUnderLineDescription;
    TextView phonePrice;
    IconicsImageView phoneAdviceIcon;
    IconicsImageView phoneAdviceArrow;

    ViewGroup electronicVersionLayout;
    LinearLayout onlineDoctorLayout;

    /**
     * The only constructor takes an AttributeSet, the form used when the view is declared in an
     * XML layout.
     */
    public ZoopItemDoctor(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    private void initViews(Context context) {
        // In the constructor the view has no parent yet, so getRootView returns this view. The
        // layout is attached to it, and with attachToRoot true inflate returns that root, so rlt
        // and this are the same view.
        View rlt = LayoutInflater.from(context).inflate(R.layout.zoop_item_doctor, (ViewGroup) getRootView(), true);

        this.context = context;

        stateLayout = rlt.findViewById(R.id.stateLayout);
        stateName = rlt.findViewById(R.id.stateName);
        doctorImage = (RoundedImageView) rlt.findViewById(R.id.doctorImage);
        // The border width is 1 dp converted to pixels, so its size follows the display's density.
        doctorImage.setBorderColor(0xffc4c4c4);
        doctorImage.setBorderWidth(AppUtils.dpToPixels(context, 1.0F));
        guideBorderLayout = (BorderLinearLayout) rlt.findViewById(R.id.doctor_guide_layout);
        // The guide frame starts hidden; only setGuideVisible shows it.
        guideBorderLayout.setVisibility(View.GONE);
        doctorTitle = (TextView) rlt.findViewById(R.id.doctor_title);
        // Titles and descriptions get fontFaNumLight while names, labels and prices get fontFaNum;
        // setTypeface can later replace most of these.
        doctorTitle.setTypeface(G.fontFaNumLight);
        fullName = (TextView) rlt.findViewById(R.id.fullName);
        fullName.setTypeface(G.fontFaNum);

        // Looked up on this view rather than rlt; since both are the same view, the result is the
        // same.
        kidsIcon = (ImageView) findViewById(R.id.violetDoctor);

        questionTitleGuide = (IconicsImageView) rlt.findViewById(R.id.questionTitleGuide);
        specialtyName = (TextView) rlt.findViewById(R.id.specialtyName);
        specialtyName.setTypeface(G.fontFaNumLight);
        ratingBar = (SimpleRatingBar) rlt.findViewById(R.id.starRateStats);
        doctorRateLayout = (LinearLayout) rlt.findViewById(R.id.doctor_rate_layout);
        // Puts the bar in indicator mode; its value is set through setDoctorRate.
        ratingBar.setIndicator(true);
        insuranceLayout = (LinearLayout) rlt.findViewById(R.id.insurance_layout);
        // The rounded background is built from a color and 9 dp converted to pixels for this
        // display.
        insuranceLayout.setBackground(RoundedShapes.createRoundedDrawable(0xfff0f0f0, AppUtils.dpToPixels(getContext(), 9.0F)));
        insuranceImage = (RoundedImageView) rlt.findViewById(R.id.insuranceImage);
        insuranceImage.setType(2);
        insuranceName = (TextView) rlt.findViewById(R.id.insuranceName);
        askQuestionLayout = (LinearLayout) rlt.findViewById(R.id.ask_question_layout);
        // The online chat row is bound from the evisit_layout id, which is the row
        // setVisibilityToEvisitLayout changes.
        onlineChatLayout = (LinearLayout) rlt.findViewById(R.id.evisit_layout);
        visitLayout = (LinearLayout) rlt.findViewById(R.id.visit_layout);
        phoneAdviceLayout = (LinearLayout) rlt.findViewById(R.id.phone_advice_layout);
        askQuestionIcon = (IconicsImageView) rlt.findViewById(R.id.askQuestionIcon);
        askQuestionArrow = (IconicsImageView) rlt.findViewById(R.id.askQuestionArrow);
        askQuestionText = (TextView) rlt.findViewById(R.id.askQuestionText);
        askQuestionText.setTypeface(G.fontFaNum);
        askQuestionUnderLineDescription = (TextView) rlt.findViewById(R.id.askQuestionUnderLineDescription);
        askQuestionUnderLineDescription.setTypeface(G.fontFaNumLight);
        askQuestionPrice = (TextView) rlt.findViewById(R.id.askQuestionPrice);
        askQuestionPrice.setTypeface(G.fontFaNum);

        onlineChatUnderLineDescription = (TextView) rlt.findViewById(R.id.onlineChatUnderLineDescription);
        onlineChatUnderLineDescription.setTypeface(G.fontFaNumLight);
        onlineChatPrice = (TextView) rlt.findViewById(R.id.onlineChatPrice);
        onlineChatPrice.setTypeface(G.fontFaNum);
        onlineChatLabel = (TextView) rlt.findViewById(R.id.onlineChatLabel);
        onlineChatLabel.setTypeface(G.fontFaNum);
        onlineChatIcon = (IconicsImageView) rlt.findViewById(R.id.onlineChatIcon);
        onlineChatArrow = (IconicsImageView) rlt.findViewById(R.id.onlineChatArrow);

        visitUnderLineDescription = (TextView) rlt.findViewById(R.id.visitUnderLineDescription);
        visitUnderLineDescription.setTypeface(G.fontFaNumLight);
        visitPrice = (TextView) rlt.findViewById(R.id.visitPrice);
        visitPrice.setTypeface(G.fontFaNum);
        visitLabel = (TextView) rlt.findViewById(R.id.visitLabel);
        visitLabel.setTypeface(G.fontFaNum);
        visitIcon = (IconicsImageView) rlt.findViewById(R.id.visitIcon);
        visitArrow = (IconicsImageView) rlt.findViewById(R.id.visitArrow);

        phoneAdviceUnderLineDescription = (TextView) rlt.findViewById(R.id.phoneAdviceUnderLineDescription);
        phoneAdviceUnderLineDescription.setTypeface(G.fontFaNumLight);
        phonePrice = (TextView) rlt.findViewById(R.id.phonePrice);
        phonePrice.setTypeface(G.fontFaNum);
        phoneAdviceLabel = (TextView) rlt.findViewById(R.id.phoneAdviceLabel);
        phoneAdviceLabel.setTypeface(G.fontFaNum);
        phoneAdviceIcon = (IconicsImageView) rlt.findViewById(R.id.phoneIcon);
        phoneAdviceArrow = (IconicsImageView) rlt.findViewById(R.id.phoneArrow);
        doctorItemTopLayout = (ViewGroup) rlt.findViewById(R.id.doctorItemTopLayout);
        guaranteedAnsweringQuestionLayout = (ViewGroup) rlt.findViewById(R.id.guaranteedAnsweringQuestionLayout);
        electronicVersionLayout = (ViewGroup) rlt.findViewById(R.id.electronic_version_layout);
        onlineDoctorLayout = (LinearLayout) rlt.findViewById(R.id.online_doctor_layout);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden guide frame takes up no space in the layout.
     */
    public void setGuideVisible(boolean visible) {
        if (visible)
            guideBorderLayout.setVisibility(View.VISIBLE);
        else
            guideBorderLayout.setVisibility(View.GONE);
    }

    /**
     * A rate of 0 or below hides the whole rating row; a rate such as 3.5 shows the row and sets
     * the bar to 3.5.
     */
    public void setDoctorRate(float rate) {

        if (rate <= 0) {
            doctorRateLayout.setVisibility(View.GONE);
        } else {
            doctorRateLayout.setVisibility(View.VISIBLE);
            ratingBar.setRating(rate);
        }
    }

    /**
     * Tints the arrow with colorPrimary when enabled and color_button_disable otherwise; the row's
     * alpha and click listener are set separately.
     */
    public void setEnableColorToAskQuestionArrow(boolean enable) {
        if (enable) {
            askQuestionArrow.setColorFilter(context.getResources().getColor(R.color.colorPrimary));
        } else {
            askQuestionArrow.setColorFilter(context.getResources().getColor(R.color.color_button_disable));
        }
    }

    /**
     * Same two colors as the ask-question arrow, applied to the online chat arrow.
     */
    public void setEnableColorToOnlineChatArrow(boolean enable) {
        if (enable) {
            onlineChatArrow.setColorFilter(context.getResources().getColor(R.color.colorPrimary));
        } else {
            onlineChatArrow.setColorFilter(context.getResources().getColor(R.color.color_button_disable));
        }
    }

    /**
     * Same two colors, applied to the phone advice arrow.
     */
    public void setEnableColorToPhoneAdviceArrow(boolean enable) {
        if (enable) {
            phoneAdviceArrow.setColorFilter(context.getResources().getColor(R.color.colorPrimary));
        } else {
            phoneAdviceArrow.setColorFilter(context.getResources().getColor(R.color.color_button_disable));
        }
    }

    /**
     * Same two colors, applied to the visit arrow.
     */
    public void setEnableColorToVisitArrow(boolean enable) {
        if (enable) {
            visitArrow.setColorFilter(context.getResources().getColor(R.color.colorPrimary));
        } else {
            visitArrow.setColorFilter(context.getResources().getColor(R.color.color_button_disable));
        }
    }

    /**
     * Only ageGroup 2 shows the icon; every other value, including 0 and negatives, hides it with
     * GONE.
     */
    public void setKidsIconVisibility(int ageGroup) {

        if (ageGroup == 2)
            kidsIcon.setVisibility(View.VISIBLE);
        else
            kidsIcon.setVisibility(View.GONE);
    }

    /**
     * Takes a View visibility constant. The alpha_anim animation plays only for VISIBLE, while
     * INVISIBLE or GONE hide the row at once.
     */
    public void setOnlineDoctor(int visibility) {
        onlineDoctorLayout.setVisibility(visibility);
        if (visibility == VISIBLE) {
            Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.alpha_anim);
            onlineDoctorLayout.startAnimation(fadeOut);
        }

    }

    /**
     * The given typeface goes to the title, name, specialty and the ask-question, online chat and
     * visit texts. stateName, the phone advice texts and insuranceName keep fixed fontFaNum or
     * fontFaNumLight whatever is passed.
     */
    public void setTypeface(Typeface typeface) {
        doctorTitle.setTypeface(typeface);
        stateName.setTypeface(G.fontFaNum);
        fullName.setTypeface(typeface);
        specialtyName.setTypeface(typeface);
        askQuestionText.setTypeface(typeface);
        askQuestionUnderLineDescription.setTypeface(typeface);
        askQuestionPrice.setTypeface(typeface);
        onlineChatUnderLineDescription.setTypeface(typeface);
        onlineChatPrice.setTypeface(typeface);
        onlineChatLabel.setTypeface(typeface);
        visitUnderLineDescription.setTypeface(typeface);
        visitPrice.setTypeface(typeface);
        visitLabel.setTypeface(typeface);

        phoneAdviceUnderLineDescription.setTypeface(G.fontFaNumLight);
        phonePrice.setTypeface(G.fontFaNum);
        phoneAdviceLabel.setTypeface(G.fontFaNum);

        insuranceName.setTypeface(G.fontFaNum);
    }

    /**
     * The guide icon's gravity follows the specialty text. Two lines of 9 and 4 characters give
     * TOP, 4 and 9 give BOTTOM, and any other line count gives TOP. split drops trailing empty
     * strings, so "abc\n" counts as one line.
     */
    public void setVisibilityQuestionTitleGuide(int guideVisibility) {
        // These new wrap-content params replace the icon's current ones, so only the width, height
        // and gravity set here remain.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        if (specialtyName != null && !specialtyName.getText().toString().isEmpty()) {
            String[] lines = specialtyName.getText().toString().split("\n");
            if (lines.length == 2) {
                if (lines[0].length() >= lines[1].length()) {
                    lp.gravity = Gravity.TOP;
                } else {
                    lp.gravity = Gravity.BOTTOM;
                }
            } else {
                lp.gravity = Gravity.TOP;
            }
            questionTitleGuide.setLayoutParams(lp);
        }
        // With empty specialty text the icon's layout params stay as they were and only its
        // visibility changes.
        questionTitleGuide.setVisibility(guideVisibility);
    }

    /**
     * Loads with the caller's activity, unlike setInsuranceImage, which uses this view's own
     * context.
     */
    public void setDoctorImage(BaseActivity activity, String imageUrl) {
        doctorImage.loadImage(activity, imageUrl);
    }

    /**
     * The getters read what is currently displayed, whether it came from the last setter or from
     * the layout.
     */
    public String getAskQuestionPrice() {
        return askQuestionPrice.getText().toString();
    }

    public String getAskQuestionText() {
        return askQuestionText.getText().toString();
    }

    public String getAskQuestionUnderLineDescription() {
        return askQuestionUnderLineDescription.getText().toString();
    }

    public String getOnlineChatPrice() {
        return onlineChatPrice.getText().toString();
    }

    public String getOnlineChatUnderLineDescription() {
        return onlineChatUnderLineDescription.getText().toString();
    }

    public String getPhoneAdviceUnderLineDescription() {
        return phoneAdviceUnderLineDescription.getText().toString();
    }

    public String getPhonePrice() {
        return phonePrice.getText().toString();
    }

    public String getSpecialtyName() {
        return specialtyName.getText().toString();
    }

    public String getStateName() {
        return stateName.getText().toString();
    }

    public String getVisitPrice() {
        return visitPrice.getText().toString();
    }

    public String getVisitUnderLineDescription() {
        return visitUnderLineDescription.getText().toString();
    }

    /**
     * Alpha applies to the whole row, from 0 fully transparent to 1 opaque; it does not change
     * whether the row receives clicks.
     */
    public void setAlphaToAskQuestionLayout(float alpha) {
        askQuestionLayout.setAlpha(alpha);
    }

    public void setAlphaToOnlineChatLayout(float alpha) {
        onlineChatLayout.setAlpha(alpha);
    }

    public void setAlphaToPhoneAdviceLayout(float alpha) {
        phoneAdviceLayout.setAlpha(alpha);
    }

    public void setAlphaToVisitLayout(float alpha) {
        visitLayout.setAlpha(alpha);
    }

    public void setAskQuestionPrice(String price) {
        this.askQuestionPrice.setText(price);
    }

    public void setAskQuestionText(String askQuestionText) {
        this.askQuestionText.setText(askQuestionText);
    }

    public void setAskQuestionUnderLineDescription(CharSequence askQuestionUnderLineDescription) {
        this.askQuestionUnderLineDescription.setText(askQuestionUnderLineDescription);
    }

    /**
     * The listener is attached to the whole ask-question row rather than to its icon or text;
     * passing null removes it.
     */
    public void setClickListenerToAskQuestionLayout(OnClickListener listener) {
        askQuestionLayout.setOnClickListener(listener);
    }

    /**
     * Attaches to the top part of the item, kept separate from the four service rows' listeners.
     */
    public void setClickListenerToDoctorItemTopLyt(OnClickListener listener) {
        doctorItemTopLayout.setOnClickListener(listener);
    }

    public void setClickListenerToOnlineChatLayout(OnClickListener listener) {
        onlineChatLayout.setOnClickListener(listener);
    }

    public void setFullName(String fullName) {
        this.fullName.setText(fullName);
    }

    /**
     * Casts the stored context to Activity, so the view must have been created with an Activity
     * context; any other context throws ClassCastException.
     */
    public void setInsuranceImage(String insuranceImage) {
        this.insuranceImage.loadImage((Activity) context, insuranceImage);
    }

    public void setInsuranceLytVisibility(int visibility) {
        insuranceLayout.setVisibility(visibility);
    }

    public void setInsuranceName(String insuranceName) {
        this.insuranceName.setText(insuranceName);
    }

    public void setOnClickListenerToDoctorRate(OnClickListener onClickListener) {
        doctorRateLayout.setOnClickListener(onClickListener);
    }

    public void setOnClickListenerToPhoneAdviceLayout(OnClickListener onClickListener) {
        phoneAdviceLayout.setOnClickListener(onClickListener);
    }

    public void setOnClickListenerToQuestionTitleGuide(OnClickListener listener) {
        questionTitleGuide.setOnClickListener(listener);
    }

    public void setOnClickListenerToVisitLayout(OnClickListener onClickListener) {
        visitLayout.setOnClickListener(onClickListener);
    }

    public void setOnlineChatPrice(String onlineChatPrice) {
        this.onlineChatPrice.setText(onlineChatPrice);
    }

    public void setOnlineChatUnderLineDescription(CharSequence onlineChatUnderLineDescription) {
        this.onlineChatUnderLineDescription.setText(onlineChatUnderLineDescription);
    }

    public void setPhoneAdviceUnderLineDescription(CharSequence text) {
        this.phoneAdviceUnderLineDescription.setText(text);
    }

    public void setPhonePrice(String phonePrice) {
        this.phonePrice.setText(phonePrice);
    }

    /**
     * Set the specialty before calling setVisibilityQuestionTitleGuide, which reads this text to
     * place the guide icon.
     */
    public void setSpecialtyName(String specialtyName) {
        this.specialtyName.setText(specialtyName);
    }

    public void setStateName(String state) {
        this.stateName.setText(state);
    }

    /**
     * TextView.setTextSize(float) treats the size as sp, so it scales with the user's font size
     * setting.
     */
    public void setTextSizeToVisitPrice(float size) {
        this.visitPrice.setTextSize(size);
    }

    /**
     * The gone parameter takes any View visibility constant and passes it straight to
     * setVisibility.
     */
    public void setVisibilityOnlineChatUnderLineDescription(int gone) {
        onlineChatUnderLineDescription.setVisibility(gone);
    }

    /**
     * Changes the whole state row, not only the stateName text.
     */
    public void setVisibilityState(int visibility) {
        this.stateLayout.setVisibility(visibility);
    }

    public void setVisibilityToAskQuestionLayout(int visibility) {
        askQuestionLayout.setVisibility(visibility);
    }

    public void setVisibilityToAskQuestionUnderLineDescription(int gone) {
        askQuestionUnderLineDescription.setVisibility(gone);
    }

    public void setVisibilityToCheckElectronicVersion(int visibility) {
        electronicVersionLayout.setVisibility(visibility);
    }

    public void setVisibilityToEvisitLayout(int visibility) {
        onlineChatLayout.setVisibility(visibility);
    }

    /**
     * Takes a View visibility constant for the guaranteed-answer block; nothing else in this class
     * changes that block.
     */
    public void setVisibilityToGuaranteedAnsweringQuestionLyt(int visibility) {
        this.guaranteedAnsweringQuestionLayout.setVisibility(visibility);
    }

    public void setVisibilityToPhoneAdviceLayout(int visibility) {
        phoneAdviceLayout.setVisibility(visibility);
    }

    public void setVisibilityToPhoneAdviceUnderLineDescription(int gone) {
        phoneAdviceUnderLineDescription.setVisibility(gone);
    }

    public void setVisibilityToVisitLayout(int visibility) {
        visitLayout.setVisibility(visibility);
    }

    public void setVisibilityToVisitUnderLineDescription(int gone) {
        visitUnderLineDescription.setVisibility(gone);
    }

    public void setVisitPrice(String visitPrice) {
        this.visitPrice.setText(visitPrice);
    }

    public void setVisitUnderLineDescription(CharSequence visitUnderLineDescription) {
        this.visitUnderLineDescription.setText(visitUnderLineDescription);
    }
}
