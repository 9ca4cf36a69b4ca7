/*
 * Checks the length of the EditText's text against minLength and maxLength, where 0 means the
 * bound is unset; empty text passes, and a failed bound appends its limit to message.
 */
package app.form.validation;

import android.widget.EditText;

public class TextLengthValidator extends InputValidator {

    public int minLength, maxLength;

    /**
     * Only minLength is set here; maxLength stays 0 unless the field is assigned afterwards.
     */
    public TextLengthValidator(String key, String message, EditText editText, int minLength) {
        super(key, message, editText);
        this.minLength = minLength;
    }

    @Override
    public boolean isValid() {
        String amount = editText.getText().toString();
        boolean result = true;

        // check if not empty!
        if (!amount.isEmpty()) {
            // without a minimum the text only counts as valid through the maximum check
            boolean minResult;
            if (minLength != 0) {
                // length() counts UTF-16 code units, so a character outside the Basic Multilingual
                // Plane counts as 2.
                if (amount.length() >= minLength) {
                    minResult = true;
                } else {
                    message += " \u0628\u0627\u06cc\u062f \u062d\u062f\u0627\u0642\u0644 \u0634\u0627\u0645\u0644 " + minLength + " \u06a9\u0627\u0631\u0627\u06a9\u062a\u0631 \u0628\u0627\u0634\u062f.";
                    minResult = false;
                }
            } else {
                minResult = false;
            }

            if (maxLength != 0) {
                if (amount.length() > maxLength) {
                    message += " \u0628\u0627\u06cc\u062f \u062d\u062f\u0627\u06a9\u062b\u0631 \u0634\u0627\u0645\u0644 " + maxLength + " \u06a9\u0627\u0631\u0627\u06a9\u062a\u0631 \u0628\u0627\u0634\u062f.";
                    result = false;
                }
            } else {
                // With no maximum, the minimum alone decides: minLength 3 makes "ab" fail and
                // "abc" pass.
                result = minResult;
            }
        }
        return result;
    }

}
