package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner adapter of (value, label) rows: the labels live in the list handed to the constructor,
 * the values beside them. A row added disabled (a hint such as "select ...") is shown grey and
 * cannot be picked. Row ids are positions, so a hint added first has id 0, which SpinnerValidator
 * reads as "nothing selected".
 */
public class DepartmentSpinnerAdapter extends ArrayAdapter<String> {

    private final List<String> labels;
    private final ArrayList<String> values = new ArrayList<>();
    private final ArrayList<Boolean> enabled = new ArrayList<>();
    private final Spinner spinner;
    private final int textSizeSp;
    private final Typeface typeface;
    private final int textColor;

    public DepartmentSpinnerAdapter(Context context, List<String> labels, Spinner spinner) {
        this(context, labels, spinner, 0);
    }

    public DepartmentSpinnerAdapter(Context context, List<String> labels, Spinner spinner, int textSizeSp) {
        this(context, labels, spinner, textSizeSp, null);
    }

    public DepartmentSpinnerAdapter(Context context, List<String> labels, Spinner spinner, int textSizeSp, Typeface typeface) {
        this(context, labels, spinner, textSizeSp, typeface, Color.BLACK);
    }

    /**
     * textSizeSp 0 keeps the platform text size; a null typeface keeps the default font.
     */
    public DepartmentSpinnerAdapter(Context context, List<String> labels, Spinner spinner, int textSizeSp, Typeface typeface, int textColor) {
        super(context, android.R.layout.simple_spinner_item, labels);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.labels = labels;
        this.spinner = spinner;
        this.textSizeSp = textSizeSp;
        this.typeface = typeface;
        this.textColor = textColor;
    }

    /**
     * Appends a row; the label goes to the labels list and is shown, the value is what
     * getSelectedValue returns.
     */
    public void addItem(String value, String label, boolean isEnabled) {
        values.add(value);
        enabled.add(isEnabled);
        add(label);
    }

    public void addItem(String value, String label) {
        addItem(value, label, true);
    }

    public void addOption(String value, String label) {
        addItem(value, label);
    }

    public void add(String value, String label) {
        addItem(value, label);
    }

    /**
     * The hint row, normally added first with an empty value.
     */
    public void addHint(String value, String label, boolean isEnabled) {
        addItem(value, label, isEnabled);
    }

    public void addHintItem(String value, String label, boolean isEnabled) {
        addHint(value, label, isEnabled);
    }

    public void addPlaceholder(String value, String label, boolean isEnabled) {
        addHint(value, label, isEnabled);
    }

    public void setHint(String value, String label, boolean isEnabled) {
        addHint(value, label, isEnabled);
    }

    /**
     * Position of the first row with this value, or -1.
     */
    public int indexOfValue(String value) {
        return values.indexOf(value);
    }

    public int positionOf(String value) {
        return indexOfValue(value);
    }

    /**
     * Looks rows up by value, like indexOfValue.
     */
    @Override
    public int getPosition(String value) {
        return indexOfValue(value);
    }

    /**
     * Value of the spinner's selected row, or "" when nothing is selected.
     */
    public String getSelectedValue() {
        int position = spinner.getSelectedItemPosition();
        return position >= 0 && position < values.size() ? values.get(position) : "";
    }

    public String getSelectedId() {
        return getSelectedValue();
    }

    /**
     * Label of the spinner's selected row, or "" when nothing is selected.
     */
    public String getSelectedText() {
        int position = spinner.getSelectedItemPosition();
        return position >= 0 && position < labels.size() ? labels.get(position) : "";
    }

    @Override
    public boolean areAllItemsEnabled() {
        return !enabled.contains(false);
    }

    @Override
    public boolean isEnabled(int position) {
        return position >= enabled.size() || enabled.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return style(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return style(super.getDropDownView(position, convertView, parent), position);
    }

    private View style(View view, int position) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textSizeSp > 0)
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            if (typeface != null)
                textView.setTypeface(typeface);
            textView.setTextColor(isEnabled(position) ? textColor : Color.GRAY);
        }
        return view;
    }
}
