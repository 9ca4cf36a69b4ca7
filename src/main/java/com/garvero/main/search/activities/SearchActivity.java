/*
 * Runs a live search screen. Text typed into the search field waits on a one-second timer and is
 * then sent to SearchApi as page 1, and scrolling to the bottom of the list asks for the next
 * page. Both paths return through showResults, which either builds a new adapter over a first page
 * or appends later pages to the shared results list. The fields page, loadingMore and results are
 * state shared by the text watcher, the scroll listener and showResults.
 */
package com.garvero.main.search.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.ui.search.SearchResultAdapter;
import app.api.ApiTask;
import app.api.SearchApi;
import app.model.TaggedValue;

import com.garvero.R;
import com.garvero.components.BaseActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class SearchActivity extends BaseActivity {

    //variables
    private EditText searchEditText;
    private ListView resultsList;
    /**
     * Blocks a second page request while one is in flight. showResults clears it on a successful
     * reply and sets it back to true when a later page comes back empty, which stops paging for
     * that query.
     */
    private boolean loadingMore = false;
    /**
     * Number of the next page to request. Each new search resets it to 1 and every successful
     * reply raises it, so after page 1 arrives the next scroll asks for page 2.
     */
    private int page = 1;
    public SearchResultAdapter adapter;
    private RelativeLayout loadingLayout;
    private RelativeLayout emptyLayout;
    private ViewGroup backLayout;

    /**
     * Loading row under the results; it is added back for a new search and removed once a later
     * page has no items.
     */
    private View footerView;
    private String query;
    public ArrayList<TaggedValue> results = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_search);
        footerView = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.advertisement_load_more_layout,
                        null, false);

        searchEditText = findViewById(R.id.search_edittext);
        searchEditText.requestFocus();
        resultsList = findViewById(R.id.results_list_view);

        resultsList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // This fires when the last row, footer included, is on screen. onScroll is called
                // over and over while scrolling, so the loadingMore check keeps requests to one at
                // a time.
                if (!loadingMore && firstVisibleItem + visibleItemCount >= totalItemCount) {

                    if (query != null && query.length() > 0 && adapter != null && adapter.getCount() > 0) {

                        loadingMore = true;
                        SearchApi.find(query, page, response -> onResponse(response));
                    }
                }
            }

            private void onResponse(ApiTask.Response response) {
                showResults(response);
            }
        });

        loadingLayout = findViewById(R.id.loading_layout);
        emptyLayout = findViewById(R.id.not_found_layout);
        backLayout = findViewById(R.id.img_bk);
        backLayout.setOnClickListener(this::onBackClick);

        searchEditText.addTextChangedListener(new TextWatcher() {

            private Timer timer = new Timer();
            private final long delayMillis = 1000;

            // prepares the screen for a new search from the first page
            private void resetSearch() {

                page = 1;
                loadingLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                results = new ArrayList<>();

                // A previous query may have removed the footer when it ran out of pages. It is
                // added only when absent, because this runs on every keystroke.
                if (resultsList.getFooterViewsCount() == 0) {

                    resultsList.addFooterView(footerView);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                runOnUiThread (() -> resetSearch());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(final Editable editable) {

                query = editable.toString();

                if (query.length() == 0) {

                    emptyLayout.setVisibility(View.GONE);
                    resultsList.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                }
                else {

                    resultsList.setVisibility(View.VISIBLE);
                }

                // Cancelling the pending task and starting a new timer delays the search until
                // typing pauses. With keys typed 300 ms apart, each key cancels the previous task,
                // and one request goes out 1000 ms after the last key. A cancelled Timer takes no
                // new tasks, hence the new instance.
                timer.cancel();
                timer = new Timer();

                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {

                        // The timer thread hands the work to the UI thread, which rereads the text
                        // when it fires. Resetting page and results makes showResults treat the
                        // reply as a first page.
                        runOnUiThread(() -> {

                            query = editable.toString();
                            page = 1;
                            results = new ArrayList<>();

                            if (query.length() != 0) {

                                SearchApi.find(query, page, response -> onResponse(response));
                            }
                        });
                    }

                    private void onResponse(ApiTask.Response response) {

                        showResults(response);
                    }
                }, delayMillis);
            }
        });
    }

    private void onBackClick(View view) {

        finish();
    }

    public void showResults(ApiTask.Response response) {

        if (response.success) {

            loadingLayout.setVisibility(View.GONE);
            ArrayList<TaggedValue> items = (ArrayList<TaggedValue>) response.data;

            emptyLayout.setVisibility(View.GONE);
            loadingMore = false;

            if (items.size() > 0) {

                // An empty results list marks the first page of a new search, so a fresh adapter
                // is built over the reply list. Otherwise the page is appended and the existing
                // adapter is told to redraw.
                if (results.size() == 0) {

                    results = items;
                    adapter = new SearchResultAdapter(R.layout.list_layout_restaurant_item, results, this);
                    resultsList.setAdapter(adapter);

                }
                else {

                    resultsList.setVisibility(View.VISIBLE);
                    results.addAll(items);
                    adapter.notifyDataSetChanged();
                }

            }
            else if (items.size() == 0 && page == 1) {

                emptyLayout.setVisibility(View.VISIBLE);
            }
            else if (items.size() == 0 && page != 1) {

                // A later page with no items ends paging: loadingMore stays true so onScroll sends
                // nothing more, and the footer is removed.
                loadingMore = true;
                resultsList.removeFooterView(footerView);
            }

            page++;
        }
    }

}
