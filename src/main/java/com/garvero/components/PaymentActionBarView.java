/*
 * Header bar view that inflates payment_actionbar into itself and fills its title from the title
 * attribute declared on it in XML. The titleColor attribute paints the bar's background and falls
 * back to magenta when unset, whereas setTitleColor later changes only the title's text colour.
 */
package com.garvero.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvero.R;

public class PaymentActionBarView extends LinearLayout {

    private TextView titleView, subtitleView;

    public PaymentActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reads the actionBarViewAttrs set from the XML attributes; the TypedArray is recycled as
        // soon as both values have been read.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.actionBarViewAttrs, 0, 0);

        String title = a.getString(R.styleable.actionBarViewAttrs_title);
        int titleColor = a.getColor(R.styleable.actionBarViewAttrs_titleColor, Color.MAGENTA);

        a.recycle();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attached to this layout, so the title and subtitle views below are found among this
        // view's own children.
        inflater.inflate(R.layout.payment_actionbar, this, true);

        // Header elements
        subtitleView = findViewById(R.id.actionBarSubLabel);
        titleView = findViewById(R.id.actionBarLabel);

        titleView.setText(title);
        // Removing the key listener stops keyboard input from editing the title.
        titleView.setKeyListener(null);

        setBackgroundColor(titleColor);
    }

    public void setTitle(String title) {
        titleView.setText(title, TextView.BufferType.EDITABLE);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }
}
