/*
 * Passes when the bound EditText's text equals otherField's text, or differs from it when
 * invertMatch is set; it also passes whenever either field is empty.
 */
package app.form.validation;

import android.widget.EditText;

public class FieldMatchValidator extends InputValidator {

    public EditText otherField;
    public boolean invertMatch = false;

    public FieldMatchValidator(String key, String message, EditText editText, EditText otherField, boolean invertMatch) {
        super(key, message, editText);
        this.otherField = otherField;
        this.invertMatch = invertMatch;
    }

    @Override
    public boolean isValid() {
        String v1 = editText.getText().toString();
        String v2 = otherField.getText().toString();

        if (v1.isEmpty() || v2.isEmpty()) {
            return true;
        } else {
            // For example, "abc" against "abc" passes normally and fails with invertMatch.
            if (invertMatch)
                return !v1.equals(v2);
            else
                return v1.equals(v2);
        }

    }

}
