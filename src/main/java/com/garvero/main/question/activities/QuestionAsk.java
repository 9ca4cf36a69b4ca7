/*
 * Runs the screen where a user writes a new text consultation or edits an existing one, picks a
 * doctor or a virtual clinic as responder, attaches images or PDFs, applies a discount code or an
 * insurance, and submits. onCreate binds the views, empties the attachment folder and calls
 * loadPricing, whose asynchronous response fills in the responder, costs, tax, emergency prices
 * and distributive types. Every later change (radio click, insurance pick, discount response,
 * responder pick) ends in updatePriceDisplay, which rebuilds totalCost from zero and rewrites the
 * price rows and the submit button text. Submission runs validateForm, then a connection check,
 * then a create or update request, then handlePaymentResult, which either returns to MainTabs or
 * opens a web payment page for the shortfall. The camera, the file picker and the attachment grid
 * all work off one cache folder and one static list.
 */
package com.garvero.main.question.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import app.adapters3.AttachmentAdapter;
import app.api.ApiTask;
import app.api.DiscountCodeApi;
import app.api.DoctorApi;
import app.api.QuestionApi;
import app.api.UserApi;
import app.form.validation.FormValidator;
import app.form.validation.InputValidator;
import app.form.validation.MinWordsValidator;
import app.form.validation.NationalIdChecker;
import app.form.validation.RequiredTextValidator;
import app.model.Account;
import app.model.Consultation;
import app.model.Insurance;
import app.model.Practice;
import app.model.Settings2;
import app.model.TreeNode;
import app.ui.FontApplier;
import app.ui.LogUtil;
import app.ui.Permissions;
import app.ui.RoundedShapes;
import app.ui.UserSession;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.BorderLinearLayout;
import com.garvero.components.G;
import com.garvero.components.MediaSourceFactory;
import com.garvero.components.RoundedImageView;
import com.garvero.components.SGridView;
import com.garvero.components.insuranceinput.InsuranceInput;
import com.garvero.main.MainTabs;
import com.garvero.main.setting.activities.SettingAvatar;
import com.google.android.material.textfield.TextInputLayout;
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome;
import com.mikepenz.iconics.view.IconicsImageView;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.IconicsColorInt;
import com.mikepenz.iconics.IconicsSizeDp;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.AppUtils;

public class QuestionAsk extends BaseActivity {

    private SegmentedGroup respondingGroup;
    /**
     * Responder mode: 0 means a chosen doctor answers and 2 means a virtual clinic with a
     * distributive type. Any other value skips both cost branches in updatePriceDisplay and is
     * sent to the discount API as type 0.
     */
    private int respondingProcess;
    /**
     * Distribution option for clinic mode, found in distributiveTypes by matching getVolume to the
     * selected id; its getInterval is the whole base price in clinic mode.
     */
    private Settings2 distributiveType;
    private ScrollView contentScroll;
    private ProgressBar loadingBar;
    private ViewGroup virtualClinicContainer;
    private TextView virtualClinicText;
    private ViewGroup doctorCardContainer;
    LinearLayout nationalCodeRow;
    private ViewGroup doctorAvatarContainer;
    private RoundedImageView doctorAvatar;
    private TextView doctorNameText;
    private TextView doctorInfoText;
    private TextView doctorDescriptionText;
    private ProgressDialog progressDialog;
    /**
     * Holds CAMERA or STORAGE, set by the attachment dialog before permissions are requested and
     * read by onPermissionsGranted once they are granted; being static, the value is shared by all
     * instances.
     */
    public static String pendingAttachmentSource = "";
    /**
     * Activity used by the static attachment helpers for string lookups, messages and the grid
     * adapter; onDestroy clears it only while it still points at the instance being destroyed.
     */
    private static Context appContext;
    /**
     * Files attached to the question, one Account per file with the file name as name and the full
     * path as email. onCreate replaces it with an empty list, and it is sent unchanged with the
     * create or update request.
     */
    public static ArrayList<Account> attachments = new ArrayList<>();
    private String statusMessage = "";
    private EditText titleEdit;
    TextInputLayout nationalCodeLayout;
    EditText nationalCodeEdit;
    CheckBox nationalCodeCheckBox;
    private EditText contentEdit;
    /**
     * Cache folder for attachments, ending with a slash, assigned in onCreate; every static file
     * helper builds paths from it, so none of them can run before onCreate.
     */
    public static String imageDir;
    /**
     * Path handed to the camera; the camera result handler rescans the whole folder rather than
     * reading this value.
     */
    private String capturedImagePath;
    private LinearLayout emergencyContainer;
    private TextView emergencyToggle;
    private LinearLayout attachmentContainer;
    private TextView priceText;
    private TextView secondPriceText;
    private TextView priceLabelText;
    private TextView priceNoteText;
    private TextView totalAmountText;
    private Button submitButton;
    private TextView payableText;
    /**
     * Responder in doctor mode: from the intent, from the responder picker, or rebuilt from edit
     * data. Its getters carry pricing values as named: getSlotDuration is the rial cost,
     * getLongitude the euro cost, getWaitMinutes the tax and getSortOrder the value sent as the
     * doctor's id.
     */
    private Practice doctor;
    private TreeNode virtualClinic;
    private ArrayList<TreeNode> virtualClinics;
    /**
     * Doctor id sent with discount requests; refreshDoctorInfo sets it to 0 in clinic mode and to
     * the doctor's getSortOrder otherwise.
     */
    private int doctorId;
    private static SGridView attachmentGrid;
    private int virtualClinicId;
    private TextView emergencyAmountText;
    private ArrayList<Settings2> distributiveTypes;
    private TextView emergencyTitleText;
    private TextView emergencyCurrencyText;
    private LinearLayout emergencyPriceRow;
    private LinearLayout emergencyDetailRow;
    private TextView emergencyDetailLabel;
    private TextView emergencyDetailAmount;
    private TextView emergencyDetailCurrency;
    private Insurance selectedInsurance;
    private FontApplier fontApplier;
    private LinearLayout insuranceRow;
    private TextView insuranceLabel;
    private TextView insuranceAmountText;
    private TextView insuranceCurrencyText;
    private TextView currencyLabel;
    private LinearLayout insuranceDetailRow;
    private TextView insuranceDetailLabel;
    private TextView insuranceDetailAmount;
    private TextView insuranceDetailCurrency;
    private InsuranceInput insuranceInput;
    /**
     * Emergency surcharge in rial, added while the emergency radio is checked; emergencyEuroCost
     * is the euro counterpart used when getRespondingType returns 2.
     */
    private int emergencyCost;
    private int selectedDistributiveTypeId;
    private float emergencyEuroCost;
    /**
     * Question being edited, or null for a new one. This single null check picks the update or
     * create API, the pricing endpoint, the layout of the price rows and the currency source in
     * getRespondingType.
     */
    private Consultation question;

    /**
     * Credit returned on an edit, in rial, subtracted from the total so the result can go
     * negative; euroReturnCost is the euro counterpart.
     */
    private int returnCost = 0;
    private float euroReturnCost = 0;
    // Cost shown on the form, assembled from the current selections.
    private float totalCost = 0;
    // Discount percent returned by the backend discount code service.
    private int discountPercent = 0;
    // Maximum discount value stored as an API amount, not as a decimal percent.
    private int discountMaxAmount = 0;
    /**
     * Tax in rial, added on top only in rial mode without insurance; a discount response may
     * replace it and baseTaxAmount restores it.
     */
    private int taxAmount = 0;
    // Original tax loaded from the doctor/question before any discount is applied.
    private int baseTaxAmount =  0;
    private BorderLinearLayout payableBorder;
    public static int allRespondersCost;
    private LinearLayout balanceRow;
    private TextView balanceAmountText;
    private TextView balanceLabelText;
    private TextView balanceCurrencyText;
    private LinearLayout remainingRow;
    private TextView remainingText;
    private LinearLayout extraRow;
    private TextView extraText;
    private LinearLayout priceContainer;
    private LinearLayout discountRow;
    private TextView discountLabelText;
    private TextView discountAmountText;
    private TextView discountCurrencyText;
    private EditText discountEdit;
    private TextView payableLabelText;
    private TextView payableCurrencyText;
    private LinearLayout taxRow;
    private TextView taxLabelText;
    private TextView taxAmountText;
    private TextView taxCurrencyText;
    private TextView payableAmountText;
    private TextView payableNoticeText;
    /**
     * Stays -1 until getFreeQuestionCount answers; onCreate resets it so a value left by an
     * earlier screen is not kept.
     */
    public static int respondersCount =-1;
    /**
     * While checked, updatePriceDisplay charges the emergency surcharge and submission sends
     * reviewed=true.
     */
    RadioButton emergencyRadio;
    RadioButton normalRadio;

    /**
     * Adds newly found files from the folder to the list, then shows the grid with a fresh
     * adapter, or hides it when the list is empty. The cast requires the context to be an
     * Activity, and attachmentGrid must already be bound.
     */
    private static void refreshAttachments(Context context) {
        loadAttachmentsFromDir();

        if (attachments != null && attachments.size() > 0) {
            attachmentGrid.setVisibility(View.VISIBLE);
            AttachmentAdapter adapter = new AttachmentAdapter((Activity) context, R.layout.fragment_question_item_attach, attachments);
            attachmentGrid.setAdapter(adapter);
        } else {
            attachmentGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Adds an entry for each regular file whose name is not yet listed, so repeated calls do not
     * duplicate entries. A missing folder or a failed listing returns without changes, and entries
     * are only ever added here.
     */
    private static void loadAttachmentsFromDir() {
        File dir = new File(imageDir);
        if (!dir.exists()) {
            return;
        }

        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }

        for (int i = 0; i < files.length; i++) {
            File fileItem = files[i];
            if (fileItem.isDirectory() || containsAttachment(attachments, fileItem.getName())) {
                continue;
            }

            Account account = new Account();
            account.setName(fileItem.getName());
            account.setEmail(fileItem.getPath());
            account.setEnabled(true);
            // Files larger than AppUtils.maxFileSize are deleted from disk and reported with the
            // limit in megabytes instead of being listed.
            if (fileItem.length() > AppUtils.maxFileSize) {
                fileItem.delete();
                BaseActivity.showMessage(appContext.getString(R.string.attach_garior) + AppUtils.maxFileSizeMb + " " + appContext.getString(R.string.attach_mb));
            } else {
                attachments.add(account);
            }
        }
    }

    /**
     * Creates the folder, names the photo after the current milliseconds as <millis>.jpg, and
     * gives the camera a FileProvider URI under the package's .provider authority so it can write
     * into this app's cache folder; request code 3.
     */
    private void startCameraCapture() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        new File(imageDir).mkdirs();

        String fileName = System.currentTimeMillis() + ".jpg";
        capturedImagePath = imageDir + "/" + fileName;

        Uri capturedImageUri = FileProvider.getUriForFile(
                QuestionAsk.this,
                getApplicationContext().getPackageName() + ".provider",
                new File(capturedImagePath)
        );
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
        startActivityForResult(cameraIntent, 3);
    }

    /**
     * Lets the user pick any openable document; filtering by type happens only after the pick, by
     * file extension; request code 2.
     */
    private void openFilePicker() {
        Intent fileIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        fileIntent.setType("*/*");
        startActivityForResult(fileIntent, 2);
    }

    /**
     * Rebuilds totalCost from zero on each call: base price for the mode, a discount computed on
     * that base, the emergency surcharge, minus return credit, rounding, minus the discount, and
     * finally tax added by updateTaxDisplay. Amounts are rial and shown as toman by dividing by
     * 10; in euro mode (type 2) they are shown as is. Which rows appear depends on whether an edit
     * carries return credit, and the button text is chosen last from the final total and the
     * user's credit.
     */
    private void updatePriceDisplay() {
        // Doctor mode without a doctor has nothing to price, so the price blocks hide; clinic mode
        // prices from distributiveType alone and passes.
        if (doctor == null && respondingProcess != 2) {
            hidePriceViews();
            return;
        }

        totalCost = 0;
        secondPriceText.setVisibility(View.VISIBLE);

        if (getRespondingType() == 2)
            secondPriceText.setText(" یورو");
        else
            secondPriceText.setText(" تومان");

        // Clinic mode adds the distributive type's interval unchanged, in whichever currency is
        // active.
        if (respondingProcess == 2) {
            totalCost += distributiveType.getInterval();
        }
        else if (respondingProcess == 0 && doctor != null) {
            float priceToAppend = 0;

            if(getRespondingType() == 2)
                priceToAppend = doctor.getLongitude();
            else
            {
                // With an insurance the user pays only its question cost and the rows show the
                // rest as the insurance share. Example: doctor cost 500000 rial and insurance cost
                // 200000 give a total of 200000, a share shown as 30,000 and a user part shown as
                // 20,000.
                if(selectedInsurance != null)
                {
                    priceToAppend = selectedInsurance.getQuestionCost();
                    insuranceRow.setVisibility(View.VISIBLE);
                    insuranceDetailRow.setVisibility(View.VISIBLE);

                    insuranceLabel.setText("سهم بیمه " + selectedInsurance.getName() + ": ");
                    insuranceAmountText.setText((NumberFormat.getNumberInstance(Locale.US).format((doctor.getSlotDuration() - selectedInsurance.getQuestionCost())/10)));

                    insuranceDetailAmount.setText(NumberFormat.getNumberInstance(Locale.US).format(selectedInsurance.getQuestionCost() / 10));
                }
                else
                {
                    priceToAppend = doctor.getSlotDuration();

                    insuranceRow.setVisibility(View.GONE);
                    insuranceDetailRow.setVisibility(View.GONE);
                }
            }

            totalCost += priceToAppend;

            // priceText always shows the doctor's full price, even when insurance lowers the
            // total.
            if(getRespondingType() == 2)
                priceText.setText(AppUtils.formatPersianNumber(doctor.getLongitude()));
            else
                priceText.setText(NumberFormat.getNumberInstance(Locale.US).format(doctor.getSlotDuration() / 10));
        }

        float discountedAmount = 0;
        // Percent discount applies to the current subtotal, then the API max discount caps it.
        if(discountPercent != 0) {
            // Example: a subtotal of 400000 at 25% gives 100000; with a maxAmount of 80000 the cap
            // below lowers it to 80000. The emergency surcharge added afterwards is never
            // discounted.
            discountedAmount = (totalCost * discountPercent) / 100;
        }

        // maxAmount is an absolute cap in the same API units as totalCost.
        if(discountMaxAmount != 0 && discountedAmount > discountMaxAmount) {
            discountedAmount = discountMaxAmount;
        }

        // The isFinished flag also counts, so the surcharge is already included in the pass that
        // refreshDoctorInfo runs before applyQuestionData checks the radio.
        if (emergencyRadio.isChecked() || (question != null && question.isFinished())){
            emergencyPriceRow.setVisibility(View.VISIBLE);

            if(getRespondingType() == 2)
            {
                totalCost += emergencyEuroCost;
                emergencyAmountText.setText(AppUtils.formatPersianNumber(emergencyEuroCost));
            }
            else
            {
                totalCost += emergencyCost;
                emergencyAmountText.setText(NumberFormat.getNumberInstance(Locale.US).format(emergencyCost / 10));
            }
        } else {
            emergencyAmountText.setText("0");
            emergencyPriceRow.setVisibility(View.GONE);
        }

        // Return credit from an earlier payment lowers the total and can make it negative, which
        // the edit branches below present as money going back to credit.
        if(getRespondingType() == 1 && returnCost != 0)
            totalCost -= returnCost;
        else if(getRespondingType() == 2)
        {
            if(euroReturnCost != 0)
                totalCost -= euroReturnCost;
        }

        // Total before the discount is subtracted; compared with the final total below.
        float costBeforeDiscount = totalCost;
        // Rounds to two decimals for euro prices, for example 10.456 becomes 10.46; whole rial
        // values pass through unchanged.
        totalCost = (float) (Math.round(costBeforeDiscount * 100.0) / 100.0);

        // Subtracting after rounding keeps costBeforeDiscount as the pre-discount figure shown
        // next to the payable amount; the rial discount row shows toman, for example 80000 as
        // 8,000.
        if(discountedAmount != 0) {
            totalCost = totalCost - discountedAmount;
            discountRow.setVisibility(View.VISIBLE);

            if(getRespondingType() == 2)
            {
                discountAmountText.setText(AppUtils.formatPersianNumber(discountedAmount));
                discountCurrencyText.setText(" یورو ");
            }
            else
            {
                discountAmountText.setText(NumberFormat.getNumberInstance(Locale.US).format((int) (discountedAmount / 10)));
                discountCurrencyText.setText(" تومان ");
            }
        } else {
            discountRow.setVisibility(View.GONE);
        }

        // An edit whose price comes out at zero hides both price blocks.
        if(question != null && totalCost == 0) {
            priceContainer.setVisibility(View.GONE);
            emergencyContainer.setVisibility(View.GONE);
        }
        else if(question != null && getRespondingType() == 1 && returnCost != 0) {
            emergencyContainer.setVisibility(View.VISIBLE);
            priceContainer.setVisibility(View.GONE);
            emergencyDetailRow.setVisibility(View.VISIBLE);

            emergencyDetailAmount.setText(NumberFormat.getNumberInstance(Locale.US).format(returnCost/10));
            emergencyDetailAmount.setVisibility(View.VISIBLE);
            emergencyDetailLabel.setVisibility(View.VISIBLE);
            emergencyDetailCurrency.setVisibility(View.VISIBLE);
            if (totalCost > 0) {
                if (question != null && respondingProcess == 0 && doctor != null) {
                    // Remaining is doctor.getMaxAge() minus the total, shown only when positive,
                    // for example 600000 − 450000 gives 15,000.
                    int remainingAmount = (int) (doctor.getMaxAge() - (totalCost));
                    if (remainingAmount <= 0) {
                        remainingRow.setVisibility(View.GONE);
                    } else {
                        String remainText = NumberFormat.getNumberInstance(Locale.US).format(remainingAmount / 10)
                                + " " + getString(R.string.toman_rial);
                        remainingRow.setVisibility(View.VISIBLE);
                        remainingText.setText(remainText);
                    }
                }
                else
                {
                    remainingRow.setVisibility(View.GONE);
                }

                payableAmountText.setText(NumberFormat.getNumberInstance(Locale.US).format(totalCost / 10));
                payableAmountText.setVisibility(View.VISIBLE);
                payableLabelText.setVisibility(View.VISIBLE);
                payableCurrencyText.setVisibility(View.VISIBLE);
                payableNoticeText.setVisibility(View.GONE);

            } else {
                // A negative total means money goes back; tax is added before negating, for
                // example a total of −150000 with tax 0 puts 15,000 in the notice.
                String rawAmount = NumberFormat.getNumberInstance(Locale.US)
                        .format(-(totalCost + taxAmount) / 10f);
                String noticeText = "با اعمال تغییرات مبلغ " + rawAmount + " تومان به اعتبار مدیکا شما برمیگردد.";

                Spannable noticeSpannable = new SpannableString(noticeText);

                int highlightColor = 0xFFBD429D;
                // The amount starts right after the 22-character prefix.
                int start = 22;
                int end = start + rawAmount.length();

                noticeSpannable.setSpan(
                        new ForegroundColorSpan(highlightColor),
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );

                payableNoticeText.setText(noticeSpannable, TextView.BufferType.SPANNABLE);
                // When the refund figure is zero the notice would announce a refund of 0, so it
                // stays hidden.
                if(isZeroBalance()) {
                    payableNoticeText.setVisibility(View.GONE);
                }
                else
                {
                    payableNoticeText.setVisibility(View.VISIBLE);
                }
                payableAmountText.setVisibility(View.GONE);
                payableLabelText.setVisibility(View.GONE);
                payableCurrencyText.setVisibility(View.GONE);
            }

            balanceRow.setVisibility(View.VISIBLE);
            balanceAmountText.setText(NumberFormat.getNumberInstance(Locale.US).format(BaseActivity.creditRial / 10));
        }
        else if(question != null && getRespondingType() == 2 && euroReturnCost != 0) {
            emergencyContainer.setVisibility(View.VISIBLE);
            priceContainer.setVisibility(View.GONE);
            emergencyDetailRow.setVisibility(View.VISIBLE);

            emergencyDetailAmount.setText(String.valueOf(euroReturnCost));
            emergencyDetailAmount.setVisibility(View.VISIBLE);
            emergencyDetailLabel.setVisibility(View.VISIBLE);
            emergencyDetailCurrency.setVisibility(View.VISIBLE);
            emergencyDetailCurrency.setText(" یورو ");

            remainingRow.setVisibility(View.GONE);

            if (totalCost > 0) {

                payableAmountText.setText(String.valueOf(totalCost));
                payableAmountText.setVisibility(View.VISIBLE);
                payableLabelText.setVisibility(View.VISIBLE);
                payableCurrencyText.setVisibility(View.VISIBLE);
                payableNoticeText.setVisibility(View.GONE);

            } else {
                String rawAmount = String.valueOf(-totalCost);
                String noticeText = "با اعمال تغییرات مبلغ " + rawAmount + " یورو به اعتبار مدیکا شما برمیگردد.";

                Spannable noticeSpannable = new SpannableString(noticeText);

                int highlightColor = 0xFFBD429D;
                // The amount starts right after the 22-character prefix.
                int start = 22;
                int end = start + rawAmount.length();

                noticeSpannable.setSpan(
                        new ForegroundColorSpan(highlightColor),
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );

                payableNoticeText.setText(noticeSpannable, TextView.BufferType.SPANNABLE);
                payableNoticeText.setVisibility(View.VISIBLE);
                payableAmountText.setVisibility(View.GONE);
                payableLabelText.setVisibility(View.GONE);
                payableCurrencyText.setVisibility(View.GONE);
            }

            balanceRow.setVisibility(View.VISIBLE);
            balanceAmountText.setText(String.valueOf(BaseActivity.creditEuro));
            balanceCurrencyText.setText(" یورو ");
        }
        else {
            // New question, or an edit without return credit.
            priceContainer.setVisibility(View.VISIBLE);

            if(totalCost == 0)
            {
                // A discount brought the total to zero: the pre-discount price is shown with the
                // line_top background and payableText gets a fixed label instead of an amount.
                if(costBeforeDiscount != 0) {
                    priceContainer.setVisibility(View.VISIBLE);

                    if (getRespondingType() == 2) {
                        String priceDisplay = AppUtils.formatPersianNumber(costBeforeDiscount) + " یورو";
                        totalAmountText.setText(priceDisplay);
                    } else {
                        String priceDisplay = NumberFormat.getNumberInstance(Locale.US).format((int) (costBeforeDiscount / 10)) + " تومان";
                        totalAmountText.setText(priceDisplay);
                    }

                    totalAmountText.setBackgroundResource(R.drawable.line_top);
                    payableText.setText(" رایگان");
                    secondPriceText.setText("");
                    payableText.setVisibility(View.VISIBLE);
                    payableBorder.setVisibility(View.VISIBLE);

                } else {
                    // Nothing to charge at all; the payable border is hidden only when a doctor is
                    // set and his rial cost is zero.
                    priceContainer.setVisibility(View.GONE);
                    if(doctor != null && doctor.getSlotDuration() == 0)
                        payableBorder.setVisibility(View.GONE);
                }
            }
            else {
                payableBorder.setVisibility(View.VISIBLE);

                // A discount applies: totalAmountText shows the pre-discount price and payableText
                // the amount due. In rial mode without insurance the shown payable adds taxAmount
                // itself, because totalCost only receives tax later in updateTaxDisplay, for
                // example 320000 + 30000 is shown as 35,000.
                if (costBeforeDiscount != totalCost) {
                    String totalDisplay;
                    if(getRespondingType() == 2) {
                        totalAmountText.setText(AppUtils.formatPersianNumber(costBeforeDiscount));
                        payableText.setText(AppUtils.formatPersianNumber(totalCost));
                    }
                    else
                    {
                        totalAmountText.setText(NumberFormat.getNumberInstance(Locale.US).format((int) (costBeforeDiscount / 10)));
                        int taxAppliedPayable = (int) ((totalCost + (selectedInsurance == null ? taxAmount : 0)) / 10f);
                        totalDisplay = NumberFormat.getNumberInstance(Locale.US).format(taxAppliedPayable);
                        payableText.setText(totalDisplay);
                    }

                    totalAmountText.setBackgroundResource(R.drawable.line_top);
                    payableText.setVisibility(View.VISIBLE);
                } else {
                    totalAmountText.setBackgroundResource(0);
                    payableText.setVisibility(View.GONE);
                    if(getRespondingType() == 2) {
                        totalAmountText.setText(AppUtils.formatPersianNumber(totalCost));
                    }
                    else
                    {
                        int taxAppliedPayable = (int) ((totalCost + (selectedInsurance == null ? taxAmount : 0)) / 10f);
                        String totalDisplay = NumberFormat.getNumberInstance(Locale.US).format(taxAppliedPayable);
                        totalAmountText.setText(totalDisplay);
                    }
                }
            }

            // The remaining row applies only to rial doctor mode.
            if (respondingProcess == 0 && doctor != null && getRespondingType() == 1) {
                int remainingAmount = (int) (doctor.getMaxAge() - (totalCost));
                if (remainingAmount <= 0) {
                    remainingRow.setVisibility(View.GONE);
                } else {
                    String remainText = NumberFormat.getNumberInstance(Locale.US).format(remainingAmount / 10)
                            + " " + getString(R.string.toman_rial);
                    remainingRow.setVisibility(View.VISIBLE);
                    remainingText.setText(remainText);
                }
            } else {
                remainingRow.setVisibility(View.GONE);
            }
        }
        // Must run after the rows above and before the button text: it adds tax into totalCost, so
        // the button compares the tax-inclusive total with the user's credit.
        updateTaxDisplay();

        String buttonText;
        // If credit covers the total the button names the deduction; otherwise it names the
        // shortfall to charge, for example credit 300000 and total 450000 give 15,000 toman. A
        // zero or negative total gets the save label.
        if (totalCost > 0) {
            if(getRespondingType() == 2) {
                if(BaseActivity.creditEuro >= totalCost) {
                    buttonText = "کسر " + AppUtils.formatPersianNumber(totalCost) + " یورو از " + AppUtils.formatPersianNumber(BaseActivity.creditEuro) + " یورو اعتبار و امتیاز";
                }
                else
                {
                    float insufficientAmount = Math.abs(BaseActivity.creditEuro - (totalCost));
                    buttonText = getString(R.string.charging_account) + " " + AppUtils.formatPersianNumber(insufficientAmount) + " یورو ";
                }
            }
            else
            {
                if(BaseActivity.creditRial >= totalCost) {
                    buttonText =
                            "کسر " + AppUtils.toPersianDigits(NumberFormat.getNumberInstance(Locale.US).format(totalCost / 10f)) +
                                    " تومان از " + AppUtils.toPersianDigits(NumberFormat.getNumberInstance(Locale.US).format(BaseActivity.creditRial / 10)) + " تومان اعتبار و امتیاز";
                }
                else
                {
                    int insufficientAmount = (int) Math.abs(BaseActivity.creditRial - (totalCost));
                    buttonText = getString(R.string.charging_account)+ " " + AppUtils.toPersianDigits(NumberFormat.getNumberInstance(Locale.US).format(insufficientAmount / 10)) + " تومان ";
                }
            }
        } else {
            buttonText = "ذخیره اطلاعات و ثبت مشاوره متنی";
        }

        submitButton.setText(buttonText);
    }

    /**
     * Runs first in onActivityResult so the focused field loses focus on return; for the national
     * code field this also swaps its hint back through onNationalCodeFocusChanged.
     */
    private void clearCurrentFocus() {
        View focusedView = getCurrentFocus();
        if (focusedView != null) {
            focusedView.clearFocus();
        }
    }

    /**
     * Matches on file name only, so a second file with a name already listed is skipped.
     */
    public static boolean containsAttachment(ArrayList<Account> accounts, String name) {
        for (Account account : accounts) {
            if (account.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies into the attachment folder under a name prefixed by the current milliseconds, so
     * picking the same file twice yields two entries; an IO failure only prints the stack trace
     * and nothing is copied.
     */
    private void copyAttachment(String s, File f) {
        File saveImage = new File(imageDir + System.currentTimeMillis() + "-" + f.getName());
        try {
            copyFile(f, saveImage);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every entry in the folder; File.delete does not remove a subfolder that still has
     * content.
     */
    private static void clearAttachmentDir() {
        File dir = new File(imageDir);
        if (!dir.exists()) {
            return;
        }

        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }

        for (int i = 0; i < files.length; i++) {
            files[i].delete();
        }
    }

    /**
     * Deletes the named file, then refreshes the grid from the folder; it is public and static so
     * it can be called with any Activity context.
     */
    public static void removeAttachment(String filename, Context context) {
        File dir = new File(imageDir);
        if (dir.exists() && dir.isDirectory()) {
            new File(dir, filename).delete();
        }
        refreshAttachments(context);
    }

    private void hidePriceViews() {
        priceContainer.setVisibility(View.GONE);
        emergencyContainer.setVisibility(View.GONE);
    }

    /**
     * Exact, case-sensitive match on the text after the last dot: scan.jpg passes and scan.JPG
     * does not. A name without a dot is compared whole.
     */
    private boolean isAllowedExtension(String extension) {
        List<String> allowedExtensions = Arrays.asList("jpeg", "jpg", "png", "pdf");
        return allowedExtensions.contains(extension);
    }

    /**
     * Edit-flow response: copies responder, prices, tax, emergency data, clinics, distributive
     * types, insurances and the saved discount code into fields and views, then recomputes prices.
     * A failed response returns at once and leaves the loading bar in place of the form.
     */
    private void applyQuestionData(ApiTask.Response response) {
        if (!response.success) {
            return;
        }

        contentScroll.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);

        HashMap<String, Object> questionData = (HashMap<String, Object>) response.data;
        virtualClinics = (ArrayList<TreeNode>) questionData.get("virtualClinics");
        int virtualClinicId = (int) questionData.get("virtualClinicId");
        String responderFullName = (String) questionData.get("responderFullName");
        int cost = (int) questionData.get("responderQuestionCost");
        float euroPrice = (float) questionData.get("responderQuestionEuroCost");
        String specialty = (String) questionData.get("responderSpecialty");
        String photo = (String) questionData.get("responderAvatar");
        this.respondingProcess = (int) questionData.get("respondingProcess");
        this.returnCost = (int) questionData.get("returnCostByUpdate");
        this.euroReturnCost = (float) questionData.get("euroReturnCostByUpdate");
        this.emergencyCost = (int) questionData.get("emergencyQuestionCost");
        this.taxAmount = (int) questionData.get("responderQuestionTax");
        // The tax is also stored on the question's first doctor, so a later loadTaxAmount reads
        // the same value.
        if (!this.question.doctors.isEmpty()) {
            this.question.doctors.get(0).setWaitMinutes(this.taxAmount);
        }
        // Snapshot used to restore tax when a discount fails or an insurance is chosen.
        this.baseTaxAmount = this.taxAmount;
        this.emergencyEuroCost = (float) questionData.get("emergencyQuestionEuroCost");
        allRespondersCost = (int) questionData.get("questionRespondingProcessAllRespondersCost");
        this.distributiveTypes = (ArrayList<Settings2>) questionData.get("questionDistributiveTypes");
        this.selectedDistributiveTypeId = (int) questionData.get("selectedQuestionDistributiveTypeId");
        String discountCode = (String) questionData.get("discountCode");
        ArrayList<Insurance> insurances = (ArrayList<Insurance>) questionData.get("questionInsurances");

        // With insurances the selector is filled and shown; without them it is hidden only for
        // euro questions (rating 2), otherwise its visibility is left as onCreate set it.
        if ((insurances != null ? insurances.size() : 0) > 0) {
            insuranceInput.setInsurances(insurances);

            insuranceInput.setVisibility(View.VISIBLE);

        } else {
            if (question.getRating() == 2)
                insuranceInput.setVisibility(View.GONE);
        }

        if(discountCode != null)
            discountEdit.setText(discountCode);


        // Picks the distributive type and the clinic whose ids match; when nothing matches, the
        // field keeps its earlier value.
        for (Settings2 s : distributiveTypes) {
            if (s.getVolume() == this.selectedDistributiveTypeId) {
                this.distributiveType = s;
                break;
            }
        }

        this.virtualClinicId = virtualClinicId;
        for (TreeNode t : this.virtualClinics) {
            if (t.getLevel() == this.virtualClinicId) {
                this.virtualClinic = t;
                break;
            }
        }

        // A responder name equal to the text null means no responder, and doctor stays as it was.
        // Otherwise the cost goes into slotDuration, the euro price into longitude, the avatar
        // into description and the specialty into clinicPhone.
        if (!responderFullName.equals("null")) {
            this.doctor = new Practice();
            this.doctor.setName(responderFullName);
            this.doctor.setClinicPhone(specialty);
            this.doctor.setDescription(photo);
            this.doctor.setSlotDuration(cost);
            this.doctor.setLongitude(euroPrice);
            this.doctor.setSortOrder(doctorId);
        }

        // Runs updatePriceDisplay once, before the radios below are set.
        refreshDoctorInfo();

        // Reads as (doctor mode with a doctor) or clinic mode. A prefilled code is then re-sent
        // through attachmentContainer, whose click runs requestDiscount; otherwise the code field
        // is locked.
        if (this.respondingProcess == 0 && this.doctor != null || this.respondingProcess == 2) {
            if (!discountEdit.getText().toString().equals("")) {
                attachmentContainer.callOnClick();
            }
        } else {
            discountEdit.setEnabled(false);
        }

        if(getRespondingType() == 2)
        {
            emergencyRadio.setText("اولویت پاسخدهی (" + AppUtils.formatPersianNumber(emergencyEuroCost) + "یورو )");
        }
        else
        {
            emergencyRadio.setText("اولویت پاسخدهی (" + NumberFormat.getNumberInstance(Locale.US).format(emergencyCost / 10) + "تومان )");
        }

        // setChecked does not fire the click listeners, so this does not start another price pass.
        if(question.isFinished())
            emergencyRadio.setChecked(true);
        else
            normalRadio.setChecked(true);

        String discountMessage = (String) questionData.get("discountMessage");
        if (!discountMessage.equals("")) {
            BaseActivity.showMessage(discountMessage);
        }
    }

    /**
     * Applies the form data for a new question and caches the emergency prices and distributive
     * types in the session.
     */
    private void applyEmergencyData(ApiTask.Response response) {
        if (!response.success) {
            return;
        }

        contentScroll.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);

        HashMap<String, Object> emergencyData = (HashMap<String, Object>) response.data;
        this.virtualClinics = (ArrayList<TreeNode>) emergencyData.get("virtualClinics");
        this.emergencyCost = (int) emergencyData.get("questionEmergencyPrice");
        this.emergencyEuroCost = (float) emergencyData.get("questionEmergencyEuroPrice");
        allRespondersCost = (int) emergencyData.get("questionRespondingProcessAllRespondersCost");
        this.distributiveTypes = (ArrayList<Settings2>) emergencyData.get("questionDistributiveTypes");

        // The label shows the euro price when the currency is 2, otherwise the rial price divided
        // by 10 as toman.
        if(getRespondingType() == 2)
        {
            emergencyRadio.setText("اولویت پاسخدهی (" + AppUtils.formatPersianNumber(emergencyEuroCost) + "یورو )");
        }
        else
        {
            emergencyRadio.setText("اولویت پاسخدهی (" + NumberFormat.getNumberInstance(Locale.US).format(emergencyCost / 10) + "تومان )");
        }
        BaseActivity.session.setQuestionEmergencyPrice(this.emergencyCost);
        BaseActivity.session.setQuestionEmergencyEuroPrice(this.emergencyEuroCost);
        BaseActivity.session.setQuestionDistributiveTypes(this.distributiveTypes);
    }

    /**
     * Offline shows a confirm dialog whose action calls loadPricing again. Online, an edit fetches
     * data for the question's id, which getDoctorId holds here, and fixes the session currency to
     * the question's; a new question fetches the generic form data instead.
     */
    private void loadQuestionData(boolean hasNetwork) {
        if (!hasNetwork) {
            QuestionAsk self = this;
            G.showConfirmDialog(this, () -> self.refreshAfterNetworkChange());
        } else {
            if (question != null) {
                // A rating of 0 leaves the session currency unchanged.
                if (question.getRating() != 0) {
                    BaseActivity.session.setCurrentUserCurrency(question.getRating());
                }

                discountEdit.setEnabled(true);

                QuestionAsk self = this;
                QuestionApi.getUpdateData(this.question.getDoctorId(), response -> self.applyQuestionData(response));
            } else {
                QuestionAsk self = this;
                QuestionApi.getDataForAskForm(response -> self.applyEmergencyData(response));
            }
        }
    }

    /**
     * Static because it writes the static counter; a failed response keeps -1.
     */
    private static void applyRespondersCount(ApiTask.Response response) {
        if(response.success)
            respondersCount = (Integer) response.data;
    }

    /**
     * Only flips between GONE and VISIBLE; an INVISIBLE container is left as it is.
     */
    private void toggleEmergencyContainer(View view) {
        if (emergencyContainer.getVisibility() == View.GONE) {
            emergencyContainer.setVisibility(View.VISIBLE);
        } else if (emergencyContainer.getVisibility() == View.VISIBLE) {
            emergencyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The visit counter's response is not needed here.
     */
    private static void ignoreResult(ApiTask.Response response) {
    }

    /**
     * Edit-path discount response: success takes the percent, a cap that is 0 (no cap) when absent
     * and an optional new tax; failure clears the discount, restores base tax and shows the server
     * message. The data map is read in both cases, then prices are recomputed.
     */
    private void applyDiscountFromUpdate(ApiTask.Response response) {
        HashMap<String, Object> result = (HashMap<String, Object>) response.data;
        if (response.success) {
            this.discountPercent = (int) result.get("discountPercent");
            if (result.containsKey("maxAmount")) {
                this.discountMaxAmount = (int) result.get("maxAmount");
            } else {
                this.discountMaxAmount = 0;
            }

            if (result.containsKey("taxAmount")) {
                this.taxAmount = (int) result.get("taxAmount");
            }
        } else {
            this.discountPercent = 0;
            this.discountMaxAmount = 0;
            this.taxAmount = this.baseTaxAmount;
            BaseActivity.showMessage((String) result.get("message"));
        }

        updatePriceDisplay();
    }

    /**
     * Same handling as the update path, used for a new question.
     */
    private void applyDiscountFromCreate(ApiTask.Response response) {
        HashMap<String, Object> result = (HashMap<String, Object>) response.data;
        if (response.success) {
            this.discountPercent = (int) result.get("discountPercent");
            if (result.containsKey("maxAmount")) {
                this.discountMaxAmount = (int) result.get("maxAmount");
            } else {
                this.discountMaxAmount = 0;
            }

            if (result.containsKey("taxAmount")) {
                this.taxAmount = (int) result.get("taxAmount");
            }
        } else {
            this.discountPercent = 0;
            this.discountMaxAmount = 0;
            this.taxAmount = this.baseTaxAmount;
            BaseActivity.showMessage((String) result.get("message"));
        }

        updatePriceDisplay();
    }

    /**
     * Sends the typed code for checking. The field stays disabled until a responder exists, and an
     * insurance and a discount exclude each other.
     */
    private void requestDiscount(View view) {
        if (!discountEdit.isEnabled()) {
            BaseActivity.showMessage("ابتدا مشاور پاسخگو را انتخاب کنید.");
            return;
        }

        if (selectedInsurance != null) {
            BaseActivity.showMessage(getString(R.string.cannot_apply_discount_code_for_insurance_share));
            return;
        }

        String discountCode = discountEdit.getText().toString();

        // Mode sent to the API: doctor mode gives 0, clinic mode gives 1, anything else 0.
        int type = 0;
        if (respondingProcess == 0) {
            type = 0;
        } else if (respondingProcess == 2) {
            type = 1;
        }

        // Edits send the question's id with update; new questions send 0 with create. Both pass
        // the clinic and doctor ids currently held.
        if(question != null) {
            QuestionAsk self = this;
            DiscountCodeApi.applyQuestionDiscountCode(
                    discountCode,
                    question.getDoctorId(),
                    "update",
                    type,
                    virtualClinicId,
                    doctorId,
                    response -> self.applyDiscountFromUpdate(response)
            );
        } else {
            QuestionAsk self = this;
            DiscountCodeApi.applyQuestionDiscountCode(
                    discountCode,
                    0,
                    "create",
                    type,
                    virtualClinicId,
                    doctorId,
                    response -> self.applyDiscountFromCreate(response)
            );
        }
    }

    /**
     * updatePriceDisplay resets totalCost to zero and adds the surcharge from the radio's checked
     * state, so the shown total comes from that pass.
     */
    private void addEmergencyCost(View view) {
        totalCost += emergencyCost;
        updatePriceDisplay();
    }

    /**
     * Same as addEmergencyCost: the recomputation reads the radio state, not this subtraction.
     */
    private void removeEmergencyCost(View view) {
        totalCost -= emergencyCost;
        updatePriceDisplay();
    }

    /**
     * Choosing an insurance drops any discount and restores base tax, matching the refusal in
     * requestDiscount; clearing the insurance leaves the discount fields untouched.
     */
    private void onInsuranceSelected() {
        selectedInsurance = insuranceInput.getSelectedInsurance();
        if (selectedInsurance != null) {
            discountPercent = 0;
            discountMaxAmount = 0;
            taxAmount = baseTaxAmount;
        }

        updatePriceDisplay();
    }

    /**
     * Passes the clinics and distributive types loaded by loadPricing; request code 1 returns the
     * chosen mode and responder.
     */
    private void openDoctorSelection(View view) {
        Intent doctorIntent = new Intent(QuestionAsk.this, QuestionAskSelectDoctor.class);
        doctorIntent.putExtra("virtualClinics", this.virtualClinics);
        doctorIntent.putExtra("questionDistributiveTypes", this.distributiveTypes);
        startActivityForResult(doctorIntent, 1);
    }

    /**
     * The national code field appears only while the box is ticked.
     */
    private void toggleNationalCode(View view) {
        if (nationalCodeCheckBox.isChecked()) {
            nationalCodeLayout.setVisibility(View.VISIBLE);
        } else {
            nationalCodeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Focus shows the national code hint; losing focus puts the other hint back.
     */
    private void onNationalCodeFocusChanged(View focusedView, boolean hasFocus) {
        if (hasFocus) {
            nationalCodeLayout.setHint(getString(R.string.q_national_code_hint));
        } else {
            nationalCodeLayout.setHint(getString(R.string.ask_form_hint_visit));
        }
    }

    /**
     * Offline shows a confirm dialog that retries submitQuestion. Online it shows a non-cancelable
     * progress dialog, dismissed in handlePaymentResult, and maps the form into a Consultation:
     * subject from title, summary from content, rank from mode, remark from the national code.
     */
    private void submitQuestionRequest(boolean hasNetwork) {
        if (!hasNetwork) {
            QuestionAsk self = this;
            G.showConfirmDialog(this, () -> self.onSubmitRetry());
            return;
        }

        progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("در حال ارسال اطلاعات ...");
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();

        Consultation submitted = new Consultation();
        submitted.setSubject(titleEdit.getText().toString());
        submitted.setSummary(contentEdit.getText().toString());
        submitted.setRank(respondingProcess);

        if (nationalCodeCheckBox.isChecked()) {
            submitted.setRemark(nationalCodeEdit.getText().toString());
            // The national code is stored in the session only when the box is ticked.
            BaseActivity.session.setNationalCode(nationalCodeEdit.getText().toString());
        }

        // validateForm has already required a doctor in mode 0 and a clinic in mode 2.
        if (respondingProcess == 0) {
            submitted.setScore(doctor.getSortOrder());
        }
        else if (respondingProcess == 2) {
            submitted.setLimit(virtualClinic.getLevel());
            submitted.setWeight(distributiveType.getVolume());
        }

        // The emergency choice is sent as reviewed; loaded is always true.
        submitted.setReviewed(emergencyRadio.isChecked());
        submitted.setLoaded(true);

        String discountCode = discountEdit.getText().toString();

        // 0 means no insurance.
        int insuranceId = 0;
        if(selectedInsurance != null)
            insuranceId = selectedInsurance.getInsuranceId();

        if (question == null) {
            QuestionApi.createQuestion(
                    submitted,
                    attachments,
                    discountCode,
                    insuranceId,
                    response -> this.onCreateResult(response)
            );
        } else {
            // For updates the question's id travels in doctorId.
            submitted.setDoctorId(question.getDoctorId());

            QuestionApi.updateQuestion(
                    submitted,
                    attachments,
                    discountCode,
                    insuranceId,
                    response -> this.onUpdateResult(response)
            );
        }
    }

    /**
     * The camera needs camera and media-read permission; onPermissionsGranted acts on the recorded
     * source.
     */
    private void onCameraOptionClicked(AlertDialog attachmentDialog, View view) {
        attachmentDialog.dismiss();
        pendingAttachmentSource = "CAMERA";
        requestAppPermissions(new String[]{Permissions.cameraPermission(), Permissions.readMediaPermission()}, new String[]{getString(R.string.camera), getString(R.string.storage)});
    }

    /**
     * Storage needs only the media-read permission.
     */
    private void onStorageOptionClicked(AlertDialog attachmentDialog, View view) {
        attachmentDialog.dismiss();
        pendingAttachmentSource = "STORAGE";
        requestAppPermissions(new String[]{Permissions.readMediaPermission()}, new String[]{getString(R.string.storage)});
    }

    /**
     * Recomputes prices first, then shows either the clinic name (clinic mode, doctorId reset to
     * 0) or the doctor card with name, specialty, clinic, avatar and bio. All price and card views
     * must already be bound.
     */
    private void refreshDoctorInfo() {
        updatePriceDisplay();
        if (this.respondingProcess == 2) {
            this.doctorId = 0;
            this.virtualClinicContainer.setVisibility(View.VISIBLE);
            this.doctorCardContainer.setVisibility(View.GONE);
            this.virtualClinicText.setText(virtualClinic.getName());
            doctorDescriptionText.setText("");
        } else if (this.doctor != null) {
            this.doctorId = doctor.getSortOrder();
            this.virtualClinicContainer.setVisibility(View.GONE);
            this.doctorCardContainer.setVisibility(View.VISIBLE);
            String nameText = "<b>" + doctor.getName() + "</b> ";
            String specialtyText = "";
            if (!TextUtils.isEmpty(doctor.getClinicPhone())) {
                specialtyText = "<b>" + doctor.getClinicPhone() + "</b> ";
            }

            String clinicText = "";
            if (!TextUtils.isEmpty(doctor.getClinicName())) {
                clinicText = "<b>" + doctor.getClinicName() + "</b> ";
            }

            // The words time, name and sName in the template are replaced by the bold clinic, name
            // and specialty; the in-clinic template is used only when a clinic name exists.
            String template = getString(R.string.ask_question_form_doctor_without_clinic);
            if (!TextUtils.isEmpty(doctor.getClinicName())) {
                template = getString(R.string.ask_question_form_doctor_in_clinic);
            }

            String infoText = template.replace("time", clinicText).replace("name", nameText).replace("sName", specialtyText);
            doctorInfoText.setText(Html.fromHtml(infoText));

            // The avatar address comes from description, as stored when the doctor is rebuilt from
            // edit data.
            doctorAvatar.loadImage(this, doctor.getDescription());
            doctorDescriptionText.setText(doctor.getBio());
        }
    }

    /**
     * Builds the chooser in code: a transparent full-width row holding a white rounded card at 90%
     * width with a header, a divider, a message and two half-width buttons. Each button dismisses
     * the dialog, records the source and asks for permissions.
     */
    private void showAttachmentDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog attachmentDialog = builder.create();

        LinearLayout dialogLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        );

        dialogLayout.setLayoutParams(layoutParams);
        dialogLayout.setWeightSum(1.0F);
        dialogLayout.setBackgroundColor(0x00FFFFFF);
        dialogLayout.setGravity(Gravity.CENTER);

        BorderLinearLayout borderLayout = new BorderLinearLayout(this);
        borderLayout.setBorderRadius(AppUtils.dimenToPixels(8));

        LinearLayout.LayoutParams borderParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        borderParams.weight = 0.9F;

        borderLayout.setLayoutParams(borderParams);
        borderLayout.setOrientation(LinearLayout.VERTICAL);
        borderLayout.setGravity(Gravity.RIGHT);
        borderLayout.setBackgroundColor(Color.WHITE);

        TextView headerText = new TextView(this);
        headerText.setText("ضمیمه تصویر");
        headerText.setTypeface(G.fontFaNum);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        headerText.setGravity(Gravity.CENTER);
        headerText.setPadding(0, AppUtils.dpToPixels(this, 10), 0, AppUtils.dpToPixels(this, 10));
        headerText.setTextColor(0xFF626262);

        borderLayout.addView(headerText);

        View divider = new View(this);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.dpToPixels(this, 1)
        );
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(0xFFBD429D);
        borderLayout.addView(divider);

        LinearLayout contentLayout = new LinearLayout(this);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(contentParams);
        contentLayout.setPadding(
                AppUtils.dpToPixels(this, 15),
                AppUtils.dpToPixels(this, 15),
                AppUtils.dpToPixels(this, 15),
                AppUtils.dpToPixels(this, 20)
        );

        TextView messageText = new TextView(this);
        messageText.setText(getString(R.string.attach_toptext));
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageText.setTextColor(0xFF626262);
        messageText.setTypeface(G.fontFaNumLight);
        contentLayout.addView(messageText);

        LinearLayout buttonLayout = new LinearLayout(this);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        );
        buttonLayout.setWeightSum(1.0F);
        buttonLayout.setGravity(Gravity.RIGHT);
        // Sizes use appContext, which onCreate sets to this activity before the attach click
        // listener is registered.
        buttonLayoutParams.setMargins(0, AppUtils.dpToPixels(appContext, 20), 0, 0);
        buttonLayout.setLayoutParams(buttonLayoutParams);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout cameraButton = new LinearLayout(this);
        cameraButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams cameraButtonParams = new LinearLayout.LayoutParams(
                0,
                AppUtils.dpToPixels(appContext, 38)
        );
        cameraButtonParams.weight = 0.5F;
        cameraButtonParams.setMargins(0, 0, AppUtils.dpToPixels(appContext, 12), 0);
        cameraButton.setLayoutParams(cameraButtonParams);
        cameraButton.setBackground(
                RoundedShapes.createRoundedDrawable(
                        0xFF6E5694,
                        AppUtils.dpToPixels(appContext, 4)
                )
        );

        IconicsImageView cameraIcon = new IconicsImageView(this);

        cameraIcon.setIcon(new IconicsDrawable(this).size(new IconicsSizeDp(16)).color(new IconicsColorInt(Color.WHITE)).icon(FontAwesome.Icon.faw_camera));

        TextView cameraText = new TextView(this);
        cameraText.setText(getString(R.string.q_attach_from_camera));
        cameraText.setPadding(0, 0, AppUtils.dpToPixels(appContext, 7), 0);
        cameraText.setTypeface(G.fontFaNum);
        cameraText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        cameraText.setTextColor(Color.WHITE);
        cameraButton.addView(cameraText);
        // The text is added before the icon, so the icon follows the label in the row.
        cameraButton.addView(cameraIcon);

        cameraButton.setOnClickListener(view -> onCameraOptionClicked(attachmentDialog, view));
        buttonLayout.addView(cameraButton);

        LinearLayout storageButton = new LinearLayout(this);
        storageButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams storageButtonParams = new LinearLayout.LayoutParams(
                0,
                AppUtils.dpToPixels(appContext, 38)
        );
        storageButtonParams.weight = 0.5F;
        storageButtonParams.setMargins(AppUtils.dpToPixels(appContext, 12), 0, 0, 0);
        storageButton.setLayoutParams(storageButtonParams);
        storageButton.setBackground(
                RoundedShapes.createRoundedDrawable(
                        0xFFBD429D,
                        AppUtils.dpToPixels(appContext, 4)
                )
        );

        IconicsImageView storageIcon = new IconicsImageView(this);

        storageIcon.setIcon(new IconicsDrawable(this).size(new IconicsSizeDp(16)).color(new IconicsColorInt(Color.WHITE)).icon(FontAwesome.Icon.faw_images1));

        TextView storageText = new TextView(this);
        storageText.setText(getString(R.string.q_attach_from_storage));
        storageText.setPadding(0, 0, AppUtils.dpToPixels(appContext, 7), 0);
        storageText.setTypeface(G.fontFaNum);
        storageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        storageText.setTextColor(Color.WHITE);
        storageButton.addView(storageText);
        storageButton.addView(storageIcon);

        storageButton.setOnClickListener(view -> onStorageOptionClicked(attachmentDialog, view));
        buttonLayout.addView(storageButton);

        contentLayout.addView(buttonLayout);
        borderLayout.addView(contentLayout);
        dialogLayout.addView(borderLayout);

        attachmentDialog.setView(dialogLayout);
        attachmentDialog.show();
        // A transparent window background leaves only the rounded card visible.
        attachmentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Shows tax only in rial mode without insurance and adds it to totalCost. It is called once at
     * the end of updatePriceDisplay, so each pass adds tax once to a freshly rebuilt total.
     */
    private void updateTaxDisplay() {
        if (taxAmount != 0 && getRespondingType() == 1 && selectedInsurance == null) {
            taxRow.setVisibility(View.VISIBLE);
            String taxDisplay = getRespondingType() == 2
                    ? AppUtils.formatPersianNumber(taxAmount)
                    : AppUtils.toPersianDigits(NumberFormat.getNumberInstance(Locale.US).format(taxAmount / 10));
            taxAmountText.setText(taxDisplay);
            totalCost += taxAmount;
        } else {
            taxRow.setVisibility(View.GONE);
        }
    }

    /**
     * Last step of create and update. Failure shows each field error and keeps the form open.
     * Success with no shortage returns to MainTabs with the saved question; a shortage opens the
     * web payment page for that amount.
     */
    public void handlePaymentResult(ApiTask.Response response) {
        progressDialog.dismiss();
        if (!response.success) {
            if (response.fieldErrors != null) {
                // fieldErrors maps each field to a list of messages; all of them are shown.
                Iterator it = response.fieldErrors.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();
                    for (String error : (ArrayList<String>)pair.getValue()) {
                        BaseActivity.showMessage(error);
                    }
                }
            }
            return;
        }

        HashMap<String, Object> result = (HashMap<String, Object>) response.data;
        double shortage = (double) result.get("shortageForPayment");
        Consultation questionResult = (Consultation) result.get("question");

        // Edits also report RESULT_OK to the calling activity.
        if(shortage == 0) {
            if (this.question == null && response.success) {
                BaseActivity.session.setSuccessString(getString(R.string.question_submit_success));
            } else if (this.question != null && response.success) {
                setResult(Activity.RESULT_OK);
                BaseActivity.session.setSuccessString(getString(R.string.question_mode_success));
            }

            Intent mainIntent = new Intent(this, MainTabs.class);
            mainIntent.putExtra("resultQuestion", questionResult);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // finish comes before startActivity; FLAG_ACTIVITY_SINGLE_TOP reuses MainTabs if it is
            // already on top.
            finish();
            startActivity(mainIntent);
        }
        else
        {
            String token = BaseActivity.session.getAccessToken();

            // The backUrl JSON carries the question id, emergency flag, discount code and
            // insurance id to the payment page.
            JSONObject backUrlBody = new JSONObject();

            try {
                backUrlBody.put("type", "questionPayment");
                backUrlBody.put("question_id", questionResult.getDoctorId());
                backUrlBody.put("emergency", emergencyRadio.isChecked());
                backUrlBody.put("discountCode", discountEdit.getText().toString());
                backUrlBody.put("insuranceId", insuranceInput.getSelectedInsurance() != null ? insuranceInput.getSelectedInsurance().getInsuranceId(): 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String backUrlStr = backUrlBody.toString();

            String paymentUrl;
            // Euro passes the shortage as a double, for example 12.5; rial truncates it to an int,
            // for example 125000.0 becomes 125000. The session token is part of the address.
            if(getRespondingType() == 2)
                paymentUrl = UserSession.getDomain() + "/euro-payment-gateway-selector?price="+ shortage + "&from=android-browser&token="+token;
            else
                paymentUrl = UserSession.getDomain() + "/payment-selector?price=" + (int) shortage + "&from=android-browser&token=" + token;

            Uri.Builder builder = Uri.parse(paymentUrl).buildUpon();
            // appendQueryParameter encodes the JSON so it stays a single parameter.
            Uri finalUri = builder.appendQueryParameter("backUrl", backUrlStr).build();

            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            browserIntent.setData(Uri.parse(finalUri.toString()));

            finish();
            startActivity(browserIntent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        clearCurrentFocus();
        super.onActivityResult(requestCode, resultCode, data);

        // 1: responder selection, 2: file picker, 3: camera capture
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // A responder now exists, so the discount field is enabled.
                    discountEdit.setEnabled(true);

                    this.respondingProcess = data.getIntExtra("respondingProcess", 0);

                    if (respondingProcess == 0) {
                        this.doctor = (Practice) data.getSerializableExtra("selectedDoctor");
                        // Tax and insurances come from the chosen doctor before refreshDoctorInfo
                        // runs its price pass.
                        loadTaxAmount();
                        insuranceInput.setInsurances(this.doctor.getInsurances());

                        refreshDoctorInfo();
                    } else if (respondingProcess == 2) {
                        this.virtualClinic = (TreeNode) data.getSerializableExtra("selectedVirtualClinic");
                        this.virtualClinicId = virtualClinic.getLevel();

                        this.distributiveType = (Settings2) data.getSerializableExtra("selectedQuestionDistributiveType");
                        refreshDoctorInfo();
                    }

                    // Re-sends a typed code for the new responder.
                    if (!discountEdit.getText().toString().equals("")) {
                        attachmentContainer.callOnClick();
                    }
                }
                return;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // A result without a URI is reported to the user and logged instead of
                        // attached.
                        if (data.getData() == null) {
                            Toast.makeText(getApplicationContext(), getString(R.string.attachment_file_not_found), Toast.LENGTH_SHORT).show();
                            LogUtil.logInfo("QuestionAsk", "data.getScheme(): " + data.getScheme());
                            LogUtil.logCrash(new Throwable("data.getData() Is NULL"));
                        } else {
                            // The pick is first copied to cache, then its extension is checked and
                            // it is copied again into the attachment folder.
                            String filePath = SettingAvatar.saveToCache(MediaSourceFactory.createSource(data.getData())).getAbsolutePath();
                            File selectedFile = new File(filePath);
                            new File(imageDir).mkdirs();

                            String[] parts = selectedFile.getName().split("\\.");
                            if (this.isAllowedExtension(parts[parts.length - 1])) {
                                this.copyAttachment(imageDir, selectedFile);
                            } else {
                                BaseActivity.showMessage(getString(R.string.message_for_bad_file_type) + " 'jpeg', 'jpg','png','pdf' مجاز می باشند.");
                            }

                            refreshAttachments(appContext);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.attachment_file_not_found), Toast.LENGTH_SHORT).show();
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(getApplicationContext(), getString(R.string.attachment_file_not_found), Toast.LENGTH_SHORT).show();
                }
                return;
            case 3:
                // The camera wrote straight into the folder, so a rescan picks up the photo.
                if (resultCode == Activity.RESULT_OK) {
                    refreshAttachments(appContext);
                }
                return;
        }
    }

    @Override
    public void onPermissionsGranted() {
        // Acts on the source recorded by the dialog; any other value does nothing.
        if (pendingAttachmentSource.equals("CAMERA")) {
            this.startCameraCapture();
        } else if (pendingAttachmentSource.equals("STORAGE")) {
            this.openFilePicker();
        }
    }

    /**
     * Currency for pricing: the question's rating when editing, otherwise the user's session
     * currency. 2 selects euro amounts; some rial branches test for 1 and others treat anything
     * but 2 as rial.
     */
    public int getRespondingType()
    {
        if(question != null) {
            return question.getRating();
        } else {
            return BaseActivity.session.getCurrentUserCurrency();
        }
    }

    /**
     * Order matters: views are bound before the first refreshDoctorInfo and updatePriceDisplay,
     * which read them, and the form stays hidden behind the loading bar until the pricing response
     * arrives.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.question = (Consultation) getIntent().getSerializableExtra("question");
        String title = question != null ? "به روز رسانی مشاوره متنی" : "مشاوره متنی جدید";

        setContentWithTitle(R.layout.question_ask, title);
        initActionBar();

        respondersCount = -1;

        UserApi.getFreeQuestionCount(response -> applyRespondersCount(response));

        // Attachments left from an earlier session are wiped and the list replaced before the grid
        // is first filled.
        imageDir = getExternalCacheDir() + "/askQuestionImages/";
        this.fontApplier = new FontApplier(this, G.fontSans, 20);
        clearAttachmentDir();
        attachments = new ArrayList<>();

        this.priceContainer = (LinearLayout) this.findViewById(R.id.price_container);
        this.priceLabelText = (TextView) this.findViewById(R.id.price_label_text);
        this.priceLabelText.setTypeface(G.fontFaNumBold);
        this.totalAmountText = (TextView) this.findViewById(R.id.second_price_text);
        this.totalAmountText.setTypeface(G.fontFaNumBold);
        this.payableText = (TextView) this.findViewById(R.id.payable_text);
        this.payableText.setTypeface(G.fontFaNumBold);
        this.secondPriceText = (TextView) this.findViewById(R.id.price_title);
        this.secondPriceText.setTypeface(G.fontFaNumBold);

        this.emergencyContainer = (LinearLayout) this.findViewById(R.id.emergency_container);
        this.priceText = (TextView) this.findViewById(R.id.price_text);
        this.priceText.setTypeface(G.fontFaNum);
        this.priceNoteText = (TextView) this.findViewById(R.id.insurance_amount_text);
        this.priceNoteText.setTypeface(G.fontFaNum);
        this.emergencyAmountText = (TextView) this.findViewById(R.id.emergency_amount_text);
        this.emergencyAmountText.setTypeface(G.fontFaNum);
        this.emergencyDetailRow = (LinearLayout) this.findViewById(R.id.emergency_price_row);
        this.emergencyDetailAmount = (TextView) this.findViewById(R.id.emergency_detail_amount);
        this.emergencyDetailAmount.setTypeface(G.fontFaNum);
        this.payableAmountText = (TextView) this.findViewById(R.id.payable_amount_text);
        this.payableAmountText.setTypeface(G.fontFaNum);
        this.payableNoticeText = (TextView) this.findViewById(R.id.payable_notice_text);
        this.payableNoticeText.setTypeface(G.fontFaNum);
        this.balanceAmountText = (TextView) this.findViewById(R.id.account_balance_notice_text);
        this.balanceAmountText.setTypeface(G.fontFaNum);
        this.balanceRow = (LinearLayout) this.findViewById(R.id.account_balance_notice_row);

        this.currencyLabel = (TextView) this.findViewById(R.id.currency_label);
        this.currencyLabel.setTypeface(G.fontFaNum);

        this.insuranceRow = (LinearLayout) this.findViewById(R.id.insurance_row);
        this.insuranceLabel = (TextView) this.findViewById(R.id.insurance_label);
        this.insuranceLabel.setTypeface(G.fontFaNum);
        this.insuranceAmountText = (TextView) this.findViewById(R.id.insurance_detail_text);
        this.insuranceAmountText.setTypeface(G.fontFaNum);
        this.insuranceCurrencyText = (TextView) this.findViewById(R.id.insurance_currency_text);
        this.insuranceCurrencyText.setTypeface(G.fontFaNum);
        this.insuranceDetailRow = (LinearLayout) this.findViewById(R.id.insurance_detail_row);
        this.insuranceDetailLabel = (TextView) this.findViewById(R.id.user_cost_text);
        this.insuranceDetailLabel.setTypeface(G.fontFaNum);
        this.insuranceDetailAmount = (TextView) this.findViewById(R.id.insurance_detail_amount);
        this.insuranceDetailAmount.setTypeface(G.fontFaNum);
        this.insuranceDetailCurrency = (TextView) this.findViewById(R.id.insurance_detail_currency);
        this.insuranceDetailCurrency.setTypeface(G.fontFaNum);

        this.nationalCodeRow = (LinearLayout)this.findViewById(R.id.lyt_national_code);

        this.nationalCodeCheckBox = (CheckBox)this.findViewById(R.id.national_code_checkbox);
        nationalCodeCheckBox.setTypeface(G.fontFaNum);
        nationalCodeLayout = (TextInputLayout)this.findViewById(R.id.national_code_layout);
        nationalCodeLayout.setTypeface(G.fontFaNum);
        nationalCodeEdit = (EditText)this.findViewById(R.id.national_code_edit);
        nationalCodeEdit.setTypeface(G.fontFaNum);

        if(getRespondingType() == 2)
            currencyLabel.setText("یورو");
        else
            currencyLabel.setText("تومان");

        this.emergencyToggle = (TextView) this.findViewById(R.id.emergency_toggle);
        this.emergencyToggle.setTypeface(G.fontFaNum);
        this.emergencyToggle.setOnClickListener(view -> this.toggleEmergencyContainer(view));

        this.emergencyTitleText = (TextView) this.findViewById(R.id.emergency_title_text);
        this.emergencyPriceRow = (LinearLayout) this.findViewById(R.id.question_emergency_cost_lyt);
        this.emergencyTitleText.setTypeface(G.fontFaNum);
        this.emergencyCurrencyText = (TextView) this.findViewById(R.id.emergency_currency_text);
        this.emergencyCurrencyText.setTypeface(G.fontFaNum);

        if(getRespondingType() == 2)
            emergencyCurrencyText.setText("یورو");
        else
            emergencyCurrencyText.setText("تومان");

        this.taxRow = (LinearLayout) this.findViewById(R.id.tax_row);
        this.taxLabelText = (TextView) this.findViewById(R.id.tax_label);
        this.taxLabelText.setTypeface(G.fontFaNum);
        this.taxAmountText = (TextView) this.findViewById(R.id.tax_amount);
        this.taxAmountText.setTypeface(G.fontFaNum);
        this.taxCurrencyText = (TextView) this.findViewById(R.id.tax_currency);
        this.taxCurrencyText.setTypeface(G.fontFaNum);
        this.emergencyDetailLabel = (TextView) this.findViewById(R.id.emergency_detail_label);
        this.discountRow = (LinearLayout) this.findViewById(R.id.discount_row);
        this.discountLabelText = (TextView) this.findViewById(R.id.discount_label);
        this.discountLabelText.setTypeface(G.fontFaNum);
        this.discountAmountText = (TextView) this.findViewById(R.id.discount_amount);
        this.discountAmountText.setTypeface(G.fontFaNum);
        this.discountCurrencyText = (TextView) this.findViewById(R.id.discount_currency);
        this.discountCurrencyText.setTypeface(G.fontFaNum);
        this.emergencyDetailLabel.setTypeface(G.fontFaNum);


        this.emergencyDetailCurrency = (TextView) this.findViewById(R.id.emergency_detail_currency);
        this.emergencyDetailCurrency.setTypeface(G.fontFaNum);

        this.payableLabelText = (TextView) this.findViewById(R.id.payable_label);
        this.payableLabelText.setTypeface(G.fontFaNum);
        this.payableCurrencyText = (TextView) this.findViewById(R.id.payable_currency);
        this.payableCurrencyText.setTypeface(G.fontFaNum);

        this.balanceLabelText = (TextView) this.findViewById(R.id.account_balance_notice_label);
        this.balanceLabelText.setTypeface(G.fontFaNum);
        this.balanceCurrencyText = (TextView) this.findViewById(R.id.account_balance_notice_currency);
        this.balanceCurrencyText.setTypeface(G.fontFaNum);

        this.remainingRow =(LinearLayout) this.findViewById(R.id.remaining_row);
        this.remainingText = (TextView) this.findViewById(R.id.remaining_text);
        this.remainingText.setTypeface(G.fontFaNum);

        this.extraRow =(LinearLayout) this.findViewById(R.id.extra_row);
        this.extraText = (TextView) this.findViewById(R.id.extra_text);
        this.extraText.setTypeface(G.fontFaNum);

        this.contentScroll = (ScrollView)this.findViewById(R.id.content_scroll);
        this.loadingBar = (ProgressBar)this.findViewById(R.id.loading_bar);

        attachmentGrid = (SGridView) this.findViewById(R.id.gridview_attach);
        this.titleEdit = (EditText) this.findViewById(R.id.title_edit);
        this.titleEdit.setTypeface(G.fontSans);
        this.virtualClinicContainer = (ViewGroup)this.findViewById(R.id.virtual_clinic_container);
        this.virtualClinicText = (TextView)this.findViewById(R.id.virtual_clinic_text);
        this.virtualClinicText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        this.virtualClinicText.setTypeface(G.fontSans);

        this.contentEdit = (EditText) this.findViewById(R.id.content_edit);
        this.contentEdit.setTypeface(G.fontSans);
        this.discountEdit = (EditText)this.findViewById(R.id.discount_edit);
        this.discountEdit.setTypeface(G.fontFaNum);
        this.attachmentContainer = (LinearLayout) this.findViewById(R.id.attachment_container);
        this.attachmentContainer.setBackground(
                RoundedShapes.createRoundedDrawable(
                        0xFF6E5694,
                        AppUtils.dpToPixels(getApplicationContext(), 5)
                )
        );

        this.payableBorder = (BorderLinearLayout) this.findViewById(R.id.payable_container);
        this.payableBorder.setBorderColor(Color.LTGRAY);
        this.payableBorder.setBorderRadius(AppUtils.dpToPixels(getApplicationContext(), 5));
        this.payableBorder.setBorderWidth(AppUtils.dpToPixels(getApplicationContext(), 1));

        this.respondingGroup = (SegmentedGroup)this.findViewById(R.id.segment_radio_group);
        // This radio is the emergency choice; its click listener triggers the price pass.
        emergencyRadio = (RadioButton)this.findViewById(R.id.normal_segment);
        emergencyRadio.setTypeface(G.fontFaNum);
        emergencyRadio.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
        emergencyRadio.setOnClickListener(view -> addEmergencyCost(view));
        normalRadio = (RadioButton) this.findViewById(R.id.fast_segment);
        normalRadio.setTypeface(G.fontFaNum);
        normalRadio.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));

        normalRadio.setOnClickListener(view -> removeEmergencyCost(view));
        TextView phoneAttachTitle = (TextView) this.findViewById(R.id.phone_attach_title);
        phoneAttachTitle.setTypeface(G.fontFaNum);

        // The static helpers need appContext before refreshAttachments runs.
        appContext = this;
        refreshAttachments(this);
        submitButton = (Button) this.findViewById(R.id.question_submit_btn);
        submitButton.setOnClickListener(view -> this.onSubmitClicked(view));
        ViewGroup attachmentAccessoryContainer = (ViewGroup)this.findViewById(R.id.attachment_accessory_container);
        attachmentAccessoryContainer.setOnClickListener(view -> this.onAttachClicked(view));

        insuranceInput = (InsuranceInput)this.findViewById(R.id.question_insurance_input);
        insuranceInput.setOnSelectedInsuranceChangedListener(()-> onInsuranceSelected());
        // Editing prefills title and content; existing attachments from privateAnswers appear only
        // as 100-unit rounded previews and are not part of the attachments list.
        if (this.question != null) {
            this.titleEdit.setText(this.question.getSubject());
            this.contentEdit.setText(this.question.getSummary());
            if (this.question.doctors.size() > 0) {
                this.doctorId = this.question.doctors.get(0).getSortOrder();
            }

            this.submitButton.setText("به روز رسانی مشاوره متنی");
            ViewGroup attachmentPreviewContainer = (ViewGroup) this.findViewById(R.id.meeting_attached_preview_container);

            for (Consultation.Tag privateAnswer : this.question.privateAnswers) {
                RoundedImageView avatar = new RoundedImageView(this);
                avatar.loadImage(this, privateAnswer.getText());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtils.dimenToPixels(100), AppUtils.dimenToPixels(100));
                layoutParams.setMargins(AppUtils.dimenToPixels(20), AppUtils.dimenToPixels(20), AppUtils.dimenToPixels(20), AppUtils.dimenToPixels(20));
                avatar.setLayoutParams(layoutParams);
                avatar.setType(2);
                attachmentPreviewContainer.addView(avatar);
            }
        }

        this.doctorCardContainer = (ViewGroup)this.findViewById(R.id.doctor_card_container);
        this.doctorAvatarContainer =(ViewGroup)this.findViewById(R.id.doctor_avatar_container);
        this.doctorNameText = (TextView)this.findViewById(R.id.doctor_name_text);
        this.doctorNameText.setTypeface(G.fontAwesome);
        this.doctorAvatar = (RoundedImageView)this.findViewById(R.id.doctor_avatar_image);
        this.doctorAvatar.setBorderColor(0xFF8D23A9);
        this.doctorAvatar.setBorderWidth(6);
        this.doctorInfoText = (TextView)this.findViewById(R.id.doctor_info_text);
        this.doctorInfoText.setTypeface(G.fontFaNum);
        this.doctorDescriptionText = (TextView)this.findViewById(R.id.doctor_description_text);
        this.doctorDescriptionText.setTypeface(G.fontFaNum);
        View.OnClickListener openDoctorEvent = view -> this.openDoctorSelection(view);

        // A doctor may be passed in by the caller; his insurances and the selector's default
        // choice are taken from it.
        this.doctor = (Practice) this.getIntent().getSerializableExtra("doctorModel");
        nationalCodeCheckBox.setOnClickListener(view -> toggleNationalCode(view));
        nationalCodeEdit.setOnFocusChangeListener((focusedView, hasFocus) -> onNationalCodeFocusChanged(focusedView, hasFocus));

        if (this.doctor != null && this.doctor.getInsurances().size() > 0) {
            insuranceInput.setVisibility(View.VISIBLE);

            insuranceInput.setInsurances(this.doctor.getInsurances());

            selectedInsurance = insuranceInput.getSelectedInsurance();
        }
        else {
            insuranceInput.setVisibility(View.GONE);
        }

        this.virtualClinicId = this.getIntent().getIntExtra("virtualClinicId", 0);
        // Opening the form for a specific doctor counts a visit, only for new questions; the
        // response is ignored.
        if (this.doctor != null && this.question == null) {
            DoctorApi.increaseVisitNumber(this.doctor.getSortOrder(), response -> ignoreResult(response));
            discountEdit.setEnabled(true);
        }

        if (this.doctor != null) {
            this.doctorId = this.doctor.getSortOrder();
            this.refreshDoctorInfo();
        }

        this.virtualClinicContainer.setOnClickListener(openDoctorEvent);
        if (this.question == null) {
            this.doctorAvatarContainer.setVisibility(View.GONE);
        } else {
            this.doctorAvatarContainer.setVisibility(View.VISIBLE);
            doctorCardContainer.setOnClickListener(openDoctorEvent);
        }

        this.contentScroll.setVisibility(View.GONE);
        this.loadingBar.setVisibility(View.VISIBLE);
        this.loadPricing();

        // attachmentContainer's click applies the discount code, which is also how other methods
        // re-send it.
        attachmentContainer.setOnClickListener(view -> this.requestDiscount(view));

        // Last synchronous pass; the pricing response later overwrites tax and costs.
        loadTaxAmount();
        updatePriceDisplay();
    }

    /**
     * The doctor's getWaitMinutes holds the tax; in edits without a doctor object the question's
     * first doctor is used, and otherwise taxAmount keeps its value. baseTaxAmount always follows
     * the result.
     */
    void loadTaxAmount()
    {
        if(doctor != null)
            this.taxAmount = doctor.getWaitMinutes();
        else if(question != null)
        {
            if(!question.doctors.isEmpty())
                this.taxAmount = question.doctors.get(0).getWaitMinutes();
        }

        this.baseTaxAmount = this.taxAmount;
    }

    private void onSubmitClicked(View view) {
        this.submitQuestion();
    }

    private void onAttachClicked(View view) {
        this.showAttachmentDialog();
    }

    private void onCreateResult(ApiTask.Response response) {
        this.handlePaymentResult(response);
    }

    private void onUpdateResult(ApiTask.Response response) {
        this.handlePaymentResult(response);
    }

    private void onSubmitRetry() {
        this.submitQuestion();
    }

    /**
     * Nothing is sent unless validation passes; the connection check then decides between sending
     * and the retry dialog.
     */
    public void submitQuestion() {
        if (this.validateForm()) {
            hideKeyboard();
            QuestionAsk self = this;
            G.checkConnection(hasNetwork -> self.submitQuestionRequest(hasNetwork));
        }

    }

    /**
     * Checks run in order and stop at the first message: responder chosen, national code present
     * and passing NationalIdChecker when ticked, then the field validators, then the attachments.
     */
    public boolean validateForm() {
        ArrayList<InputValidator> validators = new ArrayList<>();
        if (this.respondingProcess == 2 && this.virtualClinic == null) {
            BaseActivity.showMessage(getString(R.string.plz_select_virtualclinic));
            return false;
        } else if (this.respondingProcess == 0 && this.doctor == null) {
            BaseActivity.showMessage(getString(R.string.plz_select_doctor));
            return false;
        } else {
            if (this.nationalCodeCheckBox.isChecked()) {
                if (this.nationalCodeEdit.getText().toString().trim().equals("")) {
                    BaseActivity.showMessage(getString(R.string.plz_enter_natie_code));
                    return false;
                }

                if (!NationalIdChecker.isValidNationalId(this.nationalCodeEdit.getText().toString().trim())) {
                    BaseActivity.showMessage(getString(R.string.is_national_code_wrong_1));
                    return false;
                }
            }

            validators.add(new RequiredTextValidator("title", "عنوان مشاوره را وارد کنید.", titleEdit));
            validators.add(new RequiredTextValidator("content", "متن مشاوره را وارد کنید.", contentEdit));
            // The content needs at least 15 words.
            validators.add(new MinWordsValidator("content", "متن مشاوره", contentEdit, 15));
            if (this.nationalCodeCheckBox.isChecked()) {
                validators.add(new RequiredTextValidator("nationalCode", "کد ملی را وارد کنید", nationalCodeEdit));
            }

            boolean isValid = new FormValidator(this, validators).validate();

            // Checked after the field validators: any attachment without a phone value blocks
            // submission and names that file.
            for (Account attachment : attachments) {
                if (attachment.getPhone() == null) {
                    BaseActivity.showMessage(getString(R.string.last_check_form_error_short) + attachment.getName());
                    return false;
                }
            }

            return isValid;
        }
    }

    /**
     * True when the refund figure in the notice would be zero, that is totalCost equals
     * -taxAmount, for example −30000 with a tax of 30000.
     */
    private boolean isZeroBalance() {
        return (-(totalCost + taxAmount)/10f) == 0;
    }

    /**
     * Shows the back arrow on the action bar; its tap is handled by BaseActivity.
     */
    private void initActionBar() {
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void refreshAfterNetworkChange() {
        this.loadPricing();
    }

    /**
     * Checks connectivity, then loads edit or new-form data; it is also the retry target of the
     * offline dialog.
     */
    public void loadPricing() {
        QuestionAsk self = this;
        G.checkConnection(hasNetwork -> self.loadQuestionData(hasNetwork));
    }

    /**
     * Clears the static view and context only if no newer instance has replaced them, so a newer
     * screen keeps its grid.
     */
    @Override
    protected void onDestroy() {
        if (appContext == this) {
            appContext = null;
            attachmentGrid = null;
        }
        super.onDestroy();
    }
}
