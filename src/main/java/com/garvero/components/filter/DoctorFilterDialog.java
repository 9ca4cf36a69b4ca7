/*
 * Provides an overlay panel for editing a doctor search filter: visit type, clinic, city,
 * insurance and two checkboxes. A single DoctorSearchFilter object holds the state: each control's
 * listener writes its value straight into it, while setFilterObject and the clear and reset
 * methods push the object's values back into the controls through the update helpers. City
 * suggestions come from SearchAdapter, whose filter blocks its worker thread on a CityApi call.
 * Clinic suggestions come from ClinicAdapter, which matches the list given to
 * setItemsToAutoSpnClinic.
 */
package com.garvero.components.filter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvero.components.AutoCompleteSpinner;
import com.garvero.components.DelayAutoCompleteTextView;
import com.garvero.components.G;
import com.garvero.R;
import com.garvero.components.insuranceinput.InsuranceInput;
import com.mikepenz.iconics.view.IconicsImageView;

import search.DoctorSearchFilter;

import app.api.ApiTask;
import app.api.CityApi;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.model.Article;
import app.model.Insurance;
import app.model.TreeNode;

public class DoctorFilterDialog extends RelativeLayout {
    private RelativeLayout overlay;
    private LinearLayout emptyView;
    private IconicsImageView dismissIcon;
    private AutoCompleteSpinner clinicSpinner;
    private TextView titleView;
    private SegmentedGroup typeGroup;
    private RadioButton visitRadio;
    private RadioButton videoRadio;
    private RadioButton textRadio;
    private InsuranceInput insuranceInput;
    private DelayAutoCompleteTextView locationSearch;
    private ProgressBar searchProgress;
    private Button filterButton;
    private LinearLayout extraPanel;
    /**
     * Read by ClinicAdapter's filter and refilled in place by setItemsToAutoSpnClinic; it stays
     * null until that method gets a non-null list.
     */
    private ArrayList<TreeNode> clinics;
    private DoctorSearchFilter filterObject;
    private CheckBox availableCheckBox;
    private CheckBox acceptsInsuranceCheckBox;
    private Context context;
    private int spinnerPosition;
    /**
     * Clinic roots keyed by id as a decimal string; filled only through setMainObjectClinics.
     */
    private HashMap<String, TreeNode> clinicsById;

    public DoctorFilterDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void showDropdown(View v) {
        // With no adapter, or one that holds at most one entry, there is nothing to choose, so the
        // dropdown stays closed.
        if (clinicSpinner.getAdapter() == null || clinicSpinner.getAdapter().getCount() <= 1) {
            return;
        }

        clinicSpinner.showDropDown();
    }

    private void onClinicSelected(AdapterView<?> parent, View view, int position, long id) {
        // The clicked row's TreeNode is stored in the filter and the field shows its getName(),
        // whereas updateClinicText shows its toString().
        TreeNode t = (TreeNode) parent.getItemAtPosition(position);
        filterObject.setClinic(t);
        clinicSpinner.setText(filterObject.getClinic().getName());
        // The keyboard is hidden while the field still has focus, because hideKeyboard takes its
        // window token from the focused view; clearFocus comes after.
        hideKeyboard();
        clearFocus();
    }

    private void onLocationSelected(AdapterView<?> parent, View view, int position, long id) {
        Article a = (Article) parent.getItemAtPosition(position);
        // Same order as for clinics: store the chosen Article, show its title, then hide the
        // keyboard before focus is dropped.
        filterObject.setLocation(a);
        locationSearch.setText(filterObject.getLocation().getTitle());
        hideKeyboard();
        clearFocus();
    }

    /**
     * This sets each box to match the filter, checking or unchecking it.
     */
    private void restoreCheckBoxes() {
        availableCheckBox.setChecked(filterObject.isAvailable());
        acceptsInsuranceCheckBox.setChecked(filterObject.isAcceptsInsurance());
    }

    private void updateLocationText() {
        if (filterObject.getLocation() != null) {
            locationSearch.setText(filterObject.getLocation().getTitle());
        } else {
            locationSearch.setText("");
        }
    }

    private void updateInsuranceInput() {
        if (filterObject.getInsurance() != null) {
            insuranceInput.setSelectedInsurance(filterObject.getInsurance());
        } else {
            insuranceInput.clearSelection();
        }
    }

    private void updateTypeRadio() {
        // Each of three values checks one radio, "online" clears the group to mean no type is
        // chosen, and any other value leaves the radios as they were.
        if (filterObject.getVisitType().equals("video")) {
            videoRadio.setChecked(true);
        } else if (filterObject.getVisitType().equals("visit")) {
            visitRadio.setChecked(true);
        } else if (filterObject.getVisitType().equals("text")) {
            textRadio.setChecked(true);
        } else if (filterObject.getVisitType().equals("online")) {
            typeGroup.clearCheck();
        }
    }

    private void updateClinicText() {
        if (filterObject.getClinic() == null) {
            clinicSpinner.setText("");
            return;
        }

        clinicSpinner.setText(filterObject.getClinic().toString() );
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow needs a token from a view in this window; findFocus supplies the
        // focused descendant.
        imm.hideSoftInputFromWindow(findFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
    }

    private void initViews(Context context) {
        this.context = context;

        View v = LayoutInflater.from(context).inflate(R.layout.view_doctor_filter_pub,
                (ViewGroup) this.getRootView(), true);

        overlay = v.findViewById(R.id.loading_view);
        // Tapping the dimmed overlay hides the whole panel.
        overlay.setOnClickListener(this::onCloseClick);

        emptyView = v.findViewById(R.id.empty_view);
        // The empty listeners make these views clickable, so they take taps themselves instead of
        // passing them to views beneath; setOnClickListenerToDismissIcon can later replace the
        // icon's listener.
        emptyView.setOnClickListener(DoctorFilterDialog::onPlaceholderClick);

        dismissIcon = v.findViewById(R.id.dismiss_icon);
        dismissIcon.setOnClickListener(DoctorFilterDialog::onDismissIconClick);

        clinicSpinner = v.findViewById(R.id.clinic_spinner);
        clinicSpinner.setTypeface(G.fontFaNum);
        clinicSpinner.setOnClickListener(this::showDropdown);
        clinicSpinner.setOnItemClickListener(this::onClinicSelected);

        titleView = v.findViewById(R.id.title_view);
        titleView.setTypeface(G.fontSans);

        filterObject = new DoctorSearchFilter();
        // A fresh filter starts as "online", which updateTypeRadio shows as no radio checked.
        filterObject.setVisitType("online");

        typeGroup = v.findViewById(R.id.type_group);

        visitRadio = v.findViewById(R.id.visit_radio);
        // A transparent button drawable hides the radio circle, leaving only the segment label.
        visitRadio.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
        visitRadio.setTypeface(G.fontSans);
        visitRadio.setOnClickListener(this::onVisitClick);

        videoRadio = v.findViewById(R.id.video_radio);
        videoRadio.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
        videoRadio.setTypeface(G.fontSans);
        videoRadio.setOnClickListener(this::onVideoClick);

        textRadio = v.findViewById(R.id.text_radio);
        textRadio.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
        textRadio.setTypeface(G.fontSans);
        textRadio.setOnClickListener(this::onTextClick);

        insuranceInput = v.findViewById(R.id.insurance_input);

        locationSearch = v.findViewById(R.id.location_search);
        locationSearch.setTypeface(G.fontFaNum);
        // Suggestions for the city field are produced by SearchAdapter's filter, which runs a
        // CityApi query for the typed text.
        locationSearch.setAdapter(new SearchAdapter(context));

        searchProgress = v.findViewById(R.id.search_progress);
        searchProgress.getIndeterminateDrawable()
                .setColorFilter(0xFF8E44AD, PorterDuff.Mode.MULTIPLY);
        locationSearch.setLoadingIndicator(searchProgress);
        locationSearch.setOnItemClickListener(this::onLocationSelected);

        availableCheckBox = v.findViewById(R.id.available_presently_checkbox);
        availableCheckBox.setTypeface(G.fontFaNum);

        acceptsInsuranceCheckBox = v.findViewById(R.id.accept_checkbox);
        acceptsInsuranceCheckBox.setTypeface(G.fontFaNum);

        // A CheckBox toggles itself before it calls its click listener, so isChecked already holds
        // the new value when the filter is updated.
        availableCheckBox.setOnClickListener(this::onAvailableChecked);
        acceptsInsuranceCheckBox.setOnClickListener(this::onAcceptsInsuranceChecked);

        filterButton = v.findViewById(R.id.filter_button);
        filterButton.setTypeface(G.fontFaNum);

        extraPanel = v.findViewById(R.id.extra_filter_panel);
        extraPanel.setVisibility(GONE);
    }

    /**
     * Each clear or reset method changes the filter first and then refreshes only the matching
     * control.
     */
    public void clearLocation() {
        filterObject.setLocation(null);
        updateLocationText();
    }

    public void clearInsurance() {
        filterObject.setInsurance(null);
        updateInsuranceInput();
    }

    public void clearClinic() {
        filterObject.setClinic(null);
        updateClinicText();
    }

    public void resetType() {
        filterObject.setVisitType("online");
        updateTypeRadio();
    }

    public void setDataToInsuranceInput(ArrayList<Insurance> insurances) {
        insuranceInput.setInsurances(insurances);
        // The change listener is registered once the insurance list is known, and the selection
        // then starts empty.
        insuranceInput.setOnSelectedInsuranceChangedListener(this::onInsuranceChanged);
        insuranceInput.clearSelection();
    }

    public void setFilterObject(DoctorSearchFilter filterObject) {
        // The given object is kept by reference, so later control changes write into the caller's
        // filter; every control is then redrawn from it.
        this.filterObject = filterObject;
        updateClinicText();
        updateTypeRadio();
        updateInsuranceInput();
        updateLocationText();
        restoreCheckBoxes();
    }

    public void setItemsToAutoSpnClinic(ArrayList<TreeNode> tnChildren) {
        // A null list leaves the earlier clinics and adapter in place.
        if (tnChildren == null) {
            return;
        }

        if (clinics != null) {
            clinics.clear();
        } else {
            clinics = new ArrayList<>();
        }

        for(TreeNode t : tnChildren) {
            clinics.add(t);
        }

        // A new adapter starts with no rows and fills only when a filter pass over clinics
        // publishes results.
        ClinicAdapter adapter = new ClinicAdapter(context);
        clinicSpinner.setAdapter(adapter);
    }

    public void setTypeface(Typeface tf) {
        titleView.setTypeface(tf);
        visitRadio.setTypeface(tf);
        videoRadio.setTypeface(tf);
        textRadio.setTypeface(tf);
        locationSearch.setTypeface(tf);
        filterButton.setTypeface(tf);
    }

    public ArrayList<TreeNode> getClinicsForKey(int id) {
        // The int id becomes a string key, e.g. 12 looks up "12"; an unknown key yields a new
        // empty list rather than null.
        String key = "" + id;
        TreeNode root = clinicsById.get(key);
        if (root != null) {
            return root.children;
        }

        return new ArrayList<TreeNode>();
    }

    private void onVisitClick(View v) {
        // Radio clicks only write the type into the filter; the checked state is handled by the
        // radio group itself.
        filterObject.setVisitType("visit");
    }

    private void onVideoClick(View v) {
        filterObject.setVisitType("video");
    }

    private void onTextClick(View v) {
        filterObject.setVisitType("text");
    }

    private void onAvailableChecked(View v) {
        filterObject.setAvailable(availableCheckBox.isChecked());
    }

    private void onInsuranceChanged() {
        filterObject.setInsurance(insuranceInput.getSelectedInsurance());
    }

    private void onCloseClick(View view) {
        hide();
    }

    private static void onDismissIconClick(View view) { }

    private static void onPlaceholderClick(View view) { }

    private void onAcceptsInsuranceChecked(View v) {
        filterObject.setAcceptsInsurance(acceptsInsuranceCheckBox.isChecked());
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public ArrayList<TreeNode> getClinics() {
        return clinics;
    }

    public DoctorSearchFilter getFilterObject() {
        return filterObject;
    }

    public ArrayList<Insurance> getInsuranceInputData() {
        return insuranceInput.getInsurances();
    }

    public HashMap<String, TreeNode> getMainObjectClinics() {
        return clinicsById;
    }

    public int getPositionSpinnerItem() {
        return spinnerPosition;
    }

    public void setMainObjectClinics(HashMap<String, TreeNode> clinicsById) {
        // A null map is ignored, so any earlier map stays in use.
        if (clinicsById != null) {
            this.clinicsById = clinicsById;
        }
    }

    public void setOnClickListenerToDismissIcon(OnClickListener e) {
        dismissIcon.setOnClickListener(e);
    }

    public void setOnClickListenerToFilterButton(OnClickListener e) {
        filterButton.setOnClickListener(e);
    }

    public class SearchAdapter extends BaseAdapter implements Filterable {
        private Context context;
        private List<Article> searchResults = new ArrayList<>();
        private List<Article> filteredResults = new ArrayList<>();
        /**
         * Written by the search callback and read by the polling filter thread, hence volatile.
         */
        public volatile boolean searchDone = false;

        public SearchAdapter(Context context) {
            this.context = context;
        }

        // Runs on the filter thread and waits until the search callback has delivered results
        private List<Article> searchBlocking(String input) {
            // The flag is cleared before the request is made, so the loop below waits for a
            // callback that runs after this point.
            searchDone = false;
            CityApi.getCities(input, this::onSearchResult);

            // This polls every 100 ms and ends once onSearchResult has handled a response; an
            // unsuccessful one yields no results. An interrupt is printed and polling goes on.
            while (!searchDone) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return searchResults;
        }

        @SuppressWarnings("unchecked")
        private void onSearchResult(ApiTask.Response r) {
            // The results list is replaced before the flag is set, so the waiting thread never
            // reads the earlier list once it stops polling.
            if (!r.success) {
                searchResults = new ArrayList<>();
                searchDone = true;
                return;
            }

            searchResults = (ArrayList)r.data;
            searchDone = true;

            // A single match becomes the filter's location at once, without the user picking it
            // from the dropdown.
            if(searchResults.size() == 1) {
                filterObject.setLocation(searchResults.get(0));
            }
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated only when no view is recycled; a reused row just gets its
                // title and font set again.
                LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
                convertView = inflater.inflate(R.layout.simple_dropdown_item_1line_custom, parent, false);
            }

            TextView tv = (TextView) convertView
                    .findViewById(R.id.text1);
            tv.setText(getItem(position).getTitle());
            tv.setTypeface(G.fontSansBold);

            return convertView;
        }

        @Override
        public Article getItem(int position) {
            return filteredResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return filteredResults.size();
        }

        @Override
        public Filter getFilter() {

            return new Filter() {
                @Override
                protected Filter.FilterResults performFiltering(CharSequence constraint) {

                    FilterResults filterResults = new Filter.FilterResults();
                    // A null constraint returns an empty result without starting a query.
                    if (constraint != null) {

                        List<Article> retList = searchBlocking(constraint.toString());
                        filterResults.values = retList;
                        filterResults.count = retList.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence contraint, Filter.FilterResults results) {
                    // With no results the earlier list is kept but the view is told the data is
                    // invalid; otherwise the new list replaces it and the rows are redrawn.
                    if (results != null && results.count > 0) {
                        filteredResults = (List<Article>) results.values;
                        notifyDataSetChanged();
                    }
                    else {
                        notifyDataSetInvalidated();
                    }
                }
            };
        }
    }

    public class ClinicAdapter extends BaseAdapter implements Filterable {
        private Context context;
        /**
         * Starts empty, so the dropdown has no rows until a filter pass publishes results.
         */
        private List<TreeNode> items = new ArrayList<>();
        public boolean filtering = false;

        public ClinicAdapter(Context context) {
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;

            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.simple_dropdown_item_1line_custom, parent, false);
            }

            TextView tv = (TextView) rowView.findViewById(R.id.text1);
            tv.setText(getItem(position).getName());
            tv.setTypeface(G.fontSansBold);

            getFilter();

            return rowView;
        }

        @Override
        public TreeNode getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Filter getFilter() {

            return new Filter() {
                @Override
                protected Filter.FilterResults performFiltering(CharSequence constraint) {

                    FilterResults filterResults = new Filter.FilterResults();
                    if (constraint != null) {
                        List<TreeNode> dev = new ArrayList<>();

                        for (TreeNode t : clinics) {
                            // Matching is a case-sensitive substring test on each clinic's
                            // toString(); "Heart" matches "Heart Clinic" but not "heart clinic".
                            if (t.toString().contains(constraint)) {
                                dev.add(t);
                            }
                        }

                        filterResults.values = dev;
                        filterResults.count = dev.size();
                    } else {
                        // A null constraint publishes the shared clinics list itself rather than a
                        // copy.
                        filterResults.values = clinics;
                        filterResults.count = clinics.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence contraint, Filter.FilterResults results) {
                    // As in SearchAdapter, an empty result keeps the earlier rows and only marks
                    // the data invalid.
                    if (results != null && results.count > 0) {
                        items = (List<TreeNode>) results.values;
                        notifyDataSetChanged();
                    }
                    else {
                        notifyDataSetInvalidated();
                    }
                }
            };
        }
    }
}
