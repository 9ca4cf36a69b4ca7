/*
 * Passes as soon as one of its validators' isValid returns true, checking them in order. It clears
 * that validator's error display and stops there; an empty list fails.
 */
package app.form.validation;

import android.widget.EditText;

import java.util.ArrayList;

public class ValidatorGroup extends InputValidator {

    public ArrayList<InputValidator> validators = new ArrayList<>();

    public ValidatorGroup(String key, ArrayList<InputValidator> validators, String message, EditText editText) {
        super(key, message, editText);
        this.validators = validators;
    }

    @Override
    public boolean isValid() {
        boolean result = false;
        for (InputValidator v : validators)
            if (result = v.isValid()) {
                v.clearError();
                break;
            }
        return result;
    }

}
