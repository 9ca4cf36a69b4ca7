package com.garvero.jabber;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.messaging.InstantMessageReceiver;
import app.messaging.JabberInstantMessage;
import app.ui.LogUtil;
import app.ui.UserSession;
import util.AppUtils;

import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

/**
 * The XMPP connection that delivers instant messages (call signalling and notices). It signs in
 * with the credentials carried by the stored jtoken: its head is the user name, its tail the
 * password, and the encoded user id names this app's resource. Every received message body goes
 * to InstantMessageReceiver on the main thread.
 */
public class JabberController {
    private static final String TAG = "JabberController";
    /** The chat server's port on the API server's host. */
    public static int port = 5222;

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static XMPPTCPConnection connection;

    private static final StanzaListener messageListener = JabberController::onStanza;

    /**
     * Connects and signs in unless already signed in. With restart, an existing connection is
     * dropped first, e.g. after a new jtoken was stored. Does nothing without a valid jtoken.
     */
    public static void start(boolean restart) {
        executor.execute(() -> connect(restart));
    }

    private static synchronized void connect(boolean restart) {
        UserSession session = new UserSession();
        if (!session.isTokenValid()) {
            LogUtil.logInfo(TAG, "no jtoken, not connecting");
            return;
        }
        if (connection != null) {
            if (!restart && connection.isAuthenticated()) return;
            connection.removeAsyncStanzaListener(messageListener);
            connection.disconnect();
            connection = null;
        }
        try {
            String host = getHost();
            XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder()
                    .setUsernameAndPassword(session.getTokenHead(), session.getTokenTail())
                    .setXmppDomain(host)
                    // Resolved here, so no DNS service lookup is needed on the device.
                    .setHostAddress(InetAddress.getByName(host))
                    .setPort(port)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.required);
            String resource = session.getEncodedUserId();
            if (!TextUtils.isEmpty(resource)) builder.setResource(resource.trim());
            XMPPTCPConnection newConnection = new XMPPTCPConnection(builder.build());
            newConnection.addAsyncStanzaListener(messageListener, StanzaTypeFilter.MESSAGE);
            ReconnectionManager.getInstanceFor(newConnection).enableAutomaticReconnection();
            connection = newConnection;
            newConnection.connect();
            newConnection.login();
            LogUtil.logInfo(TAG, "signed in to " + host);
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
    }

    /**
     * The chat server is the API server's host.
     */
    private static String getHost() {
        String host = Uri.parse(UserSession.getDomain()).getHost();
        return TextUtils.isEmpty(host) ? AppUtils.host : host;
    }

    private static void onStanza(Stanza stanza) {
        if (!(stanza instanceof Message)) return;
        final Message message = (Message) stanza;
        // Chat states and receipts come without a body; there is nothing to hand on.
        if (message.getBody() == null) return;
        mainHandler.post(() -> InstantMessageReceiver.getInstance().handleMessage(new JabberInstantMessage(message)));
    }
}
