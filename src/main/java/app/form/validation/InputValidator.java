/*
 * Base for the field validators: each binds a key and a message to one EditText, Spinner or
 * RadioGroup, and a subclass supplies isValid. validate runs that check, then shows or clears the
 * message and records the outcome in failed. In inline mode the message goes on the enclosing
 * TextInputLayout and its error TextView is restyled. In log-only mode, or when a cast along the
 * view hierarchy fails while showing, it appears as a toast. FormValidator reads key, editText and
 * spinner to skip repeated keys and to move focus.
 */
package app.form.validation;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvero.components.G;
import com.google.android.material.textfield.TextInputLayout;

import util.AppUtils;

public abstract class InputValidator {

    public String message;

    public EditText editText = null;
    public Spinner spinner = null;
    public RadioGroup radioGroup = null;
    /**
     * FormValidator treats validators with equal keys as one field: once one fails, later ones
     * with that key are skipped for the rest of that pass.
     */
    public String key = "";

    /**
     * Any mode other than these two makes showError do nothing, and clearError acts only in inline
     * mode.
     */
    public static int INLINE_MODE = 1, LOG_ONLY_MODE = 2;

    public int mode = INLINE_MODE;

    /**
     * Written by validate on every call; calling isValid directly leaves it unchanged.
     */
    public boolean failed = false;

    /**
     * Each constructor sets exactly one of the three view fields; showError and clearError check
     * editText first, then spinner, then radioGroup.
     */
    public InputValidator(String key, String message, EditText editText) {
        this.key = key;
        this.message = message;
        this.editText = editText;
    }

    public InputValidator(String key, String message, Spinner editText) {
        this.key = key;
        this.message = message;
        this.spinner = editText;
    }

    public InputValidator(String key, String message, RadioGroup editText) {
        this.key = key;
        this.message = message;
        this.radioGroup = editText;
    }

    /**
     * Expects an EditText two levels below its TextInputLayout with the error row as child 1, and
     * a Spinner or RadioGroup directly inside the layout with the row as child 2. A
     * ClassCastException from another hierarchy is swallowed, so an error already shown may stay.
     */
    public void clearError() {
        if (mode == INLINE_MODE) {
            try {
                if (editText != null) {
                    final TextInputLayout layout = (TextInputLayout) editText.getParent().getParent();
                    if (layout.getChildCount() >= 2) {
                        LinearLayout hintLayout = (LinearLayout) layout.getChildAt(1);
                        if (hintLayout.getChildCount() >= 1) {
                            TextView aView = (TextView) ((FrameLayout) hintLayout.getChildAt(0)).getChildAt(0);
                            if (aView != null) {
                                aView.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Runs even when the child-count checks found no error row, since those checks
                    // only guard hiding the TextView.
                    layout.setError(null);
                } else if (spinner != null) {
                    final TextInputLayout layout = (TextInputLayout) spinner.getParent();
                    if (layout.getChildCount() >= 3) {
                        LinearLayout hintLayout = (LinearLayout) layout.getChildAt(2);
                        if (hintLayout.getChildCount() >= 1) {
                            TextView aView = (TextView) ((FrameLayout) hintLayout.getChildAt(0)).getChildAt(0);
                            if (aView != null) {
                                aView.setVisibility(View.GONE);
                            }
                        }
                    }
                    layout.setError(null);
                } else if (radioGroup != null) {
                    final TextInputLayout layout = (TextInputLayout) radioGroup.getParent();
                    if (layout.getChildCount() >= 3) {
                        LinearLayout hintLayout = (LinearLayout) layout.getChildAt(2);
                        if (hintLayout.getChildCount() >= 1) {
                            TextView aView = (TextView) ((FrameLayout) hintLayout.getChildAt(0)).getChildAt(0);
                            if (aView != null) {
                                aView.setVisibility(View.GONE);
                            }
                        }
                    }
                    layout.setError(null);
                }
            } catch (ClassCastException ignored) {
            }
        }
    }

    /**
     * Each inline branch sets the message on the layout, then gives the error TextView the
     * G.fontSansBold typeface, size 16 and visibility; a ClassCastException there falls back to a
     * toast.
     */
    public void showError() {
        if (mode == INLINE_MODE) {

            if (editText != null) {
                try {
                    final TextInputLayout layout = (TextInputLayout) editText.getParent().getParent();
                    layout.setError(message);
                    TextView aView = ((TextView) ((FrameLayout) ((LinearLayout) layout.getChildAt(1)).getChildAt(0)).getChildAt(0));
                    aView.setTypeface(G.fontSansBold);
                    // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the size is 16sp.
                    aView.setTextSize(2, 16);
                    aView.setVisibility(View.VISIBLE);
                } catch (ClassCastException cc) {
                    AppUtils.showToast(G.context, message);
                }
            } else if (spinner != null) {
                try {
                    final TextInputLayout layout = (TextInputLayout) spinner.getParent();

                    layout.setError(message);
                    TextView aView = ((TextView) ((FrameLayout) ((LinearLayout) layout.getChildAt(2)).getChildAt(0)).getChildAt(0));
                    // -2 is WRAP_CONTENT in both dimensions; setMargins takes pixels, so the 20
                    // right margin is not scaled by density.
                    FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(-2, -2);
                    p.setMargins(0, 0, 20, 0);
                    aView.setLayoutParams(p);
                    aView.setTypeface(G.fontSansBold);
                    aView.setTextSize(2, 16);
                    aView.setVisibility(View.VISIBLE);
                } catch (ClassCastException cc) {
                    AppUtils.showToast(G.context, message);
                }
            } else if (radioGroup != null) {
                try {
                    final TextInputLayout layout = (TextInputLayout) radioGroup.getParent();

                    layout.setError(message);
                    TextView aView = ((TextView) ((FrameLayout) ((LinearLayout) layout.getChildAt(2)).getChildAt(0)).getChildAt(0));
                    FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(-2, -2);
                    // Same as the spinner branch apart from a 10 pixel top margin.
                    p.setMargins(0, 10, 20, 0);
                    aView.setLayoutParams(p);
                    aView.setTypeface(G.fontSansBold);
                    aView.setTextSize(2, 16);
                    aView.setVisibility(View.VISIBLE);
                } catch (ClassCastException cc) {
                    AppUtils.showToast(G.context, message);
                }
            }

        } else if (mode == LOG_ONLY_MODE) {
            // Toasts the message whichever view is bound.
            AppUtils.showToast(G.context, message);
        }
    }

    /**
     * isValid runs before showError, so text that a subclass appends to message inside isValid is
     * part of what gets shown.
     */
    public boolean validate() {
        if (!isValid()) {
            showError();
            failed = true;
            return false;
        } else {
            failed = false;
            clearError();
            return true;
        }
    }

    public abstract boolean isValid();

}
