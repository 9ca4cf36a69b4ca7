/*
 * Cancels the reservation named by the reserveId extra and, when needed, collects a bank card for
 * the refund. initViews uses directPayment, visitType and the cashChange amount to pick one of
 * three layouts: card fields with a refund notice, a refund notice only, or neither. The cancel
 * button applies the same test to decide whether the card fields must pass validation.
 * confirmAndCancel then checks connectivity, and submitCancellation calls the API. On success,
 * reserveId is returned to the caller with RESULT_OK.
 */
package com.garvero.main.appointment.activites;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ApiTask;
import app.api.AppointmentApi;
import app.ui.RoundedShapes;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.google.android.material.textfield.TextInputLayout;

import java.text.DecimalFormat;

import util.AppUtils;

public class CancelAppointmentActivity extends BaseActivity {
    private EditText reasonInput , cardNumberInput , cardOwnerInput;
    private TextView cancelButton , refundText;
    /**
     * Read once in initViews, sent with the cancel request and echoed back in the result Intent.
     */
    private int reserveId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitle(R.layout.activity_cancel_appointment,"لغو وقت");
        initViews();
    }

    private void initViews() {
        reasonInput = findViewById(R.id.reasonInput);
        cardNumberInput = findViewById(R.id.cardNumberInput);
        cardOwnerInput = findViewById(R.id.cardOwnerInput);
        refundText = findViewById(R.id.refundText);
        // progressDialog is inherited from BaseActivity. It is shown while the request runs and
        // cancelled in onCancelResult.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("در حال ارسال اطلاعات ...");
        reserveId = getIntent().getIntExtra("reserveId", 0);
        boolean directPayment = getIntent().getBooleanExtra("directPayment",false);
        int visitType = getIntent().getIntExtra("visitType",0);
        String doctorFullName = getIntent().getStringExtra("doctorFullName");
        cancelButton = findViewById(R.id.cancelButton);
        cancelButton.setBackground(
                RoundedShapes.createRoundedDrawable(0xFF6E5694,AppUtils.dpToPixels(this, 5.0f)));
        cancelButton.setTextColor(0xFFFEFEFE);
        cancelButton.setTypeface(G.fontFaNum);
        reasonInput.setTypeface(G.fontFaNum);

        cardNumberInput.setTypeface(G.fontFaNum);
        cardNumberInput.setHint("شماره کارت خود را در این قسمت بنویسید");
        cardOwnerInput.setTypeface(G.fontFaNum);
        cardOwnerInput.setHint("نام صاحب کارت");
        refundText.setTypeface(G.fontFaNum);
        // abs treats a negative cashChange as a refund of the same size, so the sign of the extra
        // does not change what is shown.
        float paymentAmount = Math.abs(getIntent().getFloatExtra("cashChange", 0));
        DecimalFormat format = new DecimalFormat("#,###,###");
        // The amount is divided by 10 before display and grouped by thousands, e.g. 1500000 prints
        // as 150,000 (the separator depends on the locale).
        String paymentAmountString = format.format(paymentAmount / 10.0f);
        // Card fields are used only for a direct payment with visitType 2 and a positive amount.
        // onCancelButtonClick repeats this exact test, so the two must change together.
        if (directPayment && visitType == 2 && paymentAmount > 0) {
            refundText.setText(getString(R.string.amount_refund_to) + " " +
                    doctorFullName + " " + getString(R.string.to_following_bank_account) + " " +
                    paymentAmountString + " " + getString(R.string.toman));
        } else {
            // Hiding the parent containers too removes the surrounding input layouts, not just the
            // text boxes.
            cardNumberInput.setVisibility(View.GONE);
            cardOwnerInput.setVisibility(View.GONE);
            ((ViewGroup) cardNumberInput.getParent()).setVisibility(View.GONE);
            ((ViewGroup) cardOwnerInput.getParent()).setVisibility(View.GONE);
            if (paymentAmount > 0) {
                refundText.setText("مبلغ " + paymentAmountString + " تومان به حساب نمونه شما عودت داده خواهد شد.");
            } else {
                // With nothing to refund, the notice is hidden and the button gets a 10dp top
                // margin instead. The cast requires the button's parent to be a LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cancelButton.getLayoutParams();
                layoutParams.topMargin = AppUtils.dpToPixels(this, 10.0f);
                cancelButton.setLayoutParams(layoutParams);
                refundText.setVisibility(View.GONE);
            }
        }
        // The lambda captures the values computed above, so the click uses the same decision as
        // the layout.
        cancelButton.setOnClickListener(v -> onCancelButtonClick(directPayment, visitType, paymentAmount, v));
    }

    private void onCancelButtonClick(boolean directPayment, int visitType, float paymentAmount, View v) {
        // Card details are only required when the refund goes to a bank card
        if (directPayment && visitType == 2 && paymentAmount > 0) {
            if (validateCardInput()) {
                confirmAndCancel();
            }
        } else {
            confirmAndCancel();
        }
    }

    private void confirmAndCancel() {
        // All three inputs are read even when the card fields are hidden, and their current text
        // is sent with the request.
        String reason = reasonInput.getText().toString();
        String accountNumber = cardNumberInput.getText().toString();
        String cardOwner = cardOwnerInput.getText().toString();

        // The callback receives the connectivity result; the request itself is made in
        // submitCancellation.
        G.checkConnection(online -> submitCancellation(reason, accountNumber, cardOwner, online));
    }

    private void submitCancellation(String reason, String accountNumber, String cardOwner, boolean online) {
        if (online) {
            progressDialog.show();
            AppointmentApi.rejectReserveAppointmentWithCard(
                    reason, reserveId, accountNumber, cardOwner, response -> onCancelResult(response));
        } else {
            // retryCancel is passed as the dialog's action. It re-reads the inputs and repeats the
            // connectivity check.
            G.showConfirmDialog(this, this::retryCancel);
        }
    }

    private void onCancelResult(ApiTask.Response response) {
        // The dialog is dismissed before either branch, so it does not stay up after a response.
        progressDialog.cancel();
        if (response.success) {
            Intent intent = new Intent();
            intent.putExtra("reserveId", reserveId);
            // The result carries reserveId so the caller knows which reservation was cancelled.
            setResult(RESULT_OK, intent);
            showResultMessage(getString(R.string.cencellation_done_successfully), true);
        } else {
            showMessage(getString(R.string.cancellation_not_available));
        }
    }

    private void retryCancel() {
        confirmAndCancel();
    }

    private boolean validateCardInput() {
        // Each EditText sits two levels below its TextInputLayout, so errors are set on the
        // grandparent; changing that nesting breaks these casts.
        TextInputLayout cardTextInputLayout = (TextInputLayout) cardNumberInput.getParent().getParent();
        TextInputLayout ownerTextInputLayout = (TextInputLayout) cardOwnerInput.getParent().getParent();
        boolean noError = true;
        // Both fields are always checked, so every error shows at once, and noError only ever
        // changes to false. A card number of at least 16 characters passes: 16 digits clears the
        // error, while 15 shows the length message.
        if (TextUtils.isEmpty(cardNumberInput.getText())) {
            cardTextInputLayout.setError(getString(R.string.please_enter_iban));
            noError = false;
        } else {
            if (cardNumberInput.getText().length() >= 16) {
                cardTextInputLayout.setError(null);
            } else {
                cardTextInputLayout.setError("شماره کارت باید 16 رقمی باشد.");
                noError = false;
            }
        }
        if (TextUtils.isEmpty(cardOwnerInput.getText())) {
            ownerTextInputLayout.setError(getString(R.string.please_enter_full_name));
            noError = false;
        } else {
            ownerTextInputLayout.setError(null);
        }
        return noError;
    }

}
