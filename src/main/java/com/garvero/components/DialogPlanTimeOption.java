/*
 * Builds a panel in which the user either types a delay of minutes or picks one of two segmented
 * options plus a TimeSlot from a spinner. The host first calls setOptions to choose which of the
 * two layouts is shown and to set the canSkip flag. It then calls setTime to install a text
 * watcher that turns each typed delay into a shifted clock time. The host's confirm listener reads
 * the choice through isSecondChoiceSelected, getDelayAmount and getGroupId, and may then call
 * setLoading and showResult. The OK and close handlers hide the panel and restore the main content
 * for the next use.
 */
package com.garvero.components;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvero.R;
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome;
import com.mikepenz.iconics.view.IconicsImageView;

import app.ui.NumberRangeFilter;

import com.mikepenz.iconics.IconicsColorInt;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.IconicsSizeDp;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import model.TimeSlot;

public class DialogPlanTimeOption extends LinearLayout {

    /**
     * Last delay typed into timeInput, written only by the watcher from setTime. It starts at 0
     * and keeps its previous value when the input is cleared, because the empty branch does not
     * reset it.
     */
    private int delayAmount;
    /**
     * False means the first segmented option is active. setOptions and the option handlers read it
     * to choose the confirm button label.
     */
    private boolean secondChoiceSelected;
    private boolean expanded;
    /**
     * Stored by setOptions so that onFirstOptionClicked can pick the same confirm label that
     * setOptions would.
     */
    private boolean canSkip;
    private Context context;
    /**
     * Keeps the watcher currently attached to timeInput so that setTime can remove it before
     * adding a new one, leaving at most one watcher per call chain.
     */
    private TextWatcher timeWatcher;

    private LinearLayout closeArea;
    private IconicsImageView closeIcon;
    private LinearLayout mainContent;
    private LinearLayout firstLayout;
    private TextView titleView;
    private EditText timeInput;
    private TextView minutesLabel;
    private LinearLayout secondLayout;
    private TextView labelView;
    private SegmentedGroup choiceGroup;
    private RadioButton firstRadio;
    private RadioButton secondRadio;
    private LinearLayout hintLayout;
    private TextView selectionLabel;
    private Spinner groupSpinner;
    private LinearLayout delayLayout;
    private TextView titleFirstTime;
    private TextView textFirstTime;
    private Button confirmButton;
    private RelativeLayout loadingOverlay;
    private LinearLayout resultLayout;
    private IconicsImageView resultIcon;
    private TextView resultMessage;
    private TextView confirmTextOk;

    public DialogPlanTimeOption(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Parses time as "HH:mm", adds the given minutes and formats the result back to "HH:mm".
     * Because only hours and minutes are kept, the result wraps past midnight: "23:50" plus 15
     * gives "00:05". If parsing fails the result is null, which setTextFirstTimeAfterDelay treats
     * as a signal to hide the delay row.
     */
    private String addMinutes(String time, int minutes) {
        String NetTime = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        try {
            Date d = simpleDateFormat.parse(time);
            Calendar c = Calendar.getInstance();
            if (d != null) {
                c.setTime(d);
                c.add(Calendar.MINUTE, minutes);
                NetTime = simpleDateFormat.format(c.getTime());
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (!NetTime.equals("")) {
            return NetTime;
        }
        return null;
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // The view is not attached yet at construction, so getRootView returns this view itself.
        // With attachToRoot true the inflated children become children of this LinearLayout, and
        // inflate returns this view. That is why the plain findViewById for titleView finds the
        // same views as layout.findViewById.
        ViewGroup rootView = (ViewGroup) getRootView();
        View layout = inflater.inflate(R.layout.view_dialog_plan_time_option, rootView, true);
        closeArea = layout.findViewById(R.id.dialogFirstTime_area_close);
        closeArea.setOnClickListener(view -> {
            onCloseClicked(view);
        });
        closeIcon = layout.findViewById(R.id.dialogFirstTime_icon_close);
        closeIcon.setOnClickListener(view -> {
            onDismissClicked(view);
        });
        mainContent = layout.findViewById(R.id.dialogFirstTime_content);
        mainContent.setVisibility(VISIBLE);
        // A click handler that does nothing makes mainContent consume taps on itself, so they are
        // not passed to its parents.
        mainContent.setOnClickListener(view -> DialogPlanTimeOption.onNoOpClicked(view));
        firstLayout = layout.findViewById(R.id.dialogFirstTime_layout_first);
        titleView = findViewById(R.id.dialogFirstTime_txt_title);
        titleView.setTypeface(G.fontFaNum);
        timeInput = layout.findViewById(R.id.dialogFirstTime_txt_time);
        timeInput.setTypeface(G.fontFaNum);
        // Restricts what can be typed to the range handled by NumberRangeFilter with bounds "1"
        // and "60". The watcher relies on non-empty text being parseable as an int.
        timeInput.setFilters(new InputFilter[]{new NumberRangeFilter("1", "60")});
        minutesLabel = layout.findViewById(R.id.dialogFirstTime_txt_minute);
        minutesLabel.setTypeface(G.fontFaNum);
        secondLayout = layout.findViewById(R.id.dialogFirstTime_layout_second);
        labelView = layout.findViewById(R.id.dialogFirstTime_txt_x);
        labelView.setTypeface(G.fontFaNum);
        choiceGroup = layout.findViewById(R.id.dialogFirstTime_segmentedGroup);
        firstRadio = layout.findViewById(R.id.dialogFirstTime_btn_firstChoice);
        // A transparent button drawable removes the radio circle, so only the segmented styling
        // shows.
        firstRadio.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
        firstRadio.setTypeface(G.fontSans);
        // The first option starts checked, matching secondChoiceSelected = false and the labels
        // set further down.
        firstRadio.setChecked(true);
        firstRadio.setOnClickListener(view -> {
            onFirstOptionClicked(view);
        });
        secondRadio = layout.findViewById(R.id.dialogFirstTime_btn_secondChoice);
        secondRadio.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
        secondRadio.setTypeface(G.fontSans);
        secondRadio.setOnClickListener(view -> {
            onSecondOptionClicked(view);
        });
        hintLayout = layout.findViewById(R.id.dialogFirstTime_hint_layout);
        selectionLabel = layout.findViewById(R.id.dialogFirstTime_txt_choice);
        selectionLabel.setTypeface(G.fontFaNum);
        groupSpinner = layout.findViewById(R.id.dialogFirstTime_spinner_visit_groups);
        delayLayout = layout.findViewById(R.id.dialogFirstTime_delay_layout);
        // Hidden until the watcher sees a non-empty delay.
        delayLayout.setVisibility(GONE);
        titleFirstTime = layout.findViewById(R.id.dialogFirstTime_txt_info);
        titleFirstTime.setTypeface(G.fontFaNum);
        textFirstTime = layout.findViewById(R.id.dialogFirstTime_txt_delayTime);
        textFirstTime.setTypeface(G.fontFaNum);
        confirmButton = layout.findViewById(R.id.dialogFirstTime_btn_ok);
        confirmButton.setTypeface(G.fontFaNum);
        secondChoiceSelected = false;
        selectionLabel.setText(getResources().getString(R.string.DailogPlanTimeOption_text_doctorTimeSelected));
        confirmButton.setText(getResources().getString(R.string.DailogPlanTimeOption_btn_confirm_consult));
        loadingOverlay = layout.findViewById(R.id.dialogFirstTime_loadingOverlay);
        loadingOverlay.setVisibility(GONE);
        resultLayout = layout.findViewById(R.id.dialogFirstTime_result_layout);
        resultLayout.setVisibility(GONE);
        resultIcon = layout.findViewById(R.id.dialogFirstTime_result_icon);
        resultMessage = layout.findViewById(R.id.dialogFirstTime_result_txt_message);
        resultMessage.setTypeface(G.fontFaNum);
        confirmTextOk = layout.findViewById(R.id.dialogFirstTime_result_txt_ok);
        confirmTextOk.setTypeface(G.fontFaNum);
        confirmTextOk.setOnClickListener(view -> {
            onTxtOkClicked(view);
        });
    }

    /**
     * Resets the panel for its next display: hidden, main content shown, result hidden, loading
     * off. The close icon handler below does the same steps.
     */
    private void onCloseClicked(View view) {
        setVisibility(GONE);
        mainContent.setVisibility(VISIBLE);
        resultLayout.setVisibility(GONE);
        setLoading(false);
    }

    private void onDismissClicked(View view) {
        setVisibility(GONE);
        mainContent.setVisibility(VISIBLE);
        resultLayout.setVisibility(GONE);
        setLoading(false);
    }

    /**
     * The confirm label depends on canSkip as last set by setOptions, so it matches what
     * setOptions shows for an unselected second choice.
     */
    private void onFirstOptionClicked(View view) {
        secondChoiceSelected = false;
        selectionLabel.setText(getResources().getString(R.string.DailogPlanTimeOption_text_doctorTimeSelected));
        if (canSkip) {
            confirmButton.setText(getResources().getString(R.string.DailogPlanTimeOption_btn_confirm_consult_cancel));
        } else {
            confirmButton.setText(getResources().getString(R.string.DailogPlanTimeOption_btn_confirm_consult));
        }
    }

    private void onSecondOptionClicked(View view) {
        secondChoiceSelected = true;
        selectionLabel.setText(getResources().getString(R.string.DailogPlanTimeOption_text_doctorTimePlanning));
        confirmButton.setText(getResources().getString(R.string.DailogPlanTimeOption_btn_confirm_planning));
    }

    private static void onNoOpClicked(View view) {
        // Intentionally do nothing.
    }

    /**
     * Default OK handler. Calling setClickListenerToTxtOk replaces it, and then this reset no
     * longer runs unless the new listener does it.
     */
    private void onTxtOkClicked(View view) {
        resultLayout.setVisibility(GONE);
        mainContent.setVisibility(VISIBLE);
        setVisibility(GONE);
    }

    public int getDelayAmount() {
        return delayAmount;
    }

    /**
     * Requires setItemsToSelectGroupSpinner to have supplied at least one item. With no items the
     * spinner's selected item is null and the cast call fails.
     */
    public int getGroupId() {
        return ((TimeSlot) groupSpinner.getSelectedItem()).getIndex();
    }

    public String getTextFirstTimeAfterDelay() {
        return textFirstTime.getText().toString();
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public String getTitleFirstTimeAfterDelay() {
        return titleFirstTime.getText().toString();
    }

    public boolean isSecondChoiceSelected() {
        return secondChoiceSelected;
    }

    /**
     * Adjusts the delay title, the hint row and the first radio's text to canSkip. Note that the
     * watcher overwrites titleFirstTime whenever the delay input is non-empty.
     */
    private void setState(boolean canSkip) {
        if (canSkip) {
            titleFirstTime.setText(getResources().getString(R.string.DailogPlanTimeOption_text_titel_waitTime));
            hintLayout.setVisibility(GONE);
            firstRadio.setText(getResources().getString(R.string.DailogPlanTimeOption_btn_firstChoice_text_doctorTime));
        } else if (!canSkip) {
            titleFirstTime.setText(getResources().getString(R.string.DailogPlanTimeOption_text_title_doctorTimeAfterDelay));
            hintLayout.setVisibility(VISIBLE);
            firstRadio.setText(getResources().getString(R.string.DailogPlanTimeOption_btn_firstChoice_text_doctorTime_noSkip));
        }
    }

    public void setConfirmButtonClickListener(OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    /**
     * Uses TypefaceArrayAdapter so that both the closed spinner and its dropdown rows use the same
     * font. The listener then right-aligns the shown item.
     */
    public void setItemsToSelectGroupSpinner(ArrayList<TimeSlot> timeSlots) {
        ArrayAdapter<TimeSlot> adapter = new TypefaceArrayAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, timeSlots);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        groupSpinner.setAdapter(adapter);
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) adapterView.getChildAt(0)).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                ((TextView) adapterView.getChildAt(0)).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
        });
    }

    public void setClickListenerToTxtOk(OnClickListener onClickListener) {
        if (confirmTextOk != null) {
            confirmTextOk.setOnClickListener(onClickListener);
        }
    }

    /**
     * While loading, the overlay is shown and closeArea is disabled. Turning loading off restores
     * both.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            loadingOverlay.setVisibility(VISIBLE);
            closeArea.setEnabled(false);
        } else {
            loadingOverlay.setVisibility(GONE);
            closeArea.setEnabled(true);
        }
    }

    /**
     * A null time, as returned by addMinutes on a parse failure, hides the whole delay row instead
     * of showing stale text.
     */
    private void setTextFirstTimeAfterDelay(String txt) {
        if (txt != null) {
            textFirstTime.setText(txt);
        } else {
            delayLayout.setVisibility(GONE);
        }
    }

    /**
     * The base time is captured by the new watcher, so each call replaces the previous watcher and
     * its time. Example: with time "10:30", typing "15" shows the row, puts 15 into the wait-time
     * title, sets textFirstTime to "10:45" and delayAmount to 15.
     */
    public void setTime(String time) {
        if (timeWatcher != null) {
            timeInput.removeTextChangedListener(timeWatcher);
        }
        timeInput.addTextChangedListener(timeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the input hides the delay row but leaves delayAmount and the last
                // computed text unchanged.
                if (editable.length() == 0) {
                    delayLayout.setVisibility(GONE);
                } else {
                    delayLayout.setVisibility(VISIBLE);
                    // Substitutes the typed number for the literal token "minute" in the wait-time
                    // string resource.
                    String text = getResources().getString(R.string.DailogPlanTimeOption_text_titel_waitTime).replace("minute", editable.toString());
                    titleFirstTime.setText(text);
                    setTextFirstTimeAfterDelay(addMinutes(time, Integer.parseInt(editable.toString())));
                    delayAmount = Integer.parseInt(editable.toString());
                }
            }
        });
    }

    public void setTypeface(Typeface typeface) {
        titleView.setTypeface(typeface);
        timeInput.setTypeface(typeface);
        minutesLabel.setTypeface(typeface);
        titleFirstTime.setTypeface(typeface);
        textFirstTime.setTypeface(typeface);
        confirmButton.setTypeface(typeface);
        resultMessage.setTypeface(typeface);
        confirmTextOk.setTypeface(typeface);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Every time the panel becomes visible, the delay input is focused and cleared, and the delay
     * row is hidden. Hiding the panel leaves its content untouched.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            // prepare dialog for the next use.
            timeInput.requestFocus();
            // If a watcher is installed, setting "" also triggers its empty branch. The explicit
            // hide below covers the case where setTime was never called.
            timeInput.setText("");
            delayLayout.setVisibility(GONE);
        }
    }

    /**
     * When expanded is true, only the minute-input layout is shown and the confirm label is fixed.
     * Otherwise the segmented-choice layout is shown and the label follows secondChoiceSelected
     * and canSkip, as in the option click handlers.
     */
    public void setOptions(boolean expanded, boolean canSkip) {
        this.expanded = expanded;
        this.canSkip = canSkip;
        if (expanded) {
            firstLayout.setVisibility(VISIBLE);
            secondLayout.setVisibility(GONE);
            confirmButton.setText(getResources().getString(R.string.DailogPlanTimeOption_btn_toEvisit));
        } else if (!expanded) {
            firstLayout.setVisibility(GONE);
            secondLayout.setVisibility(VISIBLE);
            if (!secondChoiceSelected) {
                if (canSkip) {
                    confirmButton.setText(getResources().getString(R.string.DailogPlanTimeOption_btn_confirm_consult_cancel));
                } else {
                    confirmButton.setText(getResources().getString(R.string.DailogPlanTimeOption_btn_confirm_consult));
                }
            } else {
                confirmButton.setText(getResources().getString(R.string.DailogPlanTimeOption_btn_confirm_planning));
            }

        }
        // Runs in both branches, after the confirm label is set, so the title, hint and first
        // radio text always follow the latest canSkip.
        setState(canSkip);
    }

    /**
     * Replaces the main content with the result layout and picks the check-circle or times-circle
     * icon at 100 dp from success. The panel returns to its main content through the OK or close
     * handlers.
     */
    public void showResult(boolean success, String message) {
        mainContent.setVisibility(GONE);
        resultLayout.setVisibility(VISIBLE);
        if (success) {
            resultIcon.setIcon(
                    new IconicsDrawable(context)
                    .size(new IconicsSizeDp(100))
                    .icon(FontAwesome.Icon.faw_check_circle)
                    .color(new IconicsColorInt(0xFF37AC39))
            );
        } else {
            resultIcon.setIcon(
                    new IconicsDrawable(context)
                    .icon(FontAwesome.Icon.faw_times_circle1)
                    .size(new IconicsSizeDp(100))
                    .color(new IconicsColorInt(0xFFCC1A1A))
            );
        }
        resultMessage.setText(message);
    }

    /**
     * Applies G.fontFaNum to every view the ArrayAdapter creates, both the closed spinner view and
     * each dropdown row. The casts rely on the row layout being a TextView, which holds for
     * android.R.layout.simple_spinner_dropdown_item.
     */
    private static class TypefaceArrayAdapter extends ArrayAdapter<TimeSlot> {

        private TypefaceArrayAdapter(Context context, int resource,
                                     ArrayList<TimeSlot> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            TextView view = (TextView) super.getDropDownView(position, convertView, parent);
            view.setTypeface(G.fontFaNum);
            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setTypeface(G.fontFaNum);
            return view;
        }
    }
}
