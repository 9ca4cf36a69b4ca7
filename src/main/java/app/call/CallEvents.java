/*
 * Moves the shared CallManager call state when the call connects or a timer fires, updates the
 * call screen when one is open, and sends the matching call message. The two timeout handlers run
 * from CallManager's main-looper Handler, so they execute on the main thread.
 */
package app.call;

import app.ui.DebugLog;
import app.ui.LogUtil;
import app.ui.NotificationHelper;

import app.messaging.CallMessageSender;

import com.garvero.main.onlinechat.activities.CallActivity;

// ===================== Call Event Handlers (Processed Logic) =======================

public class CallEvents {
    private static final String TAG = "_RTC_CallEvents";

    public static void onAcceptTimeout() {
        DebugLog.log(TAG, "onAcceptTimeOut");
        // Reason 2 is the timeout branch of reject: status becomes 4 (STATUS_NOT_RESPONDED), the
        // accept-timeout message is sent and the call is finished.
        CallManager.reject(2);
    }

    public static void onCallConnected() {
        DebugLog.log(TAG, "onCallConnected");
        CallManager.getInstance().markConnectedTime();
        if (CallActivity.getInstance() != null) {
            CallActivity.getInstance().getOngoingLayout().startCallTimer();
            CallActivity.getInstance().postShowOngoingView();
            NotificationHelper.showVideoCallNotification(CallActivity.getInstance(), CallActivity.getInstance().getIntent());
            CallActivity.getInstance().webRtcHelper.setSwappedFeeds(false);

            // On the caller side startOutgoingCall calls setLocalMuted(true), which forces
            // remoteMuted to false, so the outgoing view is hidden; otherwise the incoming view
            // is.
            if (CallManager.getInstance().isRemoteMuted()) {
                CallActivity.getInstance().postHideIncomingView();
            } else {
                CallActivity.getInstance().postHideOutgoingView();
            }
        }
        CallMessageSender.sendConnected();
    }
    // === Event: Timeout for Peer Ringing ===

    public static void onPeerRingingTimeout() {
        LogUtil.logThrowable(TAG, new Throwable("onPeerRingingTimeOut"));
        if (!CallManager.isActive()) {
            DebugLog.log(TAG, "peerRingingTimeOut when call is not active");
            return;
        }
        // 40 = STATUS_PEER_UNREACHABLE
        CallManager.getInstance().setStatus(40);
        // Status and message are set before the copy so it records the unreachable outcome; the
        // copy must precede finishCall, which clears the instance.
        CallManager.getInstance().setMessage("بیمار در دسترس نبود");
        CallMessageSender.sendPeerUnreachable();
        CallManager.copyInstance();
        CallManager.finishCall();
    }
}
