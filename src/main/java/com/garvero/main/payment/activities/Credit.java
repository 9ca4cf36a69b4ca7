/*
 * Shows a paged report of credit transactions with a total, a load-more footer and an optional
 * button to the euro report. Every load goes through fetchCredits, which checks connectivity
 * first. When the device is connected, loadCredits requests the page in pageNumber and the reply
 * flows through handleResult into showCredits. When it is offline, a confirm dialog lets the user
 * retry the same path. showCredits grows the list backing the adapter and advances pageNumber, so
 * later footer taps fetch the following page.
 */
package com.garvero.main.payment.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapters2.TransactionAdapter;
import app.api.ApiTask;
import app.api.UserApi2;
import app.model.Hospital;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import util.AppUtils;

public class Credit extends BaseActivity {

    /**
     * The next page to request starts at 1 and rises only after a page with rows arrives, so after
     * a failed or empty reply the next fetch asks for the same page again.
     */
    private int pageNumber = 1;
    public ListView listView;
    private Button footerButton, moreButton;

    public ProgressBar progressBar;
    private TextView emptyView, totalText;
    private ArrayList<Hospital> hospitals;

    private RelativeLayout contentLayout;
    private View footerView, loadingFooter, loadingView;

    private TransactionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitle(R.layout.credit, "گزارش اعتبار");
        setupToolbar();

        totalText = findViewById(R.id.total);
        loadingView = findViewById(R.id.loadingView);
        contentLayout = findViewById(R.id.content);
        emptyView = findViewById(R.id.de);
        emptyView.setTypeface(G.fontFaNum);

        hospitals = new ArrayList<>();

        progressBar = findViewById(R.id.pb);
        adapter = new TransactionAdapter(R.layout.credit_cell, hospitals);
        moreButton = findViewById(R.id.btnMore);

        fetchCredits();
    }

    /**
     * A failed response is dropped here, which leaves the screen as it is with no message.
     */
    private void handleResult(ApiTask.Response response) {
        if (response.success) {
            showCredits(response);
        }
    }

    private void loadCredits(boolean enabled) {
        if (enabled) {
            UserApi2.getCreditReport(pageNumber,
                    requestResponse -> handleResult(requestResponse));
        } else {
            G.showConfirmDialog(Credit.this, () -> refresh());
        }
    }

    private void refresh() {
        fetchCredits();
    }

    private void loadMore(View view) {
        addLoadingFooter();
    }

    private void openEuroCredit(View view) {
        startActivity(new Intent(Credit.this, EuroCredit.class));
    }

    public void fetchCredits() {
        G.checkConnection(enabled -> loadCredits(enabled));
    }

    /**
     * Swaps the load-more footer for a spinner row and fetches the next page, and showCredits
     * removes the spinner again. It relies on listView, which showCredits assigns before it adds
     * the footer whose button leads here.
     */
    public void addLoadingFooter() {
        LinearLayout layout = new LinearLayout(this);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(this));

        loadingFooter = layout;

        listView.removeFooterView(footerView);
        listView.addFooterView(loadingFooter);

        fetchCredits();
    }


    public void showCredits(ApiTask.Response requestResponse) {
        contentLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        if (requestResponse.success) {
            // data holds: items, total, has more pages, has euro credit
            ArrayList resultArray = (ArrayList) requestResponse.data;
            ArrayList<Hospital> creditList = (ArrayList<Hospital>) resultArray.get(0);
            NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
            // The total goes through NumberFormat before the digit conversion, so 2500000 shows as
            // 2,500,000 in Persian digits.
            totalText.setText(AppUtils.toPersianDigits(nf.format(resultArray.get(1))));
            if (creditList.size() > 0) {
                emptyView.setVisibility(View.GONE);
                listView = findViewById(R.id.lv);
                // A page that reports more to come inflates and adds a fresh footer, and
                // footerView keeps the latest one for addLoadingFooter to remove.
                if ((boolean) resultArray.get(2)) {
                    footerView = LayoutInflater.from(this).inflate(R.layout.appointment_footer,
                            null, false);
                    footerButton = footerView.findViewById(R.id.footerButton);
                    footerButton.setOnClickListener(view -> loadMore(view));
                    listView.addFooterView(footerView);
                }

                if ((boolean) resultArray.get(3)) {
                    moreButton.setVisibility(View.VISIBLE);
                    moreButton.setOnClickListener(v -> openEuroCredit(v));
                }

                // The first page's list becomes the adapter's data, and later pages are appended
                // to that same object, so notifyDataSetChanged shows them. For example, a first
                // page of 10 rows sets the adapter and leaves pageNumber at 2. A second page of 10
                // then makes 20 rows and pageNumber 3.
                if (hospitals.size() == 0) {
                    hospitals = creditList;
                    adapter = new TransactionAdapter(R.layout.credit_cell, hospitals);
                    listView.setAdapter(adapter);
                } else {
                    hospitals.addAll(creditList);
                }
                pageNumber++;
                adapter.notifyDataSetChanged();

                listView.removeFooterView(loadingFooter);
            } else if (creditList.size() <= 0 && pageNumber == 1) {
                emptyView.setVisibility(View.VISIBLE);
            } else if (creditList.size() <= 0) {
                footerButton.setVisibility(View.GONE);
                listView.removeFooterView(loadingFooter);
            }
        }

    }

}
