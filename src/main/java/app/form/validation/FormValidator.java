package app.form.validation;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;

public class FormValidator {

    public ArrayList<InputValidator> validators = new ArrayList<>();
    public Activity activity;
    public boolean continueOnError = false;
    /**
     * Keys are cleared at the start of each validate call, so a key is skipped only after failing earlier in the same call.
     */
    public ArrayList<String> failedKeys = new ArrayList<>();


    public FormValidator(Activity activity, ArrayList<InputValidator> validators) {
        this.validators = validators;
        this.activity = activity;
    }

    /**
     * The soft keyboard is forced visible only when focus actually moved.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Runs validators in list order. Without continueOnError it stops at the first failure; with
     * it, all run and only the first failure takes focus. Returns true only if every validator
     * run passed; an empty list returns true.
     */
    public boolean validate() {
        failedKeys.clear();
        boolean isValid = true;
        boolean isFirstError = true;

        for (InputValidator validator : validators) {
            if (failedKeys.contains(validator.key)) {
                // already failed errors!
                continue;
            }

            isValid = validator.validate();
            if (!isValid)
                // add to failedKeys!
                failedKeys.add(validator.key);

            // Equivalent to: failed, and either it is the first failure or continueOnError is off.
            if (!isValid && (continueOnError && isFirstError || !continueOnError)) {
                // replace focus
                isFirstError = false;
                // Radio groups never receive focus; only an EditText or Spinner is focused.
                EditText editText = validator.editText;
                if (editText != null)
                    focusView(editText);
                else {
                    Spinner spinner = validator.spinner;
                    if (spinner != null)
                        focusView(spinner);
                }
            }

            if (continueOnError || isValid)
                // keep looping
                continue;
            break;
        }

        return failedKeys.isEmpty();
    }
}
