/*
 * Lets the user type a top-up amount, shows it live with thousands separators in Persian digits,
 * and opens the payment selector page in the external browser once the amount is valid. onCreate
 * wires the views, installs the formatting watcher and shows the current balance. doPayment runs
 * validateAmount before it builds the URL, and goToCredit opens the credit report screen.
 */
package com.garvero.main.payment.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.form.validation.FormValidator;
import app.form.validation.InputValidator;
import app.form.validation.NumberRangeValidator;
import app.form.validation.RequiredTextValidator;

import app.ui.UserSession;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import util.AppUtils;

public class AddCredit extends BaseActivity {

    protected EditText amountEdit;
    private TextView hintView, balanceView, labelView, currencyLabel;
    private Button payButton;
    // Last text written by the formatter, so its own setText call is ignored
    public String formattedAmount = "";


    /**
     * Builds a fresh validator list on every call, so the checks always read the current text of
     * amountEdit, and returns FormValidator's verdict over both the required-text and the
     * number-range check.
     */
    public boolean validateAmount() {

        ArrayList<InputValidator> textFieldValidators = new ArrayList<>();

        textFieldValidators.add(new RequiredTextValidator("amount",
                "مبلغ شارژ درخواستی خود را وارد کنید.", amountEdit));

        textFieldValidators.add(new NumberRangeValidator("amount",
                "مبلغ شارژ درخواستی ", amountEdit, 100));

        return new FormValidator(this, textFieldValidators).validate();

    }


    public void doPayment(View view) {
        if (validateAmount()) {
            // The field holds grouped Persian digits, so the commas are stripped first;
            // Long.parseLong accepts any Unicode decimal digit. For example, 1,500 parses to 1500,
            // which the next line turns into an amountRial of 15000.
            long price = Long.parseLong(amountEdit.getText().toString().replace(",",""));
            long amountRial = price * 10;
            String encodeUserId = BaseActivity.session.getEncodedUserId();
            String paymentUrl = UserSession.getDomain() + "/payment-selector?price=" +
                    amountRial + "&from=android-browser&token=" + encodeUserId;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(paymentUrl));
            // The screen finishes before the browser takes over, so it is not left on the back
            // stack behind the payment page.
            finish();
            startActivity(intent);
        }
    }

    /**
     * The View parameter gives the signature Android requires for a layout onClick handler; the
     * method only opens the Credit report.
     */
    public void goToCredit(View view){
        startActivity(new Intent(AddCredit.this, Credit.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitle(R.layout.add_credit, getString(R.string.create_account_title));
        setupToolbar();
        amountEdit = (EditText) findViewById(R.id.amount);
        balanceView = (TextView) findViewById(R.id.total);
        labelView = (TextView) findViewById(R.id.label);
        currencyLabel = (TextView) findViewById(R.id.currencyText);
        hintView = (TextView) findViewById(R.id.tv1);
        payButton = (Button) findViewById(R.id.payButton);

        balanceView.setTypeface(G.fontFaNum);
        labelView.setTypeface(G.fontFaNum);
        currencyLabel.setTypeface(G.fontFaNum);
        amountEdit.setTypeface(G.fontSansBold);
        // Each edit is reformatted. Typing 12345 parses to 12345, is grouped as 12,345 with US
        // separators, is converted to Persian digits and is written back, with the cursor moved to
        // the end. That setText call re-enters onTextChanged with text equal to formattedAmount,
        // so the equality check ends the loop. Clearing the field writes "" along the same path.
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!formattedAmount.equals(charSequence.toString())) {
                    String userInput = "";
                    if (!charSequence.toString().equals("")) {
                        long value = Long.parseLong(charSequence.toString().replace(",",""));
                        NumberFormat n= NumberFormat.getNumberInstance(Locale.US);
                        userInput = AppUtils.toPersianDigits(n.format(value));
                    }
                    formattedAmount = userInput;
                    amountEdit.setText(userInput);
                    amountEdit.setSelection(userInput.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        hintView.setTypeface(G.fontFaNum);
        NumberFormat n = NumberFormat.getNumberInstance(Locale.US);
        // The stored balance is divided by 10 for display, the reverse of the ×10 in doPayment;
        // for example, 150000 shows as 15,000.
        String balanceText = n.format(BaseActivity.creditRial / 10);
        balanceView.setText(balanceText);

    }

}
