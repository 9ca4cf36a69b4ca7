package app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.garvero.R;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.util.Locale;

import app.model.ListItem;

/**
 * Base of the compound phone inputs: inflates getLayoutResId() into itself, then runs
 * setupLayout, findViews and setupViews in that order. The layout tags its EditText with
 * R.string.inputEditText and, for a country spinner of ListItem rows, its Spinner with
 * R.string.inputSpinner.
 */
public abstract class BaseCustomView extends LinearLayout {

    private EditText editText;
    private Spinner spinner;

    public BaseCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, getLayoutResId(), this);
        setupLayout();
        findViews();
        setupViews();
    }

    public abstract int getLayoutResId();

    protected void setupLayout() {
    }

    protected void findViews() {
        editText = findViewWithTag(getResources().getString(R.string.inputEditText));
        spinner = findViewWithTag(getResources().getString(R.string.inputSpinner));
    }

    protected void setupViews() {
    }

    public EditText getEditText() {
        return editText;
    }

    public Spinner getSpinner() {
        return spinner;
    }

    public void setHint(int resId) {
        editText.setHint(resId);
    }

    public void setError(String error) {
        editText.setError(error);
    }

    /**
     * Selects the spinner row whose region code is regionCode (any case). Without a spinner, or
     * with no such row, nothing changes.
     */
    public void setDefaultCountry(String regionCode) {
        if (spinner == null || spinner.getAdapter() == null)
            return;
        SpinnerAdapter adapter = spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ListItem && ((ListItem) item).getRegionCode().equalsIgnoreCase(regionCode)) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    /**
     * Region of the selected country in upper case, or "" when none is selected; numbers typed
     * with a leading "+" parse without it.
     */
    private String getRegionCode() {
        Object item = spinner != null ? spinner.getSelectedItem() : null;
        if (item instanceof ListItem)
            return ((ListItem) item).getRegionCode().toUpperCase(Locale.ROOT);
        return "";
    }

    private PhoneNumber parseNumber() throws NumberParseException {
        return PhoneNumberUtil.getInstance().parse(editText.getText().toString(), getRegionCode());
    }

    /**
     * The number in E.164 form ("+989121234567"); text that does not parse as a number, such as
     * a bare "+98" or an empty field, is returned as typed.
     */
    public String getPhoneNumber() {
        try {
            return PhoneNumberUtil.getInstance().format(parseNumber(), PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            return editText.getText().toString();
        }
    }

    /**
     * True when the text is a valid number for its country.
     */
    public boolean isValid() {
        try {
            return PhoneNumberUtil.getInstance().isValidNumber(parseNumber());
        } catch (NumberParseException e) {
            return false;
        }
    }
}
