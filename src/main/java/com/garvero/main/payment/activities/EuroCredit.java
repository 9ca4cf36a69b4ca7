/*
 * Shows the paged euro credit report, with the currency label set to euro. It uses the same
 * connectivity-checked path as Credit: fetchCredits, then loadCredits for the current pageNumber,
 * then handleResult and showCredits. Rows are LabRange items displayed through WalletAdapter, and
 * no button leads to another report.
 */
package com.garvero.main.payment.activities;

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

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;

import app.adapters2.WalletAdapter;

import app.api.ApiTask;
import app.api.UserApi2;

import java.util.ArrayList;

import app.model.LabRange;

import util.AppUtils;

public class EuroCredit extends BaseActivity {

    /**
     * Advances only when a page brings rows, so after a failed or empty reply the next request
     * asks for the same page again.
     */
    private int pageNumber = 1;
    public ListView listView;
    private Button footerButton;

    public ProgressBar progressBar;
    private TextView emptyView, totalText, currencyLabel;
    private ArrayList<LabRange> items;

    private RelativeLayout contentLayout;
    private View footerView, loadingFooter, loadingView;

    private WalletAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitle(R.layout.credit, "گزارش اعتبار یوریی");
        setupToolbar();

        totalText = findViewById(R.id.total);
        currencyLabel = findViewById(R.id.currencyLabel);
        currencyLabel.setText("یورو");
        loadingView = findViewById(R.id.loadingView);
        contentLayout = findViewById(R.id.content);
        emptyView = findViewById(R.id.de);
        emptyView.setTypeface(G.fontFaNum);

        items = new ArrayList<>();

        progressBar = findViewById(R.id.pb);
        adapter = new WalletAdapter(R.layout.credit_cell, items);

        fetchCredits();
    }

    private void handleResult(ApiTask.Response response) {
        if (response.success) {
            showCredits(response);
        }
    }

    /**
     * When the device is offline, the dialog's action calls refresh, which re-runs the
     * connectivity check instead of requesting directly.
     */
    private void loadCredits(boolean enabled) {
        if (enabled) {
            UserApi2.getEuroCreditReport(pageNumber,
                    requestResponse -> handleResult(requestResponse));
        } else {
            G.showConfirmDialog(EuroCredit.this, () -> refresh());
        }
    }

    private void refresh() {
        fetchCredits();
    }

    private void loadMore(View view) {
        addLoadingFooter();
    }

    public void fetchCredits() {
        G.checkConnection(enabled -> loadCredits(enabled));
    }

    /**
     * Needs listView, which showCredits sets only when a page with rows arrives; the footer button
     * that calls this method is added at that same point. The spinner row stands in for the footer
     * until the next page is shown.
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
            // data holds: items, total, has more pages
            ArrayList resultArray = (ArrayList) requestResponse.data;
            ArrayList<LabRange> creditList = (ArrayList<LabRange>) resultArray.get(0);
            // The total appears as its plain string form in Persian digits, without the thousands
            // grouping the credit report applies.
            totalText.setText(AppUtils.toPersianDigits(String.valueOf(resultArray.get(1))));
            if (creditList.size() > 0) {
                emptyView.setVisibility(View.GONE);
                listView = findViewById(R.id.lv);
                if ((boolean) resultArray.get(2)) {
                    footerView = LayoutInflater.from(this).inflate(R.layout.appointment_footer,
                            null, false);
                    footerButton = footerView.findViewById(R.id.footerButton);
                    footerButton.setOnClickListener(view -> loadMore(view));
                    listView.addFooterView(footerView);
                }

                // The first page's list object becomes the adapter's backing list, and later pages
                // are appended to it. For example, a first page of 8 rows followed by a second of
                // 5 gives 13 rows and leaves pageNumber at 3.
                if (items.size() == 0) {
                    items = creditList;
                    adapter = new WalletAdapter(R.layout.credit_cell, items);
                    listView.setAdapter(adapter);
                } else {
                    items.addAll(creditList);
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
