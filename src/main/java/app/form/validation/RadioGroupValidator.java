/*
 * Fails until a button in the RadioGroup is checked; getCheckedRadioButtonId returns -1 when none
 * is, so only positive ids pass.
 */
package app.form.validation;

import android.annotation.SuppressLint;
import android.widget.RadioGroup;

public class RadioGroupValidator extends InputValidator {

    public RadioGroupValidator(String key, String message, RadioGroup radioGroup) {
        super(key, message, radioGroup);
    }

    @SuppressLint("ResourceType")
    @Override
    public boolean isValid() {
        return radioGroup.getCheckedRadioButtonId() > 0;
    }
}
