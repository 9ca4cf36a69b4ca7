package app.form.validation;

import android.widget.EditText;

public class NumberRangeValidator extends InputValidator {

    public int minValue, maxValue;

    public NumberRangeValidator(String key, String message, EditText editText, int minValue) {
        super(key, message, editText);
        this.minValue = minValue;
    }

    /**
     * An empty field always passes. maxValue is only set through the field; 0 means no maximum.
     */
    @Override
    public boolean isValid() {
        boolean result = true;

        // check if not empty!
        if (!editText.getText().toString().isEmpty()) {
            // Commas are stripped first, so "1,500" parses as 1500; any other non-digit, or a
            // value outside int range, fails validation.
            int amount;
            try {
                amount = Integer.parseInt(editText.getText().toString().replace(",", ""));
            } catch (NumberFormatException e) {
                return false;
            }
            // without a minimum the value only counts as valid through the maximum check
            boolean minResult;
            if (minValue != 0) {
                if (amount >= minValue) {
                    minResult = true;
                } else {
                    // The text is appended to the message field itself, so each failing call makes
                    // the message longer.
                    message += " \u0628\u0627\u06cc\u062f \u062d\u062f\u0627\u0642\u0644 " + minValue + "\u062a\u0648\u0645\u0627\u0646 \u0628\u0627\u0634\u062f.";
                    minResult = false;
                }
            } else {
                minResult = false;
            }

            // When a maximum is set the value must stay within it and also meet any set minimum.
            if (maxValue != 0) {
                if (amount > maxValue) {
                    message += " \u0628\u0627\u06cc\u062f \u062d\u062f\u0627\u06a9\u062b\u0631 " + maxValue + "\u062a\u0648\u0645\u0627\u0646 \u0628\u0627\u0634\u062f.";
                    result = false;
                }
                if (minValue != 0 && !minResult) {
                    result = false;
                }
            } else {
                result = minResult;
            }
        }
        return result;
    }
}
