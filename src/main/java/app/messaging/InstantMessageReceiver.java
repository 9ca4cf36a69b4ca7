/*
 * Receives incoming instant messages for the signed-in user, stores each valid one and routes it
 * by category and type. Category 1 messages drive calls: they update CallManager, end calls
 * handled on another device and pass signalling events to RtcEventHandler. Offers, and some cancel
 * and unreachable notices, are queued in OfferChecker with a callback, and an offer's callback is
 * handleOffer. Category 2 messages become notification events on RtcEventHandler. The shared
 * instance from getInstance owns the MessageDatabaseHelper that messages are written to.
 */
package app.messaging;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.call.CallManager;
import app.call.OfferChecker;
import app.models.PeerUser;
import app.parse2.AnswerParser;
import app.ui.DebugLog;
import app.ui.LogUtil;
import app.ui.MessageDatabaseHelper;
import app.ui.UserSession;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;

public class InstantMessageReceiver {
    /**
     * Created on the first call to getInstance and reused after that.
     */
    private static InstantMessageReceiver instance = null;

    /**
     * Log tag used when handleOffer reports an invalid offer.
     */
    public final String tag = "IMReceiver";

    private final MessageDatabaseHelper store;

    public InstantMessageReceiver() {
        store = new MessageDatabaseHelper(G.context);
    }

    /**
     * Lazily creates the shared instance on the first call; later calls return the same object.
     */
    public static InstantMessageReceiver getInstance() {
        if (instance == null) {
            instance = new InstantMessageReceiver();
        }
        return instance;
    }

    /**
     * Entry point for every received message. While no user is signed in,
     * messages are dropped without being stored. Valid messages are stored before dispatch, so a
     * branch that returns early, such as a busy offer, still leaves the message in the database.
     */
    public void handleMessage(ChatMessage message) {
        if (!G.prefs.hasAccessToken())
            return;
        // Marked as incoming before validation and storage, so the stored row records the
        // direction.
        message.setDirection("in");
        if (message.isValid()) {
            store.insertMessage(message);
            LogUtil.logInfo("ReceivedInstantMessage", message.toLogString());
            // category 1: call signalling messages
            if (message.getCategory() == 1) {
                // A nonzero session_id is passed to CallManager as its timestamp before any
                // type-specific handling.
                int sessionId = message.getInt("session_id");
                DebugLog.log("_RTC_IMReceiver", "type: " + message.getType() + ", sessionId: " + sessionId + ", isFromMyself: " + message.isFromMe());
                if (sessionId != 0) {
                    CallManager.getInstance().setTimestamp(sessionId);
                    DebugLog.log("_RTC_IMReceiver", "set sessionId: " + sessionId);
                }
                // Any call message sent by this user from another device takes this branch,
                // whatever its type. It ends an active call, or cancels an offer that arrived
                // late, and is not dispatched any further.
                if (message.isFromMe()) {
                    DebugLog.log("_RTC_IMReceiver", "Myself message " + message.getType());
                    if (CallManager.isActive()) {
                        DebugLog.log("IMReceiver", "Finish call, because I accepted or rejected on other device");
                        CallManager.finishCall();
                    } else if (OfferChecker.getInstance().isOfferReceived()) {
                        DebugLog.log("IMReceiver", "Received Offer by delay when I accepted or rejected on other device");
                        OfferChecker.getInstance().cancel();
                    }
                } else if (message.isType("ANSWER")) {
                    RtcEventHandler.onPeerAnswer(message.getString("sdp"), message.getString("candidates"));
                } else if (message.isType("OFFER")) {
                    // While a call is active, an offer from the same peer finishes the current
                    // call and is then queued. An offer from a different peer is answered as busy
                    // with the current call status and dropped without queueing. When the current
                    // peer is unknown, the call is finished and the offer queued.
                    if (CallManager.isActive()) {
                        PeerUser otherPeerUser = message.getPeerUser();
                        PeerUser myPeerUser1 = CallManager.getInstance().getPeerUser();
                        if (otherPeerUser == null) {
                            // An offer without a peer is queued and rejected by handleOffer.
                        } else if (myPeerUser1 != null) {
                            if (otherPeerUser.getId() == myPeerUser1.getId()) {
                                CallManager.finishCall();
                            } else {
                                RtcEventHandler.onOfferReceivedWhenIBusy(otherPeerUser, CallManager.getInstance().getStatus());
                                return;
                            }
                        } else {
                            CallManager.finishCall();
                        }
                    }
                    // The offer is queued, and handleOffer runs as its callback with this
                    // message's session id.
                    OfferChecker.getInstance().addMessage(message, () -> handleOffer(message, sessionId));
                } else if (message.isType("RINGING")) {
                    RtcEventHandler.onPeerRinging();
                } else if (message.isType("BUSY")) {
                    PeerUser peerUser = message.getPeerUser();
                    int peerCallStatusWhenBusy = message.getInt("call_status_when_busy");
                    DebugLog.log("IMReceiver", "Received busy message, peer call status when busy: " + peerCallStatusWhenBusy);
                    RtcEventHandler.onPeerIsBusy(peerUser, peerCallStatusWhenBusy);
                } else if (message.isType("CANCEL_CALL")) {
                    // With nothing queued in OfferChecker, a cancel counts as a missed call: a
                    // stored count of 2 becomes 3, is saved, and is reported before the cancel
                    // event. Otherwise the cancel is queued with an empty callback.
                    if (!OfferChecker.getInstance().hasMessages()) {
                        DebugLog.log("IMReceiver", "has no instantMessage");
                        UserSession session = new UserSession();
                        int missedCallCount = session.getMissedCallCount() + 1;
                        session.setMissedCallCount(missedCallCount);
                        RtcEventHandler.onMissedCall(missedCallCount);
                        RtcEventHandler.onPeerCancelCall();
                    } else {
                        OfferChecker.getInstance().addMessage(message, () -> doNothingOnCancel());
                    }
                } else if (message.isType("TYPE_PEER_UNREACHABLE")) {
                    // Unreachable notices are always queued, with an empty callback.
                    OfferChecker.getInstance().addMessage(message, () -> doNothingOnUnreachable());
                } else if (message.isType("END_CALL")) {
                    RtcEventHandler.onPeerEndCall();
                } else if (message.isType("REJECT_CALL")) {
                    RtcEventHandler.onPeerReject();
                } else if (message.isType("ACCEPT_TIMEOUT")) {
                    RtcEventHandler.onPeerAcceptTimeOut();
                } else if (message.isType("NOTIFY_SWITCHED_TO_AUDIO_CALL")) {
                    RtcEventHandler.onPeerSwitchedToAudioCall();
                } else if (message.isType("NOTIFY_SWITCHED_TO_VIDEO_CALL")) {
                    RtcEventHandler.onPeerSwitchedToVideoCall();
                } else if (message.isType("NOTIFY_CLOSED_FEATURES_DIALOG")) {
                    RtcEventHandler.onPeerClosedFeaturesDialog();
                } else if (message.isType("NOTIFY_OPENED_PROFILE_TAB")) {
                    RtcEventHandler.onPeerOpenedProfileTab();
                } else if (message.isType("NOTIFY_OPENED_FILES_TAB")) {
                    RtcEventHandler.onPeerOpenedFilesTab();
                } else if (message.isType("NOTIFY_OPENED_DESCRIPTION_TAB")) {
                    RtcEventHandler.onPeerOpenedDescriptionTab();
                } else if (message.isType("NOTIFY_OPENED_PRESCRIPTIONS_TAB")) {
                    RtcEventHandler.onPeerOpenedPrescriptionsTab();
                } else if (message.isType("NOTIFY_TYPING_PRESCRIPTION")) {
                    RtcEventHandler.onPeerNotifyTypingPrescriptions();
                } else if (message.isType("TYPE_APPOINTMENT_RESERVE")) {
                    RtcEventHandler.refreshAppointment(message.getInt("reserve_id"));
                } else if (message.isType("CONNECTED")) {
                    RtcEventHandler.onPeerConnected();
                } else if (message.isType("ACCEPT_CALL")) {
                    RtcEventHandler.onPeerAccepted();
                } else if (message.isType("NEW_CANDIDATE")) {
                    RtcEventHandler.onNewCandidate(message.getString("candidate"));
                } else if (message.isType("REMOVED_CANDIDATES")) {
                    RtcEventHandler.onRemovedCandidates(message.getString("removed_candidates"));
                } else if (message.isType("NOTIFY_ADD_DESCRIPTION")) {
                    RtcEventHandler.onCallMessage(message.getString("description"));
                } else {
                    DebugLog.log("IMReceiver", "Unexpected message type: " + message.getType());
                }

            // category 2: notification messages
            } else if (message.getCategory() == 2) {

                // Each type maps to one RtcEventHandler notification, and the chain stops at the
                // first match. The two role-specific file and prescription types are handled only
                // when prefs report a professional or a user, respectively; otherwise no later
                // test matches that type, and nothing is dispatched.
                if (message.isType("DISTRIBUTIVE_QUESTION_NOTIFICATION"))
                    RtcEventHandler.notifyForwardedAnswer(message.getInt("id"), message.getString("content"));

                else if (message.isType("MESSAGE_TO_PATIENT_BEFORE_EVISIT"))
                    RtcEventHandler.notifyAppointmentUpdate(message.getInt("id"), message.getString("content"));

                else if (message.isType("MESSAGE_TO_DOCTOR_BEFORE_FIRST_EVISIT"))
                    RtcEventHandler.notifyMessage(message.getInt("id"), message.getString("content"));

                else if (message.isType("MESSAGE_TO_OFFLINE_DOCTOR_BEFORE_EVISIT"))
                    RtcEventHandler.onMessageReceived(message.getInt("id"), message.getString("content"), message.getInt("from_user_id"));

                else if (message.isType("FIND_DOCTOR_PAGE"))
                    RtcEventHandler.notifyNewDescription(message.getInt("id"), message.getString("content"));

                else if (message.isType("MESSAGE_TO_PATIENT_ON_NEW_EVISIT"))
                    RtcEventHandler.notifyAppointmentUpdate(message.getInt("id"), message.getString("content"));

                else if (message.isType("ADMIN_MESSAGE"))
                    RtcEventHandler.onReserved(message.getInt("id"), message.getString("content"));

                else if (message.isType("MESSAGE_TO_DOCTOR_ON_NEW_FILE_FROM_PATIENT")
                        && G.prefs.isProfessional())
                    RtcEventHandler.onNewAnswerWithAppointment(AnswerParser.parseMessage(message.getString("content")));

                else if (message.isType("MESSAGE_TO_PATIENT_ON_NEW_PRESCRIPTION_FROM_DOCTOR")
                        && G.prefs.isUser())
                    RtcEventHandler.onNewPrescriptionWithAppointment(AnswerParser.parseMessage(message.getString("content")));

                else if (message.isType("MESSAGE_ON_NEW_ANSWER"))
                    RtcEventHandler.onNewAnswer(AnswerParser.parseAnswer(message.getString("content")));

                else if (message.isType("MESSAGE_ON_CLOSE_CHAT")) {
                    // The content must be a decimal question id. A parse failure, or any exception
                    // from the handler, is printed, and the message is otherwise ignored.
                    try {
                        RtcEventHandler.onQuestionUpdated(Integer.parseInt(message.getString("content")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (message.isType("MESSAGE_ON_UNSEEN_ANSWER")) {
                    // Exceptions from this handler and the next one are caught and printed, so
                    // they do not leave handleMessage.
                    try {
                        RtcEventHandler.notifyNewAnswer(message.getInt("id"), message.getString("content"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (message.isType("MESSAGE_ON_SUPPORT_UNSEEN_ANSWER")) {
                    try {
                        RtcEventHandler.onMessageRead(message.getInt("id"), message.getString("content"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Runs as an OfferChecker callback. The content field must be a decimal number and is used as
     * the time id; non-numeric content makes parseInt throw. An offer with no peer, a zero time_id
     * or no token is logged, the offer queue is cleared, and an error toast is shown. A complete
     * offer goes to RtcEventHandler.onPeerOffer with its sdp, candidates and call duration limits.
     */
    private void handleOffer(ChatMessage message, int sessionId) {
        String sdp = message.getContent();
        if (sdp != null) {
            int timeId = Integer.parseInt(sdp);
            PeerUser peerUser = message.getPeerUser();
            int peerTimeId = message.getInt("time_id");
            String peerToken = message.getString("token");
            int durationLimit = message.getInt("duration_limit");
            int totalSuccessDuration = message.getInt("total_success_duration");
            if (peerUser == null || peerTimeId == 0 || peerToken == null) {
                LogUtil.logThrowable(tag, new Throwable("InvalidOffer, peerUser: " + peerUser + "timeId: " + peerTimeId + "token: " + peerToken));
                OfferChecker.getInstance().clear();
                // Toasts are posted to the main looper so they can be shown even when this runs on
                // a thread without a looper.
                new Handler(Looper.getMainLooper()).post(() -> showOfferErrorToast());
            } else {
                RtcEventHandler.onPeerOffer(sessionId, timeId, message.getString("sdp"), message.getString("candidates"), peerUser, peerTimeId, peerToken, durationLimit, totalSuccessDuration);
            }
        } else {
            LogUtil.logThrowable(tag, new Throwable("InvalidOffer, info is null"));
            new Handler(Looper.getMainLooper()).post(() -> showMissingInfoToast());
        }
    }

    private static void showOfferErrorToast() {
        Toast.makeText(G.context, "به علت بروز مشکل، تماس انجام نشد", Toast.LENGTH_LONG).show();
    }

    private static void showMissingInfoToast() {
        Toast.makeText(G.context, G.context.getString(R.string.invalid_offer), Toast.LENGTH_LONG).show();
    }

    /**
     * Empty callbacks for cancel and unreachable messages that are queued in OfferChecker without
     * further action here.
     */
    private static void doNothingOnCancel() {
    }

    private static void doNothingOnUnreachable() {
    }
}
