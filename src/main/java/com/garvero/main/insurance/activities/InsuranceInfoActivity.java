/*
 * Loads one insurance record by the "insuranceId" intent extra and fills a screen from it.
 * onCreate binds the views, then loadInsurance shows the loading panel and asks BaseUserApi for
 * the data. The callback hides loading and either renders the returned Book or opens a confirm
 * dialog that reloads the same id. Rendering maps Book fields onto the screen: the title fills the
 * policy number, agent label and insured name. The publisher is the image URL, entries fill the
 * coverage table and links fill the plan table.
 */
package com.garvero.main.insurance.activities;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.garvero.components.RoundedImageView;

import app.api.ApiTask;
import app.api.BaseUserApi;
import app.model.Book;

import java.util.ArrayList;

import org.jivesoftware.smack.util.StringUtils;

public class InsuranceInfoActivity extends BaseActivity {
	/**
	 * Used by getIntExtra when the intent carries no insuranceId extra.
	 */
	private final int defaultId = -1;
	TextView policyNumberView;
	TextView insuredNameView;
	TextView agentLabelView, agentValueView;
	TableLayout coverageTable, planTable;
	TableLayout agentLayout;
	LinearLayout contentLayout, loadingLayout, emptyLayout;
	RoundedImageView insuranceImage;

	private void loadInsurance(int id) {
		loadingLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
		// The lambda captures id so a failed response can retry exactly the same record.
		BaseUserApi.getCurrentUserInsurancePriceGroupData(id, response -> onInsuranceLoaded(id, response));
	}

	private void onInsuranceLoaded(int id, ApiTask.Response response) {
		loadingLayout.setVisibility(View.GONE);
		if (response.success) {
			showInsurance((Book) response.data);
		} else {
			// Content stays hidden after a failure because loadInsurance hid it; confirming runs
			// reloadInsurance, which shows the loading panel again.
			G.showConfirmDialog(this, () -> reloadInsurance(id));
		}
	}

	private void showImage(String url) {
		// Only null hides the image; any other string is handed to loadImage.
		if (url == null) {
			insuranceImage.setVisibility(View.GONE);
		} else {
			insuranceImage.setVisibility(View.VISIBLE);
			insuranceImage.loadImage(this, url);
		}
	}

	private void showInsurance(Book book) {
		contentLayout.setVisibility(View.VISIBLE);
		// The same title string feeds the policy number, the agent label and the insured name
		// below.
		showPolicyNumber(book.getTitle());
		showImage(book.getPublisher());
		addTableRows(book.getEntries());
		addPlanRows(book.getLinks());
		showAgentInfo(book.getAuthor(),book.getTitle());
		showInsuredName(book.getTitle());
	}

	private void showAgentInfo(String author, String bookId) {
		// Both null and empty author hide the whole agent block.
		if (!StringUtils.isNullOrEmpty(author)) {
			agentLayout.setVisibility(View.VISIBLE);
			// String.replace swaps every occurrence of the letter n in the resource text, not a
			// single placeholder, and a null title would make replace throw NullPointerException.
			String agentLabelText = getResources().getString(R.string.label_insurance_agent_label).replace("n",bookId);
			agentLabelView.setText(agentLabelText);
			agentValueView.setText(author);
		} else {
			agentLayout.setVisibility(View.GONE);
		}
	}

	private void showPolicyNumber(String policyNumber) {
		String s = getResources().getString(R.string.label_insurance_policy_number).replace("n",policyNumber);
		policyNumberView.setText(s);
	}

	private void showInsuredName(String insuredName) {
		// Every occurrence of "name" in the resource text is replaced by the title.
		String s = getResources().getString(R.string.label_insurance_name).replace("name",insuredName);
		insuredNameView.setText(s);
	}

	private void addPlanRows(ArrayList<Book.Link> links) {
		for (Book.Link link : links) {
			TableRow tableRowPlan = new TableRow(this);
			tableRowPlan.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			// attachToRoot is true, so the inflated views become children of the row and
			// findViewById on the row finds them.
			LayoutInflater.from(this).inflate(R.layout.item_insurance_plan, tableRowPlan, true);
			TextView planItemValueFirstTV = (TextView) tableRowPlan.findViewById(R.id.title);
			planItemValueFirstTV.setTypeface(G.fontFaNumBold);
			planItemValueFirstTV.setText(link.getUrl());
			TextView planItemValueSecondTV = (TextView) tableRowPlan.findViewById(R.id.value);
			planItemValueSecondTV.setTypeface(G.fontFaNum);
			planItemValueSecondTV.setText(link.getText());
			// The insert position is found by indexOf, which returns the first element equal to
			// link and rescans the list on every pass.
			planTable.addView(tableRowPlan,links.indexOf(link));
		}

	}

	private void addTableRows(ArrayList<Book.Entry> entries) {
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Row 0 is the header; entry rows follow it.
		for (int i = 0; i <= entries.size(); i++) {
			// The loop runs size()+1 times. For 3 entries i goes 0 to 3 and i-1 maps rows 1 to 3
			// onto entries 0 to 2. An empty list still produces the header row.
			TableRow tableRow = new TableRow(this);
			tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT));
			LayoutInflater.from(this).inflate(R.layout.item_insurance_coverage, tableRow, true);
			TextView itemKeyTV = (TextView) tableRow.findViewById(R.id.title);
			itemKeyTV.setTypeface(G.fontFaNumBold);
			TextView itemValueFirstTV = (TextView) tableRow.findViewById(R.id.itemValue1);
			itemValueFirstTV.setTypeface(G.fontFaNum);
			TextView itemValueSecondTV = (TextView) tableRow.findViewById(R.id.itemValue2);
			itemValueSecondTV.setTypeface(G.fontFaNum);
			TextView itemNoteTV = (TextView) tableRow.findViewById(R.id.itemNote);
			itemNoteTV.setTypeface(G.fontFaNum);
			// The note column shows on every row, header included, only when the first entry has a
			// non-empty note. The isEmpty check keeps get(0) from failing when only the header is
			// built.
			if (!entries.isEmpty() && !StringUtils.isNullOrEmpty(entries.get(0).getNote())) {
				itemNoteTV.setVisibility(View.VISIBLE);
			}
			if (i == 0) {
				// The header row uses bold text and the background_list colour in every cell to
				// set it apart from data rows.
				itemKeyTV.setText(getResources().getString(R.string.label_insurance_row_key));
				itemKeyTV.setBackgroundColor(getResources().getColor(R.color.background_list));
				itemValueFirstTV.setText(getResources().getText(R.string.insurance_coverage)+" \n"+"مشاوره ویدیویی".replace("ویدیویی", "ویدویی"));
				itemValueFirstTV.setTypeface(G.fontFaNumBold);
				itemValueFirstTV.setBackgroundColor(getResources().getColor(R.color.background_list));
				itemValueSecondTV.setText(getResources().getText(R.string.insurance_coverage)+" \n"+"مشاوره متنی");
				itemValueSecondTV.setTypeface(G.fontFaNumBold);
				itemValueSecondTV.setBackgroundColor(getResources().getColor(R.color.background_list));
				itemNoteTV.setText(getResources().getString(R.string.label_insurance_note));
				itemNoteTV.setTypeface(G.fontFaNumBold);
				itemNoteTV.setBackgroundColor(getResources().getColor(R.color.background_list));
			} else {
				itemKeyTV.setText(entries.get(i-1).getId());
				itemValueFirstTV.setText(entries.get(i-1).getLabel());
				itemValueSecondTV.setText(entries.get(i-1).getValue());
				itemNoteTV.setText(entries.get(i-1).getNote());
			}

			// Inserting at i keeps the header at position 0 and entries in list order after it.
			coverageTable.addView(tableRow,i);
		}
	}

	private void initViews() {
		contentLayout = (LinearLayout) findViewById(R.id.content);
		loadingLayout = (LinearLayout) findViewById(R.id.loading);
		emptyLayout = (LinearLayout) findViewById(R.id.empty);
		insuranceImage = (RoundedImageView) findViewById(R.id.insuranceImage);
		policyNumberView = (TextView) findViewById(R.id.insurancePolicyNumber);
		policyNumberView.setTypeface(G.fontFaNumBold);
		coverageTable = (TableLayout) findViewById(R.id.insuranceCoverageTable);
		planTable = (TableLayout) findViewById(R.id.insurancePlanTable);
		insuredNameView = (TextView) findViewById(R.id.insuredName);
		insuredNameView.setTypeface(G.fontFaNumBold);
		agentLayout = (TableLayout) findViewById(R.id.insuranceAgentLayout);
		agentLabelView = (TextView) findViewById(R.id.insuranceAgentLabel);
		agentLabelView.setTypeface(G.fontFaNumBold);
		agentValueView = (TextView) findViewById(R.id.insuranceAgentValue);
		agentValueView.setTypeface(G.fontFaNum);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithTitle(R.layout.activity_insuranceinfo,"اطلاعات بیمه");
		initViews();
		// Without the extra this requests id -1.
		loadInsurance(this.getIntent().getIntExtra("insuranceId", defaultId));
	}

	/**
	 * Re-runs the whole load, including showing the loading panel and hiding content.
	 */
	private void reloadInsurance(int id) {
		loadInsurance(id);
	}
}
