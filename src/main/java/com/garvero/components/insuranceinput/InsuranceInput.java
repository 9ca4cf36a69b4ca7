/*
 * Lets the user pick one insurance from a dialog list and shows the choice with its logo and a
 * clear button. setInsurances stores the list, hides the whole view when it is null or empty, and
 * otherwise selects the first entry at once. The selector opens showInsurancePicker, whose adapter
 * calls back into dismissAndSelect; setSelectedInsurance and clearSelection update
 * selectedInsurance and the visible views, then notify the SelectionChangedListener. A listener
 * registered after setInsurances misses that first automatic selection.
 */
package com.garvero.components.insuranceinput;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.model.Insurance;
import com.garvero.R;

import com.garvero.components.G;
import com.garvero.components.RoundedImageView;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.ArrayList;

public class InsuranceInput extends LinearLayout {
    public LinearLayout selectorLayout;
    private IconicsImageView arrowIcon;
    public RoundedImageView logo;
    public TextView titleText;
    public Button clearButton;
    public TextView errorText;
    private Context context;
    private ArrayList<Insurance> insurances;
    private Insurance selectedInsurance;
    private SelectionChangedListener listener;

    public InsuranceInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // With attachToRoot true, inflate adds the layout to the parent and returns that parent;
        // before attachment getRootView returns this view, so the lookups below search it.
        View view = LayoutInflater.from(context).inflate(R.layout.insurance_input, (ViewGroup) getRootView(), true);

        this.context = context;

        selectorLayout = (LinearLayout) view.findViewById(R.id.selector);
        arrowIcon = (IconicsImageView) view.findViewById(R.id.i);
        logo = (RoundedImageView) view.findViewById(R.id.logo);

        titleText = (TextView) view.findViewById(R.id.title);
        titleText.setTypeface(G.fontFaNum);

        clearButton = (Button) view.findViewById(R.id.remove);
        clearButton.setTypeface(G.fontSans);
        errorText = (TextView) view.findViewById(R.id.error);
        errorText.setTypeface(G.fontSans);

        clearButton.setOnClickListener(this::onClearClick);
        selectorLayout.setOnClickListener(this::onSelectorClick);
    }

    /**
     * Selection runs first, so the listener fires while the dialog is still showing.
     */
    private void dismissAndSelect(AlertDialog dialog, Insurance insurance) {
        setSelectedInsurance(insurance);
        dialog.dismiss();
    }

    /**
     * Afterwards getSelectedInsurance returns null; the listener is notified even if nothing was
     * selected before.
     */
    public void clearSelection() {
        clearButton.setVisibility(GONE);
        selectedInsurance = null;
        arrowIcon.setVisibility(VISIBLE);
        logo.setVisibility(GONE);
        titleText.setText(context.getString(R.string.default_doctor_insurance));

        if (listener != null) {
            listener.onSelectedInsuranceChanged();
        }
    }

    /**
     * Does nothing when the list is null or empty. context must be an Activity because it is cast
     * for the adapter; tapping any row selects that insurance and closes the dialog.
     */
    public void showInsurancePicker() {
        if (getInsurances() != null && getInsurances().size() > 0) {
            final AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .create();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View dialogView = inflater.inflate(R.layout.insurance_popup, null, false);

            ListView mList = (ListView) dialogView
                    .findViewById(R.id.listView);
            InsuranceListAdapter adapter = new InsuranceListAdapter(
                    R.layout.insurance_popup_list_item, getInsurances(), (Activity) context);
            mList.setAdapter(adapter);
            adapter.setItemClickListener(insurance -> {
                dismissAndSelect(dialog, insurance);
            });

            dialog.setView(dialogView);
            dialog.show();
            // The window background is replaced after show so only the popup layout's own
            // background is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setError(String errorMessage) {
        errorText.setVisibility(VISIBLE);
        errorText.setText(errorMessage);
    }

    /**
     * For example, a list of three insurances makes the view visible with entry 0 selected, which
     * also fires any listener already registered.
     */
    public void setInsurances(ArrayList<Insurance> insurances) {
        this.insurances = insurances;

        if (insurances != null && insurances.size() > 0) {
            setSelectedInsurance(insurances.get(0));
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * insurance is dereferenced for its name and image, and context is cast to Activity to load
     * the logo.
     */
    public void setSelectedInsurance(Insurance insurance) {
        selectedInsurance = insurance;
        arrowIcon.setVisibility(GONE);
        logo.setVisibility(VISIBLE);
        titleText.setText("\u0628\u06cc\u0645\u0647 \u0627\u0639\u0645\u0627\u0644 \u0634\u062f\u0647: " + selectedInsurance.getName());
        logo.loadImage((Activity) context, insurance.getImage());
        clearButton.setVisibility(VISIBLE);

        if (listener != null) {
            listener.onSelectedInsuranceChanged();
        }
    }

    private void onClearClick(View view) {
        clearSelection();
    }

    private void onSelectorClick(View view) {
        showInsurancePicker();
    }

    public ArrayList<Insurance> getInsurances() {
        return insurances;
    }

    public Insurance getSelectedInsurance() {
        return selectedInsurance;
    }

    public void setOnSelectedInsuranceChangedListener(SelectionChangedListener listener) {
        this.listener = listener;
    }

    public interface SelectionChangedListener {
        void onSelectedInsuranceChanged();
    }
}
