/*
 * Shows a paged list of doctors for virtual clinic 117, fetched through
 * DoctorApi.findDoctorsByVirtualClinicId. The first page is requested on create. When scrolling
 * settles near the end of the list, the next page is requested and a loading footer is added. The
 * adapter's getSortOrder holds the last loaded page, and its isLoading state together with the
 * loading field stops further requests. onPageLoaded clears loading, removes the footer, and
 * either appends to the adapter or creates it.
 */
package com.garvero.main.doctor.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import app.api.ApiTask;
import app.api.DoctorApi;
import app.doctorlist.DoctorListAdapter;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;

import java.util.HashMap;
import java.util.List;

public class TestPrescriptionSubmit extends BaseActivity {


    ProgressBar progressBar;
    ListView doctorList;
    DoctorListAdapter doctorAdapter ;

    /**
     * Set just before a page request and cleared in onPageLoaded, which blocks overlapping
     * requests.
     */
    boolean loading = false;

    /**
     * Inflated from G.context when the activity object is constructed, before onCreate runs, and
     * reused for every page load.
     */
    View loadingFooter = ((LayoutInflater) G.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loading, null, false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentWithTitle(R.layout.activity_main_toolbar ,"ثبت نسخه آزمایش " );
        doctorList = (ListView)findViewById(R.id.onlineDoctorList);

        doctorList.setItemsCanFocus(true);
        doctorList.setFocusable(false);
        doctorList.setFocusableInTouchMode(false);
        doctorList.setClickable(false);

        doctorList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (doctorAdapter != null) {
                    // For example, with 20 items the threshold is 18, so a scroll state change
                    // with position 18 or later visible triggers the next page.
                    int loadThreshold = doctorAdapter.getCount() - 2;
                    // After a failed page the adapter is marked loading, which stops any further
                    // automatic paging from this check.
                    if (doctorList.getLastVisiblePosition() >= loadThreshold && !doctorAdapter.isLoading() && !loading) {
                        int newPage = doctorAdapter.getSortOrder() + 1;
                        // The footer is removed in onPageLoaded whether or not the page succeeds.
                        doctorList.addFooterView(loadingFooter);
                        requestPage(newPage);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.doctorsProgressBar);
        loadCurrentPage();
    }

    private void removeLoadingFooter() {
        doctorList.removeFooterView(loadingFooter);
    }

    private void requestPage(int page) {
        G.checkConnection((boolean b) -> onPageAccess(page, b));
    }

    private void onPageAccess(int page, boolean hasAccess) {
        // loading is checked again after the connection check, so a second request queued from
        // another scroll event does not start while one is in flight.
        if (hasAccess && !loading) {
            loading = true;
            DoctorApi.findDoctorsByVirtualClinicId(117, page,this::onPageLoaded);
        } else {
            if (!hasAccess) {
                // The retry dialog requests the same page number again.
                G.showConfirmDialog(this, () -> requestPage(page));
            }
        }
    }

    private void loadCurrentPage() {
        // Page 1 is used before any load; afterwards the last page stored on the adapter is
        // requested.
        int page = 1;
        if (doctorAdapter != null)
            page = doctorAdapter.getSortOrder();

        requestPage(page);
    }

    public void onPageLoaded(ApiTask.Response response) {
        loading = false;
        progressBar.setVisibility(View.GONE);
        removeLoadingFooter();
        if (response.success) {
            doctorList.setVisibility(View.VISIBLE);
            HashMap<String, Object> docs = (HashMap<String, Object>) response.data;

            // Items are appended only to an existing non-empty adapter. Otherwise a new adapter
            // replaces whatever was set before.
            if (doctorAdapter != null && !doctorAdapter.isEmpty()) {
                doctorAdapter.addAll((List) docs.get("doctor_list"));
                doctorAdapter.notifyDataSetChanged();
            } else {
                doctorAdapter = new DoctorListAdapter(this, R.layout.online_doctor_item, (List) docs.get("doctor_list"), 117, 1 , "online");
                doctorList.setAdapter(doctorAdapter);
            }
            // The page defaults to 1 when the response omits it. For example, a returned page of 3
            // makes the next scroll request page 4.
            int page = 1;
            if (docs.containsKey("page") && docs.get("page") != null) {
                page = (int) docs.get("page");
                Log.e("testAPPPP" , "" + page);
            }
            doctorAdapter.setSortOrder(page);
            int itemCount = 0;
            // An item count of 0 is used when the response omits it, and the value is passed to
            // setFilterState.
            if (docs.containsKey("item_count") && docs.get("item_count") != null)
                itemCount = (int) docs.get("item_count");
            doctorAdapter.setFilterState(itemCount);

        } else {
            // On failure, items already shown stay visible and the adapter is marked loading. With
            // no items, the list is hidden instead.
            if (doctorAdapter != null && !doctorAdapter.isEmpty()) {
                doctorList.setVisibility(View.VISIBLE);
                doctorAdapter.setLoading(true);
            } else {
                doctorList.setVisibility(View.GONE);
            }

        }

    }



}
