/*
 * Autocomplete field that debounces filtering. Each performFiltering call shows the optional
 * progress bar and loading background, then replaces any pending message 100 with one due
 * autoCompleteDelay ms later. Only the last text typed in the window is passed to the base filter,
 * and onFilterComplete hides the bar and restores the normal background. Unlike
 * AutoCompleteSpinner, it filters only on non-empty text and adds no focus or Back-key handling.
 */
package com.garvero.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

import com.garvero.R;

@SuppressLint("AppCompatCustomView")
public class DelayAutoCompleteTextView extends AutoCompleteTextView {
    // delay autoComplete search
    private int autoCompleteDelay = 500;
    private ProgressBar loadingIndicator;

    public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
    protected void performFiltering(CharSequence text, int keyCode) {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.VISIBLE);
            setBackground(getResources().getDrawable(R.drawable.edittext_loading));
        }

        // Example: typing "ca", "cat" and "cats" 100 ms apart filters only "cats", 500 ms after
        // the last key.
        filterHandler.removeMessages(100);
        filterHandler.sendMessageDelayed(filterHandler.obtainMessage(100, text), autoCompleteDelay);
    }

    @Override
    public boolean enoughToFilter() {
        // filter only when the text is not empty
        return getText().toString().length() > 0;
    }

    /**
     * The message's arg1 is left at 0, so the base filter always receives keyCode 0.
     */
    private final Handler filterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DelayAutoCompleteTextView.super.performFiltering((CharSequence)msg.obj, msg.arg1);
        }
    };

    public void setAutoCompleteDelay(int autoCompleteDelay) {
        this.autoCompleteDelay = autoCompleteDelay;
    }

    public void setLoadingIndicator(ProgressBar progressBar) {
        this.loadingIndicator = progressBar;
    }
}
