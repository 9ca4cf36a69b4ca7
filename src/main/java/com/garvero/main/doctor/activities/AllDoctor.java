/*
 * Shows a paged list of doctors for the filter passed in the starting intent and lets the user
 * change or remove filter options. Depending on the change, it either reloads in place or returns
 * the filter to the calling screen with a result code. Every load runs requestPage, then
 * fetchPage, then DoctorApi.findDoctorsByVirtualClinic, and ends in onDoctorsLoaded. The isLoading
 * flag allows one request at a time. A filter change made during a request is queued in
 * filterHistory, and onDoctorsLoaded then drops the stale response and asks for page 1 again. The
 * adapter's sort order holds the last loaded page number, which drives both reloads and scroll
 * paging.
 */
package com.garvero.main.doctor.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.garvero.components.filter.DoctorFilterDialog;
import com.garvero.components.filter.FilterOptionBar;
import com.mikepenz.iconics.view.IconicsImageView;

import app.api.ApiTask;
import app.api.DoctorApi;
import app.api.PageUrlApi;

import app.doctorlist.DoctorListAdapter;

import search.DoctorSearchFilter;
import search.FilterItem;
import search.FilterItemType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class AllDoctor extends BaseActivity {


    private LinearLayout filterOpenLayout;
    private ListView doctorList;
    private DoctorListAdapter doctorAdapter;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private ProgressBar progressBar;
    private TextView titleText;
    private DoctorFilterDialog filterDialog;
    private IconicsImageView dismissIcon;
    private FilterOptionBar filterOptionBar;

    /**
     * Filters queued while a request is in flight. onDoctorsLoaded checks only whether this list
     * is empty, and undoLastFilter reads only its last entry before clearing it.
     */
    private ArrayList<DoctorSearchFilter> filterHistory = new ArrayList<>();

    @Override
    public void onBackPressed() {
        // Back first closes an open filter dialog. Only when the dialog is hidden does the screen
        // close, with result code 1524 for the caller.
        if (filterDialog.getVisibility() == View.VISIBLE) {
            filterDialog.hide();
        } else {
            setResult(1524);
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry filterObject with a non-null virtual clinic, because the clinic's
        // name is read at once for the title.
        DoctorSearchFilter searchData = (DoctorSearchFilter) getIntent().getSerializableExtra("filterObject");
        String label = "کلینیک " + searchData.getVirtualClinic().getName();
        setContentWithTitle(R.layout.activity_doctor_list, label);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        filterDialog = (DoctorFilterDialog) findViewById(R.id.doctorFilterDialog);
        filterDialog.hide();
        // The dialog gets its clinic map, clinic list and insurance data from three more intent
        // extras before its filter object is set.
        filterDialog.setMainObjectClinics((HashMap) getIntent().getSerializableExtra("mainObjectClinics"));
        filterDialog.setItemsToAutoSpnClinic((ArrayList) getIntent().getSerializableExtra("filterVirtualClinics"));
        filterDialog.setDataToInsuranceInput((ArrayList) getIntent().getSerializableExtra("insuranceInputData"));
        // The filter must be in the dialog before reloadCurrentPage runs, since fetchPage sends
        // filterDialog.getFilterObject() to the API.
        filterDialog.setFilterObject(searchData);
        filterDialog.setOnClickListenerToDismissIcon(this::onDismissClicked);
        filterDialog.setOnClickListenerToFilterButton(createFilterButtonListener());
        filterOpenLayout = (LinearLayout) findViewById(R.id.filterRow);
        filterOpenLayout.setOnClickListener(this::onFilterOpenClicked);
        titleText = (TextView) findViewById(R.id.toolBarTitle);
        titleText.setTypeface(G.fontSans);
        dismissIcon = (IconicsImageView) findViewById(R.id.dismissIcon);
        filterOptionBar = (FilterOptionBar) findViewById(R.id.filterOption);
        filterOptionBar.setFilterData(searchData);
        filterOptionBar.setOnRemoveClickListener(this::onFilterRemoved);
        doctorList = (ListView) findViewById(R.id.doctorList);
        // Rows may pass focus to their own child views, while the list itself takes no focus and
        // no clicks.
        doctorList.setItemsCanFocus(true);
        doctorList.setFocusable(false);
        doctorList.setFocusableInTouchMode(false);
        doctorList.setClickable(false);
        doctorList.setOnScrollListener(createScrollListener());
        emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
        emptyText = (TextView) findViewById(R.id.emptyText);
        emptyText.setTypeface(G.fontSans);
        // doctorAdapter is still null at this point, so this first load always requests page 1.
        reloadCurrentPage();
    }

    /**
     * Puts the last queued filter back into the dialog, asks for page 1 and empties the queue. It
     * is called only from onDoctorsLoaded after isLoading was reset, so fetchPage's guard lets
     * this request through.
     */
    private void undoLastFilter() {
        int index = filterHistory.size() - 1;
        filterDialog.setFilterObject(filterHistory.get(index));
        requestPage(1);
        clearFilters();

    }

    private void applyFilter(View v) {
        // Applying needs a virtual clinic, and the service type may not be online. Either failure
        // shows a message and leaves the dialog open.
        if (!(filterDialog.getFilterObject().getVirtualClinic() != null)) {
            BaseActivity.showMessage(getString(R.string.doc_choose_city_alert));
            return;
        } else if (filterDialog.getFilterObject().getServiceType().equals("online")) {
            BaseActivity.showMessage(getString(R.string.doc_choose_clinic_error));
            return;
        }
        // If the dialog has clinics for the chosen clinic's level, the filter goes back to the
        // caller with result 1522 instead of being applied here.
        boolean shouldGoBack = filterDialog.getClinicsForKey(filterDialog.getFilterObject().getVirtualClinic().getLevel()).size() > 0;
        if(shouldGoBack ){
            filterDialog.hide();
            Intent result = new Intent();
            result.putExtra("filterObject",filterDialog.getFilterObject());
            setResult(1522,result);
            finish();
        }else{
            filterDialog.hide();
            progressBar.setVisibility(View.VISIBLE);
            doctorList.setVisibility(View.GONE);
            filterOptionBar.setFilterData(filterDialog.getFilterObject());
            // Clearing makes the adapter empty, so reloadCurrentPage then asks for page 1 and
            // onDoctorsLoaded builds a fresh adapter.
            if(doctorAdapter!=null){

                doctorAdapter.clear();

            }
            // While a request runs, fetchPage would ignore a new one, so the filter is queued for
            // onDoctorsLoaded to retry with.
            if (isLoading) {
                pushFilter(filterDialog.getFilterObject());
            } else {
                reloadCurrentPage();
            }
        }
    }

    private void fetchPage(int pg, boolean isConnected) {
        // A request made while another is running is dropped without notice. When offline, the
        // confirm dialog's action calls requestPage again with the same page.
        if (isConnected && !isLoading) {
            isLoading = true;
            DoctorApi.findDoctorsByVirtualClinic(filterDialog.getFilterObject(), pg, this::onDoctorsLoaded);
        } else if (!isConnected) {
            AllDoctor self = this;
            G.showConfirmDialog(AllDoctor.this, () -> self.requestPage(pg));

        }
    }

    private void reloadCurrentPage() {
        // Reuses the last loaded page when the list has rows, and page 1 otherwise. For example,
        // after page 3 arrived, getSortOrder() is 3 and page 3 is asked for again.
        requestPage(doctorAdapter != null && !doctorAdapter.isEmpty() ? doctorAdapter.getSortOrder() : 1);
    }

    private void onFilterRemoved(ArrayList<FilterItem> filterArray, int index) {
        FilterItemType type = filterArray.get(index).getType();
        // Removing the service type reopens the dialog for a new choice. Removing the virtual
        // clinic returns the filter without a clinic to the caller with result 1523. Neither
        // branch drops the chip from filterArray.
        if (type.equals(FilterItemType.SERVICE_TYPE)) {
            filterDialog.resetType();
            filterDialog.show();
        } else if (type.equals(FilterItemType.VIRTUAL_CLINIC)) {
            Intent result = new Intent();
            filterDialog.getFilterObject().setVirtualClinic(null);
            result.putExtra("filterObject", filterDialog.getFilterObject());
            setResult(1523, result);
            finish();
        } else if (type.equals(FilterItemType.INSURANCE)) {
            filterArray.remove(index);
            filterDialog.getFilterObject().setInsurance(null);
            if (doctorAdapter != null) doctorAdapter.clear();
            if (isLoading) {
                pushFilter(filterDialog.getFilterObject());
            } else {
                reloadCurrentPage();
            }
        }else if(type.equals(FilterItemType.CITY)){
            filterArray.remove(index);
            filterDialog.getFilterObject().setCity(null);
            if (doctorAdapter != null) doctorAdapter.clear();
            if (isLoading) {
                pushFilter(filterDialog.getFilterObject());
            } else {
                reloadCurrentPage();
            }
        }
        // Refreshes the option bar so that removed chips disappear.
        if(filterOptionBar.getAdapter()!=null){

            filterOptionBar.getAdapter().notifyDataSetChanged();

        }
    }

    private AbsListView.OnScrollListener createScrollListener() {

        return new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int start, int visibleCount, int total) {

                if (doctorAdapter != null) {
                    // Loads more once the last visible row is within two of the end; with 20 rows
                    // the threshold index is 18. doctorAdapter.isLoading() becomes true after a
                    // failed page load, which stops paging. Because onScroll fires repeatedly, the
                    // isLoading check keeps this to one request.
                    int loadThresholdIndex = doctorAdapter.getCount() - 2;
                    if (doctorList.getLastVisiblePosition() >= loadThresholdIndex && !doctorAdapter.isLoading()) {
                        if (!isLoading) {
                            // The sort order is the last loaded page, so after page 2 this asks
                            // for page 3 and shows the footer until the reply arrives.
                            int page = doctorAdapter.getSortOrder() + 1;
                            addLoadingFooter();
                            requestPage(page);
                        }
                    }
                }
            }
        };
    }

    private void addLoadingFooter() {
        doctorList.addFooterView(loadingFooter);
    }

    private View.OnClickListener createFilterButtonListener() {
        AllDoctor self = this;
        return (v) -> self.applyFilter(v);
    }

    public void onDoctorsLoaded(ApiTask.Response response) {
        int pg = 1;
        int filterState;
        // Cleared before anything else so the queued-filter request in undoLastFilter can pass
        // fetchPage's guard.
        isLoading = false;
        // A filter was applied while loading; load again with it.
        if (!filterHistory.isEmpty()) {
            undoLastFilter();
            return;
        }
        progressBar.setVisibility(View.GONE);
        // Also runs on the first load, when no footer was added; ListView.removeFooterView then
        // just returns false.
        removeLoadingFooter();
        if (response.success) {
            emptyLayout.setVisibility(View.GONE);
            doctorList.setVisibility(View.VISIBLE);
            HashMap<String, Object> data = (HashMap<String, Object>) response.data;
            // A missing or empty adapter means a first page or a reset, so a new adapter is built;
            // otherwise the rows are appended.
            if (doctorAdapter == null || doctorAdapter.isEmpty()) {
                doctorAdapter = new DoctorListAdapter(AllDoctor.this, R.layout.doctor_list_row, (List) data.get("doctor_list"), filterDialog.getFilterObject().getVirtualClinic().getLevel(), 1, filterDialog.getFilterObject().getServiceType());
                doctorList.setAdapter(doctorAdapter);
            } else {
                doctorAdapter.addAll((List) data.get("doctor_list"));
                doctorAdapter.notifyDataSetChanged();
            }
            // A missing or null page key falls back to 1, and a missing or null item_count falls
            // back to 0.
            int page = data.containsKey("page") && data.get("page") != null ? (int) data.get("page") : pg;
            doctorAdapter.setSortOrder(page);
            filterState = data.containsKey("item_count") && data.get("item_count") != null ? (int) data.get("item_count") : 0;
            doctorAdapter.setFilterState(filterState);
        } else {
            // A failed later page keeps the rows already shown and marks the adapter as loading,
            // which the scroll listener reads to stop asking for pages.
            if (doctorAdapter != null && !doctorAdapter.isEmpty()) {
                emptyLayout.setVisibility(View.GONE);
                doctorList.setVisibility(View.VISIBLE);
                doctorAdapter.setLoading(true);
            } else {
                // With no rows, the empty view is shown, and its text depends on whether the
                // filter has a province.
                emptyLayout.setVisibility(View.VISIBLE);
                doctorList.setVisibility(View.GONE);
                PageUrlApi.checkEmptyPageUrl(filterDialog.getFilterObject(),AllDoctor::onEmptyResult);
                if (filterDialog.getFilterObject().getProvince() == null) {
                    emptyText.setText(this.getText(R.string.noDoctorActiveResultWOSearch));
                } else {
                    String filterTxt = "هنوز پزشکی با تخصص مد نظر شما در استان " + filterDialog.getFilterObject().getProvince().getName() + getString(R.string.noDoctorsResultText);
                    emptyText.setText(filterTxt);
                }
            }
        }
    }

    private static void onEmptyResult(ApiTask.Response response){

    }

    private void removeLoadingFooter() {
        doctorList.removeFooterView(loadingFooter);
    }

    /**
     * Called only while isLoading is true. undoLastFilter later puts the stored value back into
     * the dialog.
     */
    private void pushFilter(DoctorSearchFilter oldFilterValue) {
        filterHistory.add(oldFilterValue);
    }

    private void clearFilters() {
        filterHistory.clear();
    }

    /**
     * Shared with the scroll listener. fetchPage sets it when a request starts, and
     * onDoctorsLoaded clears it.
     */
    boolean isLoading = false;
    /**
     * Inflated once when the activity object is created. The same view is then added and removed
     * around each next-page load.
     */
    View loadingFooter = ((LayoutInflater) G.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loadin_bar_layout, null, false);

    private void onFilterOpenClicked(View v) {
        filterDialog.show();
    }

    private void onDismissClicked(View v) {
        filterDialog.hide();
    }

    /**
     * The callback's boolean is passed to fetchPage as isConnected, so the same page number is
     * used whether the request loads or retries.
     */
    private void requestPage(int pg) {
        AllDoctor self = this;
        G.checkConnection((isConnected) -> self.fetchPage(pg, isConnected));
    }

}
