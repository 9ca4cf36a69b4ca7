/*
 * Compound view that inflates component_dashboards_reminder into itself and keeps a main message
 * and a secondary message, both first set to G.fontFaNum. setTypeface replaces both fonts, and
 * getMessage returns the main text as a String.
 */
package com.garvero.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvero.R;

public class DashboardsReminder extends LinearLayout {
    private LinearLayout container;
    private TextView messageView;
    private TextView secondaryView;
     public boolean expanded = false;

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With no parent yet, getRootView() is this view, so the layout is attached into it.
        View view = inflater.inflate(R.layout.component_dashboards_reminder, (ViewGroup) this.getRootView(), true);
        container = view.findViewById(R.id.reminderContainer);
        messageView = view.findViewById(R.id.reminderMessageView);
        secondaryView = view.findViewById(R.id.reminderSecondaryMessageView);
        messageView.setTypeface(G.fontFaNum);
        secondaryView.setTypeface(G.fontFaNum);
    }
    public void setTypeface(Typeface typeface) {
        messageView.setTypeface(typeface);
        secondaryView.setTypeface(typeface);
    }
    public String getMessage() { return messageView.getText().toString(); }

    public DashboardsReminder(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
}
