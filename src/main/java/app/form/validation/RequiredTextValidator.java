/*
 * Fails only when the EditText's text is empty; whitespace-only text counts as filled, since
 * nothing is trimmed.
 */
package app.form.validation;

import android.widget.EditText;

public class RequiredTextValidator extends InputValidator {

    public RequiredTextValidator(String key, String message, EditText editText) {
        super(key, message, editText);
    }

    @Override
    public boolean isValid() {
        if (editText.getText().toString().isEmpty())
            return false;
        return true;
    }

}
