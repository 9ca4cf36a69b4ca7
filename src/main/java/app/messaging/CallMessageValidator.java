/*
 * Checks call state before a message is sent and, on success, writes the checked value into the
 * message. Most boolean validators log a throwable tagged with the caller's location and return
 * false, writing nothing for that field; validateRole fails without logging. validateToUserId
 * alone finishes the call itself; for every other check, the caller decides whether to end the
 * call.
 */
package app.messaging;

import app.ui.DeviceInfo;
import app.ui.LogUtil;

import org.json.JSONArray;
import org.webrtc.SessionDescription;

import app.call.CallManager;
import app.call.IceCandidateCollector;
import app.call.WebRtcHelper;

public class CallMessageValidator {

    /**
     * An exact match is needed unless the 10/11 exception applies. Example: sending 11 while the
     * call is at 10 passes and writes call_status 11, while sending 9 while the call is at 6 logs
     * and returns false. The value written is the requested status, not the current one.
     */
    public static boolean validateCallStatus(ChatMessage message, int status, String location) {
        // check: status 11 (answer) and 10 (accept) may each be sent while the call is in the other one
        boolean canSendAnswer = (status == 11 && CallManager.getInstance().getStatus() == 10);
        boolean canSendAccept = (status == 10 && CallManager.getInstance().getStatus() == 11);
        if (!canSendAnswer && !canSendAccept && CallManager.getInstance().getStatus() != status) {
            LogUtil.logThrowable("_RTC_IMSenderValidator", new Throwable(location +", Unexpected status, Call status is: " + CallManager.getInstance().getStatusLabel()));
            return false;
        }
        // put
        message.putInt("call_status", status);
        return true;
    }

    public static boolean validateCandidates(ChatMessage message, String location) {
        // check
        JSONArray candidates = IceCandidateCollector.getInstance().candidatesToJson();
        if (candidates.length() == 0) {
            LogUtil.logThrowable("_RTC_IMSenderValidator", new Throwable(location +", No candidates!, Call status: " + CallManager.getInstance().getStatusLabel()));
            return false;
        }
        // put
        message.putObject("candidates", candidates);
        return true;
    }

    public static boolean validateLocalSdp(ChatMessage message, String location) {
        // check
        SessionDescription localSdp = WebRtcHelper.localDescription;
        if (localSdp == null) {
            LogUtil.logThrowable("_RTC_IMSenderValidator", new Throwable(location + ", localSdp is null, Call status: " + CallManager.getInstance().getStatusLabel()));
            return false;
        }
        // put
        message.put("sdp", localSdp.description);
        return true;
    }

    public static boolean validateRole(ChatMessage message, String location) {
        // check
        boolean result;
        String role = CallManager.getInstance().getRole();
        if (role == null) result = false;
        else {
            // Status 8 needs callerRole, and 10 and 11 need responderRole; at any other status any
            // non-null role passes. A null role fails without a log entry.
            boolean invalidCaller = CallManager.getInstance().getStatus() == 8 && !role.equals(CallManager.callerRole);
            boolean invalidReceiver1 = CallManager.getInstance().getStatus() == 11 && !role.equals(CallManager.responderRole);
            boolean invalidReceiver2 = CallManager.getInstance().getStatus() == 10 && !role.equals(CallManager.responderRole);
            result = !invalidCaller && !invalidReceiver1 && !invalidReceiver2;
        }
        // put
        if (result) message.put("role_in_call", CallManager.getInstance().getRole());
        return result;
    }

    public static boolean validateSessionId(ChatMessage message, String location) {
        // check
        int sessionId = CallManager.getInstance().getTimestamp();
        if (sessionId == 0) {
            LogUtil.logThrowable("_RTC_IMSenderValidator", new Throwable(location + ", sessionId is 0, Call status: " + CallManager.getInstance().getStatusLabel()));
            return false;
        }
        // put
        message.setSessionId(sessionId);
        return true;
    }

    public static boolean validateTimeId(ChatMessage message, String location) {
        // check
        int timeId = CallManager.getInstance().getRequestId();
        if (timeId == 0) {
            LogUtil.logThrowable("_RTC_IMSenderValidator", new Throwable(location + ", timeId is 0, Call status: " + CallManager.getInstance().getStatusLabel()));
            return false;
        }
        // put
        message.putInt("time_id", timeId);
        return true;
    }

    /**
     * On failure this returns 0 rather than false, after logging and finishing the call, so
     * callers only need to return.
     */
    public static int validateToUserId(String location) {
        // check
        int toUserId = CallManager.getInstance().getPeerUserId();
        if (toUserId == 0) {
            LogUtil.logThrowable("_RTC_IMSenderValidator", new Throwable(location + ", toUserId is 0, Call status: " + CallManager.getInstance().getStatusLabel()));
            CallManager.finishCall();
        }
        return toUserId;
    }

    public static void putDeviceInfo(ChatMessage message) {
        // put
        message.put("device_info", DeviceInfo.getInfo());
    }
}
