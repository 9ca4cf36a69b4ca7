/*
 * Handles call-signalling events from the messaging layer and routes other incoming messages
 * (answers, appointments, prescriptions, missed calls) to notifications or to whatever screen is
 * current. An incoming offer rebuilds the CallManager singleton and opens or schedules the call
 * UI. Answer and accept then connect audio through the CallActivity's WebRtcHelper. End, reject,
 * busy, cancel and timeout events record the outcome and finish the call. State is shared through
 * statics: CallManager, the WebRtcHelper fields, G.activity, G.context, G.prefs, and the refresh
 * flags on the question fragments. Most non-call handlers cast G.activity to one expected screen
 * and catch the failure, falling back to a notification or a refresh flag.
 */
package app.messaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.api.ApiTask;
import app.api.MessageSendRecordApi;
import app.call.CallManager;
import app.call.VibrationHelper;
import app.call.WebRtcHelper;
import app.model.Answer;
import app.model.ContactInfo;
import app.models.PeerUser;
import app.questions.QuestionFragment;
import app.questions.QuestionListFragment;
import app.records.AppointmentFilesFragment;
import app.records.AttachmentsFragment;
import app.records.RecordsFragment;
import app.records.ReservationListFragment;
import app.ui.DebugLog;
import app.ui.LogUtil;
import app.ui.NotificationHelper;
import app.ui.UserSession;

import com.garvero.R;
import com.garvero.components.G;
import com.garvero.main.MainTabs;
import com.garvero.main.onlinechat.activities.CallActivity;
import com.garvero.main.onlinechat.activities.OnlineChatRatingActivity;
import com.garvero.main.onlinechat.activities.PlanTimeDetailActivity;
import com.garvero.main.question.activities.OneQuestion;

import messaging.MessageParser;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * Static entry points for call signalling and message events. Incoming peer events first check
 * CallManager.isActive() and ignore stale messages. The *Sent callbacks report on outgoing
 * messages, and only failures of offer, acceptCall and answer end the call.
 */
public class RtcEventHandler {

    /**
     * Log tag shared by every log call in this class.
     */
    private static final String TAG = "_RTC_IMEvents";

    /**
     * Sets up responder-side call state from an incoming offer and starts ringing locally.
     * Parameters are stored as passed: callDuration_seconds goes to setPeerId, rtcID to
     * setTimestamp, turnDuration_seconds to setRingSeconds and waitingTimeOffset_s to
     * setOffsetSeconds. There is no isActive() guard here, unlike the other peer handlers, because
     * this is the call that creates the active call.
     */
    public static void onPeerOffer(int rtcID, int callID, String sdp, String roomName,
                                   PeerUser peer, int callDuration_seconds, String iceCandidates,
                                   int turnDuration_seconds, int waitingTimeOffset_s) {
        LogUtil.logInfo(TAG, "onPeerOffer");

        // These two statics are written before CallManager.init(), so they hold values from this
        // offer no matter what init resets.
        WebRtcHelper.pendingValue = roomName;
        WebRtcHelper.setToken(iceCandidates);

        // init() must come before every getInstance() below so that the setters write to the new
        // call's instance and not to one left over from a previous call.
        CallManager.init();
        CallManager.getInstance().setStatus(9);
        CallManager.getInstance().setRemoteMuted(true);
        CallManager.getInstance().setRequestId(callID);
        CallManager.getInstance().setDate("now");
        CallManager.getInstance().setDayLabel("امروز");
        CallManager.getInstance().setRole(CallManager.responderRole);
        CallManager.getInstance().setPeerUser(peer);
        CallManager.getInstance().setPeerId(callDuration_seconds);
        CallManager.getInstance().setTimestamp(rtcID);
        CallManager.getInstance().setRingSeconds(turnDuration_seconds);
        CallManager.getInstance().setOffsetSeconds(waitingTimeOffset_s);

        // The offer is kept in the shared remoteDescription static. onPeerAnswer later overwrites
        // the same field with an answer on the caller side.
        WebRtcHelper.remoteDescription = new SessionDescription(SessionDescription.Type.fromCanonicalForm("offer"), sdp);
        // 0 = video call, 1 = audio call
        if (sdp.contains("video")) {
            // This is a plain substring test on the whole SDP text. Any "video" anywhere, such as
            // an "m=video" media line, selects type 0. An SDP with only "m=audio" selects type 1.
            CallManager.getInstance().setCallType(0);
        } else {
            CallManager.getInstance().setCallType(1);
        }

        // Ringing is reported to the caller and the accept timeout is started before the UI step.
        // Both therefore run whether the screen opens now or through the delayed background path.
        CallMessageSender.sendRinging();
        CallManager.getInstance().startAcceptTimeout();
        // In the foreground the call screen opens at once. Otherwise the incoming-call display is
        // deferred. In both branches the ringtone and vibration below still start.
        if (G.isAppInForeground()) {
            CallManager.openCallActivity(G.context);
        } else {
            CallManager.showIncomingCallDelayed();
        }
        CallManager.playIncomingRingtone(G.context);
        CallManager.startIncomingVibrate(G.context);
    }

    /**
     * Handles the peer's accept timeout and is ignored when no call is active. It records status 4
     * and a fixed end-reason message.
     */
    public static void onPeerAcceptTimeOut() {
        LogUtil.logInfo(TAG, "onPeerAcceptTimeOut");
        if (!CallManager.isActive()) {
            LogUtil.logInfo(TAG, "acceptTimeOut received when call is not active");
            return;
        }
        // Status and end reason are set before copyInstance so the kept copy carries them, and
        // finishCall comes last.
        CallManager.getInstance().setStatus(4);
        CallManager.getInstance().setMessage("بدون پاسخ");
        CallManager.copyInstance();
        CallManager.finishCall();
    }

    /**
     * Applies the callee's answer on the caller side. The ringing timeout is cleared, the answer
     * flag is set, status 11 is recorded and the answer SDP is stored, all before the call-screen
     * check.
     */
    public static void onPeerAnswer(String sdp, String iceCandidates) {
        DebugLog.log(TAG, "onPeerAnswer");
        if (!CallManager.isActive()) {
            LogUtil.logInfo(TAG, "answer received when call is not active");
            return;
        }
        CallManager.getInstance().clearPeerRingingTimeout();
        CallManager.getInstance().setAnswerReceived(true);
        CallManager.getInstance().setStatus(11);

        WebRtcHelper.remoteDescription = new SessionDescription(SessionDescription.Type.fromCanonicalForm("answer"), sdp);
        // Without a call screen the method stops here. The flags set above still stand, so a later
        // onPeerAccepted sees isAnswerReceived() as true and does not connect either.
        if (CallActivity.getInstance() == null) {
            return;
        }
        CallActivity.getInstance().webRtcHelper.onRemoteDescription();
        CallActivity.getInstance().webRtcHelper.addRemoteIceCandidates(iceCandidates);
        // Paired with onPeerAccepted: each handler sets its own flag before any UI check and
        // connects only if the other flag is still unset. Whichever of answer and accept arrives
        // second skips connecting, so startAudioManager() runs once in either order.
        if (!CallManager.getInstance().isPeerAccepted()) {
            CallActivity.getInstance().postShowCallView();
            CallManager.stopCallTone();
            CallActivity.getInstance().webRtcHelper.startAudioManager();
        }
    }

    /**
     * Moves status 8 to 9 and starts the outgoing ringing tone only on that transition. A second
     * ringing message finds status already at 9, so the tone is not restarted. Any ringing message
     * still clears the peer ringing timeout.
     */
    public static void onPeerRinging() {
        DebugLog.log(TAG, "onPeerRinging");
        if (!CallManager.isActive()) {
            LogUtil.logInfo(TAG, "ringing received when call is not active");
            return;
        }
        CallManager.getInstance().clearPeerRingingTimeout();
        if (CallActivity.getInstance() == null) {
            return;
        }
        if (CallManager.getInstance().getStatus() == 8) {
            CallManager.getInstance().setStatus(9);
            CallActivity.getInstance().startOutgoingRinging();
        }
    }

    /**
     * Only checks for an active call and logs. No call state is changed on this event.
     */
    public static void onPeerConnected() {
        DebugLog.log(TAG, "onPeerConnected");
        if (!CallManager.isActive()) {
            LogUtil.logInfo(TAG, "connected received when call is not active");
            return;
        }
    }

    /**
     * Handles the peer's accept. setPeerAccepted(true) comes before the answer check and before
     * the call-screen check, so the flag is recorded even when the screen is missing. Status 10
     * and the connect steps run only when no answer has arrived yet.
     */
    public static void onPeerAccepted() {
        DebugLog.log(TAG, "onPeerAccepted");
        if (!CallManager.isActive()) {
            LogUtil.logInfo(TAG, "accept received when call is not active");
            return;
        }
        CallManager.getInstance().clearPeerRingingTimeout();
        CallManager.getInstance().setPeerAccepted(true);
        if (!CallManager.getInstance().isAnswerReceived()) {
            if (CallActivity.getInstance() == null) {
                return;
            }
            CallManager.getInstance().setStatus(10);
            CallActivity.getInstance().postShowCallView();
            CallManager.stopCallTone();
            CallActivity.getInstance().webRtcHelper.startAudioManager();
        }
    }

    /**
     * Handles the peer hanging up. Both guards return before any state change, so with no call
     * screen nothing is recorded or finished here.
     */
    public static void onPeerEndCall() {
        DebugLog.log(TAG, "onPeerEndCall");
        if (!CallManager.isActive()) {
            LogUtil.logInfo(TAG, "endCall received when call is not active");
            return;
        }
        if (CallActivity.getInstance() == null) {
            return;
        }
        CallManager.getInstance().setStatus(1);
        // Elapsed time is read before the timer stops and kept as the duration that copyInstance
        // below records.
        CallManager.getInstance().setDurationSeconds(CallManager.getInstance().getElapsedSeconds());
        CallActivity.getInstance().getOngoingLayout().stopCallTimer();
        // Only a user session gets the rating screen. The request id is passed as the "timeId"
        // extra and the activity is started from the application context G.context.
        if (new UserSession().isUser()) {
            Intent intent = OnlineChatRatingActivity.createIntent();
            intent.putExtra("timeId", CallManager.getInstance().getRequestId());
            G.context.startActivity(intent);
        }
        // copyInstance runs after the status and duration are set so the kept copy includes them.
        // Notifications are cleared before finishCall, which stays last.
        CallManager.copyInstance();
        NotificationHelper.clearCallNotifications();
        CallManager.finishCall();
    }

    /**
     * Shows a toast with the peer's full name and logs the peer's own call status as text. It then
     * finishes the call without setting a status or calling copyInstance, unlike the reject and
     * timeout handlers.
     */
    public static void onPeerIsBusy(PeerUser peer, int peerCallStatus) {
        DebugLog.log(TAG, "onPeerIsBusy");
        if (!CallManager.isActive()) {
            LogUtil.logInfo(TAG, "busy received when call is not active");
            return;
        }
        Toast.makeText(G.context, peer.getFullName() + " در حال مکالمه می باشد.", Toast.LENGTH_LONG).show();
        // A new Throwable is built only so the busy report goes through the error-logging path.
        // Nothing is thrown.
        LogUtil.logThrowable(TAG, new Throwable("onPeerIsBusy, peer call status when busy: " + CallManager.getStatusText(peerCallStatus)));
        CallManager.finishCall();
    }

    /**
     * Vibration is cancelled before the active-call check, so even a cancel that arrives after the
     * call ended stops the vibrator.
     */
    public static void onPeerCancelCall() {
        DebugLog.log(TAG, "onPeerCancelCall");
        VibrationHelper.cancelVibration();
        if (!CallManager.isActive()) {
            LogUtil.logInfo(TAG, "cancelCall received when call is not active");
            return;
        }
        CallManager.finishCall();
    }

    /**
     * Same order as the accept timeout: status 2 and a fixed message are set, the call state is
     * copied, and finishCall runs last.
     */
    public static void onPeerReject() {
        DebugLog.log(TAG, "onPeerReject");
        if (!CallManager.isActive()) {
            LogUtil.logInfo(TAG, "rejectCall received when call is not active");
            return;
        }
        CallManager.getInstance().setStatus(2);
        CallManager.getInstance().setMessage("قطع تماس توسط بیمار");
        CallManager.copyInstance();
        CallManager.finishCall();
    }

    /**
     * Peer UI notices only update the ongoing call layout on the call screen. Without an active call
     * or a call screen they are dropped, and the handlers below follow the same pattern.
     */
    public static void onPeerOpenedPrescriptionsTab() {
        DebugLog.log(TAG, "onPeerOpenedPrescriptionsTab");
        if (!CallManager.isActive()) {
            DebugLog.log(TAG, "openedPrescriptionsTab received when call is not active");
            return;
        }
        if (CallActivity.getInstance() == null) {
            return;
        }
        CallActivity.getInstance().getOngoingLayout().showPeerSettingStatus();
    }

    public static void onPeerOpenedProfileTab() {
        DebugLog.log(TAG, "onPeerOpenedProfileTab");
        if (!CallManager.isActive()) {
            DebugLog.log(TAG, "openedProfileTab received when call is not active");
            return;
        }
        if (CallActivity.getInstance() == null) {
            return;
        }
        CallActivity.getInstance().getOngoingLayout().showPeerSettingStatusAlt();
    }

    public static void onPeerOpenedDescriptionTab() {
        DebugLog.log(TAG, "onPeerOpenedDescriptionTab");
        if (!CallManager.isActive()) {
            DebugLog.log(TAG, "openedDescriptionTab received when call is not active");
            return;
        }
        if (CallActivity.getInstance() == null) {
            return;
        }
        CallActivity.getInstance().getOngoingLayout().showPeerDescriptionStatus();
    }

    public static void onPeerOpenedFilesTab() {
        DebugLog.log(TAG, "onPeerOpenedFilesTab");
        if (!CallManager.isActive()) {
            DebugLog.log(TAG, "openedFilesTab received when call is not active");
            return;
        }
        if (CallActivity.getInstance() == null) {
            return;
        }
        CallActivity.getInstance().getOngoingLayout().showTrialStatus();
    }

    public static void onPeerNotifyTypingPrescriptions() {
        DebugLog.log(TAG, "onPeerNotifyTypingPrescriptions");
        if (!CallManager.isActive()) {
            DebugLog.log(TAG, "notifyTypingPrescriptions received when call is not active");
            return;
        }
        if (CallActivity.getInstance() == null) {
            return;
        }
        CallActivity.getInstance().getOngoingLayout().postStopTypingAnimations();
    }

    public static void onPeerClosedFeaturesDialog() {
        DebugLog.log(TAG, "onPeerClosedFeaturesDialog");
        if (!CallManager.isActive()) {
            DebugLog.log(TAG, "closedFeaturesDialog received when call is not active");
            return;
        }
        if (CallActivity.getInstance() == null) {
            return;
        }
        CallActivity.getInstance().getOngoingLayout().onCallResumed();
    }

    public static void onPeerSwitchedToAudioCall() {
        DebugLog.log(TAG, "onPeerSwitchedToAudioCall");
        if (!CallManager.isActive()) {
            DebugLog.log(TAG, "switchedToAudioCall received when call is not active");
            return;
        }
        if (CallActivity.getInstance() == null) {
            return;
        }
        CallActivity.getInstance().getOngoingLayout().onPeerSwitchedToVoice();
    }

    public static void onPeerSwitchedToVideoCall() {
        DebugLog.log(TAG, "onPeerSwitchedToVideoCall");
        if (!CallManager.isActive()) {
            DebugLog.log(TAG, "switchedToVideoCall received when call is not active");
            return;
        }
        if (CallActivity.getInstance() == null) {
            return;
        }
        CallActivity.getInstance().getOngoingLayout().onPeerSwitchedToVideo();
    }

    /**
     * Expects a JSON object with "sdpMid", "sdpMLineIndex" and "candidate". For example
     * {"sdpMid":"0","sdpMLineIndex":0,"candidate":"..."} becomes IceCandidate("0", 0, "..."). A
     * missing key or malformed JSON throws JSONException, which is printed, and the candidate is
     * dropped.
     */
    public static void onNewCandidate(String candidateJson) {
        DebugLog.log(TAG, "onNewCandidate");
        if (!CallManager.isActive()) {
            DebugLog.log(TAG, "newCandidate received when call is not active");
            return;
        }
        if (CallActivity.getInstance() == null) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(candidateJson);
            IceCandidate candidate = new IceCandidate(obj.getString("sdpMid"), obj.getInt("sdpMLineIndex"), obj.getString("candidate"));
            // When no peer connection exists yet, the candidate is logged and discarded. It is not
            // queued for later.
            if (CallActivity.getInstance().webRtcHelper.peerConnectionClient != null) {
                CallActivity.getInstance().webRtcHelper.peerConnectionClient.addRemoteIceCandidate(candidate);
            } else {
                DebugLog.log(TAG, "onNewCandidate: Cannot add remote candidate because peerConnectionClient is null");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The raw JSON list is handed to WebRtcHelper unparsed, so its format is decided there.
     */
    public static void onRemovedCandidates(String listJson) {
        DebugLog.log(TAG, "onRemovedCandidates");
        if (!CallManager.isActive()) {
            DebugLog.log(TAG, "removedCandidates received when call is not active");
            return;
        }
        if (CallActivity.getInstance() == null) {
            return;
        }
        CallActivity.getInstance().webRtcHelper.removeRemoteIceCandidates(listJson);
    }

    /**
     * The *Sent callbacks receive the result of an outgoing message. This one, like most, only
     * logs, and a failed busy reply leaves the call state unchanged.
     */
    public static void onBusySent(ApiTask.Response response) {
        DebugLog.log(TAG, "onBusySent");
        if (!response.success) {
            LogUtil.logThrowable(TAG, new Throwable("busy didn't send: " + response.message));
        } else {
            LogUtil.logInfo(TAG, "busy sent successfully");
        }
    }

    /**
     * Handles the result of sending an offer as caller. response.data is cast to ParsedMessage
     * before the success check, so data is read on both paths. A failure with error
     * "reserve_canceled" shows its own toast. Any other failure shows the generic toast, and both
     * end the call.
     */
    public static void onPeerOfferSent(ApiTask.Response response) {
        MessageParser.ParsedMessage data = (MessageParser.ParsedMessage) response.data;
        if (!response.success) {
            if (data.error != null && data.error.equals("reserve_canceled")) {
                LogUtil.logThrowable(TAG, new Throwable("به دلیل کنسل شدن وقت، امکان تماس وجود ندارد."));
                Toast.makeText(G.context, "به دلیل کنسل شدن وقت، امکان تماس وجود ندارد.", Toast.LENGTH_SHORT).show();
                CallManager.finishCall();
                return;
            }
            LogUtil.logThrowable(TAG, new Throwable("offer didn't send: " + response.message));
            Context context = G.context;
            Toast.makeText(context, context.getString(R.string.toast_cant_make_call), Toast.LENGTH_SHORT).show();
            CallManager.finishCall();
        } else {
            LogUtil.logInfo(TAG, "Offer sent successfully: " + response.message);
            // On success the server-assigned call id must arrive in data.info. Without it the call
            // is ended.
            if (data.info == null) {
                LogUtil.logThrowable(TAG, new Throwable("send offer error: info is null"));
                CallManager.finishCall();
                return;
            }
            // Integer.parseInt turns info "1234" into request id 1234. Non-numeric info throws
            // NumberFormatException, which is not caught here.
            int callId = Integer.parseInt(data.info);
            CallManager.getInstance().setRequestId(callId);
            // The request id is stored even if the call has since ended. The ringing timeout and
            // the UI change happen only while the call is still active.
            if (CallManager.isActive()) {
                // This timeout is cleared by onPeerRinging, onPeerAnswer and onPeerAccepted.
                CallManager.getInstance().startPeerRingingTimeout();
                if (CallActivity.getInstance() == null) {
                    return;
                }
                CallActivity.getInstance().stopOutgoingRinging();
            }
        }
    }

    /**
     * A failed unreachable notice is only logged. No call state changes.
     */
    public static void onPeerUnreachableSent(ApiTask.Response response) {
        DebugLog.log(TAG, "onPeerUnreachableSent");
        if (!response.success) {
            LogUtil.logThrowable(TAG, new Throwable("peerUnreachableSent didn't send: " + response.message));
        }
    }

    public static void onRingingSent(ApiTask.Response response) {
        if (!response.success) {
            LogUtil.logThrowable(TAG, new Throwable("ringing didn't send: " + response.message));
        } else {
            LogUtil.logInfo(TAG, "Ringing status sent successfully");
        }
    }

    /**
     * Of the *Sent callbacks, only offer, acceptCall and answer failures end the call. A failed
     * accept here calls finishCall.
     */
    public static void onAcceptCallSent(ApiTask.Response response) {
        if (!response.success) {
            LogUtil.logThrowable(TAG, new Throwable("acceptCall didn't send: " + response.message));
            CallManager.finishCall();
        } else {
            LogUtil.logInfo(TAG, "acceptCall status sent successfully");
        }
    }

    /**
     * Unlike its neighbours, the failure log here does not include response.message.
     */
    public static void onAcceptTimeoutSent(ApiTask.Response response) {
        DebugLog.log(TAG, "onAcceptTimeoutSent");
        if (!response.success) {
            LogUtil.logThrowable(TAG, new Throwable("acceptTimeOut didn't send"));
        } else {
            LogUtil.logInfo(TAG, "acceptTimeOut sent successfully");
        }
    }

    /**
     * Candidate send results are debug-logged with the server message whether or not they
     * succeeded.
     */
    public static void onNewCandidateSent(ApiTask.Response response) {
        DebugLog.log(TAG, "onNewCandidateSent: " + response.message);
    }

    public static void onRemovedCandidatesSent(ApiTask.Response response) {
        DebugLog.log(TAG, "onRemovedCandidatesSent: " + response.message);
    }

    public static void onRejectCallSent(ApiTask.Response response) {
        DebugLog.log(TAG, "onRejectCallSent");
        if (!response.success) {
            LogUtil.logThrowable(TAG, new Throwable("rejectCall didn't send: " + response.message));
        } else {
            LogUtil.logInfo(TAG, "rejectCall sent successfully");
        }
    }

    public static void onEndCallSent(ApiTask.Response response) {
        DebugLog.log(TAG, "onEndCallSent");
        if (!response.success) {
            LogUtil.logThrowable(TAG, new Throwable("endCall didn't send: " + response.message));
        } else {
            LogUtil.logInfo(TAG, "endCall sent successfully");
        }
    }

    public static void onCancelCallSent(ApiTask.Response response) {
        DebugLog.log(TAG, "onCancelCallSent");
        if (!response.success) {
            LogUtil.logThrowable(TAG, new Throwable("cancelCall didn't send: " + response.message));
        } else {
            LogUtil.logInfo(TAG, "cancelCall sent successfully");
        }
    }

    public static void onConnectedSent(ApiTask.Response response) {
        DebugLog.log(TAG, "onConnectedSent");
        if (!response.success) {
            LogUtil.logThrowable(TAG, new Throwable("connected didn't send: " + response.message));
        } else {
            LogUtil.logInfo(TAG, "connected sent successfully");
        }
    }

    /**
     * A failed answer shows a toast and ends the call, since the caller never received this side's
     * SDP.
     */
    public static void onAnswerSent(ApiTask.Response response) {
        if (!response.success) {
            LogUtil.logInfo(TAG, "به علت بروز مشکل، تماس برقرار نشد");
            LogUtil.logThrowable(TAG, new Throwable("answer didn't send: " + response.message));
            Toast.makeText(G.context, "به علت بروز مشکل، تماس برقرار نشد", Toast.LENGTH_SHORT).show();
            CallManager.finishCall();
        } else {
            LogUtil.logInfo(TAG, "Answer sent successfully: " + response.message);
        }
    }

    /**
     * Replies busy to a second offer while a call is in progress. The current call's state is left
     * untouched, and only its status label is logged.
     */
    public static void onOfferReceivedWhenIBusy(PeerUser peer, int callID) {
        LogUtil.logInfo(TAG, "onOfferReceivedWhenIBusy, call status when i am busy: " + CallManager.getInstance().getStatusLabel());
        CallMessageSender.sendBusy(peer, callID);
    }

    /**
     * The notify*Sent callbacks from here on log failures only. The audio and video switch
     * callbacks also log success.
     */
    public static void onNotifyTypingDescriptionSent(ApiTask.Response response) {
        DebugLog.log(TAG, "onNotifyTypingDescriptionSent");
        if (!response.success) {
            LogUtil.logThrowable(TAG, new Throwable("notifyTypingDescriptionSent didn't send: " + response.message));
        }
    }

    public static void onNotifyTypingPrescriptionsSent(ApiTask.Response response) {
        DebugLog.log(TAG, "onNotifyTypingPrescriptionsSent");
        if (!response.success) {
            LogUtil.logThrowable(TAG, new Throwable("notifyTypingPrescriptionsSent didn't send: " + response.message));
        }
    }

    public static void onNotifyOpenedPrescriptionsTabSent(ApiTask.Response response) {
        DebugLog.log(TAG, "onNotifyOpenedPrescriptionsTabSent");
        if (!response.success) {
            LogUtil.logThrowable(TAG, new Throwable("notifyOpenedPrescriptionsTabSent didn't send: " + response.message));
        }
    }

    public static void onNotifyOpenedProfileTabSent(ApiTask.Response response) {
        DebugLog.log(TAG, "onNotifyOpenedProfileTabSent");
        if (!response.success) {
            LogUtil.logThrowable(TAG, new Throwable("notifyOpenedProfileTabSent didn't send: " + response.message));
        }
    }

    public static void onNotifyOpenedOnlineDescriptionTabSent(ApiTask.Response response) {
        DebugLog.log(TAG, "onNotifyOpenedOnlineDescriptionTabSent");
        if (!response.success) {
            LogUtil.logThrowable(TAG, new Throwable("notifyOpenedOnlineDescriptionTabSent didn't send: " + response.message));
        }
    }

    public static void onNotifyOpenedFilesTabSent(ApiTask.Response response) {
        DebugLog.log(TAG, "onNotifyOpenedFilesTabSent");
        if (!response.success) {
            LogUtil.logThrowable(TAG, new Throwable("notifyOpenedFilesTabSent didn't send: " + response.message));
        }
    }

    public static void onNotifyClosedFeaturesDialogSent(ApiTask.Response response) {
        DebugLog.log(TAG, "onNotifyClosedFeaturesDialogSent");
        if (!response.success) {
            LogUtil.logThrowable(TAG, new Throwable("notifyClosedFeaturesDialogSent didn't send: " + response.message));
        }
    }

    public static void onNotifySwitchedToAudioCallSent(ApiTask.Response response) {
        DebugLog.log(TAG, "onNotifySwitchedToAudioCallSent");
        if (!response.success) {
            LogUtil.logThrowable(TAG, new Throwable("notifySwitchedToAudioCallSent didn't send: " + response.message));
        } else {
            LogUtil.logInfo(TAG, "notifySwitchedToAudioCall sent successfully");
        }
    }

    public static void onNotifySwitchedToVideoCallSent(ApiTask.Response response) {
        DebugLog.log(TAG, "onNotifySwitchedToVideoCallSent");
        if (!response.success) {
            LogUtil.logThrowable(TAG, new Throwable("notifySwitchedToVideoCallSent didn't send: " + response.message));
        } else {
            LogUtil.logInfo(TAG, "notifySwitchedToVideoCall sent successfully");
        }
    }

    public static void onMessageRead(int baseMessageId, String msg) {
        NotificationHelper.showTicketNotification(baseMessageId, msg);
    }

    /**
     * Shows the notification first, then updates the status of messageId through the API, passing
     * null as the second argument.
     */
    public static void onMessageReceived(int baseMessageId, String message, int messageId) {
        NotificationHelper.showDoctorVisitTimesNotification(baseMessageId, message);
        MessageSendRecordApi.setMessageStatus(messageId, null);
    }

    /**
     * Each of these forwards baseMessageId and the text unchanged to a single NotificationHelper
     * method. No screen state is touched.
     */
    public static void notifyMessage(int baseMessageId, String message) {
        NotificationHelper.showDoctorVisitTimesNotification(baseMessageId, message);
    }

    public static void notifyNewAnswer(int baseMessageId, String message) {
        NotificationHelper.showMyQuestionNotification(baseMessageId, message);
    }

    public static void notifyNewDescription(int baseMessageId, String message) {
        NotificationHelper.showFindDoctorNotification(baseMessageId, message);
    }

    public static void notifyAppointmentUpdate(int baseMessageId, String message) {
        NotificationHelper.showAppointmentReminder(baseMessageId, message);
    }

    public static void notifyForwardedAnswer(int baseMessageId, String message) {
        NotificationHelper.showDoctorQuestionNotification(baseMessageId, message);
    }

    public static void onReserved(int baseMessageId, String resultJsonAsString) {
        NotificationHelper.showMyAppointmentsNotification(baseMessageId, resultJsonAsString);
    }

    /**
     * Only a user session gets the missed-call notification. On API level 29 and above the
     * incoming-call notification is also cleared.
     */
    public static void onMissedCall(int baseMessageId) {
        DebugLog.log(TAG, "onMissedCall");
        UserSession prefs = new UserSession();
        if (!prefs.isUser())
            return;
        NotificationHelper.showMissedCallNotification(G.context, baseMessageId);
        if (Build.VERSION.SDK_INT >= 29)
            NotificationHelper.clearIncomingCallNotification();
    }

    /**
     * Dispatches on the type of the current activity. MainTabs refreshes the appointment list if
     * its fragment exists, and PlanTimeDetailActivity marks the time cancelled. Any other
     * activity, or a null G.activity (instanceof is false for null), does nothing.
     */
    public static void refreshAppointment(int appointmentId) {
        Activity activity = G.activity;
        if (activity instanceof MainTabs) {
            ReservationListFragment fragment = ((MainTabs) activity).getAppointmentsFragment();
            if (fragment != null)
                fragment.refreshAppointment(appointmentId);
        } else if (activity instanceof PlanTimeDetailActivity) {
            ((PlanTimeDetailActivity) activity).onTimeCancelled(appointmentId);
        }
    }

    /**
     * The cast assumes the call screen is current. A ClassCastException, a null activity or a
     * missing fragment is caught and printed, and the message is dropped.
     */
    public static void onCallMessage(String message) {
        try {
            ((CallActivity) G.activity).findFeaturesFragment().onResult(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In the foreground the answer is offered to an open question screen, then to the home
     * fragment. If the home step fails, for example because G.activity is OneQuestion and not
     * MainTabs, the question lists are flagged for reload. In the background only a notification
     * is shown.
     */
    public static void onNewAnswer(Answer answer) {
        if (G.isAppInForeground()) {
            // deliverAnswerToQuestion catches its own failure, so the home fragment step below
            // always runs afterwards.
            deliverAnswerToQuestion(answer);
            try {
                ((MainTabs) G.activity).getHomeFragment().showAnswer(answer);
            } catch (Exception e) {
                e.printStackTrace();
                requestQuestionListRefreshSafely();
            }
        } else
            notifyAnswerInBackground(answer);

    }

    private static void deliverAnswerToQuestion(Answer answer) {
        try {
            ((OneQuestion) G.activity).addAnswer(answer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells an open question screen that the question changed. When another screen is current, the
     * cast fails and nothing happens.
     */
    private static void updateOpenQuestion(int questionId) {
        try {
            ((OneQuestion) G.activity).onQuestionClosed(questionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the refresh request so a failure while reading prefs cannot escape into the catch
     * blocks that call it.
     */
    private static void requestQuestionListRefreshSafely() {
        try {
            requestQuestionListRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Flags the question list of the current user role for reloading.
    private static void requestQuestionListRefresh() {
        // The user check wins. The professional flag is set only for a non-user session, and with
        // null prefs neither flag is set.
        UserSession prefs = G.prefs;
        if (prefs != null && prefs.isUser())
            QuestionListFragment.needsRefresh = true;
        else if ((prefs = G.prefs) != null && prefs.isProfessional())
            QuestionFragment.pendingRefresh = true;
    }

    /**
     * Returns without notifying for null prefs, a non-user session or a null answer. The answer id
     * doubles as the notification id, and the text is the doctor's name followed by a string
     * resource.
     */
    private static void notifyAnswerInBackground(Answer answer) {
        UserSession prefs = G.prefs;
        if (prefs == null)
            return;
        if (!prefs.isUser())
            return;
        if (answer == null)
            return;
        String text = answer.getDoctor().getName() + " " + G.context.getResources().getString(R.string.system_notification_title_have_answer);
        NotificationHelper.showMyQuestionNotification(answer.getAnswerId(), text);
    }

    /**
     * The open question screen is updated first. The home fragment then navigates to the question,
     * and a failed cast falls back to flagging the lists for reload.
     */
    public static void onQuestionUpdated(int questionId) {
        updateOpenQuestion(questionId);
        try {
            ((MainTabs) G.activity).getHomeFragment().goTo(questionId);
        } catch (Exception e) {
            e.printStackTrace();
            requestQuestionListRefreshSafely();
        }
    }

    // The records tabs are children of the RecordsFragment, so they are looked up in its child
    // manager.
    private static Fragment findRecordsChild(String tag) {
        // Only the first RecordsFragment found is searched, and null is returned when there is
        // none. A G.activity that is not a FragmentActivity throws ClassCastException, which the
        // callers catch.
        for (Fragment f : ((FragmentActivity) G.activity).getSupportFragmentManager().getFragments())
            if (f instanceof RecordsFragment) return f.getChildFragmentManager().findFragmentByTag(tag);
        return null;
    }

    /**
     * Reloads the files for the appointment's timeId only when the fragment is found and attached.
     * The catch repeats the notification, so a lookup or cast failure still notifies.
     */
    public static void onNewAnswerWithAppointment(ContactInfo contact) {
        try {
            AppointmentFilesFragment anActivity = (AppointmentFilesFragment) findRecordsChild("AppointmentFilesFra");
            if (anActivity != null)
                if (anActivity.isAdded()) {
                    anActivity.loadFiles(contact.getRegion().timeId);
                }
            NotificationHelper.showAppointmentNotificationWithDetails(contact.getPhone(), contact.getRegion());
        } catch (Exception e) {
            NotificationHelper.showAppointmentNotificationWithDetails(contact.getPhone(), contact.getRegion());
        }
    }

    /**
     * Same pattern as the files handler: the attachments are refreshed only when the fragment is
     * found and added. The notification is shown on both the normal and the exception path.
     */
    public static void onNewPrescriptionWithAppointment(ContactInfo contact) {
        try {
            AttachmentsFragment anActivity = (AttachmentsFragment) findRecordsChild("prescriptionFragment");
            if (anActivity != null)
                if (anActivity.isAdded())
                    anActivity.refreshAttachments();
            NotificationHelper.showAppointmentDetailsNotification(contact.getPhone(), contact.getRegion());
        } catch (Exception e) {
            NotificationHelper.showAppointmentDetailsNotification(contact.getPhone(), contact.getRegion());
        }
    }
}
