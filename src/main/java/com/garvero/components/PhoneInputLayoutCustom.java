/*
 * Phone number field with a country spinner that keeps the typed number and the selected country
 * in step. Typing a number whose international prefix points to another country moves the spinner
 * to that country. Picking a country whose dial code the text lacks replaces the text with that
 * code. Parsing and validation use the selected country's region code as the default region for
 * numbers typed without an international prefix.
 */
package com.garvero.components;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.garvero.R;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import app.model.ListItem;
import ui.CountryList;
import app.ui.ItemIconAdapter;
import app.ui.TextInputView;

public class PhoneInputLayoutCustom extends TextInputView {

    /**
     * Country currently chosen in the spinner; null before any selection or after
     * onNothingSelected, in which case parsing has no default region.
     */
    private ListItem selectedCountry;

    public PhoneInputLayoutCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.app_input_phone_custom;
    }

    private PhoneNumber parsePhoneNumber(String unformattedNumber) throws NumberParseException {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        // With no selected country an empty region is passed, so only numbers starting with + can
        // be parsed and others raise NumberParseException.
        String isoCode = selectedCountry != null ? selectedCountry.getRegionCode().toUpperCase() : "";
        return phoneNumberUtil.parse(unformattedNumber, isoCode);
    }

    /**
     * True when the typed text parses, for the selected country, as a valid phone number.
     */
    public boolean isPhoneValid() {
        try {
            return PhoneNumberUtil.getInstance().isValidNumber(parsePhoneNumber(getEditText().getText().toString()));
        } catch (NumberParseException e) {
            return false;
        }
    }

    /**
     * Scans every country and selects each one whose dial code matches; the loop does not stop at
     * the first hit, so if several entries share a dial code the last one ends up selected.
     */
    private void selectCountryByCode(int countryCode) {
        for (int i = 0; i < CountryList.countries.size(); i++) {
            ListItem countryItem = CountryList.countries.get(i);
            if (countryItem.getDialCode() == countryCode) {
                selectedCountry = countryItem;
                // Setting the spinner position also fires the item listener below, which sets
                // selectedCountry again and keeps the text when it already starts with that dial
                // code.
                getSpinner().setSelection(i);
            }
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        ItemIconAdapter spinnerArrayAdapter = new ItemIconAdapter(getContext(), CountryList.countries);
        getSpinner().setAdapter(spinnerArrayAdapter);
        spinnerArrayAdapter.notifyDataSetChanged();

        TextWatcher textWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            public void afterTextChanged(Editable s) {
                String textFormPhoneNumber = s.toString();

                if (!textFormPhoneNumber.isEmpty()) {
                    // A leading 00 is rewritten as the + international prefix, e.g. 004420 becomes
                    // +4420. The watcher is removed around setText so the change does not re-enter
                    // afterTextChanged, and the cursor goes back to the end.
                    if (textFormPhoneNumber.startsWith("00")) {
                        textFormPhoneNumber = textFormPhoneNumber.replaceFirst("00","+");
                        getEditText().removeTextChangedListener(this);
                        getEditText().setText(textFormPhoneNumber);
                        getEditText().addTextChangedListener(this);
                        getEditText().setSelection(textFormPhoneNumber.length());
                    }
                    // Partial or invalid input fails to parse and is ignored, leaving the current
                    // country unchanged.
                    try {
                        PhoneNumber number = parsePhoneNumber(textFormPhoneNumber);
                        // Switches country only when the parsed code differs, so typing more
                        // digits within the same country does not move the spinner.
                        if (selectedCountry == null || selectedCountry.getDialCode() != number.getCountryCode())
                            selectCountryByCode(number.getCountryCode());
                    } catch (NumberParseException ignored) { }
                }
            }
        };
        getEditText().addTextChangedListener(textWatcher);

        this.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCountry = spinnerArrayAdapter.getItem(position);
                String currentNumber = getEditText().getText().toString();

                String dialCode = "+" + selectedCountry.getDialCode();

                // When the text does not begin with + and the chosen dial code, it is replaced by
                // the dial code alone, discarding digits already typed; for dial code 44, text
                // 0771 becomes +44 while +447 is kept.
                if (!currentNumber.startsWith(dialCode)) {
                    getEditText().setText(dialCode);
                    getEditText().setSelection((getEditText().getText().length()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedCountry = null;
            }

        });

        // Reads G.fontFaNum, so G.onCreate must have loaded the fonts before this view is set up.
        getTextInputLayout().setTypeface(G.fontFaNum);
    }
}
