/*
 * Autocomplete field that debounces filtering. Each performFiltering call shows the optional
 * progress bar, switches to the loading background, and replaces any pending message 100 with a
 * new one due autoCompleteDelay ms later. Only the last text typed in that window reaches the base
 * filter. onFilterComplete hides the bar and restores the normal background. It filters on empty
 * text as well, starts filtering whenever it gains focus, and lets Back hide the keyboard while
 * the popup stays open.
 */
package com.garvero.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

import com.garvero.R;

@SuppressLint("AppCompatCustomView")
public class AutoCompleteSpinner extends AutoCompleteTextView {
    // delay autoComplete search
    private int autoCompleteDelay =500;
    private ProgressBar loadingIndicator;

    public AutoCompleteSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True only when InputMethodManager reports that it actually hid a soft keyboard for the
     * focused view's window.
     */
    private boolean hideKeyboard() {
        return ((InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                findFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onFilterComplete(int count) {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
            setBackground(getResources().getDrawable(R.drawable.edittext));
        }
        super.onFilterComplete(count);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused && getAdapter() != null) {
            // show suggestions as soon as the field gains focus
            performFiltering(getText(), 0);
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if (isPopupShowing()) {
                // Back is consumed only when a keyboard was hidden; otherwise it falls through to
                // the default handling.
                if(hideKeyboard()) return true;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.VISIBLE);
            setBackground(getResources().getDrawable(R.drawable.edittext_loading));
        }

        // Example: "a" then "ab" typed 200 ms apart; the "a" message is removed, and "ab" is
        // filtered 500 ms after the second key.
        filterHandler.removeMessages(100);
        filterHandler.sendMessageDelayed(filterHandler.obtainMessage(100, text), autoCompleteDelay);
    }

    @Override
    public boolean enoughToFilter() {
        // filter on any input, even empty
        return true;
    }

    /**
     * obtainMessage(what, obj) leaves arg1 at 0, so the keyCode passed to performFiltering reaches
     * the base class as 0.
     */
    private final Handler filterHandler = new Handler() {
        public void handleMessage(Message msg) {
            AutoCompleteSpinner.super.performFiltering((CharSequence)msg.obj, msg.arg1);
        }
    };

    public void setAutoCompleteDelay(int autoCompleteDelay) {
        this.autoCompleteDelay = autoCompleteDelay;
    }

    public void setLoadingIndicator(ProgressBar progressBar) {
        this.loadingIndicator = progressBar;
    }
}
