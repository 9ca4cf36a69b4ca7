package validation;

import android.util.Patterns;
import android.widget.EditText;

import app.form.validation.InputValidator;

public class EmailValidator extends InputValidator {

    public EmailValidator(String key, String message, EditText editText) {
        super(key, message, editText);
    }

    /**
     * Passes when the trimmed text is a well-formed e-mail address; empty text fails, so
     * optional fields add this check only when something was typed.
     */
    @Override
    public boolean isValid() {
        return Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches();
    }
}
