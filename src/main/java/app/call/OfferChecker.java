package app.call;

import android.os.Handler;
import android.os.HandlerThread;

import app.messaging.ChatMessage;
import app.messaging.RtcEventHandler;
import app.ui.DebugLog;
import app.ui.UserSession;

import java.util.ArrayList;

/**
 * Collects incoming call messages until no new message arrives for two
 * seconds. Then counts the cancelled and unreachable calls among them as
 * missed calls and, if the last message is an OFFER, runs its runnable.
 */
public class OfferChecker {


    /**
     * messages and runnables stay index-aligned: each call of addMessage appends to both.
     */
    private ArrayList<ChatMessage> messages = new ArrayList<>();
    private ArrayList<Runnable> runnables = new ArrayList<>();
    private boolean newMessageArrived = false;
    private boolean offerReceived;
    /**
     * When set to true by cancel(), neither the missed call event is fired nor
     * the offer runnable is run.
     */
    private boolean cancelled;
    private static OfferChecker instance;
    private Handler handler;

    public OfferChecker() {
        HandlerThread offerCheckerThread = new HandlerThread("OfferChecker");
        offerCheckerThread.start();
        handler = new Handler(offerCheckerThread.getLooper());
    }

    public static OfferChecker getInstance() {
        if (instance == null) {
            instance = new OfferChecker();
        }
        return instance;
    }

    /**
     * Add a message with its runnable. After two seconds the messages are
     * checked; if a new message arrived meanwhile, wait two more seconds.
     */
    public synchronized void addMessage(final ChatMessage msg, final Runnable runnable) {
        // Stays true for the whole batch, even if a later message follows the OFFER, until
        // clear().
        if (msg.getType().equals("OFFER")) {
            offerReceived = true;
        }
        messages.add(msg);
        runnables.add(runnable);
        DebugLog.log(LOG_TAG, "Add instantMessages, type: " + msg.getType());
        if (messages.size() > 1) {
            DebugLog.log(LOG_TAG, "there is new message");
            newMessageArrived = true;
        }
        // Only the first message of a batch schedules the check. Later messages only set the flag,
        // which pushes the check back.
        if (messages.size() == 1) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    synchronized (OfferChecker.this) {
                        if (newMessageArrived) {
                            newMessageArrived = false;
                            DebugLog.log(LOG_TAG, "Check again for new message");
                            // Messages at 0 s and 1.5 s: the check at 2 s sees the flag and waits
                            // until 4 s. If nothing new arrived, the batch is evaluated then.
                            handler.postDelayed(this, 2000);
                        } else {
                            checkCompleted();
                        }
                    }
                }
            }, 2000); // wait two seconds and take action
        }
    }

    public synchronized void clear() {
        messages.clear();
        runnables.clear();
        cancelled = false;
        offerReceived = false;
    }

    /**
     * Check stored messages for cancels and missed calls
     */
    public synchronized void checkCompleted() {
        DebugLog.log(LOG_TAG, "onCheckCompleted");
        // count cancelled and unreachable calls as missed and fire the missed call event
        if (messages.size() > 1) {
            UserSession userSession = new UserSession();
            int storedCount = userSession.getMissedCallCount();
            int missedCount = storedCount;
            for (ChatMessage msg : messages) {
                if (msg.hasType("CANCEL_CALL") || msg.hasType("TYPE_PEER_UNREACHABLE")) {
                    DebugLog.log(LOG_TAG, "Add missed call count");
                    missedCount++;
                }
            }
            if (missedCount > storedCount) {
                if (cancelled == false) {
                    userSession.setMissedCallCount(missedCount);
                    DebugLog.log(LOG_TAG, "Fire onMissedCall event (missedCount: " + missedCount + ")");
                    RtcEventHandler.onMissedCall(missedCount);
                } else {
                    DebugLog.log(LOG_TAG, "Skip firing missed call event due OfferChecker.cancel() (missedCount: " + missedCount + ")");
                }
            }
        }
        // run the last runnable if the last message is an offer
        if (messages.get(messages.size() - 1).hasType("OFFER")) {
            if (cancelled == false) {
                DebugLog.log(LOG_TAG, "Run last instance message runnable (offer)");
                runnables.get(runnables.size() - 1).run();
            } else {
                DebugLog.log(LOG_TAG, "Offer skipped due OfferChecker.cancel()");
            }
        }
        // Also clears cancelled, so cancel() affects only the batch being checked.
        clear();
    }

    /**
     * Cancel the checker so that neither the missed call event is fired nor
     * the offer is run
     */
    public void cancel() {
        cancelled = true;
    }

    private final String LOG_TAG = "_RTC_OfferChecker";


    public boolean hasMessages() {
        return messages.size() > 0;
    }

    public boolean isOfferReceived() {
        return offerReceived;
    }
}
