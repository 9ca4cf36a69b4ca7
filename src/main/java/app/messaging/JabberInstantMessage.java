/*
 * Wraps a received Smack XMPP Message as a ChatMessage of type JABBER, keeping the raw body as
 * content and parsing it into json when it is not null. A body that is not valid JSON is only
 * logged: json is not assigned, while content still holds the text.
 */
package app.messaging;

import android.util.Log;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

public class JabberInstantMessage extends ChatMessage {
    public JabberInstantMessage(Message message) {
        this.type = "JABBER";

        String messageBody = message.getBody();
        Log.i("JabberInstantMessage", "messageBody: " + messageBody);
        try {
            this.content = messageBody;
            if (messageBody != null) {
                this.json = new JSONObject(this.content);
            }
        } catch (JSONException e) {
            Log.i("JabberInstantMessage", e.getMessage());
        }
    }
}
