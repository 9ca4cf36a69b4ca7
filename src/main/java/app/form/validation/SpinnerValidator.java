/*
 * Fails only when the Spinner's selected item id is 0; every other id passes, whatever the adapter
 * assigns.
 */
package app.form.validation;

import android.widget.Spinner;

public class SpinnerValidator extends InputValidator {

    public SpinnerValidator(String key, String message, Spinner spinner) {
        super(key, message, spinner);
    }

    @Override
    public boolean isValid() {
        if (spinner.getSelectedItemId() == 0)
            return false;
        return true;
    }
}
