/*
 * Shows the signed-in user's call history. initViews picks the title from the session role and
 * binds the adapter to the reports list. Each onResume resets the missed-call count, cancels
 * notification 900 and reloads from OnlineChatApi. onReportsLoaded then refills that same list in
 * place and notifies the adapter.
 */
package com.garvero.main.onlinechat.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.adapters.PlanDetailCallAdapter;
import app.api.ApiTask;
import app.api.OnlineChatApi;
import app.call.CallManager;
import app.ui.UserSession;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.garvero.components.SListView;

import java.util.ArrayList;

public class CallsReportActivity extends BaseActivity {

   /**
    * The adapter holds this same list, so reloads clear and refill it rather than replacing it.
    */
   private ArrayList<CallManager> reports = new ArrayList<>();
   private PlanDetailCallAdapter adapter;
   private UserSession             session;
   private SListView               listView;
   private ProgressBar             progressBar;

   private void loadReports() {
      progressBar.setVisibility(View.VISIBLE);
      CallsReportActivity activity = this;
      OnlineChatApi.getCallsReport(0, (ApiTask.Response response) -> {
         activity.onReportsLoaded(response);
      });
   }


   /**
    * NEW_TASK is needed because the intent is started from G.context rather than an activity, and
    * SINGLE_TOP reuses an instance already on top.
    */
   public static Intent createIntent() {
      Intent intent = new Intent(G.context, CallsReportActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      return intent;
   }

   /**
    * A failed response only hides the progress bar and keeps the old rows. A successful empty
    * response clears the rows and shows errorLayout.
    */
   private void onReportsLoaded(ApiTask.Response response) {
      progressBar.setVisibility(View.GONE);
      if (response.success) {
         reports.clear();
         ArrayList<CallManager> list = (ArrayList<CallManager>)response.data;
         if (list.size() > 0) {
            reports.addAll(list);
            findViewById(R.id.errorLayout).setVisibility(View.GONE);
         } else {
            LinearLayout layout = findViewById(R.id.errorLayout);
            layout.setVisibility(View.VISIBLE);
         }

         // setItemPositions runs on the same list at setup and after each reload, before the
         // adapter is notified.
         PlanDetailCallAdapter.setItemPositions(reports);
         adapter.notifyDataSetChanged();
      }
   }

   private void initViews() {
      session = new UserSession();
      int titleRes = session.isUser() ? R.string.patient_call_report_title : R.string.doctor_call_report_title;
      setContentWithTitle(R.layout.actionbar_generic, getString(titleRes));
      progressBar = findViewById(R.id.progressBar);
      listView = findViewById(R.id.reportsList);
      PlanDetailCallAdapter.setItemPositions(reports);
      adapter = new PlanDetailCallAdapter(this, reports);
      listView.setAdapter(adapter);
   }

   @Override
   protected void onCreate(final Bundle intent) {
      super.onCreate(intent);
      initViews();
   }

   /**
    * Runs on every return to this screen, so the list is refreshed and the missed-call state is
    * reset each time it becomes visible.
    */
   @Override
   protected void onResume() {
      super.onResume();
      session.setMissedCallCount(0);
      Context context = G.context;
      final NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
      manager.cancel(900);
      loadReports();
   }
}
