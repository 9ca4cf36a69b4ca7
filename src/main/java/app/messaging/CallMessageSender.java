/*
 * Builds and sends the call-signalling messages that go to the peer of the current call. Each
 * static method creates a fresh ChatMessage and lets CallMessageValidator check CallManager and
 * WebRTC state, writing each checked value into the message as it passes. It then resolves the
 * recipient and hands the message to InstantMessageApi with a type string and an RtcEventHandler
 * callback. A failed check stops the send; whether it also calls CallManager.finishCall() differs
 * by method and even by check. A stop partway leaves a half-filled message that is simply dropped,
 * because each message is local to its method.
 */
package app.messaging;

import app.api.InstantMessageApi;
import app.call.CallManager;
import app.call.IceCandidateCollector;
import app.call.WebRtcHelper;
import app.models.PeerUser;
import app.ui.DebugLog;
import app.ui.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;

/**
 * Holds no state of its own: every method reads the shared CallManager singleton,
 * WebRtcHelper.localDescription and the IceCandidateCollector rather than taking call state as
 * parameters, so what gets sent depends on the call's state at the moment of the call.
 */
public class CallMessageSender {

    /**
     * Sends the given text under NOTIFY_ADD_DESCRIPTION; it is put into the message before any
     * check, and the text itself is never checked.
     */
    public static void notifyAddDescription(String description) {
        DebugLog.log("_RTC_IMessageSender", "notifyAddDescription");

        // message
        ChatMessage message = new ChatMessage();
        message.put("description", description);
        // The notify methods check only the time id and session id, never call status or role, so
        // they go out in any call state where both ids are non-zero; a failure here just returns
        // and the call keeps running.
        if (!CallMessageValidator.validateTimeId(message,"nAddDescription()")) return;
        if (!CallMessageValidator.validateSessionId(message,"nAddDescription()")) return;
        // validateToUserId has already logged and finished the call when no peer is set, so a 0
        // here only needs a return.
        int toUserId = CallMessageValidator.validateToUserId("nAddDescription()");
        if (toUserId == 0) return;

        // send
        InstantMessageApi.sendInstantMessage("NOTIFY_ADD_DESCRIPTION", 1, toUserId, false, message, RtcEventHandler::onNotifyTypingDescriptionSent);
    }

    /**
     * Carries nothing beyond time_id and the session id; the type string alone tells the peer what
     * happened.
     */
    public static void notifyClosedFeaturesDialog() {
        DebugLog.log("_RTC_IMessageSender", "notifyClosedFeaturesDialog");

        // message
        ChatMessage message = new ChatMessage();
        if (!CallMessageValidator.validateTimeId(message,"nClosedFeaturesDialog()")) return;
        if (!CallMessageValidator.validateSessionId(message,"nClosedFeaturesDialog()")) return;
        int toUserId = CallMessageValidator.validateToUserId("nClosedFeaturesDialog()");
        if (toUserId == 0) return;

        // send
        InstantMessageApi.sendInstantMessage("NOTIFY_CLOSED_FEATURES_DIALOG", 1, toUserId, false, message, RtcEventHandler::onNotifyClosedFeaturesDialogSent);
    }

    /**
     * Same three checks as the other notify methods, then sent as NOTIFY_OPENED_DESCRIPTION_TAB
     * with no extra fields.
     */
    public static void notifyOpenedDescriptionTab() {
        DebugLog.log("_RTC_IMessageSender", "notifyOpenedDescriptionTab");

        // message
        ChatMessage message = new ChatMessage();
        if (!CallMessageValidator.validateTimeId(message,"notifyOpenedDescriptionTab()")) return;
        if (!CallMessageValidator.validateSessionId(message,"notifyOpenedDescriptionTab()")) return;
        int toUserId = CallMessageValidator.validateToUserId("notifyOpenedDescriptionTab()");
        if (toUserId == 0) return;

        // send
        InstantMessageApi.sendInstantMessage("NOTIFY_OPENED_DESCRIPTION_TAB", 1, toUserId, false, message, RtcEventHandler::onNotifyOpenedOnlineDescriptionTabSent);
    }

    /**
     * Same three checks, then sent as NOTIFY_OPENED_FILES_TAB with no extra fields.
     */
    public static void notifyOpenedFilesTab() {
        DebugLog.log("_RTC_IMessageSender", "notifyOpenedFilesTab");

        // message
        ChatMessage message = new ChatMessage();
        if (!CallMessageValidator.validateTimeId(message,"notifyOpenedFilesTab()")) return;
        if (!CallMessageValidator.validateSessionId(message,"notifyOpenedFilesTab()")) return;
        int toUserId = CallMessageValidator.validateToUserId("notifyOpenedFilesTab()");
        if (toUserId == 0) return;

        // send
        InstantMessageApi.sendInstantMessage("NOTIFY_OPENED_FILES_TAB", 1, toUserId, false, message, RtcEventHandler::onNotifyOpenedFilesTabSent);
    }

    /**
     * Same three checks, then sent as NOTIFY_OPENED_PRESCRIPTIONS_TAB with no extra fields.
     */
    public static void notifyOpenedPrescriptionsTab() {
        DebugLog.log("_RTC_IMessageSender", "notifyOpenedPrescriptionsTab");

        // message
        ChatMessage message = new ChatMessage();
        if (!CallMessageValidator.validateTimeId(message,"notifyOpenedPrescriptionsTab()")) return;
        if (!CallMessageValidator.validateSessionId(message,"notifyOpenedPrescriptionsTab()")) return;
        int toUserId = CallMessageValidator.validateToUserId("notifyOpenedPrescriptionsTab()");
        if (toUserId == 0) return;

        // send
        InstantMessageApi.sendInstantMessage("NOTIFY_OPENED_PRESCRIPTIONS_TAB", 1, toUserId, false, message, RtcEventHandler::onNotifyOpenedPrescriptionsTabSent);
    }

    /**
     * Same three checks, then sent as NOTIFY_OPENED_PROFILE_TAB with no extra fields.
     */
    public static void notifyOpenedProfileTab() {
        DebugLog.log("_RTC_IMessageSender", "notifyOpenedProfileTab");

        // message
        ChatMessage message = new ChatMessage();
        if (!CallMessageValidator.validateTimeId(message,"nOpenedProfileTab()")) return;
        if (!CallMessageValidator.validateSessionId(message,"nOpenedProfileTab()")) return;
        int toUserId = CallMessageValidator.validateToUserId("nOpenedProfileTab()");
        if (toUserId == 0) return;

        // send
        InstantMessageApi.sendInstantMessage("NOTIFY_OPENED_PROFILE_TAB", 1, toUserId, false, message, RtcEventHandler::onNotifyOpenedProfileTabSent);
    }

    /**
     * Sent as NOTIFY_SWITCHED_TO_AUDIO_CALL; it checks no call status, so it can go out whatever
     * status the call is at.
     */
    public static void notifySwitchedToAudioCall() {
        DebugLog.log("_RTC_IMessageSender", "notifySwitchedToAudioCall");

        // message
        ChatMessage message = new ChatMessage();
        if (!CallMessageValidator.validateTimeId(message,"nSwitchedToAudioCall()")) return;
        if (!CallMessageValidator.validateSessionId(message,"nSwitchedToAudioCall()")) return;
        int toUserId = CallMessageValidator.validateToUserId("nSwitchedToAudioCall()");
        if (toUserId == 0) return;

        // send
        InstantMessageApi.sendInstantMessage("NOTIFY_SWITCHED_TO_AUDIO_CALL", 1, toUserId, false, message, RtcEventHandler::onNotifySwitchedToAudioCallSent);
    }

    /**
     * Mirror of notifySwitchedToAudioCall, sent as NOTIFY_SWITCHED_TO_VIDEO_CALL.
     */
    public static void notifySwitchedToVideoCall() {
        DebugLog.log("_RTC_IMessageSender", "notifySwitchedToVideoCall");

        // message
        ChatMessage message = new ChatMessage();
        if (!CallMessageValidator.validateTimeId(message,"nSwitchedToVideoCall()")) return;
        if (!CallMessageValidator.validateSessionId(message,"nSwitchedToVideoCall()")) return;
        int toUserId = CallMessageValidator.validateToUserId("nSwitchedToVideoCall()");
        if (toUserId == 0) return;

        // send
        InstantMessageApi.sendInstantMessage("NOTIFY_SWITCHED_TO_VIDEO_CALL", 1, toUserId, false, message, RtcEventHandler::onNotifySwitchedToVideoCallSent);
    }

    /**
     * Same three checks, then sent under the type NOTIFY_TYPING_PRESCRIPTION with no extra fields.
     */
    public static void notifyTypingPrescriptions() {
        DebugLog.log("_RTC_IMessageSender", "notifyTypingPrescriptions");

        // message
        ChatMessage message = new ChatMessage();
        if (!CallMessageValidator.validateTimeId(message,"nTypingPrescriptions()")) return;
        if (!CallMessageValidator.validateSessionId(message,"nTypingPrescriptions()")) return;
        int toUserId = CallMessageValidator.validateToUserId("nTypingPrescriptions()");
        if (toUserId == 0) return;

        // send
        InstantMessageApi.sendInstantMessage("NOTIFY_TYPING_PRESCRIPTION", 1, toUserId, false, message, RtcEventHandler::onNotifyTypingPrescriptionsSent);
    }

    /**
     * Stamps call_status 10. validateCallStatus also lets it go out while the call is at 11, and
     * at either status validateRole requires the responder role.
     */
    public static void sendAcceptCall() {
        DebugLog.log("_RTC_IMessageSender", "sendAcceptCall");

        // message
        ChatMessage message = new ChatMessage();
        if (!CallMessageValidator.validateCallStatus(message,10,"sendAcceptCall()")) { CallManager.finishCall(); return; }
        if (!CallMessageValidator.validateRole(message,"sendAcceptCall()")) { CallManager.finishCall(); return; }
        // Status or role failures above end the call, but a missing time id or session id here
        // only returns, leaving the call running.
        if (!CallMessageValidator.validateTimeId(message,"sendAcceptCall()")) return;
        if (!CallMessageValidator.validateSessionId(message,"sendAcceptCall()")) return;
        // Device info is added without any check once the ids have passed.
        CallMessageValidator.putDeviceInfo(message);
        int toUserId = CallMessageValidator.validateToUserId("sendAcceptCall()");
        if (toUserId == 0) return;

        // send
        InstantMessageApi.sendInstantMessage("ACCEPT_CALL", 1, toUserId,true, message, RtcEventHandler::onAcceptCallSent);
    }

    /**
     * Stamps call_status 4; unlike sendAcceptCall, every one of the four checks ends the call on
     * failure.
     */
    public static void sendAcceptTimeout() {
        DebugLog.log("_RTC_IMessageSender", "sendAcceptTimeout");

        // message
        ChatMessage message = new ChatMessage();
        if (!CallMessageValidator.validateCallStatus(message,4,"sendAcceptTimeout()")) { CallManager.finishCall(); return; }
        if (!CallMessageValidator.validateRole(message,"sendAcceptTimeout()")) { CallManager.finishCall(); return; }
        if (!CallMessageValidator.validateTimeId(message,"sendAcceptTimeout()")) { CallManager.finishCall(); return; }
        if (!CallMessageValidator.validateSessionId(message,"sendAcceptTimeout()")) { CallManager.finishCall(); return; }
        CallMessageValidator.putDeviceInfo(message);
        int toUserId = CallMessageValidator.validateToUserId("sendAcceptTimeout()");
        if (toUserId == 0) return;

        // send
        InstantMessageApi.sendInstantMessage("ACCEPT_TIMEOUT", 1, toUserId,true, message, RtcEventHandler::onAcceptTimeoutSent);
    }

    /**
     * Sends the local SDP together with every gathered ICE candidate, stamped call_status 11.
     */
    public static void sendAnswer() {
        DebugLog.log("_RTC_IMessageSender", "sendAnswer");

        // validate
        if (WebRtcHelper.localDescription == null) {
            LogUtil.logThrowable("_RTC_IMessageSender", new Throwable("WebRTCHelper.localDescription is null"));
            CallManager.finishCall();
            return;
        }
        if (!IceCandidateCollector.getInstance().hasCandidates()) {
            LogUtil.logThrowable("_RTC_IMessageSender", new Throwable("Cannot send answer, no candidates available"));
            CallManager.finishCall();
            return;
        }

        ChatMessage message = new ChatMessage();
        // Here and in sendOffer the session id is checked before the time id, the reverse of the
        // other methods; only the order in which the fields are written differs.
        if (!CallMessageValidator.validateSessionId(message,"sendAnswer()")) { CallManager.finishCall(); return; }
        if (!CallMessageValidator.validateTimeId(message,"sendAnswer()")) { CallManager.finishCall(); return; }
        if (!CallMessageValidator.validateLocalSdp(message,"sendAnswer()")) { CallManager.finishCall(); return; }
        if (!CallMessageValidator.validateCandidates(message,"sendAnswer()")) { CallManager.finishCall(); return; }
        // Status 11 also passes when the call is at 10, so an answer can follow an accept;
        // validateRole then requires the responder role at either status.
        if (!CallMessageValidator.validateCallStatus(message,11,"sendAnswer()")) { CallManager.finishCall(); return; }
        if (!CallMessageValidator.validateRole(message,"sendAnswer()")) { CallManager.finishCall(); return; }
        CallMessageValidator.putDeviceInfo(message);
        int toUserId = CallMessageValidator.validateToUserId("sendAnswer()");
        if (toUserId == 0) return;

        // send
        InstantMessageApi.sendInstantMessage("ANSWER", 1, toUserId,true, message, RtcEventHandler::onAnswerSent);
    }

    /**
     * Replies BUSY to the peerUser passed in, not to CallManager's current peer, and carries the
     * given callStatus as call_status_when_busy; no call status or role check is made.
     */
    public static void sendBusy(PeerUser peerUser, int callStatus) {
        DebugLog.log("_RTC_IMessageSender", "sendBusy");

        // message
        ChatMessage message = new ChatMessage();
        // Missing ids only return here; the call is not ended.
        if (!CallMessageValidator.validateTimeId(message,"sendBusy()")) return;
        if (!CallMessageValidator.validateSessionId(message,"sendBusy()")) return;
        CallMessageValidator.putDeviceInfo(message);
        message.putInt("call_status_when_busy", callStatus);
        // Because the recipient comes from the argument, validateToUserId is not used, and its log
        // and finishCall for an id of 0 are done inline instead.
        int toUserId = peerUser.getId();
        if (toUserId == 0) {
            LogUtil.logThrowable("_RTC_IMessageSender", new Throwable("sendBusy(), toUserId is 0, Call status: " + CallManager.getInstance().getStatusLabel()));
            CallManager.finishCall();
        }
        if (toUserId == 0) return;

        // send
        InstantMessageApi.sendInstantMessage("BUSY", 1, toUserId,true, message, RtcEventHandler::onBusySent);
    }

    /**
     * Stamps call_status 5 and passes the caller's when string through unchanged; every check
     * failure ends the call.
     */
    public static void sendCancelCall(String when) {
        DebugLog.log("_RTC_IMessageSender", "sendCancelCall");

        // message
        ChatMessage message = new ChatMessage();
        message.put("when", when);
        if (!CallMessageValidator.validateCallStatus(message,5,"sendCancelCall()")) { CallManager.finishCall(); return; }
        if (!CallMessageValidator.validateRole(message,"sendCancelCall()")) { CallManager.finishCall(); return; }
        if (!CallMessageValidator.validateTimeId(message,"sendCancelCall()")) { CallManager.finishCall(); return; }
        if (!CallMessageValidator.validateSessionId(message,"sendCancelCall()")) { CallManager.finishCall(); return; }
        CallMessageValidator.putDeviceInfo(message);
        int toUserId = CallMessageValidator.validateToUserId("sendCancelCall()");
        if (toUserId == 0) return;

        // send
        InstantMessageApi.sendInstantMessage("CANCEL_CALL", 1, toUserId,false, message, RtcEventHandler::onCancelCallSent);
    }


    /**
     * Stamps call_status 6 and requires the call to be at exactly that status; every check failure
     * ends the call.
     */
    public static void sendConnected() {
        DebugLog.log("_RTC_IMessageSender", "sendConnected");

        // message
        ChatMessage message = new ChatMessage();
        if (!CallMessageValidator.validateCallStatus(message,6,"sendConnected()")) { CallManager.finishCall(); return; }
        if (!CallMessageValidator.validateRole(message,"sendConnected()")) { CallManager.finishCall(); return; }
        if (!CallMessageValidator.validateTimeId(message,"sendConnected()")) { CallManager.finishCall(); return; }
        if (!CallMessageValidator.validateSessionId(message,"sendConnected()")) { CallManager.finishCall(); return; }
        CallMessageValidator.putDeviceInfo(message);
        int toUserId = CallMessageValidator.validateToUserId("sendConnected()");
        if (toUserId == 0) return;

        // send
        InstantMessageApi.sendInstantMessage("CONNECTED", 1, toUserId,false, message, RtcEventHandler::onConnectedSent);
    }

    /**
     * duration is whatever CallManager reports when this runs, read before the checks, and the
     * message is stamped call_status 1.
     */
    public static void sendEndCall() {
        DebugLog.log("_RTC_IMessageSender", "sendEndCall");

        // message
        ChatMessage message = new ChatMessage();
        message.putInt("duration", CallManager.getInstance().getDurationSeconds());
        if (!CallMessageValidator.validateCallStatus(message,1,"sendEndCall()")) { CallManager.finishCall(); return; }
        if (!CallMessageValidator.validateRole(message,"sendEndCall()")) { CallManager.finishCall(); return; }
        if (!CallMessageValidator.validateTimeId(message,"sendEndCall()")) { CallManager.finishCall(); return; }
        if (!CallMessageValidator.validateSessionId(message,"sendEndCall()")) { CallManager.finishCall(); return; }
        CallMessageValidator.putDeviceInfo(message);
        int toUserId = CallMessageValidator.validateToUserId("sendEndCall()");
        if (toUserId == 0) return;

        // send
        InstantMessageApi.sendInstantMessage("END_CALL", 1, toUserId,false, message, RtcEventHandler::onEndCallSent);
    }

    /**
     * Sends one ICE candidate as a JSON object with sdpMLineIndex, sdpMid and candidate, the last
     * taken from the candidate's sdp line.
     */
    public static void sendNewCandidate(IceCandidate candidate) {
        DebugLog.log("_RTC_IMessageSender", "sendNewCandidate");

        // validate
        if (!IceCandidateCollector.getInstance().hasCandidates()) {
            LogUtil.logThrowable("_RTC_IMessageSender", new Throwable("Cannot send new candidate, when candidate collector has no candidate"));
            return;
        }

        // candidate to json
        JSONObject jsonCandidate = new JSONObject();
        try {
            jsonCandidate.put("sdpMLineIndex", candidate.sdpMLineIndex);
            jsonCandidate.put("sdpMid", candidate.sdpMid);
            jsonCandidate.put("candidate", candidate.sdp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // message
        ChatMessage message = new ChatMessage();
        // Stored as a nested object, whereas sendRemovedCandidates stores its array as a string.
        message.putObject("candidate", jsonCandidate);
        // Failures here only return, so a single lost candidate never ends the call.
        if (!CallMessageValidator.validateTimeId(message,"sendNewCandidate()")) return;
        if (!CallMessageValidator.validateSessionId(message,"sendNewCandidate()")) return;
        CallMessageValidator.putDeviceInfo(message);
        int toUserId = CallMessageValidator.validateToUserId("sendNewCandidate()");
        if (toUserId == 0) return;

        // send
        InstantMessageApi.sendInstantMessage("NEW_CANDIDATE", 1, toUserId,false, message, RtcEventHandler::onNewCandidateSent);
    }

    /**
     * Sends the offer with the local SDP and every gathered candidate. It also carries
     * total_success_duration from getTotalSeconds and duration_limit from getRingSeconds.
     */
    public static void sendOffer() {
        DebugLog.log("_RTC_IMessageSender", "sendOffer");

        // validate
        if (WebRtcHelper.localDescription == null) {
            LogUtil.logThrowable("_RTC_IMessageSender", new Throwable("WebRTCHelper.localDescription is null"));
            CallManager.finishCall();
            return;
        }
        if (!IceCandidateCollector.getInstance().hasCandidates()) {
            LogUtil.logThrowable("_RTC_IMessageSender", new Throwable("Cannot send offer, no candidates available"));
            CallManager.finishCall();
            return;
        }

        ChatMessage message = new ChatMessage();
        message.putInt("total_success_duration", CallManager.getInstance().getTotalSeconds());
        message.putInt("duration_limit", CallManager.getInstance().getRingSeconds());
        if (!CallMessageValidator.validateSessionId(message,"sendOffer()")) { CallManager.finishCall(); return; }
        if (!CallMessageValidator.validateTimeId(message,"sendOffer()")) { CallManager.finishCall(); return; }
        if (!CallMessageValidator.validateLocalSdp(message,"sendOffer()")) { CallManager.finishCall(); return; }
        if (!CallMessageValidator.validateCandidates(message,"sendOffer()")) { CallManager.finishCall(); return; }
        // Status 8 has no exception in validateCallStatus, so the call must be at exactly 8.
        // validateRole then requires the caller role.
        if (!CallMessageValidator.validateCallStatus(message,8,"sendOffer()")) { CallManager.finishCall(); return; }
        if (!CallMessageValidator.validateRole(message,"sendOffer()")) { CallManager.finishCall(); return; }
        CallMessageValidator.putDeviceInfo(message);
        int toUserId = CallMessageValidator.validateToUserId("sendOffer()");
        if (toUserId == 0) return;

        // send
        InstantMessageApi.sendInstantMessage("OFFER", 1, toUserId,false, message, RtcEventHandler::onPeerOfferSent);
    }

    /**
     * Stamps call_status 40. Status or role failures end the call, while missing ids only return.
     */
    public static void sendPeerUnreachable() {
        DebugLog.log("_RTC_IMessageSender", "sendPeerUnreachable");

        // message
        ChatMessage message = new ChatMessage();
        if (!CallMessageValidator.validateCallStatus(message,40,"sendPeerUnreachable()")) { CallManager.finishCall(); return; }
        if (!CallMessageValidator.validateRole(message,"sendPeerUnreachable()")) { CallManager.finishCall(); return; }
        if (!CallMessageValidator.validateTimeId(message,"sendPeerUnreachable()")) return;
        if (!CallMessageValidator.validateSessionId(message,"sendPeerUnreachable()")) return;
        CallMessageValidator.putDeviceInfo(message);
        int toUserId = CallMessageValidator.validateToUserId("sendPeerUnreachable()");
        if (toUserId == 0) return;

        // send
        InstantMessageApi.sendInstantMessage("TYPE_PEER_UNREACHABLE", 1, toUserId,false, message, RtcEventHandler::onPeerUnreachableSent);
    }

    /**
     * Stamps call_status 2 and passes the when string through unchanged; every check failure ends
     * the call.
     */
    public static void sendRejectCall(String when) {
        DebugLog.log("_RTC_IMessageSender", "sendRejectCall");

        // message
        ChatMessage message = new ChatMessage();
        message.put("when", when);
        if (!CallMessageValidator.validateCallStatus(message,2,"sendRejectCall()")) { CallManager.finishCall(); return; }
        if (!CallMessageValidator.validateRole(message,"sendRejectCall()")) { CallManager.finishCall(); return; }
        if (!CallMessageValidator.validateTimeId(message,"sendRejectCall()")) { CallManager.finishCall(); return; }
        if (!CallMessageValidator.validateSessionId(message,"sendRejectCall()")) { CallManager.finishCall(); return; }
        CallMessageValidator.putDeviceInfo(message);
        int toUserId = CallMessageValidator.validateToUserId("sendRejectCall()");
        if (toUserId == 0) return;

        // send
        InstantMessageApi.sendInstantMessage("REJECT_CALL", 1, toUserId,true, message, RtcEventHandler::onRejectCallSent);
    }

    /**
     * Each removed candidate is serialised with the same three fields as sendNewCandidate. One
     * whose puts throw is left out, because it is appended only after all three puts succeed. An
     * empty input array still sends "[]".
     */
    public static void sendRemovedCandidates(IceCandidate[] removedCandidates) {
        DebugLog.log("_RTC_IMessageSender", "sendRemovedCandidates");

        // message
        JSONArray jsonCandidates = new JSONArray();
        for (IceCandidate candidate : removedCandidates) {
            JSONObject json = new JSONObject();
            try {
                json.put("sdpMLineIndex", candidate.sdpMLineIndex);
                json.put("sdpMid", candidate.sdpMid);
                json.put("candidate", candidate.sdp);
                jsonCandidates.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ChatMessage message = new ChatMessage();
        // The array is stored as its string form, so it travels as text rather than as a nested
        // JSON array.
        message.put("removed_candidates", jsonCandidates.toString());
        // Unlike sendNewCandidate, this does not consult the collector, so removals are sent even
        // when it is empty.
        if (!CallMessageValidator.validateTimeId(message,"sendRemovedCandidates()")) return;
        if (!CallMessageValidator.validateSessionId(message,"sendRemovedCandidates()")) return;
        CallMessageValidator.putDeviceInfo(message);
        int toUserId = CallMessageValidator.validateToUserId("sendRemovedCandidates()");
        if (toUserId == 0) return;

        // send
        InstantMessageApi.sendInstantMessage("REMOVED_CANDIDATES", 1, toUserId,false, message, RtcEventHandler::onRemovedCandidatesSent);
    }

    /**
     * Stamps call_status 9 and requires the call to be at exactly 9; every check failure ends the
     * call.
     */
    public static void sendRinging() {
        DebugLog.log("_RTC_IMessageSender", "sendRinging");

        // message
        ChatMessage message = new ChatMessage();
        if (!CallMessageValidator.validateCallStatus(message,9,"sendRinging()")) { CallManager.finishCall(); return; }
        if (!CallMessageValidator.validateRole(message,"sendRinging()")) { CallManager.finishCall(); return; }
        if (!CallMessageValidator.validateTimeId(message,"sendRinging()")) { CallManager.finishCall(); return; }
        if (!CallMessageValidator.validateSessionId(message,"sendRinging()")) { CallManager.finishCall(); return; }
        CallMessageValidator.putDeviceInfo(message);
        int toUserId = CallMessageValidator.validateToUserId("sendRinging()");
        if (toUserId == 0) return;

        // send
        InstantMessageApi.sendInstantMessage("RINGING", 1, toUserId,false, message, RtcEventHandler::onRingingSent);
    }
}
