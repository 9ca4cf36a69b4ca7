/*
 * Text field with leading and trailing icons that keeps an editable EditText and a read-only
 * TextView showing the same text and hint. The default text and hint come from styled attributes
 * when the view is built. Setting a click listener switches the view to the read-only text, as a
 * tap-to-pick field. showProgress puts a message in place of the text and shows a loading bar, and
 * hideProgress restores the default text. setEnabled greys or colors both icons.
 */
package com.garvero.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garvero.R;
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome;
import com.mikepenz.iconics.view.IconicsImageView;

import com.mikepenz.iconics.IconicsColorInt;

public class ZoopEditText extends LinearLayout {
    private String hint;
    private String defaultText;
    public boolean loading = false;
    private IconicsImageView leadingIcon;
    private IconicsImageView trailingIcon;
    private ProgressBar loadingBar;
    private TextView readOnlyText;
    private EditText editor;

    public ZoopEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The TypedArray is recycled in the finally block, so it is returned even if reading an
        // attribute throws.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ZoopEditText, 0, 0);

        try {
            // Index 1 of the styleable array is read as the default text and index 0 as the hint;
            // both are null when the attribute is absent.
            defaultText = array.getString(1);
            hint = array.getString(0);
        } finally {
            array.recycle();
        }
        initViews(context);
    }

    private void initViews(Context context) {
        // While the view is still being constructed it has no parent, so getRootView() returns
        // this view and the layout is attached into it.
        View rootView = LayoutInflater.from(context).inflate(R.layout.zoop_edit_text, (ViewGroup) getRootView(), true);
        leadingIcon = rootView.findViewById(R.id.leadingIcon);
        trailingIcon = rootView.findViewById(R.id.trailingIcon);
        loadingBar = rootView.findViewById(R.id.loadingBar);
        editor = rootView.findViewById(R.id.editText);
        readOnlyText = rootView.findViewById(R.id.readOnlyText);

        editor.setText(defaultText);
        editor.setHint(hint);
        editor.setTypeface(G.fontFaNum);
        readOnlyText.setText(defaultText);
        readOnlyText.setHint(hint);
        readOnlyText.setTypeface(G.fontFaNum);
        // The read-only text takes no focus or clicks, so taps fall through to the listener set on
        // this layout.
        readOnlyText.setFocusable(false);
        readOnlyText.setFocusableInTouchMode(false);
        readOnlyText.setClickable(false);
    }


    /**
     * Restores defaultText rather than any text typed before showProgress, and puts the trailing
     * icon back in place of the bar.
     */
    public void hideProgress() {
        loading = false;
        editor.setText(defaultText);
        readOnlyText.setText(defaultText);
        trailingIcon.setVisibility(VISIBLE);
        loadingBar.setVisibility(GONE);


    }

    /**
     * Writes the message to both children so it shows in either mode; loading stays true until
     * hideProgress.
     */
    public void showProgress(String message) {
        loading = true;
        editor.setText(message);
        readOnlyText.setText(message);
        trailingIcon.setVisibility(GONE);
        loadingBar.setVisibility(VISIBLE);
    }


    @Override
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        editor.setEnabled(isEnabled);
        readOnlyText.setEnabled(isEnabled);
        leadingIcon.setEnabled(isEnabled);
        trailingIcon.setEnabled(isEnabled);
        if (isEnabled) {
            leadingIcon.getIcon().color(new IconicsColorInt(ContextCompat.getColor(getContext(), R.color.editTextIconColor)));
            trailingIcon.getIcon().color(new IconicsColorInt(ContextCompat.getColor(getContext(), R.color.editTextIconColor)));
        } else {
            leadingIcon.getIcon().color(new IconicsColorInt(Color.LTGRAY));
            trailingIcon.getIcon().color(new IconicsColorInt(Color.LTGRAY));
        }

    }

    /**
     * Codes 0 to 5 each choose a leading icon; any other value leaves the current icon unchanged.
     */
    public void setIcon(int type) {
        switch (type) {
            case 0:
                leadingIcon.getIcon().icon(FontAwesome.Icon.faw_pencil_alt);
                break;
            case 1:
                leadingIcon.getIcon().icon(FontAwesome.Icon.faw_user_md);
                break;
            case 2:
                leadingIcon.getIcon().icon(FontAwesome.Icon.faw_building);
                break;
            case 3:
                leadingIcon.getIcon().icon(FontAwesome.Icon.faw_map_marker_alt);
                break;
            case 4:
                leadingIcon.getIcon().icon(FontAwesome.Icon.faw_user_alt);
                break;
            case 5:
                leadingIcon.getIcon().icon(FontAwesome.Icon.faw_calendar_alt);
                break;
        }
    }

    /**
     * Calling this switches the view to the read-only text with the trailing icon, then installs
     * the listener on the layout itself.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        editor.setVisibility(GONE);
        readOnlyText.setVisibility(VISIBLE);
        trailingIcon.setVisibility(VISIBLE);
        super.setOnClickListener(listener);
    }

    /**
     * Updates both children so that the text stays the same whichever mode is visible.
     */
    public void setText(String text) {
        editor.setText(text);
        readOnlyText.setText(text);
    }

    public EditText getEditText() {
        return editor;
    }

    /**
     * Always reads the EditText, which setText keeps in sync even when the read-only text is the
     * one shown.
     */
    public Editable getText() {
        return editor.getText();
    }

    public void setHint(String hint) {
        editor.setHint(hint);
    }

    public void setInputType(int type) {
        editor.setInputType(type);
    }

    public void setTypeface(Typeface typeface) {
        editor.setTypeface(typeface);
    }
}
