/*
 * Holds the state of the single ongoing call in a static instance and drives it from start or
 * accept through to finishCall. An outgoing call goes start, then the permission-granted callback,
 * then startOutgoingCall, which runs init and fills the fresh instance; an incoming call goes
 * accept, then the permission-granted callback, then onAcceptSuccess. Main-looper Handler timeouts
 * report back through CallEvents, while reject, cancel and end set a status code named in
 * getStatusText and send the matching message. Cancel and end may also snapshot the state into
 * instanceCopy before finishCall, which clears callActive and, through reset, drops the instance,
 * timers, WebRTC descriptions, sounds and notifications.
 */
package app.call;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Toast;

import app.compat.FeatureFlags;
import app.messaging.CallMessageSender;
import app.messaging.ChatMessage;
import app.models.PeerUser;
import app.ui.DebugLog;
import app.ui.LogUtil;
import app.ui.NotificationHelper;
import app.ui.UserSession;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.garvero.main.onlinechat.activities.CallActivity;
import com.garvero.main.onlinechat.activities.OnlineChatRatingActivity;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Used both for the live call in instance and for the finished-call snapshot in instanceCopy;
 * Parcelable lets either be written to a Parcel.
 */
public class CallManager implements Parcelable {
    /**
     * getStatusName compares role against callerRole to tell the caller's ringing phase from the
     * responder's.
     */
    public static String responderRole = "responder";
    public static String callerRole = "caller";
    /**
     * True from init() until finishCall(); isActive() also needs a live instance.
     */
    private static boolean callActive;

    // ========================== Fields =============================
    private Handler handler;
    /**
     * The handler is created on the main looper by the first start method that needs it; reset
     * removes the pending callbacks and nulls the handler together with the tasks.
     */
    private Runnable acceptTimeoutTask;
    private Runnable peerRingingTask;
    private Runnable ringingTask;
    private boolean acceptTimeoutPending;
    private boolean peerRingingPending;
    private boolean ringingPending;
    public CallFlags flags;
    private boolean videoOn;
    private boolean localMuted;
    private boolean remoteMuted;
    private boolean speakerOn;
    private PeerUser peerUser;
    private int userId;
    private int requestId;
    /**
     * Set in startOutgoingCall from the clock and the current user id; see there for how it is
     * derived.
     */
    private int timestamp;
    /**
     * One of the codes named by getStatusText; getStatusName maps some of them to the phase name
     * sent with reject and cancel messages.
     */
    private int status;
    /**
     * setCallTypes writes the same code to callType and peerType: 1 for audio, 0 for video, as
     * startOutgoingCall passes it.
     */
    private int callType;
    private int peerType;
    /**
     * Set only in end, from getElapsedSeconds, so it excludes offsetSeconds.
     */
    private int durationSeconds;
    private int ringSeconds;
    /**
     * Seconds counted before the connected clock starts; getTotalSeconds adds it to the elapsed
     * time, and a snapshot stores its whole total here.
     */
    private int offsetSeconds;
    private String role;
    private String date;
    private String message;
    private String dayLabel;
    private String startTime;
    private String peerName;
    private String avatar;
    private int peerId;
    /**
     * Wall-clock milliseconds of the first connect; 0 means not yet connected and makes
     * getElapsedSeconds return 0.
     */
    private long connectedTime;
    /**
     * Once set, getStatusName reports the permission phase whatever the status is.
     */
    private boolean permissionDenied;
    /** Caller side: the peer's answer and its accept may arrive in either order. */
    private boolean answerReceived;
    private boolean peerAccepted;

    // ========================== Constructor =============================
    public CallManager() {
    }

    // ========================== Reject Logic =============================
    public static void reject( int reason) {
        // With no call there is nothing to report, but finishCall still runs so any open call screen
        // is closed.
        if (instance == null) {
            LogUtil.logThrowable(TAG, new Throwable("reject: instance is null"));
            finishCall();
            return;
        }
        // Values other than 1 and 2 only stop vibration and change nothing else.
        VibrationHelper.cancelVibration();
        // Read before the status changes, so the message reports the phase the call was in; for
        // example, status 9 on the responder side gives WHEN_RINGING.
        String statusName = instance.getStatusName();
        DebugLog.log(TAG, "reject: " + statusName);

        try {
            if (reason==1) {
                // Reject by user
                DebugLog.log(TAG, "Reject By User");
                // Status 2 is STATUS_REJECTED.
                instance.setStatus(2);
                instance.clearAcceptTimeout();
                CallMessageSender.sendRejectCall(statusName);
                finishCall();
            } else if (reason==2) {
                // Reject due to timeout
                DebugLog.log(TAG, "Reject By Timeout");
                // Status 4 is STATUS_NOT_RESPONDED; reset inside finishCall clears any remaining
                // timers.
                instance.setStatus(4);
                CallMessageSender.sendAcceptTimeout();
                finishCall();
            }
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, new Throwable("Reject failed: " + e.getMessage()));
            finishCall();
        }
    }

    // ========================== Reset / Cleanup =============================
    private static void reset() {
        // Stops all three timers, drops the instance, then clears shared ICE, WebRTC description,
        // sound, vibration and notification state. callActive is left untouched, which lets init
        // raise it before calling this.
        DebugLog.log(TAG, "reset");
        if (instance != null) {
            instance.clearAcceptTimeout();
            instance.clearPeerRingingTimeout();
            if (instance.handler != null) {
                // ringingTask has no clear method of its own, so it is removed directly here.
                instance.handler.removeCallbacks(instance.ringingTask);
            }
            instance.acceptTimeoutTask = null;
            instance.peerRingingTask = null;
            instance.handler = null;
            // Afterwards getInstance would build a blank instance, but isActive stays false until
            // init raises callActive again.
            instance = null;
        }
        IceCandidateCollector.getInstance().reset();
        WebRtcHelper.remoteDescription = null;
        WebRtcHelper.localDescription = null;
        VibrationHelper.cancelVibration();
        SoundPlayer.getInstance().stopCallTone();
        SoundPlayer.getInstance().stopRingtone();
        NotificationHelper.clearCallNotifications();

    }

    // ========================== Singleton =============================
    private static CallManager instance;

    /**
     * Creates a blank instance when none exists, so a call after finishCall returns empty fields
     * rather than null; isActive, which also checks callActive, is the way to tell a real call.
     */
    public static CallManager getInstance() {
        if (instance == null) {
            instance = new CallManager();
        }
        return instance;
    }

    // ========================== Getters / Setters =============================
    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public boolean isVideoOn() {
        return videoOn;
    }

    public void setVideoOn(boolean videoOn) {
        this.videoOn = videoOn;
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    public void setSpeakerOn(boolean speakerOn) {
        this.speakerOn = speakerOn;
    }

    public int getElapsedSeconds() {
        // Whole seconds since markConnectedTime; for example, 95,400 ms later gives 95, and before
        // connecting the result is 0.
        return connectedTime > 0
                ? (int) ((System.currentTimeMillis() - connectedTime) / 1000)
                : 0;
    }

    public void setOffsetSeconds(int offsetSeconds) {
        this.offsetSeconds = offsetSeconds;
    }

    public int getPeerId() {
        return peerId;
    }
    public void setPeerId(int peerId) {       this.peerId = peerId;    }

    public void setPeerUser(PeerUser user) {
        this.peerUser = user;
    }

    public int getPeerUserId() {
        // Returns 0, after logging, when no peer user has been set.
        if (getPeerUser() != null)
            return getPeerUser().getId();
        else {
            LogUtil.logThrowable(TAG, new Throwable("peerUser is null"));
            return 0;
        }
    }

    public PeerUser getPeerUser() {
        return peerUser;
    }

    public static String getPeerFullName() {
        // Static and reads the live instance; returns an empty string rather than null when there
        // is no call or no peer.
        if (instance != null && instance.getPeerUser() != null)
            return instance.getPeerUser().getFullName();
        else {
            DebugLog.log(TAG, "Cannot get peer fullname, PeerUser is null");
            return "";
        }
    }

    public String getPeerName() {
        return peerName;
    }
    public void setPeerName(String peerName) {
        this.peerName = peerName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {   this.avatar = avatar;  }

    public int getUserId() {
        return userId;
    }
    public void setUserId(int newUserId) {
        userId = newUserId;
    }

    /**
     * Null for any code not listed in getStatusText.
     */
    public String getStatusLabel() {
        return getStatusText(status);
    }

    public String getRole() {
        return role;
    }

    public void markPermissionDenied() {
        permissionDenied = true;
    }

    public boolean isAnswerReceived() {
        return answerReceived;
    }

    public void setAnswerReceived(boolean answerReceived) {
        this.answerReceived = answerReceived;
    }

    public boolean isPeerAccepted() {
        return peerAccepted;
    }

    public void setPeerAccepted(boolean peerAccepted) {
        this.peerAccepted = peerAccepted;
    }

    // ========================== Boolean Call Types =============================
    public boolean isAudioOnly() {
        return peerType == 0;
    }

    /**
     * callType 0 is video and 1 is audio, matching setCallTypes(isAudioCall ? 1 : 0).
     */
    public boolean isVideoCall() {
        return callType == 0;
    }

    public boolean isAudioCall() {
        return callType == 1;
    }

    public boolean isRemoteMuted() {
        return remoteMuted;
    }

    public boolean isLocalMuted() {
        return localMuted;
    }

    // ========================== Static Fields =============================
    public static CallManager instanceCopy;

    /**
     * instanceCopy is not touched by finishCall or reset, so it stays until this runs or
     * copyInstance replaces it.
     */
    public static void clearInstanceCopy() {
        instanceCopy = null;
        DebugLog.log(TAG, "Copy of instance cleared");
    }

    public long getConnectedTime() {
        return connectedTime;
    }

    public void markConnectedTime() {
        // Only the first call stores the time, so a repeated connect event does not restart the
        // clock.
        if (connectedTime == 0L) {
            connectedTime = System.currentTimeMillis();
            DebugLog.log(TAG, "setCallConnectedTime: " + connectedTime);
        }
    }

    public int getTotalSeconds() {
        // Example: offsetSeconds 30 and 95 seconds since connecting gives 125.
        return offsetSeconds + getElapsedSeconds();
    }

    public String getDurationText() {
        int total = getTotalSeconds();
        // 125 seconds formats as 02:05; minutes are not capped, so 3,725 seconds gives 62:05.
        return String.format(Locale.US, "%02d:%02d", total / 60, total % 60);
    }

    public void setLocalMuted(boolean muted) {
        // Each mute setter sets the other flag to the opposite value, so whichever setter ran last
        // decides both flags.
        localMuted = muted;
        remoteMuted = !isLocalMuted();
    }

    public void setRemoteMuted(boolean muted) {
        remoteMuted = muted;
        localMuted = !isRemoteMuted();
    }

    // ========================== Call State Control =============================
    public static boolean isActive() {
        if (instance != null && callActive) {
            DebugLog.log(TAG, "isActive: true");
            return true;
        } else {
            DebugLog.log(TAG, "isActive: false");
            return false;
        }
    }

    public static void init() {
        DebugLog.log(TAG, "init");
        // callActive is raised before reset, which leaves it alone, so the previous call's state
        // is wiped while the flag already marks the new call.
        callActive = true;
        reset();
        instance = new CallManager();
        // Start time is the local 24-hour clock, so 9:05 in the evening becomes 21:05.
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        String time = String.format(Locale.US, "%02d:%02d", hour, minute);
        instance.setStartTime(time);
        CallHelper.onInit();
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String time) {
        this.startTime = time;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCallType(int type) {
        this.callType = type;
    }

    public int getCallType() {
        return callType;
    }

    public int getPeerType() {
        return peerType;
    }

    public void setCallTypes(int type) {
        // Both codes move together: 1 for audio and 0 for video, as startOutgoingCall passes it.
        this.callType = type;
        this.peerType = type;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public void setDurationSeconds(int seconds) {
        this.durationSeconds = seconds;
    }


    public void setDayLabel(String dayLabel) {
        this.dayLabel = dayLabel;
    }

    public void setMessage(String msg) {
        this.message = msg;
    }

    public String getMessage() {
        return message;
    }

    public String getDayLabel() {
        return dayLabel;
    }

    public String getDate() {
        return date;
    }

    // status codes as listed in getStatusText
    public String getStatusName() {
        // Permission denial wins over any status. Codes 10 and 11 both report WHEN_CONNECTING, and
        // any other status, such as 1, 2, 5 or 7, gives null.
        if (permissionDenied)
            return "WHEN_PERMISSION_DENIED";
        if (status == 6)
            return "WHEN_CONNECTED";
        else if (status == 8)
            return "BEFORE_PEER_RINGING";
        else if (status == 9) {
            // Status 9 is named by side: the caller's peer is ringing, or the responder is ringing
            // locally.
            if (role.equals(callerRole))
                return "WHEN_PEER_RINGING";
            else
                return "WHEN_RINGING";
        } else if (status == 10)
            return "WHEN_CONNECTING";
        else if (status == 11)
            return "WHEN_CONNECTING";
        else if (status == 3)
            return "WHEN_DISCONNECTED";
        else
            return null;
    }

    // ========================== Timeout Logic =============================

    public void setRingSeconds(int seconds) {
        ringSeconds = seconds;
    }

    public int getRingSeconds() {
        return ringSeconds;
    }

    public void startAcceptTimeout() {
        DebugLog.log(TAG, "startAcceptTimeout");
        if (handler == null) {
            // Main looper, so the timeout handlers run on the main thread, where finishCall
            // touches CallActivity.
            handler = new Handler(Looper.getMainLooper());
        }
        // One Runnable is reused so removeCallbacks can find it, and the pending flag keeps
        // a repeated start from stacking a second 40 s timeout.
        if (acceptTimeoutTask == null) {
            acceptTimeoutTask = () -> {
                acceptTimeoutPending = false;
                onAcceptTimeout();
            };
        }
        if (!acceptTimeoutPending) {
            acceptTimeoutPending = true;
            // 40,000 ms is 40 s. accept, a user reject and reset each clear it.
            handler.postDelayed(acceptTimeoutTask, 40000L);
        }
    }

    public void clearAcceptTimeout() {
        DebugLog.log(TAG, "clearAcceptTimeout");
        if (handler != null) {
            handler.removeCallbacks(acceptTimeoutTask);
            // Dropping the flag lets a later startAcceptTimeout post again.
            acceptTimeoutPending = false;
            DebugLog.log(TAG, "acceptTimeout cleared");
        }
    }

    /**
     * Caller side: arms the 40 s unreachable timeout and the 20 s offer resend on the same
     * handler. A repeat call while both are pending posts nothing new.
     */
    public void startPeerRingingTimeout() {
        DebugLog.log(TAG, "startPeerRingingTimeout");
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        if (peerRingingTask == null) {
            peerRingingTask = () -> {
                peerRingingPending = false;
                onPeerRingingTimeout();
            };
        }
        if (!peerRingingPending) {
            peerRingingPending = true;
            handler.postDelayed(peerRingingTask, 40000L);
        }
        // Must follow the handler creation above, because startRingingTimeout uses handler without
        // creating it.
        startRingingTimeout();
    }

    public void startRingingTimeout() {
        // Fires once after 20 s; onRingingTimeout resends the offer only while the status is still
        // 8 (STATUS_OFFER), so it does nothing once ringing or later.
        if (ringingTask == null) {
            ringingTask = () -> {
                ringingPending = false;
                onRingingTimeout();
            };
        }
        if (!ringingPending) {
            ringingPending = true;
            handler.postDelayed(ringingTask, 20000L);
        }
    }

    public void clearPeerRingingTimeout() {
        DebugLog.log(TAG, "clearPeerRingingTimeout");
        if (handler != null) {
            // The 20 s ringing task stays posted; only reset removes it.
            handler.removeCallbacks(peerRingingTask);
            peerRingingPending = false;
            DebugLog.log(TAG, "peerRingingTimeout cleared");
        }
    }

    // ========================== CallFlags =============================
    public static class CallFlags {
        public boolean showBottomDivider;
        public boolean showDayLabel;
    }

    // ========================== Status Map =============================
    public static String getStatusText(int code) {
        // Codes 0 to 11 and 40 are named; any other code returns null.
        switch (code) {
            case 0:
                return "STATUS_UNDEFINED";
            case 1:
                return "STATUS_SUCCESS";
            case 2:
                return "STATUS_REJECTED";
            case 3:
                return "STATUS_DISCONNECTED";
            case 4:
                return "STATUS_NOT_RESPONDED";
            case 5:
                return "STATUS_CANCELED";

            case 6:
                return "STATUS_CONNECTED";
            case 7:
                return "STATUS_STARTED";
            case 8:
                return "STATUS_OFFER";
            case 9:
                return "STATUS_RINGING";
            case 10:
                return "STATUS_ACCEPTED";
            case 11:
                return "STATUS_ANSWER";
            case 40:
                return "STATUS_PEER_UNREACHABLE";
            default:
                return null;
        }
    }
    // ============== Manager Helper ===============
    private final static String TAG = "_RTC_Call_";

    public static void showIncomingCallDelayed() {
        // Posting to the main looper makes showIncomingCall run on the main thread after the
        // current message, whichever thread calls this.
        new Handler(Looper.getMainLooper()).post(() -> showIncomingCall());
    }

    /**
     * Opens the call screen for the incoming call while the app is in front.
     */
    public static void openCallActivity(Context context) {
        DebugLog.log(TAG, "openCallActivity");
        Intent activityIntent = new Intent(context, CallActivity.class);
        // NEW_TASK lets a non-activity context start the screen, SINGLE_TOP reuses an instance
        // already on top instead of stacking another, and EXCLUDE_FROM_RECENTS keeps it out of the
        // recents list.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(activityIntent);
    }

    private static void showIncomingCall() {
        DebugLog.log(TAG, "Preparing to show incoming call");

        // API 29 and up go through NotificationHelper alone; below that the notification is shown
        // and the screen is started directly with the same Intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            NotificationHelper.showIncomingCallAction(4);
        } else {
            // Android 9 and below fallback
            Intent activityIntent = new Intent(G.context, CallActivity.class);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            NotificationHelper.showIncomingCallNotification(G.context, activityIntent);
            G.context.startActivity(activityIntent);
        }
    }

    // ========================== Call Event Handlers =============================
    private static void startOutgoingCall(int responderUserId, String firstName, String lastName, boolean isAudioCall, int timeId, int ringSeconds, int offset, BaseActivity activity, Intent activityIntent) {
        // Runs from the permission-granted callback stored in start.
        PeerUser peerUser = new PeerUser();
        peerUser.setId(responderUserId);
        peerUser.setFullName(firstName + " " + lastName);
        peerUser.setRole("user");
        UserSession session = new UserSession();
        // Seconds since the epoch plus five times the current user id, cast to int; for example,
        // user 3 adds 15 seconds.
        int timestamp = (int) (System.currentTimeMillis() / 1000 + session.getCurrentUserId() * 5);
        // init replaces any previous instance, so every setter below must follow it.
        // setLocalMuted(true) also sets remoteMuted to false, which later picks the outgoing view
        // in onCallConnected.
        init();
        CallManager.getInstance().setCallTypes(isAudioCall ? 1 : 0);
        CallManager.getInstance().setLocalMuted(true);
        // Status 7 is STATUS_STARTED.
        CallManager.getInstance().setStatus(7);
        CallManager.getInstance().setTimestamp(timestamp);
        CallManager.getInstance().setDate("now");
        CallManager.getInstance().setDayLabel("امروز");
        CallManager.getInstance().setRole(CallManager.callerRole);
        CallManager.getInstance().setPeerUser(peerUser);
        CallManager.getInstance().setRequestId(timeId);
        CallManager.getInstance().setRingSeconds(ringSeconds);
        CallManager.getInstance().setOffsetSeconds(offset);
        // The call screen is launched only after the instance is fully filled.
        activity.startActivity(activityIntent);
    }

    public static void start(BaseActivity activity, Intent activityIntent, boolean isAudioCall, int responderUserId, String firstName, String lastName, int timeId, int ringSeconds, int offset) {
        Context context = G.context;
        DebugLog.log(TAG, "start");
        // Airplane mode and connectivity are checked before permissions, so no permission prompt
        // appears for a call that cannot be placed.
        if (FeatureFlags.isAirplaneModeOn()) {
            activity.showMessage(context.getString(R.string.airplane_mode));
            return;
        }
        if (!FeatureFlags.isInternetConnected()) {
            activity.showMessage("اتصال شما به اینترنت برقرار نمی باشد.");
            return;
        }

        // The callbacks are stored on the activity before the request, since the permission result
        // runs whichever one applies; each start overwrites the previous pair.
        activity.permissionGrantedAction = () -> {
            startOutgoingCall(responderUserId, firstName, lastName, isAudioCall, timeId, ringSeconds, offset, activity, activityIntent);
        };
        activity.permissionDeniedAction = () -> showPeerNotice( isAudioCall, activity);
        // The permission and rationale arrays are parallel, one rationale per permission; video
        // adds the camera.
        if (isAudioCall) {
            activity.requestAppPermissions(
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    new String[]{context.getString(R.string.permission_rationale_audio)}
            );
        }
        else {
            activity.requestAppPermissions(
                    new String[]{
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.CAMERA
                    },
                    new String[]{
                            context.getString(R.string.permission_rationale_audio),
                            context.getString(R.string.permission_rationale_camera)
                    }
            );
        }
    }

    private static void showPeerNotice(boolean isAudioCall, BaseActivity activity) {
        Context context = G.context;
        // The denial message is picked by call kind, audio or video.
        if (isAudioCall)
            activity.showMessage(context.getString(R.string.permission_denied_audio));
        else
            activity.showMessage(context.getString(R.string.permission_denied_video));
    }

    // ========================== Call Flow (User Responds) =============================
    public static void startIncomingVibrate(Context context) {
        DebugLog.log(TAG, "startIncomingCallVibrate");
        VibrationHelper.getInstance().startVibration(context);
    }

    /**
     * Responder side. Status moves to 10 (STATUS_ACCEPTED), and the accept timeout and ringing
     * stop before permissions are asked, so the timeout cannot reject the call while the prompt is
     * open.
     */
    public static void accept(CallActivity activity) {
        DebugLog.log(TAG, "accept");
        if (instance == null) {
            LogUtil.logThrowable(TAG, new Throwable("accept: instance is null"));
            finishCall();
            return;
        }
        VibrationHelper.cancelVibration();
        instance.setStatus(10);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            NotificationHelper.clearIncomingCallNotification();
        }
        instance.clearAcceptTimeout();
        stopIncomingRingtone();

        activity.permissionGrantedAction = () -> onAcceptSuccess(activity);
        activity.permissionDeniedAction = () -> onAcceptFailed(activity);

        if (instance.isAudioCall()) {
            activity.requestAppPermissions(
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    new String[]{G.context.getString(R.string.permission_rationale_audio)}
            );
        }
        else {
            activity.requestAppPermissions(
                    new String[]{
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.CAMERA
                    },
                    new String[]{
                            G.context.getString(R.string.permission_rationale_audio),
                            G.context.getString(R.string.permission_rationale_camera)
                    }
            );
        }
    }

    /**
     * Order: tell the caller, show the call view, apply the stored remote description, then add
     * the candidates buffered in WebRtcHelper.pendingValue, since WebRTC needs the remote
     * description before candidates; audio starts last. Any exception ends the call.
     */
    private static void onAcceptSuccess(CallActivity activity) {
        try {
            CallMessageSender.sendAcceptCall();
            activity.postShowCallView();
            activity.webRtcHelper.onRemoteDescription();
            activity.webRtcHelper.addRemoteCandidates(WebRtcHelper.pendingValue);
            activity.webRtcHelper.startAudioManager();
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, new Throwable("Accept failed: " + e.getMessage()));
            finishCall();
        }
    }

    private static void onAcceptFailed (CallActivity activity) {
        // Without the media permissions the call cannot go on, so it is finished after the toast.
        Toast.makeText(activity, G.context.getString(R.string.media_permission_required), Toast.LENGTH_LONG).show();
        finishCall();
    }
    public static void copyInstance() {
        // ایجاد نمونه جدید برای نگهداری مقادیر
        instanceCopy = new CallManager();

        // Needs a live instance; callers run this before finishCall, which clears the instance.
        instanceCopy.setStatus(instance.getStatus());
        instanceCopy.setUserId(instance.getUserId());
        instanceCopy.setRequestId(instance.getRequestId());
        instanceCopy.setDate(instance.getDate());
        instanceCopy.setDayLabel(instance.getDayLabel());
        instanceCopy.setStartTime(instance.getStartTime());
        instanceCopy.setDurationSeconds(instance.getDurationSeconds());
        // Stores the total, offset plus elapsed, as the copy's offset. The copy has no
        // connectedTime, so its getTotalSeconds returns exactly this value, for example 125.
        instanceCopy.setOffsetSeconds(instance.getTotalSeconds());
        instanceCopy.setMessage(instance.getMessage());
        instanceCopy.setCallType(instance.getCallType());
        instanceCopy.setCallTypes(instance.getPeerType());
        instanceCopy.setRemoteMuted(instance.isRemoteMuted());
        // In the copy, this later setter decides both mute flags, because each setter overwrites
        // the other flag.
        instanceCopy.setLocalMuted(instance.isLocalMuted());
        instanceCopy.setRole(instance.getRole());
        instanceCopy.setTimestamp(instance.getTimestamp());
        // The copy shares the same PeerUser object; it is not duplicated.
        instanceCopy.setPeerUser(instance.getPeerUser());
        instanceCopy.setPeerId(instance.getPeerId());
        instanceCopy.setVideoOn(instance.isVideoOn());
        instanceCopy.setSpeakerOn(instance.isSpeakerOn());

        DebugLog.log(TAG, "Copy of instance created");
    }

    public static CallManager getCopy() {
        return instanceCopy;
    }

    // ========================== Rejection / End =============================
    public static void cancel() {
        if (instance == null) {
            LogUtil.logThrowable(TAG, new Throwable("cannot cancel, instance is null"));
            finishCall();
            return;
        }
        // Read before the status changes, as in reject, so the message carries the phase at cancel
        // time.
        String statusName = instance.getStatusName();
        DebugLog.log(TAG, "cancel: " + statusName);

        try {
            // Status 5 is STATUS_CANCELED.
            instance.setStatus(5);
            instance.setMessage(G.context.getString(R.string.call_canceled));
            CallMessageSender.sendCancelCall(statusName);
            // No snapshot is kept while connecting (status 10 or 11) or when the status has no
            // name. For example, cancelling at status 9 keeps one, but cancelling right after
            // start, at status 7, keeps none.
            if (statusName != null) {
                if (!statusName.equals("WHEN_CONNECTING"))
                    copyInstance();
            }
            finishCall();
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, new Throwable("Cancel failed: " + e.getMessage()));
            finishCall();
        }
    }

    public static void end() {
        DebugLog.log(TAG, "end");
        if (instance == null) {
            LogUtil.logThrowable(TAG, new Throwable("cannot end, instance is null"));
            finishCall();
            return;
        }
        // Status 1 is STATUS_SUCCESS. durationSeconds takes only the connected time, without
        // offsetSeconds, and updateEndMessage builds its text from it.
        instance.setStatus(1);
        instance.setDurationSeconds(instance.getElapsedSeconds());
        instance.updateEndMessage();
        CallMessageSender.sendEndCall();
        // Only sessions where isUser() holds get the rating screen, which receives the request id
        // as timeId.
        if (new UserSession().isUser()) {
            Intent ratingIntent = OnlineChatRatingActivity.createIntent();
            ratingIntent.putExtra("timeId", instance.getRequestId());
            G.context.startActivity(ratingIntent);
        }
        // Copied after the end message is built so the copy keeps it, and before finishCall clears
        // the instance.
        CallManager.copyInstance();
        finishCall();
    }

    public void updateEndMessage() {
        Context context = G.context;
        String msg = context.getString(R.string.end_call);
        // Above 60 s the text gives whole minutes and, if nonzero, the remaining seconds: 125
        // gives 2 minutes and 5 seconds, and 120 gives 2 minutes alone. Exactly 60 takes the
        // seconds branch and shows 60 seconds.
        if (getDurationSeconds() > 60) {
            int floorMin = (int) Math.floor(getDurationSeconds() / 60);
            msg = msg + floorMin + " دقیقه";
            int remain = getDurationSeconds() % 60;
            if (remain > 0)
                msg = msg + " و " + remain + " ثانیه";
        } else
            msg = msg + getDurationSeconds() + " ثانیه";
        setMessage(msg);
    }

    /**
     * Works with or without an instance. Chat messages are cleared and callActive is dropped every
     * time, reset runs only when an instance exists, and the call screen closes unless
     * isFeaturesVisible reports true.
     */
    public static void finishCall() {
        DebugLog.log(TAG, "finish");
        ChatMessage.clearAll();
        callActive = false;
        if (instance != null)
            reset();
        try {
            if (CallActivity.getInstance() != null) {
                DebugLog.log(TAG, "finish call activity");
                if (!CallActivity.getInstance().isFeaturesVisible())
                    CallActivity.getInstance().finish();
            }
        } catch (Exception e) {
            // A failure while finishing the screen is only logged; the state cleanup above has
            // already run.
            LogUtil.logInfo(TAG, "error while finishing CallActivity : " + e.getMessage());
            e.printStackTrace();
        }
    }

    // ========================== Audio Controls =============================
    public static void playCallTone(Context context) {
        DebugLog.log(TAG, "playCallTone");
        SoundPlayer.getInstance().startCallTone(context);
    }

    public static void stopCallTone() {
        DebugLog.log(TAG, "stopCallTone");
        SoundPlayer.getInstance().stopCallTone();
    }

    public static void playIncomingRingtone(Context context) {
        DebugLog.log(TAG, "playIncomingCallRingtone");
        SoundPlayer.getInstance().startRingtone(context);
    }

    public static boolean isRingtonePlaying() {
        boolean playing = SoundPlayer.getInstance().isRingtonePlaying();
        DebugLog.log(TAG, "isRingtonePlaying: " + playing);
        return playing;
    }

    public static void stopIncomingRingtone() {
        // Checks first, so stopRingtone runs only while the ringtone is playing.
        if (!isRingtonePlaying()) {
            return;
        }
        DebugLog.log(TAG, "Stopping incoming call ringtone");
        SoundPlayer.getInstance().stopRingtone();
    }

    // ========================== Vibration =============================
    public static void vibrateBriefly(Context context) {
        // One fixed 500 ms pulse.
        VibrationHelper.getInstance().vibrate(context, 500L);
    }

    public static boolean isVibrationStopped() {
        return !VibrationHelper.isVibrateMode();
    }

    // resend the offer while the call is still in the offer state (8)
    private static void onRingingTimeout() {
        if (CallManager.getInstance().getStatus() == 8) {
            CallMessageSender.sendOffer();
        }
    }

    /**
     * The timeout Runnables call these private bridges, which hand the event to CallEvents.
     */
    private static void onAcceptTimeout() {
        CallEvents.onAcceptTimeout();
    }

    private static void onPeerRingingTimeout() {
        CallEvents.onPeerRingingTimeout();
    }

    // ====================== Parcelable Implementation ======================
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.userId);
        dest.writeInt(this.peerId);
        dest.writeString(this.avatar);
        dest.writeString(this.peerName);
        dest.writeString(this.role);
        dest.writeString(this.date);
        dest.writeString(this.dayLabel);
        dest.writeString(this.startTime);
        dest.writeInt(this.status);
        dest.writeInt(this.durationSeconds);
        dest.writeString(this.message);
        dest.writeInt(this.requestId);
        dest.writeInt(this.timestamp);
        dest.writeByte(this.localMuted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.remoteMuted ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.peerUser, flags);
    }

    protected CallManager(Parcel in) {
        this.userId = in.readInt();
        this.peerId = in.readInt();
        this.avatar = in.readString();
        this.peerName = in.readString();
        this.role = in.readString();
        this.date = in.readString();
        this.dayLabel = in.readString();
        this.startTime = in.readString();
        this.status = in.readInt();
        this.durationSeconds = in.readInt();
        this.message = in.readString();
        this.requestId = in.readInt();
        this.timestamp = in.readInt();
        this.localMuted = in.readByte() != 0;
        this.remoteMuted = in.readByte() != 0;
        // PeerUser's class loader is passed so the nested Parcelable can be rebuilt.
        this.peerUser = in.readParcelable(PeerUser.class.getClassLoader());
    }

    /**
     * The Parcelable contract needs this static CREATOR field; Android looks it up by name to
     * rebuild instances and arrays.
     */
    public static final Parcelable.Creator<CallManager> CREATOR = new Parcelable.Creator<CallManager>() {
        @Override
        public CallManager createFromParcel(Parcel source) {
            return new CallManager(source);
        }

        @Override
        public CallManager[] newArray(int size) {
            return new CallManager[size];
        }
    };
}
