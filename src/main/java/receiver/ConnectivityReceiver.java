package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ui.UserSession;
import chat.ChatSync;

import com.garvero.components.G;

/**
 * Registered by G for connectivity changes: when the network comes back for a signed-in user,
 * the chat connection is started again.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        G.checkConnection(connected -> {
            if (connected && new UserSession().hasAccessToken())
                ChatSync.start();
        });
    }
}
