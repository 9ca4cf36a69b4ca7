/*
 * Sends one chat message: fills it with routing fields, stores it in the local message database,
 * then posts its JSON form with MessageParser reading the reply.
 */
package app.api;

import app.messaging.ChatMessage;
import app.network2.RequestParam;
import messaging.MessageParser;
import app.ui.MessageDatabaseHelper;
import app.ui.UserSession;
import com.garvero.components.G;

public class InstantMessageApi {

    public static void sendInstantMessage(String type, int receiverId, int receiverGroup, boolean unread, ChatMessage message, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/instant-message/send";
        ApiTask api = new ApiTask(1, url, new MessageParser(), callback);
        // A null message is replaced by a new empty ChatMessage, so the call still sends a message
        // that carries only the routing fields.
        if (message == null) {
            message = new ChatMessage();
        }
        // receiverId fills is_for, receiverGroup fills to_user_id and unread fills
        // also_send_to_myself.
        message.putString("type", type);
        message.putInt("is_for", receiverId);
        message.putInt("to_user_id", receiverGroup);
        message.putBoolean("also_send_to_myself", unread);
        message.setDirection("out");
        message.build();
        // The local insert runs before execute, so the outgoing message is stored whatever the
        // request's outcome.
        MessageDatabaseHelper db = new MessageDatabaseHelper(G.context);
        db.insertMessage(message);
        api.execute(
                new RequestParam("message", message.toJson())
        );
    }
}
