package chat;

import android.content.Intent;

import app.ui.LogUtil;

import com.garvero.components.G;
import com.garvero.jabber.JabberController;
import com.garvero.service.JabberService;

/**
 * Keeps the signed-in user connected to the instant-message server, through JabberService.
 */
public class ChatSync {

    /**
     * Starts the service that signs in to the chat server. Where the system refuses a service
     * start from the background, the sign-in runs without the service.
     */
    public static void start() {
        try {
            G.context.startService(new Intent(G.context, JabberService.class));
        } catch (IllegalStateException e) {
            LogUtil.logInfo("ChatSync", "service start refused: " + e.getMessage());
            JabberController.start(false);
        }
    }
}
