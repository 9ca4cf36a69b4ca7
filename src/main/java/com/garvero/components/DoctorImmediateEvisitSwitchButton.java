/*
 * A two-state switch built from a title, a state label and one action button. Each button press
 * fires the listener for the state being entered and then flips the state. setState updates the
 * label, colour, weight and button text and can be called directly, which changes the state
 * without firing any listener.
 */
package com.garvero.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvero.R;

public class DoctorImmediateEvisitSwitchButton extends LinearLayout {

    /**
     * Current switch state, written only by setState, so the labels and the flag stay in step.
     */
    private boolean active;

    private TextView switchTitle;
    private TextView stateText;
    private Button actionButton;

    private OnControllerActiveListener activeListener;
    private OnControllerInactiveListener inactiveListener;

    public DoctorImmediateEvisitSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup rootView = (ViewGroup) getRootView();
        View layout = inflater.inflate(R.layout.view_doctor_immediate_evisit_switch_button, rootView, true);
        actionButton = layout.findViewById(R.id.doctorImmediateEvisitSwitchButton_btn_action);
        switchTitle = layout.findViewById(R.id.doctorImmediateEvisitSwitchButton_txt_switchTitle);
        stateText = layout.findViewById(R.id.doctorImmediateEvisitSwitchButton_txt_state);

        // The title and state texts cannot take focus or clicks, so only the action button
        // responds to input.
        switchTitle.setFocusable(false);
        switchTitle.setFocusableInTouchMode(false);
        switchTitle.setClickable(false);
        stateText.setFocusable(false);
        stateText.setFocusableInTouchMode(false);
        stateText.setClickable(false);

        // The typeface is set before setState, because setState(true) derives its bold style from
        // the current typeface. Calling setTypeface later replaces that bold face.
        setTypeface(G.fontSans);
        setState(false); // Default state.
        actionButton.setOnClickListener(view -> {
            onButtonClicked(view);
        });
    }


    /**
     * The listener runs before setState, so a listener that calls getState still sees the old
     * value. The state then flips even if no listener is set.
     */
    private void onButtonClicked(View view) {
        if (active) {
            if (inactiveListener != null) {
                inactiveListener.onInactive();
            }
            setState(false);
        } else {
            if (activeListener != null) {
                activeListener.onActive();
            }
            setState(true);
        }
    }

    /**
     * Can be called by the host to set the initial state, for example setState(true) after
     * loading. It does not notify either listener.
     */
    public void setState(boolean active) {
        this.active = active;
        if (active) {
            stateText.setText(R.string.doctorImmediateEvisitSwitchButton_state_active);
            stateText.setTypeface(stateText.getTypeface(), Typeface.BOLD);
            stateText.setTextColor(getResources().getColor(R.color.text_green));
            // The button text is a hard-coded literal rather than a string resource.
            setTextBtnAction("خاموش کردن موقتی");
        } else {
            stateText.setText(R.string.doctorImmediateEvisitSwitchButton_state_inactive);
            stateText.setTextColor(getResources().getColor(R.color.text_gray_4));
            // Typeface.create with NORMAL removes the bold style that the active state applied.
            stateText.setTypeface(Typeface.create(stateText.getTypeface(), Typeface.NORMAL));
            setTextBtnAction("روشن کردن");
        }
    }

    public void setTypeface(Typeface typeface) {
        actionButton.setTypeface(typeface);
        switchTitle.setTypeface(typeface);
        stateText.setTypeface(typeface);
    }

    private void setTextBtnAction(String action) {
        actionButton.setText(action);
    }

    public boolean getState() {
        return active;
    }

    public String getSwitchButtonTitle() {
        return switchTitle.getText().toString();
    }

    /**
     * Holds one listener. A later call replaces it, and passing null stops notification.
     */
    public void setOnControllerActiveListener(OnControllerActiveListener listener) {
        activeListener = listener;
    }

    public void setOnControllerInactiveListener(OnControllerInactiveListener listener) {
        inactiveListener = listener;
    }

    public void setSwitchButtonTitle(String title) {
        switchTitle.setText(title);
    }

    public interface OnControllerActiveListener {
        void onActive();
    }

    public interface OnControllerInactiveListener {
        void onInactive();
    }

}
