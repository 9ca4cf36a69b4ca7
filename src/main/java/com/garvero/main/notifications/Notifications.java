/*
 * Lists message items fetched through MessageApi and exposes a static cachedResponse that
 * getNotifications reads. refreshNotifications renders cachedResponse when it is set; otherwise it
 * checks connectivity. Online, it calls getMessageIndex with 1 and renders the result; offline, it
 * shows a confirm dialog whose action runs refresh again. Rendering hides the progress bar and
 * shows either the empty panel or a list backed by QuestionAdapter.
 */
package com.garvero.main.notifications;

import app.ui.questions.QuestionAdapter;
import app.api.ApiTask;
import app.api.MessageApi;
import app.model.Attachment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;

import java.util.ArrayList;

public class Notifications extends BaseActivity {
	/**
	 * Static, so one response is shared by every instance and outlives any single activity.
	 */
	public static ApiTask.Response cachedResponse;

	public static ArrayList<Attachment> getNotifications() {
		// Yields data only for a successful cached response; null when nothing is cached or the
		// cached call failed.
		return cachedResponse != null && cachedResponse.success ? (ArrayList<Attachment>) cachedResponse.data : null;
	}

	private View contentView;
	private ProgressBar progressBar;
	private LinearLayout emptyLayout;
	private TextView headerView;

	private void fetchNotifications(boolean isOnline) {
		// checkConnection hands this method a boolean, which picks between fetching and prompting.
		if (isOnline) MessageApi.getMessageIndex(1, this::onFetchResult);
		else G.showConfirmDialog(this, this::retryLoad);
	}

	public void refreshNotifications() {
		if (cachedResponse != null) showNotifications(cachedResponse);
		else G.checkConnection(this::fetchNotifications);
	}

	public void showNotifications(ApiTask.Response response) {
		ArrayList<Attachment> notifications = (ArrayList<Attachment>) response.data;
		// INVISIBLE keeps the bar's layout space while hiding it.
		progressBar.setVisibility(View.INVISIBLE);
		// A failed response and an empty list both end on the empty panel, and the list view is
		// left as it was.
		if (response.success) {
			if (notifications.size() == 0) {
				emptyLayout.setVisibility(View.VISIBLE);
			} else {
				ListView listView = (ListView) contentView.findViewById(R.id.list);
				emptyLayout.setVisibility(View.GONE);
				// A new adapter is built on each call, replacing whatever the list showed before.
				QuestionAdapter customAdapater = new QuestionAdapter(this, R.layout.item_question, notifications);
				listView.setAdapter(customAdapater);
			}
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithTitle(R.layout.activity_user_notification, "اعلانات نمونه");
		contentView = findViewById(R.id.notificationContent);
		progressBar = (ProgressBar) findViewById(R.id.mainLoading);
		emptyLayout = (LinearLayout) findViewById(R.id.noNotification);
		headerView = (TextView) findViewById(R.id.noNotificationHead);
		headerView.setTypeface(G.fontFaNum);
		refreshNotifications();
	}

	private void onFetchResult(ApiTask.Response response) {
		showNotifications(response);
	}

	private void retryLoad() {
		refreshNotifications();
	}
}
