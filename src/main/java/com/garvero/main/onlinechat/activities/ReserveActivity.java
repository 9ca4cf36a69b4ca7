/*
 * Runs a booking screen for reservation types 1, 2 and 3, read from the launching intent. The user
 * picks a specialty, then a doctor, then a location (type 2 only), then a day, a date and a time
 * slot, and finally submits. Each picker returns through onActivityResult and starts the next
 * load: specialties, doctors, setupDoctor, then locations or days, then times; a doctor passed in
 * the intent skips the first two steps. The shared fields doctor, insurance, discountPercent,
 * taxAmount and payablePrice feed refreshPrice, which recomputes the finalize text and the price
 * rows after any change. A Handler polls the chosen date's slots every 5 seconds between onResume
 * and onPause, a slot is held temporarily before submitting, and the submit result opens either
 * MainTabs or a browser payment page.
 */
package com.garvero.main.onlinechat.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.api.ApiTask;
import app.api.DiscountCodeApi;
import app.api.OnlineChatApi;
import app.api.VirtualClinicApi;
import app.model.Insurance;
import app.model.Practice;
import app.model.SyncRecord;
import app.model.Template;
import app.model.TreeNode;
import model.MenuItem2;
import app.network2.RequestParam;
import app.models.ChoiceItem;
import app.models.ItemGroup;
import app.models.Recommendation;
import app.models.SearchMode;
import app.ui.DialogHelper;
import app.ui.FontApplier;
import app.ui.IdCountProvider;
import app.ui.RoundedShapes;
import app.ui.ScreenDensity;
import app.ui.UserSession;
import app.ui.TextInputView;
import util.AppUtils;
import app.form.validation.FormValidator;
import app.form.validation.InputValidator;
import app.form.validation.NationalIdChecker;
import app.form.validation.RadioGroupValidator;
import app.form.validation.RequiredTextValidator;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.BorderLinearLayout;
import com.garvero.components.G;
import com.garvero.components.SwipeSelector;
import com.garvero.components.TimeSwipeSelector;
import com.garvero.components.ZoopEditText;
import com.garvero.components.insuranceinput.InsuranceInput;
import com.garvero.main.MainTabs;
import com.garvero.main.fullscreenitemselector.ItemSelectorActivity;
import com.google.android.material.textfield.TextInputLayout;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ReserveActivity extends BaseActivity implements IdCountProvider {
    /**
     * Each blocking request creates a new instance: days, times with a dialog, discount check,
     * temp reserve and submit. The matching callback cancels or dismisses whatever instance the
     * field holds at that moment, so a later request replaces the reference to an earlier dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Set by onSpecialtiesLoaded from element 0 of the response list. onSpecialtyClicked turns it
     * into picker items, and reads it only after the form is visible.
     */
    private ArrayList<TreeNode> specialties;
    /**
     * Built lazily from specialties on the first click and then reused. Each RequestParam holds
     * the node name as key and getLevel() as value, and onActivityResult parses that value back
     * into specialtyId.
     */
    private ArrayList<RequestParam> specialtyItems;

    /**
     * The slot currently held for the user. It is set from a loaded slot whose status is 1 and
     * verified, or by onTimeReserved after a successful hold. It is cleared whenever the date or
     * the day list changes. validateForm refuses a submit when a date is chosen but this is null.
     */
    private Recommendation selectedTime;
    private ZoopEditText specialtyInput;
    private ZoopEditText doctorInput;
    private Practice doctor;
    /**
     * Stays null until the doctors request answers. onDoctorClicked uses this to tell "no
     * specialty chosen yet" apart from an empty result.
     */
    private ArrayList<Practice> doctors;
    private TextView ratioTitleText;
    private TextView visitTypeNoticeText;
    private LinearLayout guestInputsLayout, applyDiscountButton, discountCodeLayout, totalPriceLayout, detailsLayout, taxLayout, discountLayout, customShareLayout, insuranceShareLayout;
    private BorderLinearLayout discountBorderLayout;
    private RadioButton withoutDiscountRadio, withDiscountRadio;
    /**
     * Day groups from the last days response. onDaySelected looks up the tapped day here by group
     * name; hideTimeSelectors nulls it.
     */
    private ArrayList<ItemGroup> dayGroups;
    private TextView finalizeButtonText, totalTitleText, totalValueText, visitPriceTitleText, visitPriceValueText, taxTitleText, taxValueText, taxSecondValueText, discountTitleText, discountValueText, insuranceShareTitleText, insuranceShareValueText, visitPriceText, ratioValueText, customerShareText, balanceText, balanceValueText;
    private ZoopEditText locationInput;
    private Template location;
    /**
     * Holds the title of a ChoiceItem. The date selector items are built as (value, title), so
     * RequestParam.getValue() returns the title. Empty means no date is chosen: each refresh tick
     * then sends no request, and validateForm skips its time check.
     */
    private String selectedDay = "";
    private ProgressBar progressBar;
    private RadioButton guestFemaleRadio, dependentRadio, bothTypeRadio, videoTypeRadio, voiceTypeRadio;
    private LinearLayout ownerSelectionLayout, visitTypeLayout, nationalCodeLayout, finalizeButton;
    private EditText nationalCodeEditText, discountCodeEditText;
    /**
     * Upper bound, in dp, on a day column before getCount switches to 5 columns.
     */
    private int maxColumnWidthDp = 150;
    /**
     * Built in validateForm for type 2 only: filled from the guest inputs when the dependent radio
     * is checked, and set to null for the self radio. sendReserve passes it as is.
     */
    private MenuItem2 dependent;
    private TextInputLayout nationalCodeInputLayout;
    private FontApplier fontApplier;
    /**
     * reserveType comes from the "reserveType" extra. A missing extra reads as 0, and initViews
     * then throws. specialtyId is set from the specialty picker and sent with the doctors request.
     */
    private int specialtyId, reserveType;

    private TextView locationAddressText, guestInputsTitle, ownerHelpText;
    /**
     * Created with the activity and drives the 5-second slot refresh; onResume posts
     * refreshTimesRunnable and onPause/onStop remove it.
     */
    private final Handler handler = new Handler();
    private SwipeSelector daySelector, dateSelector;
    private TimeSwipeSelector timeSelector;
    private RadioButton guestMaleRadio, selfRadio;
    private ZoopEditText guestNameInput, guestFamilyInput;
    private TextInputView guestMobileInput;
    private ZoopEditText subSpecialtyInput;
    private SegmentedGroup timeTypeGroup, ownerGroup, relationGroup, visitTypeGroup;
    private ZoopEditText reasonInput;
    private CheckBox nationalCodeCheckBox;
    /**
     * Horizontal margins, in dp, that getCount subtracts from the screen width before splitting it
     * into day columns.
     */
    private int startMarginDp = 32, endMarginDp = 60;
    private InsuranceInput insuranceInput;
    /**
     * Starts at 4. getCount may change it to 3 or 5, and onDaysLoaded pads the day row up to this
     * many entries.
     */
    private int columnCount = 4;
    private ScrollView scrollView;
    /**
     * Sent in the submit record and in the payment backUrl. onCreate fixes it at 3 for type 3,
     * validateForm sets it from the radios for type 1, and for type 2 it stays 0.
     */
    private int preferredEvisitType = 0;
    /**
     * Rebuilt on each refreshPrice call: the base price for the type, minus the discount, plus the
     * tax in addTax. For type 2 with an insurance it may be lowered further. updateBalance and
     * showPriceDetails read it right after.
     */
    private float payablePrice = 0;
    private ArrayList<Template> locations;
    /**
     * Created in initViews, which runs from onCreate, so it already exists when onResume first
     * posts it.
     */
    private Runnable refreshTimesRunnable;
    private Insurance insurance;
    /**
     * Set just before a temp reserve changes slot states locally, and cleared by onTimeReserved on
     * success or by the next times response that arrives.
     */
    private boolean ignoreNextTimesUpdate;
    /**
     * discountPercent and maxDiscountAmount come from an accepted code, and 0 means no discount or
     * no cap. taxAmount is the tax in use now. resetDiscount sets it back to defaultTaxAmount,
     * which is taken from doctor.getVisitsToday() when the doctor is set.
     */
    private int discountPercent = 0, maxDiscountAmount = 0, taxAmount = 0, defaultTaxAmount = 0;

    /**
     * Must run after onCreate has read reserveType, doctor and location, because it branches on
     * all three. It binds the views, wires every listener, and then either shows the preset doctor
     * or hides the form and loads specialties.
     */
    private void initViews() {
        setupToolbar();
        this.scrollView = (ScrollView) findViewById(R.id.rsv_wrapper);
        this.progressBar = (ProgressBar) findViewById(R.id.progress_specialties);
        this.daySelector = (SwipeSelector) findViewById(R.id.time_selector_type);
        this.dateSelector = (SwipeSelector) findViewById(R.id.date_selector_adv);
        this.timeSelector = (TimeSwipeSelector) findViewById(R.id.reservation_selector_adv);
        this.reasonInput = (ZoopEditText) findViewById(R.id.reason);
        this.subSpecialtyInput = (ZoopEditText) findViewById(R.id.sub_specialty);
        this.subSpecialtyInput.setTypeface(G.fontSans);
        this.doctorInput = (ZoopEditText) findViewById(R.id.doctor);
        this.insuranceInput = (InsuranceInput) findViewById(R.id.insurance_input_dropdown);
        this.locationInput = (ZoopEditText) findViewById(R.id.location);
        this.locationAddressText = (TextView) findViewById(R.id.location_address);
        this.locationAddressText.setTypeface(G.fontFaNum);
        this.specialtyInput = (ZoopEditText) findViewById(R.id.specialty);
        this.finalizeButton = (LinearLayout) findViewById(R.id.btn_finalize_booking);
        this.finalizeButtonText = (TextView) findViewById(R.id.btn_finalize_booking_text);
        this.ownerSelectionLayout = (LinearLayout) findViewById(R.id.reserve_guest_radio_group);
        this.guestInputsTitle = (TextView) findViewById(R.id.reserve_guest_inputs_wrapper);
        this.ownerHelpText = (TextView) findViewById(R.id.reserve_owner_select_help_text);
        this.ownerGroup = (SegmentedGroup) findViewById(R.id.reserve_owner_radio_group);
        this.relationGroup = (SegmentedGroup) findViewById(R.id.reserve_guest_relation_radio_group);
        this.guestNameInput = (ZoopEditText) findViewById(R.id.reserve_guest_name);
        this.guestFamilyInput = (ZoopEditText) findViewById(R.id.reserve_guest_family);
        this.guestMaleRadio = (RadioButton) findViewById(R.id.reserve_guest_is_male);
        this.guestFemaleRadio = (RadioButton) findViewById(R.id.reserve_guest_is_female);
        this.guestMobileInput = (TextInputView) findViewById(R.id.reserve_guest_contact);
        this.selfRadio = (RadioButton) findViewById(R.id.reserve_for_guest);
        this.dependentRadio = (RadioButton) findViewById(R.id.reserve_for_owner);
        this.guestInputsLayout = (LinearLayout) findViewById(R.id.reserve_visit_type_radio_group_wrapper);
        this.visitTypeLayout = (LinearLayout) findViewById(R.id.reserve_visit_is_first_visit_wrapper);
        this.bothTypeRadio = (RadioButton) findViewById(R.id.reserve_visit_is_first_visit_at_clinic);
        this.videoTypeRadio = (RadioButton) findViewById(R.id.reserve_visit_is_first_visit_at_similar);
        this.voiceTypeRadio = (RadioButton) findViewById(R.id.reserve_visit_is_not_first_visit);
        this.visitTypeGroup = (SegmentedGroup) findViewById(R.id.reserve_visit_is_first_visit);
        this.timeTypeGroup = (SegmentedGroup) findViewById(R.id.virtual_clinic_time_type);
        this.discountCodeLayout = (LinearLayout) findViewById(R.id.clinic_location_introduction);
        this.visitTypeNoticeText = (TextView) findViewById(R.id.clinic_location_introduction_text);
        // This call comes after visitTypeNoticeText and the three visit-type radios are bound,
        // because applyPreferredVisitType changes all of them.
        if (doctor != null) this.applyPreferredVisitType(doctor.getDistanceMeters());

        this.withoutDiscountRadio = (RadioButton) findViewById(R.id.clinic_type);
        this.withDiscountRadio = (RadioButton) findViewById(R.id.reserve_share_type);

        // A transparent button drawable hides the radio circle, so only the segmented background
        // shows. The type-2 branch does the same for the guest radios.
        this.withoutDiscountRadio.setButtonDrawable(this.getResources().getDrawable(android.R.color.transparent));
        this.withDiscountRadio.setButtonDrawable(this.getResources().getDrawable(android.R.color.transparent));
        this.withoutDiscountRadio.setOnClickListener(view -> {
            this.onWithoutDiscountClicked(view);
        });

        this.withDiscountRadio.setOnClickListener(view -> {
            this.onWithDiscountClicked(view);
        });
        this.discountCodeEditText = (EditText)findViewById(R.id.etCoupon);
        this.discountCodeEditText.setTypeface(G.fontFaNum);
        applyDiscountButton = (LinearLayout)findViewById(R.id.bPayment);
        // The rounded background is built in code with a 5 dp radius, converted to pixels. The
        // colour is an ARGB int passed to RoundedShapes.
        applyDiscountButton.setBackground(RoundedShapes.createRoundedDrawable(-9546092, AppUtils.dpToPixels(getApplicationContext(),5)));

        discountBorderLayout = (BorderLinearLayout)findViewById(R.id.bdPayment);
        discountBorderLayout.setBorderColor(-3355444);
        discountBorderLayout.setBorderRadius(AppUtils.dpToPixels(getApplicationContext(), 5));
        discountBorderLayout.setBorderWidth(AppUtils.dpToPixels(getApplicationContext(), 1));

        // Applying a code goes through checkDiscountCode, which checks the connection before
        // applyDiscountCode sends anything.
        applyDiscountButton.setOnClickListener(view -> {
            this.onApplyDiscountClicked(view);
        });

        totalPriceLayout = (LinearLayout) findViewById(R.id.totalPrice);
        totalTitleText = (TextView) findViewById(R.id.title_total);
        totalTitleText.setTypeface(G.fontFaNum);
        totalValueText = (TextView) findViewById(R.id.value_total);
        totalValueText.setTypeface(G.fontFaNum);

        detailsLayout = (LinearLayout) findViewById(R.id.Show_Details);

        visitPriceTitleText = (TextView) findViewById(R.id.title_visitfree);
        visitPriceTitleText.setTypeface(G.fontFaNum);
        visitPriceValueText = (TextView) findViewById(R.id.title_value);
        visitPriceValueText.setTypeface(G.fontFaNum);

        taxLayout = (LinearLayout) findViewById(R.id.tax);

        taxTitleText = (TextView) findViewById(R.id.title_tax);
        taxTitleText.setTypeface(G.fontFaNum);
        taxValueText = (TextView) findViewById(R.id.value_tax);
        taxValueText.setTypeface(G.fontFaNum);
        taxSecondValueText = (TextView) findViewById(R.id.value_tax2);
        taxSecondValueText.setTypeface(G.fontFaNum);

        discountLayout = (LinearLayout) findViewById(R.id.discount);

        discountTitleText = (TextView) findViewById(R.id.title_discount);
        discountTitleText.setTypeface(G.fontFaNum);
        discountValueText = (TextView) findViewById(R.id.value_discount);


        insuranceShareLayout = (LinearLayout) findViewById(R.id.shareInsurance);
        insuranceShareTitleText = (TextView) findViewById(R.id.titleShare);
        insuranceShareTitleText.setTypeface(G.fontFaNum);
        insuranceShareValueText = (TextView) findViewById(R.id.valueShare);
        insuranceShareValueText.setTypeface(G.fontFaNum);
        visitPriceText =(TextView)findViewById(R.id.textVisitPrice);
        visitPriceText.setTypeface(G.fontFaNum);
        customShareLayout = (LinearLayout) findViewById(R.id.shareCustom);

        ratioTitleText = (TextView) findViewById(R.id.title_Ratio);
        ratioTitleText.setTypeface(G.fontFaNum);
        ratioValueText = (TextView) findViewById(R.id.value_Ratio);
        ratioValueText.setTypeface(G.fontFaNum);
        customerShareText = (TextView)findViewById(R.id.value_Customers);
        customerShareText.setTypeface(G.fontFaNum);
        discountValueText.setTypeface(G.fontFaNum);

        balanceText =(TextView)findViewById(R.id.title_balance);
        balanceText.setTypeface(G.fontFaNum);

        balanceValueText = (TextView)findViewById(R.id.title_balance_value);
        balanceValueText.setTypeface(G.fontFaNum);

        fontApplier = new FontApplier(this, G.fontSans, 20);
        this.specialtyInput.setIcon(2);
        this.doctorInput.setIcon(1);
        this.locationInput.setIcon(3);
        this.guestNameInput.setIcon(4);
        this.guestFamilyInput.setIcon(4);
        this.nationalCodeLayout = (LinearLayout) findViewById(R.id.reserve_code_wrapper);
        this.nationalCodeCheckBox = (CheckBox) findViewById(R.id.reserve_need_national_code_checkbox);

        this.nationalCodeCheckBox.setTypeface(G.fontSans);
        this.nationalCodeCheckBox.setTypeface(G.fontFaNum);
        this.nationalCodeInputLayout = (TextInputLayout) findViewById(R.id.reserve_code_input_wrapper);
        this.nationalCodeCheckBox.setTypeface(G.fontFaNum);
        this.nationalCodeEditText = (EditText) findViewById(R.id.reserve_national_code);
        this.nationalCodeEditText.setTypeface(G.fontFaNum);
        // Focus swaps the hint between an example and the plain label; the checkbox click shows or
        // hides the whole input layout.
        this.nationalCodeEditText.setOnFocusChangeListener((view, b) -> this.onNationalCodeFocusChanged(view, b));
        this.nationalCodeCheckBox.setOnClickListener(view -> this.onNationalCodeCheckClicked(view));
        this.specialtyInput.setOnClickListener(view -> this.onSpecialtyClicked(view));
        // Tapping a day rebuilds the dates and loads the first date's times. Tapping a date loads
        // that date's times. Tapping a slot may start a temporary hold.
        this.daySelector.setOnItemClickListener(requestParam -> this.onDaySelected(requestParam));
        this.dateSelector.setOnItemClickListener(requestParam -> this.onDateItemClicked(requestParam));
        this.timeSelector.setOnItemClickListener((item, position) -> {
            this.onTimeClicked(item, position);
        });

        // Only a missing or zero type is rejected here. The check runs after the views are bound
        // and before the type-specific listeners are wired.
        if (this.reserveType == 0) {
            throw new RuntimeException("reserveType must be specified");
        }
        this.doctorInput.setOnClickListener(view -> this.onDoctorClicked(view));
        this.locationInput.setOnClickListener(view -> this.onLocationClicked(view));
        this.finalizeButton.setBackground(RoundedShapes.createRoundedDrawable(ContextCompat.getColor(getApplicationContext(), R.color.secondary), AppUtils.dpToPixels(this, 5)));
        this.finalizeButton.setOnClickListener(view -> this.onFinalizeClicked(view));
        // With a doctor from the intent, the specialty and doctor pickers are locked, and the flow
        // starts at insurance, location or days.
        if (doctor != null) {
            this.specialtyInput.setVisibility(View.GONE);
            this.doctorInput.setText(doctor.getName());
            this.doctorInput.setEnabled(false);
            this.doctorInput.setOnClickListener(null);

            // Types 1 and 3 reveal the time-type and discount sections here as well. The branch at
            // the end of this method shows them again for the same types.
            if (this.reserveType == 1 || this.reserveType == 3 ) {
                findViewById(R.id.virtual_clinic_time_type_wrapper).setVisibility(View.VISIBLE);
                findViewById(R.id.reserve_discount_code_wrapper).setVisibility(View.VISIBLE);
            }
            this.insuranceInput.setOnSelectedInsuranceChangedListener(this::onInsuranceChanged);

            // For type 1 the evisit insurances are loaded and the default selection is read here.
            // setupDoctor does the same again, so insurance is set before the first refreshPrice.
            if (this.reserveType == 1 && doctor.getEvisitInsurances().size() > 0) {
                this.insuranceInput.setInsurances(doctor.getEvisitInsurances());
                this.insurance = this.insuranceInput.getSelectedInsurance();
            }
            this.setupDoctor();
            this.refreshPrice();
        } else {
            // The listener is also wired when no doctor is preset, because setupDoctor fills the
            // insurance list later, once a doctor is picked.
            this.insuranceInput.setOnSelectedInsuranceChangedListener(this::onInsuranceChanged);
            if ( this.reserveType == 1 || this.reserveType == 3 ) {
                finalizeButtonText.setText("رزرو وقت انتخابی");
            } else {
                finalizeButtonText.setText("ثبت درخواست");
            }
            // The form stays hidden behind the progress bar until onSpecialtiesLoaded succeeds. On
            // failure it stays hidden while the retry runs.
            this.progressBar.setVisibility(View.VISIBLE);
            this.scrollView.setVisibility(View.GONE);
            this.loadSpecialties();
        }

        // Type 2 shows the location and owner selection and hides the virtual-only sections,
        // including the balance. Types 1 and 3 hide the location. Only type 1 shows the visit-type
        // radios.
        if (this.reserveType == 2) {
            findViewById(R.id.virtual_clinic_time_type_wrapper).setVisibility(View.GONE);
            findViewById(R.id.virtualBalance).setVisibility(View.GONE);
            findViewById(R.id.reserve_discount_code_wrapper).setVisibility(View.GONE);
            this.locationInput.setVisibility(View.VISIBLE);
            this.ownerSelectionLayout.setVisibility(View.VISIBLE);
            this.guestMaleRadio.setButtonDrawable(this.getResources().getDrawable(android.R.color.transparent));
            this.guestFemaleRadio.setButtonDrawable(this.getResources().getDrawable(android.R.color.transparent));
            this.selfRadio.setButtonDrawable(this.getResources().getDrawable(android.R.color.transparent));
            this.dependentRadio.setButtonDrawable(this.getResources().getDrawable(android.R.color.transparent));
            this.dependentRadio.setOnClickListener(view -> this.onDependentClicked(view));
            this.selfRadio.setOnClickListener(view -> this.onSelfClicked(view));

            // The guest mobile input starts with the "ir" country; validateForm later requires
            // either a valid number or one of the prefixes it checks.
            this.guestMobileInput.setDefaultCountry("ir");
            this.guestMobileInput.setHint(R.string.hint_reservation_mobile);
        } else if (this.reserveType == 1){
            this.locationInput.setVisibility(View.GONE);
            this.locationAddressText.setVisibility(View.GONE);
            findViewById(R.id.virtual_clinic_time_type_wrapper).setVisibility(View.VISIBLE);
            findViewById(R.id.reserve_discount_code_wrapper).setVisibility(View.VISIBLE);
            this.visitTypeLayout.setVisibility(View.VISIBLE);
        }else if(this.reserveType == 3)
        {
            findViewById(R.id.virtual_clinic_time_type_wrapper).setVisibility(View.VISIBLE);
            findViewById(R.id.reserve_discount_code_wrapper).setVisibility(View.VISIBLE);

            this.visitTypeLayout.setVisibility(View.GONE);
            this.locationInput.setVisibility(View.GONE);
            this.locationAddressText.setVisibility(View.GONE);
        }

        // Refreshes the times of the selected day every 5 seconds
        this.refreshTimesRunnable = new Runnable() {
            @Override
            public void run() {
                if (!ReserveActivity.this.selectedDay.isEmpty()) {
                    ReserveActivity.this.loadTimesForDate(ReserveActivity.this.selectedDay, false);
                }
                // Reposts itself on every run, so the loop lasts until onPause or onStop removes
                // it. While selectedDay is empty, each tick only reschedules.
                ReserveActivity.this.handler.postDelayed(this, 5000);
            }

        };
    }


    /**
     * Called only from addTax, that is, only when tax is added for currency 1 with no insurance,
     * so the currency 2 branch does not run from there. A tax of 0 hides the row. For other
     * currencies, integer division by 10 drops the last digit: a taxAmount of 12345 shows as 1,234
     * in Persian digits.
     */
    void updateTax(){
        if (taxAmount == 0)
            taxLayout.setVisibility(View.GONE);
        else {
            taxLayout.setVisibility(View.VISIBLE);
            String v = "";
            if (BaseActivity.session.getCurrentUserCurrency() == 2) {
                v = AppUtils.formatPersianNumber(taxAmount);
            } else {
                v = AppUtils.toPersianDigits(NumberFormat.getNumberInstance(Locale.US).format(taxAmount/10));
            }
            taxValueText.setText(v);
        }
    }

    /**
     * Shows what remains of doctor.getMaxAge() after this booking, for currency 1 only. Type 1
     * subtracts the final payablePrice, so this runs after discount and tax. Type 3 subtracts the
     * undiscounted getCancelHours(). Example: 1,000,000 − 450,000 = 550,000, shown as 55,000. Zero
     * or negative hides the row, and so does type 2, which leaves p at 0.
     */
    private void updateBalance() {
        if (BaseActivity.session.getCurrentUserCurrency() == 1 && doctor != null && balanceText != null) {
            int p = 0;
            if (this.reserveType == 1) {
                p = (int) (doctor.getMaxAge() - payablePrice);
            } else if (this.reserveType == 3) {
                p = doctor.getMaxAge() - doctor.getCancelHours();
            }
            if (p > 0) {
                findViewById(R.id.virtualBalance).setVisibility(View.VISIBLE);
                String output = "";
                output = NumberFormat.getNumberInstance(Locale.US).format(p/10) + " " + getString(R.string.static_payment_toman);
                balanceText.setText(output);
            } else {
                findViewById(R.id.virtualBalance).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called whenever the doctor, location or day list changes, so slots from the earlier choice
     * can be neither shown nor submitted. Emptying selectedDay also makes the refresh ticks idle.
     */
    private void hideTimeSelectors() {
        this.daySelector.setVisibility(View.GONE);
        this.dateSelector.setVisibility(View.GONE);
        this.timeSelector.setVisibility(View.GONE);
        this.selectedDay = "";
        this.selectedTime = null;
        this.dayGroups = null;
    }

    /**
     * price is the final payable amount, and totalPrice is the list price before discount and tax.
     * totalDiscount and percentDiscount drive the discount row. Only refreshPrice calls it, always
     * after payablePrice is final.
     */
    private void showPriceDetails(float price, float totalPrice, float totalDiscount, int percentDiscount) {
        totalPriceLayout.setVisibility(View.VISIBLE);

        String currency = " تومان ";
        String currencyPrice = "";

        // Type 1 with currency 2 shows the raw price with a different currency label. Type 1
        // otherwise casts to int before dividing by 10, so the fraction is dropped. Other types
        // divide the float: 12345 becomes 1,234.5, because NumberFormat keeps up to 3 fraction
        // digits by default.
        if (this.reserveType == 1) {
            if (BaseActivity.session.getCurrentUserCurrency() == 2) {
                currencyPrice =  AppUtils.formatPersianNumber(price);
                currency = " یورو ";
            } else {
                currencyPrice =  NumberFormat.getNumberInstance(Locale.US).format((int)price/10);
            }
        } else {
            currencyPrice =  NumberFormat.getNumberInstance(Locale.US).format(price/10);
        }

        SpannableString s = null;
        // The first span colours the digits and the second colours the trailing details label; the
        // currency word between them keeps the default colour.
        if (price > 0) {
            s = new SpannableString(currencyPrice + currency + " (جزئیات) ");
            s.setSpan(new ForegroundColorSpan(-4373859), 0, currencyPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new ForegroundColorSpan(-4373859), currencyPrice.length() + currency.length(), s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // A zero or negative price shows a free label, which names the insurance when one is
            // selected.
            if (this.insurance != null) {
                String zeroMsg = "رایگان به علت پوشش بیمه " + insurance.getName();
                s = new SpannableString(zeroMsg+ " (جزئیات) ");
                s.setSpan(new ForegroundColorSpan(-4373859), zeroMsg.length(), s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            else {
                // The span starts at 6, the length of the free label, so only the trailing details
                // label is coloured.
                s = new SpannableString("رایگان" + " (جزئیات) ");
                s.setSpan(new ForegroundColorSpan(-4373859), 6, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        totalValueText.setText(s,TextView.BufferType.SPANNABLE);

        if (this.reserveType == 2) {
            visitPriceTitleText.setText(getString(R.string.clinic_price));
        } else if ((this.reserveType == 1 || this.reserveType == 3)){
            visitPriceTitleText.setText(getString(R.string.consulting_price));
        }

        // The list-price row uses totalPrice, divided by 10 for currency 1, and reuses the
        // currency label chosen above.
        String storagePrice = "";
        if (BaseActivity.session.getCurrentUserCurrency() == 2) {
            storagePrice = AppUtils.formatPersianNumber(totalPrice);
        } else {
            storagePrice = NumberFormat.getNumberInstance(Locale.US).format(totalPrice/10);
        }
        s = new SpannableString(storagePrice + currency);
        s.setSpan(new ForegroundColorSpan(-4373859), 0, storagePrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        visitPriceValueText.setText(s,TextView.BufferType.SPANNABLE);

        // The discount row needs both the amount and the percent to be nonzero. When
        // maxDiscountAmount clamps the amount, the row still shows the uncapped percent.
        if (totalDiscount != 0 && percentDiscount != 0){
            discountLayout.setVisibility(View.VISIBLE);
            String d = "";
            if (BaseActivity.session.getCurrentUserCurrency() == 2) {
                 d =  " " + AppUtils.formatPersianNumber(totalDiscount)  + currency +"("+ percentDiscount +"%)";

            } else {
                d = " " + NumberFormat.getNumberInstance(Locale.US).format(totalDiscount/10) + currency +"("+ percentDiscount +"%)";
            }

            discountValueText.setText(d);
        } else {
            discountLayout.setVisibility(View.GONE);
        }

        // The insurance row shows doctor.getMaxPatients() minus the insurance's
        // getOnlineChatCost(), and the ratio row shows the cost itself, each divided by 10. The
        // customer share text is hidden when that cost is 0.
        if (insurance != null) {
            insuranceShareLayout.setVisibility(View.VISIBLE);
            customShareLayout.setVisibility(View.VISIBLE);
            insuranceShareTitleText.setText("سهم بیمه " + this.insurance.getName() +": ");

            NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
            insuranceShareValueText.setText(formatter.format((doctor.getMaxPatients() - insurance.getOnlineChatCost())/10));
            ratioValueText.setText(formatter.format(insurance.getOnlineChatCost()/10));

            if(insurance.getOnlineChatCost() == 0) {
                customerShareText.setVisibility(View.GONE);
            }else
            {
                customerShareText.setVisibility(View.VISIBLE);
            }

        } else {
            insuranceShareLayout.setVisibility(View.GONE);
            customShareLayout.setVisibility(View.GONE);
        }


        // Set again on every refresh. Clicking the total toggles the details layout through
        // onTotalPriceClicked.
        totalValueText.setOnClickListener(view -> this.onTotalPriceClicked(view));
    }

    /**
     * Checks run in order and stop at the first failure: visit type (type 1), slot already booked,
     * national code, required texts, then the type-2 location, owner and dependent fields, and
     * last a time when a date is chosen. It also has side effects that sendReserve relies on:
     * preferredEvisitType and dependent are set here.
     */
    public boolean validateForm() {
        // The radios choose the type of a video reservation only; a phone reservation keeps its 3.
        if(this.reserveType == 1 && bothTypeRadio.isChecked()) {
            preferredEvisitType = SearchMode.DEFAULT_MODE;
        }
        else if(this.reserveType == 1 && videoTypeRadio.isChecked()){
            preferredEvisitType = SearchMode.MODE_FIRST;
        }
        else if(this.reserveType == 1 && voiceTypeRadio.isChecked()){
            preferredEvisitType = SearchMode.MODE_SECOND;
        }

        // A verified slot with status 2 is the state that onTimeClicked reports as already booked
        // by this user, so submitting it again is refused.
        if (this.selectedTime != null && this.selectedTime.isVerified() && this.selectedTime.getStatus() == 2) {
            BaseActivity.showMessage("زمان انتخاب شده قبلا برای شما رزرو شده.");
            return false;
        }

        // The national code is checked only when its checkbox is ticked: first that it is not
        // blank, then NationalIdChecker.isValidNationalId.
        if (this.nationalCodeCheckBox.isChecked()) {
            if (this.nationalCodeEditText.getText().toString().trim().equals("")) {
                BaseActivity.showMessage(getString(R.string.err_global_national_code_required));
                return false;
            } else if (!NationalIdChecker.isValidNationalId(this.nationalCodeEditText.getText().toString())) {
                BaseActivity.showMessage(getString(R.string.err_global_national_code_invalid));
                return false;
            }
        }

        boolean valid = true;
        ArrayList<InputValidator> mv = new ArrayList<>();

        // The reason is always required. The specialty and doctor texts are required only while
        // doctor is null, that is, when none came with the intent and none has been picked yet.
        mv.add(new RequiredTextValidator("reason", getString(R.string.err_reserve_reason_required), this.reasonInput.getEditText()));


        if (this.doctor == null) {
            mv.add(new RequiredTextValidator("virtualClinic", getString(R.string.err_reserve_virtual_clinic_required), this.specialtyInput.getEditText()));

            mv.add(new RequiredTextValidator("selectedDoctor", getString(R.string.err_reserve_doctor_required), this.doctorInput.getEditText()));

        }


        // fv is built around mv. Later stages append to mv and call fv.validate() again, so each
        // stage is checked only after the earlier ones pass.
        FormValidator fv = new FormValidator(this, mv);

        valid = fv.validate();

        if (valid && this.reserveType == 2) {
            mv.add(new RequiredTextValidator("location", getString(R.string.err_reserve_location_required), this.locationInput.getEditText()));

            if (!fv.validate()) {
                return false;
            } else {
                // This placeholder is replaced by the built dependent, or set to null for the self
                // radio, unless the owner check fails and the method returns first.
                this.dependent = new MenuItem2();


                mv.add(new RadioGroupValidator("owner", getString(R.string.err_reserve_owner_required), this.ownerGroup));


                valid = fv.validate();

                if (!valid) {
                    return false;
                } else {
                    if (this.dependentRadio.isChecked()) {
                        mv.add(new RequiredTextValidator("dependentName", getString(R.string.err_reserve_guest_name_required), this.guestNameInput.getEditText()));


                        mv.add(new RequiredTextValidator("dependentFamily", getString(R.string.err_reserve_guest_family_required), this.guestFamilyInput.getEditText()));


                        mv.add(new RequiredTextValidator("dependentMobile", getString(R.string.err_reserve_guest_mobile_required), this.guestMobileInput.getEditText()));


                        valid = fv.validate();

                        if (valid) {
                            // Accepts a number that TextInputView reports as valid, or one
                            // starting with +98905 or +98904 that is exactly 13 characters long:
                            // the 6-character prefix plus 7 digits.
                            if (this.guestMobileInput.isValid() || ((this.guestMobileInput.getPhoneNumber().startsWith("+98905") || this.guestMobileInput.getPhoneNumber().startsWith("+98904")) && this.guestMobileInput.getPhoneNumber().length() == 13)) {
                                this.guestMobileInput.setError(null);

                                // Even with a valid mobile, a dependent needs a relation; -1 means
                                // no radio in relationGroup is checked.
                                if (this.relationGroup.getCheckedRadioButtonId() == -1) {
                                    BaseActivity.showMessage(getString(R.string.err_reserve_relation_required));
                                    valid = false;
                                }

                                if (valid) {
                                    this.dependent = new MenuItem2();
                                    this.dependent.setName(this.guestNameInput.getText().toString());
                                    this.dependent.setLabel(this.guestFamilyInput.getText().toString());
                                    // The guest's mobile text is stored with setImagePath on the
                                    // MenuItem2, and the family name with setLabel.
                                    this.dependent.setImagePath(this.guestMobileInput.getEditText().getText().toString());

                                    // setCount stores the guest's gender: 1 when the male radio is
                                    // checked, otherwise 2.
                                    int count = 2;
                                    if (this.guestMaleRadio.isChecked()) {
                                        count = 1;
                                    }
                                    this.dependent.setCount(count);
                                }
                            } else {
                                this.guestMobileInput.setError("شماره موبایل را با کد کشور و به صورت صحیح وارد کنید.");
                                return false;
                            }
                        }
                    } else {
                        this.dependent = null;
                    }
                }
            }
        }

        if (!valid) {
            return false;
        }

        // The time is required only when a date is chosen. With no days loaded, selectedDay stays
        // empty and the form submits without a slot.
        if (!this.selectedDay.isEmpty() && this.selectedTime == null) {
            BaseActivity.showMessage(getString(R.string.err_reserve_time_required));
            return false;
        }

        return true;
    }

    /**
     * data is an Object[] of {day groups, recommendations}, where the recommendations are the
     * slots of the first group's first date. That date therefore needs no separate times call. On
     * failure only the dialog closes, and the old selectors stay as they were.
     */
    private void onDaysLoaded(ApiTask.Response apiResult) {
        this.progressDialog.cancel();
        if (apiResult.success) {
            this.hideTimeSelectors();

            Object[] dataGroup = (Object[]) apiResult.data;
            this.dayGroups = (ArrayList) dataGroup[0];
            ArrayList<Recommendation> recommendations = (ArrayList) dataGroup[1];
            // An empty day list returns with the selectors still hidden, and selectedDay stays
            // empty, so no time is required.
            if (this.dayGroups.isEmpty()) {
                return;
            }

            this.daySelector.clear();
            for (ItemGroup group : this.dayGroups) {
                this.daySelector.addItem(new RequestParam(group.getGroupName(), ""));
            }
            int itemCount = this.dayGroups.size();
            int diff = this.columnCount;

            // Fill the remaining columns with the following, disabled day names
            if (itemCount < diff) {
                int index = -1;
                int needed = diff - this.dayGroups.size();
                String lastday = dayGroups.get(dayGroups.size() - 1).getGroupName();
                String firstGroup;
                for (int i = 0; i < ItemGroup.defaultNames.length; i++) {
                    if (ItemGroup.defaultNames[i].equals(lastday)) {
                        index = i + 1;
                        if (index == ItemGroup.defaultNames.length) {
                            index = 0;
                        }
                        break;
                    }
                }
                for (int n = 1; n <= needed; n++) {
                    firstGroup = ItemGroup.defaultNames[index];
                    this.daySelector.addItem(new RequestParam(firstGroup, "disabled"));
                    index++;

                    if (index == ItemGroup.defaultNames.length) {
                        index = 0;
                    }
                }
            }
            this.daySelector.updateArrows();
            // Selecting item 0 in code is followed below by filling the dates and slots directly;
            // the click listener path in onDaySelected is not relied on here.
            this.daySelector.select(0);


            // The first group's dates fill dateSelector as (value, title), so the selectedDay set
            // just below matches what onDateSelected would store for the same item.
            ItemGroup group = this.dayGroups.get(0);
            this.dateSelector.clear();

            for (ChoiceItem choiceItem : group.getItems()) {
                this.dateSelector.addItem(new RequestParam(choiceItem.getValue(), choiceItem.getTitle()));
            }
            this.dateSelector.updateArrows();
            this.dateSelector.select(0);

            this.selectedDay = this.dayGroups.get(0).getItems().get(0).getTitle();


            this.timeSelector.clear();
            // When several slots come back held (status 1 and verified), the last one in the list
            // becomes selectedTime.
            for (Recommendation recommendation : recommendations) {
                this.timeSelector.addItem(recommendation);

                if (recommendation.getStatus() == 1 && recommendation.isVerified()) {
                    this.selectedTime = recommendation;
                }
            }
            this.timeSelector.updateArrows();

            this.daySelector.setVisibility(View.VISIBLE);
            this.dateSelector.setVisibility(View.VISIBLE);
            this.timeSelector.setVisibility(View.VISIBLE);

            // The time-type group is revealed only for types 1 and 3, once slots exist.
            if (this.reserveType == 1 || this.reserveType == 3) {
                this.timeTypeGroup.setVisibility(View.VISIBLE);
            }


        }
    }

    /**
     * The callback, onDaysLoaded, cancels this dialog on both success and failure. screeningType
     * is the location's getPageCount(), or 0 without a location. The doctor's getPatientCount()
     * identifies the doctor here and in the times and temp-reserve calls.
     */
    private void loadDays() {
        (this.progressDialog = new ProgressDialog(this)).setMessage(getString(R.string.wait));
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();

        int screeningType = 0;
        if (this.location != null) {
            screeningType = this.location.getPageCount();
        }
        OnlineChatApi.getDays(this.doctor.getPatientCount(), true, screeningType, apiResult -> this.onDaysLoaded(apiResult));
    }

    /**
     * Submitting goes through submitForm, so validation and the connection check run before
     * anything is sent.
     */
    private void onFinalizeClicked(View view) {
        submitForm();
    }

    /**
     * Picks the insurance list by type: question insurances for type 2 and evisit insurances for
     * type 1. Type 3, or a doctor with no list, clears the insurance and hides the input. Then
     * types 1 and 3 go straight to days, and type 2 first loads locations.
     */
    private void setupDoctor() {
        if (this.reserveType == 2 && this.doctor.getQuestionInsurances() != null && this.doctor.getQuestionInsurances().size() > 0) {
            this.insuranceInput.setInsurances(this.doctor.getQuestionInsurances());
            this.insurance = this.insuranceInput.getSelectedInsurance();
            this.insuranceInput.setVisibility(View.VISIBLE);
            this.refreshPrice();
        } else if (this.reserveType == 1 && this.doctor.getEvisitInsurances() != null && this.doctor.getEvisitInsurances().size() > 0) {
            this.insuranceInput.setInsurances(this.doctor.getEvisitInsurances());
            this.insurance = this.insuranceInput.getSelectedInsurance();
            this.insuranceInput.setVisibility(View.VISIBLE);
            this.refreshPrice();
        } else {
            this.insurance = null;
            this.insuranceInput.setVisibility(View.GONE);
            this.insuranceInput.setInsurances(null);
        }

        this.doctorInput.setText(this.doctor.getName());

        if (this.reserveType == 1 || this.reserveType == 3) {
            this.loadDays();
        } else {
            this.loadLocations();
        }
    }

    /**
     * Clears the doctor, the location and the slots before the request, so nothing from the old
     * specialty can be priced or submitted while the new list loads.
     */
    private void loadDoctors() {
        this.doctorInput.showProgress("در حال بارگذاری لیست مشاوران ...");
        this.doctor = null;
        this.location = null;

        this.hideTimeSelectors();

        G.checkConnection(isOnline -> this.requestDoctors(isOnline));
    }

    /**
     * Requires location to be set; the address line is built from the location's getPath().
     */
    private void showLocation() {
        this.locationInput.setVisibility(View.VISIBLE);
        this.locationInput.setText(this.location.getTitle());
        this.locationAddressText.setVisibility(View.VISIBLE);
        String output = "آدرس: " + this.location.getPath();
        this.locationAddressText.setText(output);
    }

    /**
     * Puts a ColorDrawable layer on top of the radio's existing background and turns the text
     * white. The radio still has to be disabled separately, as applyPreferredVisitType does.
     */
    private void styleDisabledRadio(RadioButton button) {
       Drawable backStored = button.getBackground();
       Drawable[] layers = new Drawable[2];
       layers[0] = backStored;
       layers[1] = new ColorDrawable(0xffd7d7d7);

       LayerDrawable layerDrawable = new LayerDrawable(layers);
       button.setTextColor(Color.WHITE);
       button.setBackground(layerDrawable);
    }

    /**
     * The doctor's getSortOrder() identifies the doctor for locations, discount codes, submit and
     * the payment backUrl.
     */
    private void loadLocations() {
        this.locationInput.setVisibility(View.VISIBLE);
        this.locationInput.showProgress(getString(R.string.loading_locations));

        OnlineChatApi.getVisitLocations(this.doctor.getSortOrder(), apiResult -> this.onLocationsLoaded(apiResult));
    }

    /**
     * result is read as a HashMap on both paths: on success for the discount keys, on failure for
     * "message". A missing "maxAmount" sets the cap to 0, which means no cap. taxAmount is
     * replaced only when "taxAmount" is present, otherwise the current value stays.
     */
    private void onDiscountCodeResult(ApiTask.Response apiResult) {
        this.progressDialog.cancel();

        HashMap result = (HashMap) apiResult.data;

        if (apiResult.success) {

            BaseActivity.showMessage(getString(R.string.accept_discount));
            discountPercent = (Integer) result.get("discountPercent");

            if (result.containsKey("maxAmount")) {
                maxDiscountAmount = (Integer) result.get("maxAmount");
            } else {
                maxDiscountAmount = 0;
            }

            if (result.containsKey("taxAmount")) {
                taxAmount = (Integer) result.get("taxAmount");
            }

            // refreshPrice applies the new percent, cap and tax to the price and redraws the rows
            // and the finalize text.
            refreshPrice();

        } else {
            // A rejected code drops any earlier discount and restores the default tax before
            // showing the server message.
            resetDiscount();
            BaseActivity.showMessage((String) result.get("message"));
        }
    }
    /**
     * A discount code and an insurance can't be combined: with an insurance selected no request is
     * sent. An empty code is rejected locally. When offline, G.showConfirmDialog gets an action
     * that repeats the whole connection check.
     */
    private void applyDiscountCode(boolean online) {
        if (online) {
            if (this.insuranceInput.getSelectedInsurance() == null) {
                String code = this.discountCodeEditText.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    BaseActivity.showMessage(getString(R.string.err_discount_code_required));
                } else {
                    (this.progressDialog = new ProgressDialog(this)).setMessage(getString(R.string.checking_discount_code));
                    this.progressDialog.setCancelable(false);
                    this.progressDialog.show();
                    DiscountCodeApi.applyEvisitDiscountCode(code, this.doctor.getSortOrder(), apiResult -> this.onDiscountCodeResult(apiResult));
                }
            } else {
                BaseActivity.showMessage(getString(R.string.err_insurance_and_discount_code));
            }
        } else {
            G.showConfirmDialog(this, () -> this.retryDiscountCodeOffline());
        }
    }

    private void retryDiscountCodeOffline() {
        checkDiscountCode();
    }

    /**
     * Handles both explicit loads (displayDialog true) and the silent 5-second refresh (false). On
     * the dialog path, the retry prompt appears only while the progress dialog is still showing.
     * One response is skipped while ignoreNextTimesUpdate is set. An empty list on a silent refresh
     * leaves the current slots untouched.
     */
    private void onTimesLoaded(boolean displayDialog, String day, ApiTask.Response result) {
        // Only the dialog path checks that the dialog is still showing before it offers a retry; a
        // failed silent refresh simply falls through and does nothing.
        if (displayDialog) {
            if (!result.success && this.progressDialog.isShowing()) {
                this.progressDialog.cancel();
                G.showConfirmDialog(this, () -> this.retryLoadTimes(day, displayDialog));
                return;
            }
            this.progressDialog.cancel();
        }

        if(result.success){
            // This flag drops one successful response after tempReserve has changed slot states
            // locally, so a poll answered before the hold can't undo them. If the hold fails, the
            // flag stays set until that next response clears it.
            if (this.ignoreNextTimesUpdate) {
                this.ignoreNextTimesUpdate = false;
            } else {
                ArrayList recommendations = (ArrayList) result.data;

                if(recommendations.size() == 0 && !displayDialog){
                    return;
                }

                // An explicit load rebuilds the slot list and picks the held slot. Unlike
                // onDaysLoaded, it does not reset selectedTime when no held slot is found;
                // onDateSelected has already cleared it.
                if (displayDialog) {
                    this.timeSelector.clear();
                    for (Recommendation item : (ArrayList<Recommendation>) recommendations) {
                        this.timeSelector.addItem(item);

                        if (item.getStatus() == 1 && item.isVerified()) {
                            this.selectedTime = item;
                        }
                    }
                    this.timeSelector.updateArrows();
                } else if (!(this.timeSelector.getItems().size() != recommendations.size())) {
                    for (int i = 0; i < this.timeSelector.getItems().size(); i++) {
                        Recommendation oldStatus = this.timeSelector.getItems().get(i);

                        Recommendation newStatus = (Recommendation) recommendations.get(i);

                        if (!(oldStatus.getStatus() == newStatus.getStatus() && oldStatus.isVerified() == newStatus.isVerified())) {
                            this.timeSelector.setItemState(i, newStatus.getStatus(), newStatus.isVerified());
                        }
                    }
                }

            }

            }

    }

    /**
     * When offline, the dialog is cancelled only if one was opened, and the retry goes back
     * through loadTimesForDate with the same dialog choice.
     */
    private void requestTimes(String day, boolean displayDialog, boolean online) {
        if (online) {
            int screeningType = 0;
            if (this.location != null) {
                screeningType = this.location.getPageCount();
            }
            OnlineChatApi.getTimes(this.doctor.getPatientCount(), day, screeningType, apiResult -> this.onTimesLoaded(displayDialog, day, apiResult));
        } else {
            if (displayDialog) {
                this.progressDialog.cancel();
            }
            G.showConfirmDialog(this, () -> this.retryLoadTimes(day, displayDialog));
        }
    }

    /**
     * Hiding the code field also drops any accepted discount, so the price can't keep a discount
     * whose code is no longer shown.
     */
    private void onWithoutDiscountClicked(View v) {
        this.discountCodeLayout.setVisibility(View.GONE);
        resetDiscount();
    }

    /**
     * Restores the tax to the doctor-derived default captured when the doctor is set, then
     * recomputes the price.
     */
    private void resetDiscount(){
        this.discountPercent = 0;
        this.maxDiscountAmount = 0;
        this.taxAmount = this.defaultTaxAmount;
        this.refreshPrice();
    }

    private void onWithDiscountClicked(View v) {
        this.discountCodeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs only after the server accepted the hold. It clears the skip flag so the next poll is
     * applied.
     */
    private void onTimeReserved(Recommendation recommendation) {
        this.selectedTime = recommendation;
        this.ignoreNextTimesUpdate = false;
    }

    /**
     * The result returns in onActivityResult with request code 1.
     */
    private void onSpecialtyClicked(View v) {
        if (this.specialtyItems == null) {
            this.specialtyItems = new ArrayList<>();

            ArrayList<TreeNode> nodes = this.specialties;
            for (TreeNode node : nodes) {
                this.specialtyItems.add(new RequestParam(node.getName(), node.getLevel()));
            }
        }
        Intent intent = new Intent(this, ItemSelectorActivity.class);
        intent.putExtra("title", "انتخاب عنوان تخصص پزشک");
        intent.putExtra("items", this.specialtyItems);

        this.startActivityForResult(intent, 1);
    }

    /**
     * Day keys are group names. The padded "disabled" names match no group, so tapping them
     * changes nothing. A matching group with dates selects its first date and reloads that date's
     * times with a dialog.
     */
    private void onDaySelected(RequestParam selectedItem) {
        for (ItemGroup group : this.dayGroups) {
            if (group.getGroupName().equals(selectedItem.getKey())) {
                this.dateSelector.clear();
                if (group.getItems().size() > 0) {
                    for (ChoiceItem choiceItem : group.getItems()) {
                        this.dateSelector.addItem(new RequestParam(choiceItem.getValue(), choiceItem.getTitle()));
                    }
                    this.dateSelector.updateArrows();

                    ChoiceItem firstChoice = group.getItems().get(0);
                    this.dateSelector.select(0);
                    this.onDateSelected(new RequestParam(firstChoice.getValue(), firstChoice.getTitle()));
                }
            }
        }
    }

    private void retryLoadDoctorsOffline() {
        this.loadDoctors();
    }


    /**
     * doctors is assigned before the success check. The progress indicator is hidden on both
     * paths, and only a failure offers a retry.
     */
    private void onDoctorsLoaded(ApiTask.Response myVisitListResponse) {
        this.doctors = (ArrayList<Practice>) myVisitListResponse.data;

        this.doctorInput.hideProgress();

        if (!myVisitListResponse.success) {
            G.showConfirmDialog(this, () -> this.retryLoadDoctors());
        }

    }

    /**
     * The request is filtered by the chosen specialtyId and the screen's reserveType.
     */
    private void requestDoctors(boolean online) {
        if (online) {
            VirtualClinicApi.getOnlineChatDoctors(this.specialtyId, this.reserveType, apiResult -> this.onDoctorsLoaded(apiResult));
        } else {
            G.showConfirmDialog(this, () -> this.retryLoadDoctorsOffline());
        }
    }

    private void retryLoadDoctors() {
        this.loadDoctors();
    }


    private void checkDiscountCode() {
        G.checkConnection(online -> this.applyDiscountCode(online));
    }


    /**
     * Any earlier location and slots are cleared first. A single location is chosen automatically,
     * the input is locked and days load at once. With several, the input is enabled and the user
     * picks through request code 3. On failure only the progress indicator is hidden.
     */
    private void onLocationsLoaded(ApiTask.Response result) {
        this.locationInput.hideProgress();
        if (result.success) {
            this.location = null;
            this.hideTimeSelectors();

            this.locations = (ArrayList) result.data;

            if (this.locations.size() == 1) {
                this.location = this.locations.get(0);
                this.showLocation();
                this.locationInput.setEnabled(false);
                this.locationInput.setOnClickListener(null);
                this.loadDays();
            } else {
                this.locationInput.setEnabled(true);
            }
        }
    }

    /**
     * The value from getDistanceMeters() picks the mode. 0 enables all three radios, checks the
     * first and hides the notice. 1 leaves only the video radio enabled and checked. 2 leaves only
     * the voice radio. Any other value changes nothing. In the notice text, each span's length
     * equals the length of the word searched for: 6 and 4 characters.
     */
    private void applyPreferredVisitType(int distanceMeters) {
        if (distanceMeters == 0) {
            Log.e("00020202", "preferedEvisitTypeBoth");
            bothTypeRadio.setEnabled(true);
            videoTypeRadio.setEnabled(true);
            voiceTypeRadio.setEnabled(true);
            bothTypeRadio.setChecked(true);
            visitTypeNoticeText.setVisibility(View.GONE);
        } else if (distanceMeters == 1) {
            styleDisabledRadio(bothTypeRadio);
            styleDisabledRadio(voiceTypeRadio);
            String str = doctor.getName() + " " + getString(R.string.preferedEvisitTypeChat);

            SpannableString s = new SpannableString(str);
            int index = str.indexOf("تصویری");
            s.setSpan(new ForegroundColorSpan(-4373859), index, index + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            visitTypeNoticeText.setText(s);
            bothTypeRadio.setEnabled(false);
            videoTypeRadio.setEnabled(true);
            voiceTypeRadio.setEnabled(false);
            videoTypeRadio.setChecked(true);
        } else if (distanceMeters == 2) {
            styleDisabledRadio(bothTypeRadio);
            styleDisabledRadio(videoTypeRadio);
            String str = doctor.getName() + " " + getString(R.string.preferedEvisitTypePhone);

            SpannableString s = new SpannableString(str);
            int index = str.indexOf("صوتی");

            s.setSpan(new ForegroundColorSpan(-4373859), index, index + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            visitTypeNoticeText.setText(s);
            bothTypeRadio.setEnabled(false);
            videoTypeRadio.setEnabled(false);
            voiceTypeRadio.setEnabled(true);
            voiceTypeRadio.setChecked(true);
        }
    }

    /**
     * The list and the type go to SelectDoctorActivity, and the choice returns with request code
     * 2.
     */
    private void onDoctorClicked(View v) {
        if (this.doctors == null) {
            BaseActivity.showMessage("ابتدا تخصص پزشک را انتخاب کنید.");
        } else if (this.doctors.size() == 0) {
            BaseActivity.showMessage("در حال حاضر برای تخصص انتخاب شده، پزشک مشاور وجود ندارد.");
        } else {
            Intent intent = new Intent(this, SelectDoctorActivity.class);
            intent.putExtra("visitType", this.reserveType);
            intent.putExtra("doctors", this.doctors);

            this.startActivityForResult(intent, 2);
        }
    }

    /**
     * With no locations loaded, the message names the step still missing. The locations list goes
     * to SelectLocationActivity, and the choice returns with request code 3.
     */
    private void onLocationClicked(View v) {
        if (this.locations == null) {
            String currentField = "";
            if (this.doctors == null && this.doctor == null) {
                currentField = "تخصص پزشک و پزشک مشاور";
            } else if (this.doctor == null) {
                currentField = "پزشک مشاور";
            }
            BaseActivity.showMessage("ابتدا " + currentField + " را انتخاب کنید.");
        } else {
            Intent intent = new Intent(this, SelectLocationActivity.class);
            intent.putExtra("locations", this.locations);

            this.startActivityForResult(intent, 3);
        }
    }

    /**
     * The dependent radio shows the guest inputs; onSelfClicked hides them again. validateForm
     * checks these inputs only when the dependent radio is checked.
     */
    private void onDependentClicked(View v) {
        this.guestInputsLayout.setVisibility(View.VISIBLE);
    }

    private void onApplyDiscountClicked(View v) {
        checkDiscountCode();
    }

    private void onNationalCodeCheckClicked(View v) {
        if (this.nationalCodeCheckBox.isChecked()) {
            this.nationalCodeInputLayout.setVisibility(View.VISIBLE);
        } else {
            this.nationalCodeInputLayout.setVisibility(View.GONE);
        }
    }

    private void onNationalCodeFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            this.nationalCodeInputLayout.setHint(getString(R.string.code_example));
        } else {
            this.nationalCodeInputLayout.setHint(getString(R.string.national_code_hint));
        }
    }

    private void onDateItemClicked(RequestParam selectedItem) {
        this.onDateSelected(selectedItem);
    }

    /**
     * A new date always drops the held slot reference before loading. The item's value is the
     * ChoiceItem title, the same form that onDaysLoaded stores.
     */
    private void onDateSelected(RequestParam item) {
        this.selectedTime = null;
        this.selectedDay = item.getValue();
        if (!this.selectedDay.isEmpty()) {
            this.loadTimesForDate(this.selectedDay, true);
        }
    }

    /**
     * Public, and also called by the refresh runnable with displayDialog false. Only the dialog
     * path creates a progress dialog, so onTimesLoaded and requestTimes touch the dialog only in
     * that case.
     */
    public void loadTimesForDate(String day, boolean displayDialog) {
        if (displayDialog) {
            (this.progressDialog = new ProgressDialog(this)).setMessage(getString(R.string.wait));
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        G.checkConnection(online -> this.requestTimes(day, displayDialog, online));
    }

    /**
     * A verified slot is one held by this user: status 1 is a temporary hold, and any other status
     * is booked. An unverified slot with status 1 or 2 is taken by someone else. Only status 3
     * starts a hold; other statuses do nothing.
     */
    private void onTimeClicked(Recommendation item, int position) {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setCancelable(false);

        if (item.isVerified()) {
            if (item.getStatus() == 1) {
                DialogHelper.fillDialog(b, "این وقت بطور موقت برای شما رزرو شده").show();
            } else {
                DialogHelper.fillDialog(b, "این وقت توسط شما رزرو شده").show();
            }
        } else {
            int status = item.getStatus();
            if (status == 1 || status == 2) {
                DialogHelper.fillDialog(b, "این وقت قبلا رزرو شده").show();
            } else if (status == 3) {
                Runnable r = () -> this.onTimeReserved(item);
                this.reserveSlot(item.getId(), position, r);
            }
        }
    }

    private void reserveSlot(int id, int position, Runnable r) {
        G.checkConnection(online -> this.tempReserve(position, id, r, online));
    }

    /**
     * Before the request, any slot this user already holds is set back to status 3, unverified,
     * and the tapped slot is set to 1, verified, so the list updates at once.
     * ignoreNextTimesUpdate keeps a poll already in flight from undoing this.
     */
    private void tempReserve(int position, int id, Runnable r, boolean online) {
        if (online) {
            this.ignoreNextTimesUpdate = true;

            // Release any other time temporarily held by this user
            for (int i = 0; i < this.timeSelector.getItems().size(); i++) {
                Recommendation recommendation = this.timeSelector.getItems().get(i);

                if (recommendation.isVerified() && recommendation.getStatus() == 1) {
                    this.timeSelector.setItemState(i, 3, false);
                }
            }

            this.timeSelector.setItemState(position, 1, true);

            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage("در حال ثبت زمان انتخاب شده ...");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
            OnlineChatApi.tempReserve(this.doctor.getPatientCount(), id, response -> this.onTempReserveResult(r, position, id, response));
        } else {
            G.showConfirmDialog(this, () -> this.retryReserveSlotOffline(id, position, r));
        }
    }

    /**
     * On failure, the known field errors set the tapped slot's state and show the server text:
     * taken by another (2, unverified) or already yours (1, verified). "time_removed" only shows
     * its text. With no known key, a retry is offered. The slots released in tempReserve are not
     * restored.
     */
    private void onTempReserveResult(Runnable runOnSuccess, int position, int id, ApiTask.Response response) {
        this.progressDialog.cancel();
        if (response.success) {
            runOnSuccess.run();
        } else {
            String errStr = "";
            if (response.fieldErrors != null) {
                if (response.fieldErrors.containsKey("reserved_by_other")) {
                    errStr = (String) ((ArrayList) response.fieldErrors.get("reserved_by_other")).get(0);
                    this.timeSelector.setItemState(position, 2, false);
                } else if (response.fieldErrors.containsKey("reserved_by_you")) {
                    errStr = (String) ((ArrayList) response.fieldErrors.get("reserved_by_you")).get(0);
                    this.timeSelector.setItemState(position, 1, true);
                } else if (response.fieldErrors.containsKey("time_removed")) {
                    errStr = (String) ((ArrayList) response.fieldErrors.get("time_removed")).get(0);
                }
            }

            if (!errStr.isEmpty()) {
                DialogHelper.createDialog(this, errStr).show();
            } else {
                G.showConfirmDialog(this, () -> this.retryReserveSlot(id, position, runOnSuccess));
            }
        }
    }

    private void retryLoadTimesOffline(String day) {
        this.loadTimesForDate(day, false);
    }

    private void retryLoadTimes(String day, boolean displayDialog) {
        this.loadTimesForDate(day, displayDialog);
    }

    private void onSelfClicked(View view) {
        this.guestInputsLayout.setVisibility(View.GONE);
    }

    /**
     * Does nothing until a doctor is set. The base price depends on the type and, for type 1, on
     * the currency and the insurance. Then the discount, the tax and the type-2 insurance cap are
     * applied, and the result goes to the finalize button and the detail rows.
     */
    public void refreshPrice() {
        if (this.doctor == null) {
            return;
        }
        float freeAmount;

        // Type 1 in currency 2 uses getRatingScore() for both prices. Otherwise the insurance's
        // getOnlineChatCost() replaces the payable price, while the list price stays
        // getMaxPatients(). Type 2 uses getMinAge() and type 3 uses getCancelHours().
        if(this.reserveType == 1){
            if (BaseActivity.session.getCurrentUserCurrency() == 2) {
                payablePrice = doctor.getRatingScore();
                freeAmount = doctor.getRatingScore();
            } else {
                if (this.insuranceInput.getSelectedInsurance() != null) {
                    payablePrice = this.insuranceInput.getSelectedInsurance().getOnlineChatCost();
                } else {
                    payablePrice = doctor.getMaxPatients();
                }
                freeAmount = doctor.getMaxPatients();
            }
        }
        else if (this.reserveType == 2) {
            payablePrice = doctor.getMinAge();
            freeAmount = doctor.getMinAge();
        } else if (this.reserveType == 3  ) {
            payablePrice = doctor.getCancelHours();
            freeAmount = doctor.getCancelHours();
        } else {
            freeAmount = 0;
        }

        // Example: a price of 500,000 with 20% gives a discount of 100,000. A cap of 50,000 clamps
        // it to 50,000, so 450,000 is payable before tax.
        float discount = 0;
        if (discountPercent != 0) {
            discount = payablePrice * discountPercent / 100.0F;
        }

        if (maxDiscountAmount != 0 && discount > maxDiscountAmount) {
            discount = maxDiscountAmount;
        }

        if (discount != 0) {
            payablePrice = payablePrice - discount;
        }
        // Tax is added after the discount, so the discount never reduces it; updateBalance must
        // follow addTax to see the taxed price.
        addTax();
        updateBalance();
        String s;
        if (payablePrice > 0) {
            if(this.reserveType == 1) {
                if (BaseActivity.session.getCurrentUserCurrency() == 2) {
                    if (BaseActivity.creditEuro >= payablePrice) {
                        s = "کسر " + AppUtils.formatPersianNumber(payablePrice) + " یورو از " + AppUtils.formatPersianNumber(BaseActivity.creditEuro) + " یورو اعتبار";
                    } else {
                        // When credit falls short, the button shows the shortfall. Example: a
                        // credit of 300,000 against a payable 495,000 gives 195,000, shown as
                        // 19,500 for currency 1.
                        float dif = Math.abs(BaseActivity.creditEuro - payablePrice);
                        s = getString(R.string.reserve_desc_alert) + " " + AppUtils.formatPersianNumber(dif) + " یورو ";
                    }
                } else {
                    if (BaseActivity.creditRial >= payablePrice) {
                        NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
                        s = "کسر " + formatter.format(payablePrice / 10.0F) + " تومان از " + formatter.format(BaseActivity.creditRial / 10L) + " تومان اعتبار و امتیاز";
                    } else {
                        int dif = (int) Math.abs(BaseActivity.creditRial - payablePrice);
                        s = getString(R.string.reserve_desc_alert) + " " + NumberFormat.getNumberInstance(Locale.US).format(dif / 10) + " تومان ";
                    }
                }
            }
            else if (this.reserveType == 3) {
                if (BaseActivity.creditRial >= payablePrice) {
                    NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
                    s = "کسر " + formatter.format(payablePrice / 10.0F) + " تومان از " + formatter.format(BaseActivity.creditRial / 10L) + " تومان اعتبار و امتیاز";
                } else {
                    int dif = (int) Math.abs(BaseActivity.creditRial - payablePrice);
                    s = getString(R.string.reserve_desc_alert) + NumberFormat.getNumberInstance(Locale.US).format(dif / 10) + " تومان ";
                }
                // For type 3, the insurance rows are also written here; showPriceDetails sets the
                // same rows again at the end.
                if (insurance != null) {
                    insuranceShareLayout.setVisibility(View.VISIBLE);
                    customShareLayout.setVisibility(View.VISIBLE);
                    insuranceShareTitleText.setText("سهم بیمه " + this.insurance.getName() + ": ");
                    NumberFormat formatter1 = NumberFormat.getNumberInstance(Locale.US);
                    insuranceShareValueText.setText(formatter1.format((doctor.getMaxPatients() - insurance.getOnlineChatCost()) / 10));
                    ratioValueText.setText(formatter1.format(insurance.getOnlineChatCost() / 10));
                } else {
                    insuranceShareLayout.setVisibility(View.GONE);
                    customShareLayout.setVisibility(View.GONE);
                }
            }
            else {
                // For type 2 with an insurance, the covered amount is getVisitAmount(), or
                // getVisitPercent() of getMaxAge() when the amount is 0. Example: 400,000 at 30%
                // covers 120,000, leaving 280,000, which replaces the payable price only if it is
                // below getMinAge(), such as 300,000.
                if (this.insurance != null) {
                    int av = this.insurance.getVisitAmount() > 0 ? this.insurance.getVisitAmount() : this.insurance.getVisitPercent() * this.doctor.getMaxAge() / 100;
                    int verifyAvailibilty = this.doctor.getMaxAge() - av;
                    if (verifyAvailibilty < this.doctor.getMinAge()) {
                        payablePrice = verifyAvailibilty;
                    }
                }
                s = getString(R.string.reserve_desc_clinic) + " " + NumberFormat.getNumberInstance(Locale.US).format(payablePrice / 10.0F) + " تومان ";
            }


            // The finalize text is converted to Persian digits as a whole, formatted amounts
            // included.
            finalizeButtonText.setText(AppUtils.toPersianDigits(s));
        } else {
            // A zero or negative payable price shows a fixed booking text instead of a charge.
            finalizeButtonText.setText("رزرو قطعی نوبت انتخاب شده");
        }
        showPriceDetails(payablePrice,freeAmount,discount,discountPercent);
    }

    private void onTotalPriceClicked(View v) {
        if (this.detailsLayout.getVisibility() == View.GONE) {
            this.detailsLayout.setVisibility(View.VISIBLE);
        } else {
            this.detailsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Tax is added only for types other than 2, in currency 1, and with no insurance. In every
     * other case the tax row keeps its last visibility.
     */
    private void addTax() {
        if (this.reserveType != 2 && BaseActivity.session.getCurrentUserCurrency() == 1) {
            if (this.insurance == null) {
                payablePrice += taxAmount;
                updateTax();
            }
        }
    }

    private void retryReserveSlot(int id, int position, Runnable runAfterReserved) {
        reserveSlot(id, position, runAfterReserved);
    }

    private void retryLoadSpecialtiesOffline() {
        this.loadSpecialties();
    }

    private void retryReserveSlotOffline(int id, int position, Runnable runAfterReserved) {
        reserveSlot(id, position, runAfterReserved);
    }

    /**
     * Builds the SyncRecord from the form. The setters receive, in order: the doctor's
     * getSortOrder(), the reason, the sub-specialty text, the discount code text, the insurance id
     * (0 when none), preferredEvisitType, the dependent (null unless one was entered), and the
     * national code text. The national code text is sent even when its checkbox is unticked.
     */
    private void sendReserve(boolean online) {
        if (online) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage("در حال ارسال اطلاعات ...");
            this.progressDialog.setCancelable(false);
            // Showing the dialog is wrapped so that an exception from show() is printed and the
            // request is still sent.
            try {
                this.progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            int insuranceId = 0;
            if (this.insurance != null) {
                insuranceId = this.insurance.getInsuranceId();
            }

            SyncRecord sync = new SyncRecord();
            sync.setSortKey(this.doctor.getSortOrder());
            sync.setFullName(this.reasonInput.getEditText().getText().toString());
            sync.setDeviceName(this.subSpecialtyInput.getText().toString());

            sync.setPatientName(this.discountCodeEditText.getText().toString());
            sync.setDurationMinutes(insuranceId);
            sync.setRevision(this.preferredEvisitType);


            sync.setSession(this.dependent);

            sync.setNotes(this.nationalCodeEditText.getText().toString());

            // The insurance id is copied into an effectively final local so the callback can carry
            // it to onReserveFinalized.
            int selectedInsuranceId = insuranceId;
            OnlineChatApi.finalizeReserve(sync, response -> this.onReserveFinalized(selectedInsuranceId, response));
        } else {
            G.showConfirmDialog(this, () -> this.retrySubmitOffline());
        }
    }

    private void retrySubmitOffline() {
        this.submitForm();
    }

    private void retrySubmit() {
        this.submitForm();
    }

    /**
     * A ticked national code is saved to the session before the result is checked, whether or not
     * the reserve succeeded. Success opens MainTabs on the appointments tab with a cleared task. A
     * "credit" error opens a payment page, and "national_code" shows its message. Any other field
     * error only closes the dialog, and a failure without field errors offers a retry.
     */
    private void onReserveFinalized(int insuranceCode, ApiTask.Response response) {
        if (this.nationalCodeCheckBox.isChecked()) {
            BaseActivity.session.setNationalCode(this.nationalCodeEditText.getText().toString());
        }

        this.progressDialog.dismiss();

        if (response.success) {
            Intent mainIntent = new Intent(this, MainTabs.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mainIntent.putExtra("GoTo", "MyAppointments");
            mainIntent.putExtra("type", this.reserveType);
            mainIntent.putExtra("backFromBank", false);
            mainIntent.putExtra("afterReserve", true);
            startActivity(mainIntent);
            finish();
        } else if (response.fieldErrors != null) {
            if (response.fieldErrors.containsKey("credit")) {
                // For a credit error, response.data is read as the dependent id, and the first
                // "amount" entry is parsed as the price to pay.
                int dependentId = (Integer) response.data;
                int serviceId;
                ArrayList<String> amounts = response.fieldErrors.get("amount");
                Objects.requireNonNull(amounts);
                int amount = Integer.parseInt(amounts.get(0));
                String encodedUserIdentifier = BaseActivity.session.getEncodedUserId();
                // The backUrl JSON carries what is needed to finish the booking after payment.
                // insuranceId is added only for type 2, and the discount code always.
                JSONObject backUrlData = new JSONObject();
                try {
                    backUrlData.put("type", "onlineChatPayment");
                    backUrlData.put("doctorId", this.doctor.getSortOrder());
                    backUrlData.put("preferedEvisitType", this.preferredEvisitType);
                    backUrlData.put("dependentId", dependentId);
                    if (this.reserveType == 2) {
                        backUrlData.put("insuranceId", insuranceCode);
                    }
                  backUrlData.put("discountCode",this.discountCodeEditText.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String backUrlJson = backUrlData.toString();


                String paymentUrl;
              // Only type 1 in currency 2 uses the euro gateway path. Every other case uses the
              // same payment selector path.
              if (this.reserveType == 1){
                  if (BaseActivity.session.getCurrentUserCurrency() == 2) {
                      paymentUrl = UserSession.getDomain() + "/euro-payment-gateway-selector?price=" + amount + "&from=android-browser&token=" + encodedUserIdentifier;
                  } else {
                      paymentUrl = UserSession.getDomain() + "/payment-selector?price=" + amount + "&from=android-browser&token=" + encodedUserIdentifier;
                  }
              } else if(this.reserveType == 3){
                  paymentUrl = UserSession.getDomain() + "/payment-selector?price=" + amount + "&from=android-browser&token=" + encodedUserIdentifier;
              } else {
                  paymentUrl = UserSession.getDomain() + "/payment-selector?price=" + amount + "&from=android-browser&token=" + encodedUserIdentifier;
              }
                // Uri.Builder encodes the JSON as the backUrl query value. Type 2 also adds the
                // doctor's getSortOrder() as subServiceId.
                Uri.Builder builder = Uri.parse(paymentUrl).buildUpon().appendQueryParameter("backUrl", backUrlJson);

                if (this.reserveType == 2) {
                    serviceId = this.doctor.getSortOrder();
                    builder.appendQueryParameter("subServiceId", "" +  serviceId );
                }
                paymentUrl = builder.build().toString();

                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                browserIntent.setData(Uri.parse(paymentUrl));
                // The activity is finished before the browser intent starts, so returning from
                // payment does not land back on this form.
                finish();
                startActivity(browserIntent);
            } else if (response.fieldErrors.containsKey("national_code")) {
                ArrayList<String> nationalCodeError = response.fieldErrors.get("national_code");
                Objects.requireNonNull(nationalCodeError);
                BaseActivity.showMessage(nationalCodeError.get(0));
            }
        } else {
            G.showConfirmDialog(this, () -> this.retrySubmit());
        }
    }

    /**
     * Validation comes first because it also sets preferredEvisitType and dependent. Sending waits
     * for the connection check through G.checkConnection.
     */
    public void submitForm() {
        if (this.validateForm()) {
            this.hideKeyboard();
            G.checkConnection(online -> this.sendReserve(online));
        }
    }

    /**
     * Success shows the form and keeps element 0 of the response list as the specialty tree.
     * Failure keeps the progress bar up and offers a retry.
     */
    private void onSpecialtiesLoaded(ApiTask.Response apiResult) {
        if (apiResult.success) {
            this.progressBar.setVisibility(View.GONE);
            this.scrollView.setVisibility(View.VISIBLE);
            this.specialties = (ArrayList) ((ArrayList) apiResult.data).get(0);
        } else {
            G.showConfirmDialog(this, () -> this.retryLoadSpecialties());
        }
    }

    private void retryLoadSpecialties() {
        this.loadSpecialties();
    }

    private void clearCurrentFocus() {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            currentFocus.clearFocus();
        }
    }

    /**
     * Re-reads the selection so that price, tax and the insurance rows follow the dropdown.
     */
    private void onInsuranceChanged() {
        this.insurance = this.insuranceInput.getSelectedInsurance();
        this.refreshPrice();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        clearCurrentFocus();

        // Request codes match the pickers: 1 is specialty, 2 is doctor, 3 is location. -1 is
        // Activity.RESULT_OK, and a cancelled picker changes nothing.
        if (requestCode != 1) {
            if (requestCode != 2) {
                if (requestCode == 3) {
                    if (resultCode == -1) {
                        // A picked location is shown and the days for it are loaded straight away.
                        this.location = (Template) data.getSerializableExtra("selectedLocation");
                        this.showLocation();
                        this.loadDays();
                    }
                }
            } else if (resultCode == -1) {
                // A new doctor re-enables the code field and resets both the live and the default
                // tax to its getVisitsToday(). An earlier discount percent is kept and applied
                // again by refreshPrice.
                this.discountCodeEditText.setEnabled(true);
                this.doctor = (Practice) data.getSerializableExtra("selectedDoctor");
                this.defaultTaxAmount = this.taxAmount = this.doctor.getVisitsToday();
                this.setupDoctor();
                this.refreshPrice();
            }
        } else if (resultCode == -1) {
            // The specialty value is parsed as an int id; loadDoctors then clears the doctor,
            // location and slots, and the lines after it hide and clear the insurance and location
            // inputs.
            RequestParam selectedItem = (RequestParam) data.getSerializableExtra("selectedItem");
            this.specialtyId = Integer.parseInt(selectedItem.getValue());
            this.specialtyInput.setText(selectedItem.getKey());
            this.loadDoctors();


            this.insuranceInput.setVisibility(View.GONE);
            this.insuranceInput.setInsurances(null);
            this.locationInput.setVisibility(View.GONE);
            this.locationInput.setText("");
            this.locationAddressText.setVisibility(View.GONE);
            this.locationAddressText.setText("");
            this.insurance = null;
            this.location = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The extras are read before initViews, which throws on a 0 type and branches on the
        // doctor and location.
        this.reserveType = intent.getIntExtra("reserveType", 0);

        this.doctor = (Practice) intent.getSerializableExtra("doctorModel");
        // The tax default comes from the intent doctor's getVisitsToday(), or 0 without a doctor.
        // It is read before the type checks below may drop the doctor.
        this.defaultTaxAmount =  taxAmount = this.doctor == null ? 0 : this.doctor.getVisitsToday();
        this.location = (Template) intent.getSerializableExtra("locationModel");

        // A preset doctor is kept only if it fits the type: type 1 needs isVerified() and
        // isAvailable(), type 2 needs isOnSite() and isCashOnly(). Otherwise the user picks a
        // doctor. The title names the doctor when one is kept.
        if (this.reserveType == 1){
            if(this.doctor != null && (!this.doctor.isVerified() || !this.doctor.isAvailable())) {
                this.doctor = null;
            }
            if (this.doctor != null) {
                setContentWithTitle(R.layout.toolbar_reserve,"رزرو نوبت ویدئویی از "+ this.doctor.getName());
            } else {
                setContentWithTitle(R.layout.toolbar_reserve,getString(R.string.reserve_video_title));
            }
        } else if (this.reserveType == 2){
            if(this.doctor != null && (!this.doctor.isOnSite() || !this.doctor.isCashOnly())) {
                this.doctor = null;
            }
            if (this.doctor != null) {
                setContentWithTitle(R.layout.toolbar_reserve,"رزرو نوبت حضوری از "+ this.doctor.getName());
            } else {
                setContentWithTitle(R.layout.toolbar_reserve,getString(R.string.reserve_clinic_title));
            }
        }else if(this.reserveType == 3)
        {
            // Type 3 has no visit-type radios, so its preferredEvisitType is fixed here and
            // validateForm does not change it.
            this.preferredEvisitType = 3;
            if(this.doctor!= null) {
                setContentWithTitle(R.layout.toolbar_reserve,getString(R.string.reserve_phone_title_prefix) + " " + this.doctor.getName());
            }
            else {
                setContentWithTitle(R.layout.toolbar_reserve,getString(R.string.reserve_phone_title));
            }
        }

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the refresh loop at once; the first tick requests only if a date is already
        // chosen.
        this.handler.post(this.refreshTimesRunnable);
        if (this.timeSelector != null) {
            this.timeSelector.updateArrows();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the callbacks stops the self-reposting loop while the activity is not in the
        // foreground; onStop removes them again, which is harmless if already removed.
        this.handler.removeCallbacks(this.refreshTimesRunnable);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.handler.removeCallbacks(this.refreshTimesRunnable);
    }


    public void loadSpecialties() {
        G.checkConnection(online -> this.requestSpecialties(online));
    }

    private void requestSpecialties(boolean online) {
        if (online) {
            System.currentTimeMillis();
            // The index request is filtered by reserveType, and its answer goes to
            // onSpecialtiesLoaded.
            VirtualClinicApi.getOnlineChatIndex(reserveType, serverResponse ->
                    this.onSpecialtiesLoaded(serverResponse)
            );
        } else {
            G.showConfirmDialog(this, () -> this.retryLoadSpecialtiesOffline());
        }
    }

    /**
     * Returns the current column count, which getCount may have changed.
     */
    @Override
    public int getId() {
        return this.columnCount;
    }

    /**
     * Splits the screen width minus 92 dp of margins into columns and returns one column's width
     * in pixels. Below 75 dp per column it switches to 3 columns, above maxColumnWidthDp to 5.
     * Example: 360 dp leaves 268, and 268 / 4 = 67 is below 75, so the count becomes 3 and each
     * column is 89 dp.
     */
    @Override
    public int getCount() {

        int width = (int) (new ScreenDensity(this).getScreenWidthDp() - (endMarginDp + startMarginDp));
        int index = width / this.columnCount;
        if (index < 75) {
            this.columnCount = 3;
        } else if (index > maxColumnWidthDp) {
            this.columnCount = 5;
        }
        return AppUtils.dpToPixels(this, width / this.columnCount);
    }
}
