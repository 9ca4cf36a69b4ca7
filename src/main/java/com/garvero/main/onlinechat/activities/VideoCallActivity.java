/*
 * Runs a one-to-one WebRTC call screen driven by the shared PlanItem.current, which must be set
 * before launch or the activity finishes at once. onCreate sets up the window, and initViews
 * places the caller or callee fragment, the two SurfaceViewRenderers and their sink proxies, then
 * asks for camera and microphone permissions. Once they are granted, createPeerConnection builds
 * the factory, capturer and ICE list, and a caller sends the offer. Frames reach the renderers
 * only through the two ProxyVideoSink objects, whose targets setSwappedFeeds switches. Fragments
 * call back through the CallActivityHost setters and the public show/hide methods, and endCall or
 * onDestroy tear everything down through releaseResources.
 */
package com.garvero.main.onlinechat.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.garvero.DimensionUtils;
import com.garvero.R;
import com.garvero.components.AppGlobals;
import com.garvero.components.AppLog;
import com.garvero.components.BaseActivity;
import com.garvero.components.CallDuration;
import com.garvero.components.CallNotifier;
import com.garvero.components.DrawableFactory;
import com.garvero.components.UserHelper;
import com.garvero.data.call.CallCallbacks;
import com.garvero.data.call.CallEvents;
import com.garvero.data.call.PendingRequests;
import com.garvero.data.call.PlanItem;
import com.garvero.data.model.AppointmentFeaturesParams;
import com.garvero.main.appointment.fragments.AppointmentFeaturesFragment;
import com.garvero.main.call.fragments.CallControlsFragment;
import com.garvero.main.call.fragments.CallFragment;
import com.garvero.main.call.fragments.IncomingCallFragment;
import com.garvero.main.call.fragments.OutgoingCallFragment;
import com.garvero.main.onlinechat.components.CallActivityHost;
import com.garvero.main.onlinechat.components.CallSignaling;
import com.garvero.network.api.PlanApi;
import com.garvero.rtc.CallAudioManager;
import com.garvero.rtc.CameraSettings;
import com.garvero.rtc.CrashHandler;
import com.garvero.rtc.RtcClient;
import com.garvero.rtc.support.CameraEventsHandler;
import com.garvero.rtc.support.FactoryOptions;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Timer;

import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.PeerConnection;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoSink;

/**
 * Host for the call fragments: it keeps their callbacks and two readiness flags, owns the
 * renderers, capturer, audio manager and timer, and routes back and volume keys depending on which
 * container is visible.
 */
public class VideoCallActivity extends BaseActivity implements CallActivityHost {

    /**
     * Static flags live on the class, not the instance, so they carry over between calls until
     * something resets them. In this class audioOnly chooses the permission set and whether the
     * video views start visible, and callFragmentShown decides whether hiding the appointment
     * features refreshes the call fragment.
     */
    public static boolean audioOnly = false;
    public static boolean mirrorLocalByDefault = true;
    public static boolean isCallEnded = false;
    public static boolean isIncomingCall = false;
    public static boolean callFragmentShown = false;


    private PendingRequests.Listener pendingListener;
    private CallCallbacks.AppointmentCallback appointmentCallback;
    private CallCallbacks.ConnectionCallback connectionCallback;
    private Runnable onConnectedAction;
    private Runnable onReadyAction;
    /**
     * peerReady and localReady are written only through the host setters. setOnReadyAction checks
     * peerReady and setOnConnectedAction checks localReady before running an action at once.
     */
    private boolean peerReady;
    private boolean localReady;
    private CallEvents.Listener eventListener;

    @Override
    public CallCallbacks.AppointmentCallback getAppointmentCallback() {
        return appointmentCallback;
    }

    @Override
    public Runnable getOnConnectedAction() {
        return onConnectedAction;
    }

    @Override
    public PendingRequests.Listener getPendingListener() {
        return pendingListener;
    }

    @Override
    public CallEvents.Listener getEventListener() {
        return eventListener;
    }

    @Override
    public Runnable getOnReadyAction() {
        return this.onReadyAction;
    }

    @Override
    public void setPeerReady(boolean value) {
        this.peerReady = value;
    }

    @Override
    public void setLocalReady(boolean value) {
        this.localReady = value;
    }

    /**
     * Stores the action so getOnConnectedAction can return it later, then decides whether to run
     * it now. When callControlsFragment.I() is false it runs immediately; otherwise the call
     * controls are hidden and it runs only if localReady is already set. Example: I() true and
     * localReady false leaves the controls hidden and the action stored but not run. Precondition:
     * initViews must have created callControlsFragment.
     */
    @Override
    public void setOnConnectedAction(Runnable action) {
        this.onConnectedAction = action;
        if (!callControlsFragment.I()) {
            action.run();
        } else {
            hideCallControls();
            if (isLocalReady()) {
                action.run();
            }
        }

    }

    @Override
    public void setPendingListener(PendingRequests.Listener listener) {
        this.pendingListener = listener;
    }

    @Override
    public void setAppointmentCallback(CallCallbacks.AppointmentCallback listener) {
        this.appointmentCallback = listener;
    }

    @Override
    public void setConnectionCallback(CallCallbacks.ConnectionCallback listener) {
        this.connectionCallback = listener;
    }

    @Override
    public void setEventListener(CallEvents.Listener listener) {
        this.eventListener = listener;
    }

    /**
     * Mirror of setOnConnectedAction with the opposite controls step and flag. When I() is true
     * the call controls are shown and the action runs only if peerReady is set; otherwise it stays
     * stored for getOnReadyAction.
     */
    @Override
    public void setOnReadyAction(Runnable action) {
        this.onReadyAction = action;
        if (!callControlsFragment.I()) {
            action.run();
        } else {
            showCallControls();
            if (isPeerReady()) {
                action.run();
            }
        }
    }

    /**
     * Cancels the call from this side. It updates the current PlanItem's state and cancelled flag,
     * reports the cancel with the when tag to PlanApi while ignoring the result, and sends a
     * cancelCall signal carrying the appointment, peer and call id. Only then does it release
     * media and finish. All PlanItem reads happen before finish, because onDestroy clears
     * PlanItem.current. With no current item nothing is done, so a call after onDestroy is a
     * no-op.
     */
    private void endCall(String when) {

        if (PlanItem.current == null) {
            return;
        }

        PlanItem.current.setState(5);
        PlanItem.current.setCancelled(true);
        PlanApi.report(PlanItem.current.getAppointment().getId(), "CANCEL_CALL [When: " + when + " ]", result -> {});
        CallSignaling.sendCommand("cancelCall", PlanItem.current.getAppointment(), PlanItem.current.getPeer(), PlanItem.current.getCallId());
        releaseResources();
        finish();
    }

    /**
     * Back handling is checked in priority order. While the outgoing appointment container or the
     * calling layout is visible, the call is cancelled and the activity leaves. Otherwise, when
     * callControlsFragment.I() is false, the controls fragment is hidden and the call stays up.
     * Otherwise a visible incoming container ends the call through its fragment. Failing all of
     * these, a message tells the user to use the end-call button and nothing else happens.
     */
    @Override
    public void onBackPressed() {
        if (appointmentContainer != null && appointmentContainer.getVisibility() == View.VISIBLE) {
            endCall("BackPressed");
            super.onBackPressed();
            return;
        }
        if (callingLayout != null && callingLayout.getVisibility() == View.VISIBLE) {
            endCall("BackPressed");
            super.onBackPressed();
            return;
        }
        if (!callControlsFragment.I()) {
            FragmentTransaction g = getSupportFragmentManager().beginTransaction();
            g.hide(callControlsFragment);
            g.commit();
            return;
        }
        if (audioCallContainer != null && audioCallContainer.getVisibility() == View.VISIBLE) {
            audioFragment.endCall("byUser");
            return;
        }
        DimensionUtils.showMessage(this, "جهت قطع ارتباط، روی دکمه قطع تماس کلیک نمایید.");
    }

    /**
     * Runs releaseResources again after endCall may already have done so; the null checks there
     * make the repeat skip the renderers and the audio manager. Clearing the static PlanItem
     * fields makes later endCall calls and the caller's offer callback see no current call.
     */
    @Override
    protected void onDestroy() {
        releaseResources();
        PlanItem.current = null;
        PlanItem.currentDetails = null;
        cancelNotification();
        super.onDestroy();
    }

    /**
     * Reads the global camera2 switch; createVideoCapturer consults it only after
     * isCamera2Supported is true.
     */
    private boolean isCamera2Allowed() {
        return CameraSettings.camera2Allowed;
    }

    private static final String TAG = "VideoCallActivity";

    /**
     * These containers are public so fragments can toggle them. appointmentContainer holds the
     * caller's outgoing fragment and audioCallContainer the callee's incoming fragment, and
     * onBackPressed picks its action from their visibility.
     */
    public FrameLayout callContainer, audioCallContainer;
    public FrameLayout appointmentContainer;
    private OutgoingCallFragment videoFragment;
    private IncomingCallFragment audioFragment;
    private CallFragment callFragment;
    public CallControlsFragment callControlsFragment;
    private AppointmentFeaturesFragment appointmentFeaturesFragment;

    /**
     * The crash handler and window flags are set before super.onCreate. requestWindowFeature in
     * particular must come before setContentView or Android throws. FLAG_SECURE keeps the call out
     * of screenshots and non-secure displays. The task id is recorded even when the call data is
     * missing; in that case the activity finishes before initViews, leaving timer, renderers and
     * callControlsFragment null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(VideoCallActivity.this));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        getWindow().getDecorView().setSystemUiVisibility(getSystemUiFlags());

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        AppGlobals.callTaskId = (getTaskId());
        if (PlanItem.current == null) {
            finish();
            return;
        }
        AppGlobals.currentActivity = this;
        initViews();
    }

    private Vibrator vibrator;

    Handler handler;
    private Timer timer;

    /**
     * Uses VibrationEffect on API 26 and later and the older millisecond overload below it.
     * vibrator is assigned in initViews, so this must not run before that.
     */
    public void vibrate(long milliSeconds) {
        if (Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliSeconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(milliSeconds);
        }
    }


    LinearLayout containerLayout;
    /**
     * The call fragment always goes into callContainer. The caller then gets OutgoingCallFragment
     * (kept in videoFragment) and the callee IncomingCallFragment (kept in audioFragment), so only
     * one of those two fields is non-null per instance. RtcClient.init must run before the
     * renderers are initialised with its EGL context. Permissions are requested last because a
     * granted result goes straight into createPeerConnection, which needs the sink proxies and
     * renderers ready.
     */
    private void initViews() {
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        containerLayout = findViewById(R.id.containerAll);
        callContainer = findViewById(R.id.callContainer);
        appointmentContainer = findViewById(R.id.appointmentContainer);
        audioCallContainer = findViewById(R.id.audioCallContainer);
        callingLayout = findViewById(R.id.callingLayout);
        callFragment = new CallFragment();
        handler = new Handler();
        timer = new Timer();

        FragmentTransaction g = getSupportFragmentManager().beginTransaction();
        g.replace(R.id.callContainer, callFragment);
        g.commit();
        if (PlanItem.current.isCaller()) {
            videoFragment = new OutgoingCallFragment();
            FragmentTransaction g2 = getSupportFragmentManager().beginTransaction();
            g2.replace(R.id.appointmentContainer, videoFragment);
            g2.commit();
            appointmentContainer.setVisibility(View.VISIBLE);
        } else {
            audioFragment = new IncomingCallFragment();
            FragmentTransaction g2 = getSupportFragmentManager().beginTransaction();
            g2.replace(R.id.audioCallContainer, audioFragment);
            g2.commit();
            audioCallContainer.setVisibility(View.VISIBLE);
        }

        localRenderer = findViewById(R.id.localSurfaceRenderer);
        remoteRenderer = findViewById(R.id.remoteSurfaceRenderer);
        remoteRenderer.setOnClickListener(new RemoteViewClickListener(this));

        // The renderers list only ever holds localSinkProxy. It is handed to RtcClient together
        // with remoteSinkProxy in createPeerConnection, so whatever RtcClient renders through this
        // list passes through the proxy.
        renderers.add(localSinkProxy);
        RtcClient.init();
        localRenderer.init(RtcClient.get().getEglContext(), null);
        localRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);

        remoteRenderer.init(RtcClient.get().getEglContext(), null);
        remoteRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        // Drawn as a media overlay so this renderer's surface sits above the other SurfaceView.
        localRenderer.setZOrderMediaOverlay(true);
        localRenderer.setEnableHardwareScaler(true);
        remoteRenderer.setEnableHardwareScaler(true);

        // Starts with each proxy feeding its like-named renderer; showRemoteView crosses them once
        // the call connects.
        setSwappedFeeds(true /* isSwappedFeeds */);

        callControlsFragment = new CallControlsFragment();
        callControlsFragment.setCallInfo(PlanItem.current.getAppointment(), PlanItem.current.getPeer(), PlanItem.current.getCallId());
        // The controls fragment starts in STATE_HIDDEN; showCallControls and hideCallControls
        // change this mode together with the fragment's visibility.
        callControlsFragment.setMode(CallControlsFragment.STATE_HIDDEN);

        if (PlanItem.current.isCaller()) {
            CallNotifier.notifyOutgoingCall(this, getIntent());
        }

        if (audioOnly) {
            hideVideoViews();
        } else {
            showVideoViews();
        }

        requestCallPermissions();

        LinearLayout layout = findViewById(R.id.endCall);
        layout.setBackground(DrawableFactory.createBackground(Color.WHITE, layout.getLayoutParams().width));
        // The round end-call button cancels with the Connecting tag, using the same path a back
        // press takes before connection.
        layout.setOnClickListener(view -> {
            endCall("Connecting");
        });
    }

    /**
     * Before Android 6, permissions are granted at install, so the peer connection is built at
     * once; from Android 6 it waits for onRequestPermissionsResult. Audio-only calls ask for the
     * microphone alone, video calls for the camera as well, both with request code 0.
     */
    private void requestCallPermissions() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

            if (audioOnly) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 0);
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 0);
            }
        } else {
            createPeerConnection();
        }
    }

    /**
     * Any request code lands here, and requestCallPermissions issues the only request in this
     * class. Success goes straight to createPeerConnection; a denial shows a dialog whose button
     * ends the call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every requested permission must be granted. An empty result array counts as not
        // granted.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            granted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }

        if (granted) {
            createPeerConnection();
        } else {
            showPermissionDeniedDialog();
        }

    }

    /**
     * The title is a custom TextView so it can use the app typeface. The message and button sizes
     * are applied after show(), because AlertDialog creates those views only once it is shown. The
     * confirm button cancels through the outgoing fragment unless the current call is incoming, in
     * which case the incoming fragment ends it with the byUser tag.
     */
    private void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView title = new TextView(this);

        title.setText("دسترسی به دوربین");
        title.setTypeface(AppGlobals.typeface);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        title.setPadding(0, DimensionUtils.dp(10), DimensionUtils.dp(23), 0);
        title.setTextColor(0xFF333333);
        builder.setCustomTitle(title);

        builder.setMessage("اجازه دسترسی به دوربین داده نشد. تماس قطع خواهد شد.");

        builder.setPositiveButton("خب", (dialog, which) -> {
            PlanItem current = PlanItem.current;
            if (current == null || !current.isIncoming()) {
                videoFragment.cancelCall();
            } else {
                audioFragment.endCall("byUser");
            }
        });

        AlertDialog alert = builder.show();
        TextView messageText = alert.findViewById(android.R.id.message);
        Button btn = alert.findViewById(android.R.id.button1);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
    }

    /**
     * Requires both device support for camera2 and the camera2Enabled setting.
     */
    private boolean isCamera2Supported() {
        return Camera2Enumerator.isSupported(this) && CameraSettings.camera2Enabled;
    }

    /**
     * IMMERSIVE_STICKY exists only from API 19 (KitKat), hence the version check. Below that, the
     * flags just hide the navigation and status bars.
     */
    @TargetApi(19)
    private static int getSystemUiFlags() {
        int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        return flags;
    }

    private CallAudioManager audioManager = null;

    private final ProxyVideoSink localSinkProxy = new ProxyVideoSink();
    private final ProxyVideoSink remoteSinkProxy = new ProxyVideoSink();
    private final List<VideoRenderer.Callbacks> renderers = new ArrayList<>();
    private SurfaceViewRenderer localRenderer, remoteRenderer;
    private RelativeLayout callingLayout;
    private VideoCapturer videoCapturer;

    private boolean feedsSwapped;



    /**
     * Called from the caller's offer path in createPeerConnection. Device changes are routed to
     * onAudioManagerDevicesChanged, which uses the audioManager field, so the field is assigned
     * before start.
     */
    public void startAudioManager() {
        audioManager = CallAudioManager.create(getApplicationContext());
        Log.d(TAG, "Starting the audio manager...");
        audioManager.start(this::onAudioManagerDevicesChanged);
    }

    /**
     * Only two cases act: exactly two devices that are earpiece and speaker, or exactly one
     * device. Any three devices, or two that are not that pair, leave the routing unchanged here.
     */
    private void onAudioManagerDevicesChanged(CallAudioManager.AudioDevice selectedAudioDevice,
                                              Set<CallAudioManager.AudioDevice> availableAudioDevices) {

        Log.i(TAG, "onAudioManagerDevicesChanged: " + availableAudioDevices + ", selected: "
                + selectedAudioDevice);
        if (availableAudioDevices.size() == 2
                && availableAudioDevices.contains(CallAudioManager.AudioDevice.EARPIECE)
                && availableAudioDevices.contains(CallAudioManager.AudioDevice.SPEAKER_PHONE)) {
            audioManager.onEarpieceAndSpeaker();
        } else if (availableAudioDevices.size() == 1) {
            audioManager.onSingleDevice();
        }
    }



    /**
     * Settings must be loaded before the factory reads them. The capturer is built only when video
     * is enabled; otherwise videoCapturer keeps its previous value, which is null on a first call.
     * The completion callback acts only for the caller: it sends the offer signal, then on the
     * main thread either finishes, if the call was cleared meanwhile, or starts the audio manager
     * and creates the offer. The callee does nothing in this callback.
     */
    public void createPeerConnection() {
        AppLog.log(TAG,"createPeerConnection");
        RtcClient.Settings.load();
        RtcClient.get().createFactory(getApplicationContext(), RtcClient.Settings.get(), FactoryOptions.create());

        if (RtcClient.Settings.get().videoEnabled) {
            videoCapturer = createVideoCapturer();
        }

        LinkedList<PeerConnection.IceServer> iceServers = buildIceServers();

        RtcClient.get().createPeerConnection(remoteSinkProxy, renderers, videoCapturer, iceServers, () -> {
            if (PlanItem.current.isCaller()) {
                CallSignaling.send("offer", false);
                // UI work is posted with runOnUiThread so it runs on the main thread whatever
                // thread invokes the callback. PlanItem.current is checked again because onDestroy
                // may have cleared it in between.
                this.runOnUiThread(() -> {
                    if (PlanItem.current == null) {
                        finish();
                        releaseResources();
                        return;
                    }
                    startAudioManager();
                    RtcClient.get().createOffer();
                    Log.d("rtctest", "offer");
                });
            }
        });
    }

    /**
     * Removes the app notification with id 800; onDestroy calls this on the way out.
     */
    public void cancelNotification() {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) getSystemService(ns);
        nMgr.cancel(800);
    }

    /**
     * Detaching both proxies first means frames arriving through them are dropped instead of
     * reaching a renderer that is being released. The renderers and the audio manager are nulled
     * after release, so a second call (endCall, then onDestroy) skips them. The timer cancel sits
     * in a try because timer is still null when onCreate returned early; the catch only prints the
     * trace.
     */
    public void releaseResources() {
        localSinkProxy.setTarget(null);
        remoteSinkProxy.setTarget(null);
        if (localRenderer != null) {
            localRenderer.release();
            localRenderer = null;
        }
        if (remoteRenderer != null) {
            remoteRenderer.release();
            remoteRenderer = null;
        }
        if (RtcClient.get() != null) {
            RtcClient.get().close();
            RtcClient.release();
        }
        if (audioManager != null) {
            audioManager.stop();
            audioManager = null;
        }
        try {
            timer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When true, the remote proxy feeds remoteRenderer and the local proxy feeds localRenderer;
     * when false, they are crossed. The two mirror flags are always set opposite each other.
     * Nothing happens before both renderers exist or after releaseResources has nulled them.
     */
    private void setSwappedFeeds(boolean isSwappedFeeds) {
        if (remoteSinkProxy == null || localSinkProxy == null || remoteRenderer == null || localRenderer == null) {
            return;
        }
        Log.d(TAG, "setSwappedFeeds: " + isSwappedFeeds);
        this.feedsSwapped = isSwappedFeeds;
        remoteSinkProxy.setTarget(isSwappedFeeds ? remoteRenderer : localRenderer);
        localSinkProxy.setTarget(isSwappedFeeds ? localRenderer : remoteRenderer);
        remoteRenderer.setMirror(isSwappedFeeds);
        localRenderer.setMirror(!isSwappedFeeds);
    }

    /**
     * Requires initViews to have found both renderers and releaseResources not to have run yet;
     * hideVideoViews has the same precondition.
     */
    public void showVideoViews() {
        localRenderer.setVisibility(View.VISIBLE);
        remoteRenderer.setVisibility(View.VISIBLE);
        if (callFragment != null) {
            callFragment.onVideoShown();
        }
    }

    public void hideVideoViews() {
        localRenderer.setVisibility(View.GONE);
        remoteRenderer.setVisibility(View.GONE);
        if (callFragment != null) {
            callFragment.onVideoHidden();
        }
    }

    final void onCallFinished() {

    }

    public CallAudioManager getAudioManager() {
        return audioManager;
    }

    public IncomingCallFragment getAudioFragment() {
        return audioFragment;
    }

    public CallFragment getCallFragment() {
        return callFragment;
    }



    /**
     * The connected notification is posted even if a layout is missing. Only when both layouts
     * exist does the calling layout give way to the call container and the feeds cross, sending
     * remote frames to localRenderer.
     */
    public void showRemoteView() {
        CallNotifier.notifyConnected(this, getIntent());
        if (callingLayout != null && callContainer != null) {
            callingLayout.setVisibility(View.GONE);
            callContainer.setVisibility(View.VISIBLE);
            setSwappedFeeds(false);
        }
    }

    public boolean isPeerReady() {
        return peerReady;
    }

    public boolean isLocalReady() {
        return localReady;
    }

    /**
     * CallTimerTask runs at once and then every 4000 ms on the timer's background thread.
     * java.util.Timer throws IllegalStateException when scheduling on a cancelled timer, so this
     * must not run after releaseResources.
     */
    public void startFeedTimer() {

        CallDuration task = new CallDuration();

        timer.scheduleAtFixedRate(new CallTimerTask(this, task), 0, 4000);
    }

    /**
     * Prefers the first front-facing camera that yields a capturer, then falls back to any other
     * camera, and returns null when none does. Both passes share one events handler whose listener
     * points back to this activity.
     */
    private VideoCapturer findCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();

        CameraEventsHandler eventsHandler = new CameraEventsHandler();

        eventsHandler.setListener(new CameraEventsListener(this));

        Log.d(TAG, "Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                Log.d(TAG, "Creating front facing camera capturer.");
                CameraVideoCapturer c = enumerator.createCapturer(deviceName, eventsHandler);
                if (c != null) {
                    return c;
                }
            }
        }

        Log.d(TAG, "Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                Log.d(TAG, "Creating other camera capturer.");
                CameraVideoCapturer c = enumerator.createCapturer(deviceName, eventsHandler);
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    /**
     * There are three outcomes. camera2 supported and allowed gives a Camera2 capturer. Supported
     * but not allowed gives null, with no camera1 fallback. Unsupported falls back to Camera1 with
     * captureToTexture false.
     */
    private VideoCapturer createVideoCapturer() {
        if (isCamera2Supported()) {
            if (isCamera2Allowed()) {
                Log.d(TAG, "Creating capturer using camera2 API.");
                return findCameraCapturer(new Camera2Enumerator(this));
            } else {
                return null;
            }
        } else {
            Log.d(TAG, "Creating capturer using camera1 API.");
            return findCameraCapturer(new Camera1Enumerator(false));
        }
    }

    /**
     * Builds TURN entries from the stored preference string, then appends a STUN server. The
     * string is read as three digits a, b and c giving a chunk length of a*b+c, then that chunk of
     * server entries, then the user name and password, then three more digits giving the user name
     * length the same way. When nothing is stored, the list comes back empty, without the STUN
     * entry.
     */
    private LinkedList<PeerConnection.IceServer> buildIceServers() {

        LinkedList<PeerConnection.IceServer> iceServers = new LinkedList<>();

        SharedPreferences preferences = AppGlobals.appContext.getSharedPreferences("Usersh", MODE_PRIVATE);
        String serversString = preferences.getString("ttoken", "");

        if (serversString.equals("")) {
            return iceServers;
        }

        String digeriLength = serversString.substring(0, 3);
        String turnServerChunk;
        // Subtracting 48, the character code of '0', turns each character into its digit. Example:
        // a prefix of 2, 5, 7 gives 2*5+7 = 17, so the next 17 characters form the server chunk.
        int indexOfServers = (digeriLength.charAt(0) - 48) * (digeriLength.charAt(1) - 48) + (digeriLength.charAt(2) - 48);
        turnServerChunk = serversString.substring(digeriLength.length(), indexOfServers + digeriLength.length());

        // Splitting on the letters u and t strips each entry's type letter. A chunk that starts
        // with a type letter yields an empty first piece, which the loop skips. Example: a
        // 17-character chunk of u, twelve digits and a four-digit port splits into "" and one
        // 16-character entry.
        String[] servers = turnServerChunk.split("u|t");
        int newTo = turnServerChunk.length() + digeriLength.length();
        // Drops the prefix and the chunk; what remains is the credentials followed by three length
        // digits.
        serversString = serversString.substring(newTo, serversString.length());
        String encodedIcePassword = serversString.substring(serversString.length() - 3, serversString.length());

        // Example: trailing digits 1, 0, 5 give 1*0+5 = 5. The first five remaining characters are
        // then the user name, and everything up to the last three characters is the password.
        // Every TURN entry shares these credentials.
        int si = (encodedIcePassword.charAt(0) - 48) * (encodedIcePassword.charAt(1) - 48) + (encodedIcePassword.charAt(2) - 48);
        String iceUserName = serversString.substring(0, si);
        String icePass = serversString.substring(si, serversString.length() - 3);

        for (String s : servers) {

            //s = server
            if (!s.equals("")) {

                // The type letter is the character just before the entry in the chunk: u selects
                // UDP transport, anything else TCP.
                char serverType = turnServerChunk.charAt(turnServerChunk.indexOf(s) - 1);

                // The first twelve digits are four three-digit fields. Integer.parseInt drops
                // leading zeros, so 007 becomes 7 in the dotted host, and the rest of the entry is
                // the port. An entry shorter than twelve characters throws
                // StringIndexOutOfBoundsException.
                String firstTri = s.substring(0, 12);
                int i1 = Integer.parseInt(firstTri.substring(0, 3));
                int i2 = Integer.parseInt(firstTri.substring(3, 6));
                int i3 = Integer.parseInt(firstTri.substring(6, 9));
                int i4 = Integer.parseInt(firstTri.substring(9, 12));

                String serverIPBytes = i1 + "." + i2 + "." + i3 + "." + i4;
                String port = s.substring(12, s.length());

                PeerConnection.IceServer server = null;
                if (serverType == 'u') {
                    String serverUrl = "turn:" + serverIPBytes + ":" + port + "?transport=udp";
                    server = new PeerConnection.IceServer(serverUrl, iceUserName, icePass);
                } else {
                    String serverUrl = "turn:" + serverIPBytes + ":" + port + "?transport=tcp";
                    server = new PeerConnection.IceServer(serverUrl, iceUserName, icePass);
                }

                iceServers.add(server);
            }
        }

        // The STUN entry needs no credentials and is added after any TURN entries.
        String stunServer1 = "stun:stun.l.google.com:19302";
        iceServers.add(new PeerConnection.IceServer(stunServer1, "", ""));


        return iceServers;
    }

    /**
     * Synchronizing setTarget and both frame methods means a frame is never handed to a target
     * while the target is being swapped or cleared. Without a target, a VideoFrame is simply
     * dropped. An I420 frame from the older VideoRenderer API must still be returned through
     * renderFrameDone, as that library expects for every frame it delivers.
     */
    private class ProxyVideoSink<T extends VideoRenderer.Callbacks & VideoSink> implements VideoRenderer.Callbacks, VideoSink {
        private T target;

        public synchronized void setTarget(T target) {
            this.target = target;
        }


        @Override
        public synchronized void onFrame(VideoFrame frame) {
            if (target == null) {
                Log.d(TAG, "Dropping frame in proxy because target is null.");
                return;
            }
            target.onFrame(frame);
        }

        @Override
        public synchronized void renderFrame(VideoRenderer.I420Frame frame) {
            if (target == null) {
                Log.d(TAG, "Dropping frame in proxy because target is null.");
                VideoRenderer.renderFrameDone(frame);
                return;
            }
            target.renderFrame(frame);
        }
    }

    /**
     * Switches to the calling screen and hides both call-type containers, so a back press from
     * here cancels through the callingLayout branch of onBackPressed. Requires callingLayout from
     * initViews.
     */
    public void showCallingLayout() {
        CallNotifier.notifyCalling(this, getIntent());
        callingLayout.setVisibility(View.VISIBLE);
        if (appointmentContainer != null) {
            appointmentContainer.setVisibility(View.GONE);
        }
        if (audioCallContainer != null) {
            audioCallContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Camera capture is stopped first, and any exception is only printed. The fragment is built
     * once, from the current call and the launch intent extras (age and gender default to 0 when
     * absent), with prescriptions as the opening section. Later calls just show that same
     * instance. PlanItem.current must be set when the fragment is first built.
     */
    public void showAppointmentFeatures() {
        if (videoCapturer != null) {
            try {
                videoCapturer.stopCapture();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (appointmentFeaturesFragment == null) {

            Bundle bundle = new Bundle();

            UserHelper uh = new UserHelper();
            String patientState = getIntent().getStringExtra("patientStateName");
            int patientAge = getIntent().getIntExtra("patientAge", 0);
            int patientGender = getIntent().getIntExtra("patientGender", 0);
            String patientAvatar = getIntent().getStringExtra("patientAvatarUrl");

            final AppointmentFeaturesParams params = new AppointmentFeaturesParams();
            params.userId = uh.getUserId();
            params.callId = PlanItem.current.getCallId();
            params.patientId = PlanItem.current.getAppointment().getPatientId();
            params.patientAge = patientAge;
            params.patientGender = patientGender;
            params.patientStateName = patientState;
            params.patientAvatarUrl = patientAvatar;
            params.defaultSection = "prescriptions";
            params.inCall = true;
            bundle.putSerializable("EXTRA_FEATURES_FRAGMENT_PARAMS", params);
            appointmentFeaturesFragment = new AppointmentFeaturesFragment();
            appointmentFeaturesFragment.m(bundle);
            appointmentFeaturesFragment.setOnHideListener(this::hideAppointmentFeatures);
            AppLog.log(TAG, "Replace fragment_appointment_features");
            FragmentTransaction g = getSupportFragmentManager().beginTransaction();
            g.replace(R.id.fragment_appointment_features, appointmentFeaturesFragment);
            g.commit();
        } else {
            AppLog.log(TAG, "Show appointmentFeaturesFragment");
            FragmentTransaction g = getSupportFragmentManager().beginTransaction();
            g.show(appointmentFeaturesFragment);
            g.commit();
        }
    }


    /**
     * Assumes showAppointmentFeatures has already created the fragment. The call fragment's
     * controls and view are refreshed only while callFragmentShown is false, and E() runs last in
     * both cases.
     */
    private void hideAppointmentFeatures() {
        AppLog.log(TAG, "Hide appointmentFeaturesFragment");
        FragmentTransaction g = getSupportFragmentManager().beginTransaction();
        g.hide(appointmentFeaturesFragment);
        g.commit();
        if (!VideoCallActivity.callFragmentShown) {
            if (callFragment != null) {
                callFragment.refreshControls();
                callFragment.refreshView();
            }
        }
        E();
    }

    /**
     * Acts only when callControlsFragment.I() is true, setting the fragment's mode before showing
     * it; hideCallControls follows the same pattern in reverse.
     */
    public void showCallControls() {
        if (callControlsFragment.I()) {
            callControlsFragment.setMode(CallControlsFragment.STATE_SHOWN);
            FragmentTransaction g = getSupportFragmentManager().beginTransaction();
            g.show(callControlsFragment);
            g.commit();
        }
    }

    public void hideCallControls() {
        if (callControlsFragment.I()) {
            callControlsFragment.setMode(CallControlsFragment.STATE_HIDDEN);
            FragmentTransaction g = getSupportFragmentManager().beginTransaction();
            g.hide(callControlsFragment);
            g.commit();
        }
    }

    /**
     * Volume keys silence a ringing incoming call and are consumed. When nothing is ringing, or on
     * the caller's side where audioFragment is null, they fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
            return super.onKeyDown(keyCode, keyEvent);
        } else {
            if (getAudioFragment() != null && getAudioFragment().isRinging()) {
                getAudioFragment().silenceRinging();
                return true;
            }
            return super.onKeyDown(keyCode, keyEvent);
        }
    }


}
