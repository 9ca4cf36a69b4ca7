/*
 * Routes peer-connection callbacks into call state and signalling. Local candidates are buffered
 * in the collector until collection completes. Then the offer or answer is sent, and any later
 * candidate is sent on its own. Candidate-collecting and SDP failures log a throwable and finish
 * the call. ICE connect and disconnect update the call manager's status, and toggle the reconnect
 * text when a call screen instance exists.
 */
package app.call;

import app.messaging.CallMessageSender;
import app.ui.DebugLog;
import app.ui.LogUtil;

import com.garvero.main.onlinechat.activities.CallActivity;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * Static handlers for webrtc events: candidate collecting, sdp creation and
 * ice connection changes.
 */
public class WebrtcEvents {

    public static void onConnected() {
        DebugLog.log(LOG_TAG, "onConnected");
    }

    public static void onDisconnected() {
        DebugLog.log(LOG_TAG, "onDisconnected");
    }

    public static void onPeerConnectionClosed() {
        DebugLog.log(LOG_TAG, "onPeerConnectionClosed");
    }

    public static void onPeerConnectionError(String description) {
        DebugLog.log(LOG_TAG, "onPeerConnectionError: " + description);
    }

    /**
     * Called when the IceCandidateCollector has collected all candidates.
     * Sends the offer or the answer depending on the local description type.
     */
    public static void onCandidateCollectingCompleted() {
        DebugLog.log(LOG_TAG, "onCandidateCollectingCompleted.");
        // Nothing is sent when the call is inactive or no local description exists yet.
        if (CallManager.isActive()) {
            SessionDescription localDescription = WebRtcHelper.localDescription;
            if (localDescription != null) {
                // Any description type other than OFFER is sent as an answer.
                if (localDescription.type == SessionDescription.Type.OFFER) {
                    CallManager.getInstance().setStatus(8);
                    CallMessageSender.sendOffer();
                } else {
                    CallManager.getInstance().setStatus(11);
                    CallMessageSender.sendAnswer();
                }
            }
        }
    }

    /**
     * Called when the IceCandidateCollector got only one candidate.
     * Logs the failure and finishes the call.
     */
    public static void onCandidateCollectingFailed() {
        DebugLog.log(LOG_TAG, "onCandidateCollectingFailed.");
        LogUtil.logThrowable(LOG_TAG, new Throwable("Candidate Collecting failed, only one candidate generated"));
        CallManager.finishCall();
    }

    /**
     * When a sdp could not be created.
     */
    public static void onCreateSdpFailed(String description) {
        DebugLog.log(LOG_TAG, "onCreateSdpFailed");
        LogUtil.logThrowable(LOG_TAG, new Throwable("sdp not created, error: " + description));
        CallManager.finishCall();
    }

    /**
     * Triggered when a candidate generated. Until collecting is completed the
     * candidate goes to the IceCandidateCollector, afterwards it is sent
     * directly.
     */
    public static void onIceCandidate(IceCandidate candidate) {
        DebugLog.log(LOG_TAG, "onIceCandidate");
        // The collector's completed flag decides the path: false buffers the candidate for the
        // bundled send, while true sends it immediately on its own.
        if (IceCandidateCollector.getInstance().isCollectionCompleted() == false) {
            DebugLog.log(LOG_TAG, "Added Candidate to Collector");
            IceCandidateCollector.getInstance().addCandidate(candidate);
        } else {
            DebugLog.log(LOG_TAG, "New Candidate");
            CallMessageSender.sendNewCandidate(candidate);
        }
    }

    /**
     * Triggered when ice candidates removed.
     */
    public static void onIceCandidatesRemoved(IceCandidate[] candidates) {
        DebugLog.log(LOG_TAG, "onIceCandidatesRemoved");
        CallMessageSender.sendRemovedCandidates(candidates);
    }

    public static void onIceConnected() {
        DebugLog.log(LOG_TAG, "onIceConnected");
        CallManager.getInstance().setStatus(6);
        if (CallActivity.getInstance() != null) {
            CallActivity.getInstance().getOngoingLayout().postHideReconnectText();
        }
        // onCallConnected fires only when the manager reports a connected time of 0; any other
        // value skips it.
        if (CallManager.getInstance().getConnectedTime() == 0) {
            CallEvents.onCallConnected();
        }
    }

    public static void onIceDisconnected() {
        DebugLog.log(LOG_TAG, "onIceDisconnected");
        DebugLog.log(LOG_TAG, "onIceDisconnected When" + CallManager.getInstance().getStatusName());
        DebugLog.log(LOG_TAG, "onIceDisconnected while Call Status is" + CallManager.getInstance().getStatusLabel());
        DebugLog.log(LOG_TAG, "onIceDisconnected while Call Active Status is" + CallManager.isActive());
        if (CallManager.isActive()) {
            // This check must run before the setStatus(3) below, because it reads the status that
            // is about to be replaced. The reconnect text is shown only if the call was in status
            // 6.
            if (CallManager.getInstance().getStatus() == 6) {
                if (CallActivity.getInstance() != null) {
                    CallActivity.getInstance().getOngoingLayout().postShowReconnectText();
                }
            }
            CallManager.getInstance().setStatus(3);
        }
    }


    public static void onIceConnectionFailed() {
        DebugLog.log(LOG_TAG, "onIceConnectionFailed");
        // A failure is only logged and does not finish the call; when the call is inactive, only
        // the debug line is written.
        if (CallManager.isActive()) {
            LogUtil.logThrowable(LOG_TAG, new Throwable("Ice connection failed in : " + CallManager.getInstance().getStatusLabel()));
        }
    }

    private final static String LOG_TAG = "_RTC_WebrtcEvents";

}
