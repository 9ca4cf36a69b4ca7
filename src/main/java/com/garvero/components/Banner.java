/*
 * Compound view that inflates component_banner into itself and keeps references to a title, a
 * second text line and two icon buttons. At inflation the texts take G.fontSansBold and
 * G.fontSans, and setTypeface later replaces both. Each setter forwards to one child view. Color
 * setters take resource ids and resolve them through getResources().getColor.
 */
package com.garvero.components;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvero.R;
import com.mikepenz.iconics.view.IconicsImageView;

import com.mikepenz.iconics.IconicsDrawable;

public class Banner extends LinearLayout {
    private LinearLayout container;
    private TextView titleView;
    private TextView secondLineView;
    private IconicsImageView vocalIcon;
    private IconicsImageView videoIcon;
    private LinearLayout vocalButton;
    private LinearLayout videoButton;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // During the constructor this view has no parent, so getRootView() returns this; the
        // layout is attached here and the returned view is searched for the children.
        View view = inflater.inflate(R.layout.component_banner, (ViewGroup) this.getRootView(), true);
        container = view.findViewById(R.id.bannerContainer);
        titleView = view.findViewById(R.id.titleView);
        titleView.setTypeface(G.fontSansBold);
        secondLineView = view.findViewById(R.id.secondLineTextView);
        secondLineView.setTypeface(G.fontSans);
        vocalButton = view.findViewById(R.id.vocalIconBtn);
        vocalIcon = view.findViewById(R.id.vocalIcon);
        videoButton = view.findViewById(R.id.videoIconBtn);
        videoIcon = view.findViewById(R.id.videoIcon);
    }

    /**
     * Builds a new rectangle with a 10 px corner radius on each call and replaces the container's
     * background; the argument is a color resource id.
     */
    public void setBackGroundColor(int color) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(getResources().getColor(color));
            drawable.setCornerRadius(10);
            container.setBackground(drawable);
    }
    /**
     * Making the vocal button visible here means it is shown only once it has an icon.
     */
    public void setIconToBtn1 (IconicsDrawable icon) {
        vocalIcon.setIcon(icon);
        vocalButton.setVisibility(VISIBLE);
    }
    public void setIconToBtn2 (IconicsDrawable icon) {
        videoIcon.setIcon(icon);
        videoButton.setVisibility(VISIBLE);
    }
    /**
     * Applies one color to both lines; setTitleColor and setSecondLineColor set them separately.
     */
    public void setTextColor(int color) {
        titleView.setTextColor(getResources().getColor(color));
        secondLineView.setTextColor(getResources().getColor(color));
    }
    public void setTypeface(Typeface typeface) {
        titleView.setTypeface(typeface);
        secondLineView.setTypeface(typeface);
    }
    public String getTextSecondLineTitle () {
        return secondLineView.getText().toString();
    }
    public String getTitle () {
        return titleView.getText().toString();
    }
    public void setSecondLineColor(int color) {
        secondLineView.setTextColor(getResources().getColor(color));
    }
    public void setTextSecondLine(String text) {
        secondLineView.setText(text);
    }
    public void setTitle(String text) { titleView.setText(text); }
    public void setTitleColor(int color) {
        titleView.setTextColor(getResources().getColor(color));
    }
    /**
     * The listener goes on the button container, so taps anywhere on it count, not only on the
     * icon.
     */
    public void setVideoBtnClickListener(OnClickListener onClickListener) {
        videoButton.setOnClickListener(onClickListener);
    }
    public void setVocalBtnClickListener(OnClickListener onClickListener) {
        vocalButton.setOnClickListener(onClickListener);
    }
}
