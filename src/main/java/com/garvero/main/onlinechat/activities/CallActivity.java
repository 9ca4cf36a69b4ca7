/*
 * Runs the full-screen screen for one voice or video call. onCreate sets the window to show over
 * the lock screen, stores this instance and its task id in G.flags, then calls initViews.
 * initViews builds the WebRtcHelper, picks the outgoing or incoming layout from
 * CallManager.isLocalMuted and the acceptedByNotification extra, and requests the media
 * permissions. Once they are granted the peer connection starts, and its created-callback is
 * posted back to the UI thread, where onPeerConnectionCreated either sends an offer or accepts.
 * The static instance, isCallVisible and isCallMinimized are shared with other classes, and the
 * post methods let code off the UI thread switch views through runOnUiThread.
 */
package com.garvero.main.onlinechat.activities;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.call.AudioRouteSettings;
import app.call.CallManager;
import app.call.WebRtcHelper;
import app.callbacks.Callback;
import app.messaging.CallMessageSender;
import app.records.RecordsFragment;
import app.ui.DebugLog;
import app.ui.LogUtil;
import app.ui.NotificationHelper;
import app.ui.RoundedShapes;
import app.ui.UserSession;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.garvero.main.onlinechat.components.IncomingCallLayout;
import com.garvero.main.onlinechat.components.OngoingCallLayout;
import com.garvero.main.onlinechat.components.OutgoingCallLayout;

import model.MessageOptions;

import util.AppUtils;

import java.util.List;

public class CallActivity extends BaseActivity {

   /**
    * Static flags read by removeFeaturesFragment when deciding whether to return to video, and
    * reset to false in onDestroy.
    */
   public static boolean isCallVisible = false;
   public static boolean isCallMinimized = false;
   public WebRtcHelper        webRtcHelper;
   /**
    * Set in onCreate and cleared in onDestroy, so getInstance and isOtherTaskRunning see null
    * whenever no call screen exists.
    */
   private static CallActivity  instance;
   private RelativeLayout       rootLayout;
   private OngoingCallLayout    ongoingLayout;
   private OutgoingCallLayout   outgoingLayout;
   private IncomingCallLayout   incomingLayout;
   private RecordsFragment     featuresFragment;
   /**
    * Read from the intent in initViews and again in onNewIntent; when true, the incoming layout is
    * skipped and the call is accepted without another tap.
    */
   private boolean              acceptedByNotification;
   /**
    * Set true by showFeaturesFragment and false by removeFeaturesFragment; isFeaturesVisible
    * exposes it.
    */
   private boolean              featuresVisible = false;


   /**
    * Hides rootLayout, which showCallView made visible, so only the ongoing-call layout remains.
    */
   private void showOngoingView() {
      rootLayout.setVisibility(View.GONE);
      ongoingLayout.setVisibility(View.VISIBLE);
   }

   /**
    * Always runs on the UI thread through postPeerConnectionCreated. A status of 0 ends the call
    * with a logged throwable. When isLocalMuted is true this side plays the call tone and creates
    * the offer. Otherwise it accepts only if the call came from the notification, and in every
    * other case it does nothing here.
    */
   private void onPeerConnectionCreated() {
      DebugLog.log("_RTC_CallActivity", "onPeerConnectionCreatedListener");
      if (CallManager.getInstance().getStatus() == 0) {
         LogUtil.logThrowable("_RTC_CallActivity", new Throwable("PeerConnection created in unknown status"));
         CallManager.finishCall();
         return;
      }
      if (CallManager.getInstance().isLocalMuted()) {
         DebugLog.log("_RTC_CallActivity", "Preparing to create offer");
         CallManager.playCallTone(this);
         // Without this guard createOffer would throw on a null client, so the call is ended
         // instead.
         if (webRtcHelper.peerConnectionClient == null) {
            LogUtil.logThrowable("_RTC_CallActivity", new Throwable("Cannot create offer because peerConnectionClient is null "));
            CallManager.finishCall();
            return;
         }
         webRtcHelper.peerConnectionClient.createOffer();
      } else {
         if (acceptedByNotification)
            CallManager.accept(this);
      }
   }

   /**
    * Disabling the layout first means later taps do not run the listener again. Non-user sessions
    * cancel the call, while user sessions reject it with code 1.
    */
   private void onHangupClicked(final LinearLayout layout, final View view) {
      layout.setEnabled(false);
      CallManager.vibrateBriefly(this);
      if (!session.isUser())
         CallManager.cancel();
      else
         CallManager.reject(1);
   }

   /**
    * runOnUiThread runs the action at once when called on the UI thread, and otherwise queues it,
    * so callers on any thread may use this.
    */
   public void postShowCallView() {
      runOnUiThread(this::showCallView);
   }

   private void showCallView() {
      NotificationHelper.showConnectingCallNotification(this, getIntent());
      rootLayout.setVisibility(View.VISIBLE);
      // initViews looks up only one of the outgoing and incoming layouts, and the other field
      // stays null, so both need these checks.
      if (outgoingLayout != null) outgoingLayout.setVisibility(View.GONE);
      if (incomingLayout != null) incomingLayout.setVisibility(View.GONE);
   }

   /**
    * Called through the RecordsFragment listener. It always hides the features fragment, but
    * finishes the activity only once CallManager reports no active call.
    */
   private void endCallAndFinish() {
      removeFeaturesFragment();
      if (!CallManager.isActive()) {
         finish();
      }
   }

   /**
    * Static handler for the permission dialog's button, so it touches only CallManager: it marks
    * the denial, rejects with code 1 and ends the call.
    */
   private static void onPermissionDenied(final DialogInterface dialogInterface, final int i) {
      CallManager.getInstance().markPermissionDenied();
      CallManager.reject(1);
      LogUtil.logThrowable("_RTC_CallActivity", new Throwable("permission denied"));
      CallManager.finishCall();
   }

   /**
    * Called from onCreate before super.onCreate and setContentView, because requestWindowFeature
    * must come before any content is set. FLAG_SECURE keeps the window out of screenshots and
    * non-secure displays. setTurnScreenOn covers O_MR1 and later, alongside the older window flag.
    */
   private void configureWindow() {
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
         | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
         | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
         | WindowManager.LayoutParams.FLAG_FULLSCREEN);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
         setTurnScreenOn(true);
      }
      getWindow().getDecorView().setSystemUiVisibility(
         View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
            View.SYSTEM_UI_FLAG_FULLSCREEN |
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
            View.SYSTEM_UI_FLAG_IMMERSIVE);
   }

   /**
    * Moves the task whose id onCreate stored in G.flags to the foreground, so this only works
    * after a CallActivity has been created.
    */
   public static void bringToFront(final Context context) {
      DebugLog.log("_RTC_CallActivity", "Bring CallActivity to top");
      ActivityManager mngr = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
      mngr.moveTaskToFront(G.flags, ActivityManager.MOVE_TASK_WITH_HOME);
   }

   /**
    * Both audio-route switches refresh the speaker button afterwards, so the button's background
    * follows the route that is actually in use.
    */
   public void switchToEarpiece(final boolean proximityEnabled) {
      webRtcHelper.switchToEarpiece(proximityEnabled);
      ongoingLayout.refreshSpeakerBackground();
   }

   public void switchToSpeakerPhone() {
      webRtcHelper.switchToSpeakerPhone();
      ongoingLayout.refreshSpeakerBackground();
   }

   /**
    * Switches the ongoing layout back to video only when AudioRouteSettings.videoCallSaved, isCallVisible
    * and isCallMinimized are all false. featuresVisible is cleared at the end.
    */
   private void removeFeaturesFragment() {
      // Uses hide rather than remove, so the same fragment instance survives and
      // showFeaturesFragment can show it again and restore its tab.
      getSupportFragmentManager().beginTransaction().hide(featuresFragment).commit();
      if (!AudioRouteSettings.videoCallSaved && !isCallVisible && !isCallMinimized) {
         ongoingLayout.postSwitchToVideoCall();
      }
      CallMessageSender.notifyClosedFeaturesDialog();
      setupActionBar();
      featuresVisible = false;
   }

   private void requestPermissions() {
      // The granted and denied actions are set before the request, so the permission result can
      // find them. The permission array and the message array are parallel, one message per
      // permission, and video calls add the camera.
      permissionGrantedAction = this::onMediaPermissionsGranted;
      permissionDeniedAction = this::showPermissionDialog;
      if (CallManager.getInstance().isVideoCall()) {
         requestAppPermissions
            (new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
            new String[]{getString(R.string.msg_perm_rec_audio), getString(R.string.msg_perm_camera)});
      } else {
         requestAppPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, new String[]{getString(R.string.msg_perm_rec_audio)});
      }
   }

   /**
    * Returns true when no CallActivity exists, when no task is returned, or when the top task's id
    * differs from G.flags. For example, with G.flags 42 and a top task id of 42 it returns false.
    * Only the single top task is queried.
    */
   public static boolean isOtherTaskRunning() {
      final CallActivity activity = instance;
      if (activity == null) return true;
      ActivityManager mngr = (ActivityManager) activity.getSystemService(ACTIVITY_SERVICE);
      List<ActivityManager.RunningTaskInfo> tasks = mngr.getRunningTasks(1);
      return tasks == null || tasks.isEmpty() || tasks.get(0).id != G.flags;
   }

   /**
    * Deliberately skips super, so the back key only logs the call state and never closes the call
    * screen.
    */
   @Override
   public void onBackPressed() {
      DebugLog.log("_RTC_CallActivity", "Back Pressed When" + CallManager.getInstance().getStatusName());
      DebugLog.log("_RTC_CallActivity", "Back Pressed while Call Status is" + CallManager.getInstance().getStatusLabel());
      DebugLog.log("_RTC_CallActivity", "Back Pressed while Call Active Status is" + CallManager.isActive());
   }

   /**
    * Runs after permissions are granted. With no peer connection client the call is ended rather
    * than started.
    */
   private void onMediaPermissionsGranted() {
      if (webRtcHelper.peerConnectionClient != null)
         webRtcHelper.startPeerConnection();
      else
         CallManager.finishCall();
   }

   /**
    * The peer-created callback is registered right after the helper is built. Permissions are
    * requested last, because granting them uses webRtcHelper, which must already exist.
    */
   private void initViews() {
      final CallActivity activity = this;
      // Defaults to false when the extra is absent.
      acceptedByNotification = getIntent().getBooleanExtra("acceptedByNotification", false);
      webRtcHelper = new WebRtcHelper(this);
      // The callback goes through postPeerConnectionCreated, so onPeerConnectionCreated runs on
      // the UI thread whatever thread the client fires from.
      webRtcHelper.peerConnectionClient.setPeerCreatedCallback(() -> {
         activity.postPeerConnectionCreated();
      });
      ongoingLayout = findViewById(R.id.ongoingCallLayout);
      rootLayout = findViewById(R.id.rootLayout);
      // When isLocalMuted is true only the outgoing layout is looked up and shown. Otherwise only
      // the incoming layout is looked up, and it stays hidden when the call was already accepted
      // from the notification.
      if (CallManager.getInstance().isLocalMuted()) {
         outgoingLayout = findViewById(R.id.outgoingCallLayout);
         outgoingLayout.setVisibility(View.VISIBLE);
      } else {
         incomingLayout = findViewById(R.id.incomingCallLayout);
         if (acceptedByNotification) {
            DebugLog.log("_RTC_CallActivity", "Accepted by notification");
            postShowCallView();
         } else {
            incomingLayout.setVisibility(View.VISIBLE);
         }
      }
      if (CallManager.getInstance().isLocalMuted()) {
         NotificationHelper.showOutgoingCallNotification(this, getIntent());
      }
      // Video calls start in the active video layout, and audio calls in the audio layout.
      if (CallManager.getInstance().isVideoCall()) {
         showActiveCall();
      } else {
         showWaitingCall();
      }
      final LinearLayout hangupBtn = findViewById(R.id.hangupBtn);
      // The white rounded background is sized from the button's layout width.
      hangupBtn.setBackground(RoundedShapes.createRoundedDrawable(Color.WHITE, hangupBtn.getLayoutParams().width));
      hangupBtn.setOnClickListener(view -> {
         activity.onHangupClicked(hangupBtn, view);
      });
      requestPermissions();
   }

   @Override
   public void onCreate(final Bundle intent) {
      // The instance is published before anything else, so static callers can reach it while setup
      // is still running.
      instance = this;
      configureWindow();
      super.onCreate(intent);
      setContentView(R.layout.activity_call);
      // Records this task's id for bringToFront and isOtherTaskRunning to compare against.
      G.flags = getTaskId();

      initViews();
   }

   @Override
   protected void onDestroy() {
      DebugLog.log("_RTC_CallActivity", "onDestroy");
      instance = null;
      // Stops the timer and releases WebRTC first, then resets the static flags, and ends the call
      // if CallManager still reports it active.
      ongoingLayout.stopCallTimer();
      webRtcHelper.release();
      isCallVisible = false;
      isCallMinimized = false;

      if (CallManager.isActive()) CallManager.finishCall();
      super.onDestroy();
   }

   @Override
   public boolean onKeyDown(final int keyCode, final KeyEvent event) {
      // While the ringtone plays, either volume key silences it and the event is consumed. All
      // other keys get the default handling.
      if (((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) && CallManager.isRingtonePlaying()) {
         CallManager.stopIncomingRingtone();
         return true;
      }
      return super.onKeyDown(keyCode, event);
   }

   public void showActiveCall() {
      // Hides the WebRTC renderers and shows the video layout, the reverse of showWaitingCall.
      webRtcHelper.hideRenderers();
      ongoingLayout.showVideoCallLayout();
   }

   public void showFeaturesFragment() {
      // On the first call the RecordsFragment is built from intent extras (age and gender default
      // to 0) and put into rootFeaturesLayout. Later calls only show the existing fragment and
      // restore its tab.
      if (featuresFragment == null) {
         final Bundle param = new Bundle();
         final UserSession session = new UserSession();
         final String patientStateName = getIntent().getStringExtra("patientStateName");
         final int patientAge = getIntent().getIntExtra("patientAge", 0);
         final int patientGender = getIntent().getIntExtra("patientGender", 0);
         final String patientAvatarUrl = getIntent().getStringExtra("patientAvatarUrl");
         MessageOptions options = new MessageOptions();
         options.professional = session.isProfessional();
         options.requestId = CallManager.getInstance().getRequestId();
         // The peer user is copied into caller when the local role equals callerRole, and into
         // callee otherwise.
         if (CallManager.getInstance().getRole().equals(CallManager.callerRole))
            options.caller = CallManager.getInstance().getPeerUser().getCopy();
         else
            options.callee = CallManager.getInstance().getPeerUser().getCopy();
         options.age = patientAge;
         options.gender = patientGender;
         options.stateName = patientStateName;
         options.avatarUrl = patientAvatarUrl;
         // The fragment opens on the prescriptions tab, which matches the
         // notifyOpenedPrescriptionsTab message sent below.
         options.selectedTab = "prescriptions";
         param.putSerializable("EXTRA_FEATURES_FRAGMENT_PARAMS", options);
         featuresFragment = new RecordsFragment();
         featuresFragment.setArguments(param);
         final CallActivity activity = this;
         featuresFragment.setListener(() -> {
            activity.endCallAndFinish();
         });
         getSupportFragmentManager().beginTransaction().replace(R.id.rootFeaturesLayout, featuresFragment).commit();
         CallMessageSender.notifyOpenedPrescriptionsTab();
      } else {
         getSupportFragmentManager().beginTransaction().show(featuresFragment).commit();
         featuresFragment.restoreTab();
      }
      featuresVisible = true;
   }

   /**
    * Builds the denial dialog with a custom bold title. Its only button runs onPermissionDenied,
    * which ends the call.
    */
   public void showPermissionDeniedDialog() {

      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      final TextView titleText = new TextView(this);
      titleText.setText("عدم دسترسی");
      titleText.setTypeface(G.fontSansBold);
      titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
      titleText.setPadding(0, AppUtils.dimenToPixels(10), AppUtils.dimenToPixels(23), 0);
      titleText.setTextColor(0xFF333333);
      builder.setCustomTitle(titleText);
      builder.setMessage(getString(R.string.msg_perm_denied));
      builder.setPositiveButton("خب", (dialog, id) -> onPermissionDenied(dialog, id));
      final AlertDialog dialog = builder.show();
      // The message and button views exist only after show(), so their text sizes are set after
      // the dialog is displayed.
      final TextView messageText = (TextView)dialog.findViewById(android.R.id.message);
      final Button button = dialog.findViewById(android.R.id.button1);
      button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
      messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
   }

   private void hideIncomingView() {
      incomingLayout.setVisibility(View.GONE);
   }

   private void hideOutgoingView() {
      outgoingLayout.setVisibility(View.GONE);
   }

   /**
    * Bridges the peer-created callback onto the UI thread before onPeerConnectionCreated touches
    * views.
    */
   private void postPeerConnectionCreated() {
      final CallActivity activity = this;
      runOnUiThread(() -> {
         activity.onPeerConnectionCreated();
      });
   }

   /**
    * Handles a new intent delivered to the running screen, for example when the user accepts from
    * the notification. The flag is re-read, and the call is accepted only when it is true.
    */
   @Override
   protected void onNewIntent(final Intent intent) {
      super.onNewIntent(intent);
      acceptedByNotification = intent.getBooleanExtra("acceptedByNotification", false);
      if (acceptedByNotification) {
         final CallActivity activity = this;
         runOnUiThread(() -> {
            activity.acceptFromNotification();
         });
      }
   }

   private void acceptFromNotification() {
      CallManager.accept(this);
   }

   public void startOutgoingRinging() {
      outgoingLayout.showCalleeRinging();
   }

   public void stopOutgoingRinging() {
      outgoingLayout.showWaitingForCallee();
   }

   /**
    * Returns null when no call screen exists.
    */
   public static CallActivity getInstance() { return instance; }

   private void showPermissionDialog() { showPermissionDeniedDialog(); }

   public void showWaitingCall() {
      webRtcHelper.showRenderers();
      ongoingLayout.showAudioCallLayout();
   }

   /**
    * On Android Q and later, pausing while the call status equals 9 shows the incoming-call
    * notification action 4, and onResume clears that notification again.
    */
   @Override
   protected void onPause() {
      super.onPause();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
         if (CallManager.getInstance().getStatus() == 9)
            NotificationHelper.showIncomingCallAction(4);
      }
   }

   @Override
   protected void onResume() {
      super.onResume();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
         NotificationHelper.clearIncomingCallNotification();
      }
   }

   /**
    * Returns the first attached fragment that implements Callback, or null when none does.
    */
   public Callback findFeaturesFragment() {
      for (Fragment f : getSupportFragmentManager().getFragments()) {
         if (f instanceof Callback) {
            return (Callback)f;
         }
      }
      return null;
   }


   public OngoingCallLayout getOngoingLayout() {
      return ongoingLayout;
   }


   /**
    * These wrappers let code off the UI thread switch call layouts; the hide variants assume
    * initViews already looked up that layout.
    */
   public void postShowOngoingView() {
      runOnUiThread(this::showOngoingView);
   }

   public void postHideIncomingView() {
      runOnUiThread(this::hideIncomingView);
   }

   public void postHideOutgoingView() {
      runOnUiThread(this::hideOutgoingView);
   }

   public boolean isFeaturesVisible() {
      return featuresVisible;
   }
}
