/*
 * Incoming immediate-call screen: the accept button only records "accept" through trackAction, and
 * the close icon finishes the activity.
 */
package com.garvero.main.immediatevisit.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.mikepenz.iconics.view.IconicsImageView;

public class IncomingImmediateCallActivity extends BaseActivity {
	Button acceptButton;
	IconicsImageView closeButton;

	private void initViews() {
		acceptButton = (Button) this.findViewById(R.id.button);
		closeButton = (IconicsImageView) this.findViewById(R.id.close);
		acceptButton.setOnClickListener(this::onAcceptClick);
		closeButton.setOnClickListener(this::onCloseClick);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_incomingimmediatecall);
		initViews();
	}

	/**
	 * It only records "accept" and leaves the screen open.
	 */
	private void onAcceptClick(View v) {
		trackAction("accept");
	}

	/**
	 * finish() ends this activity without recording any action.
	 */
	private void onCloseClick(View view) {
		IncomingImmediateCallActivity.this.finish();
	}
}
