package app.messaging;

import app.models.PeerUser;
import app.ui.UserSession;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instant message as a JSON object. Outgoing messages are filled with the put methods, built
 * and sent as toJson(); incoming ones (JabberInstantMessage) keep the raw body in content and its
 * parsed form in json. type is where the message came from (e.g. "JABBER"); the message's own type
 * is the "type" field of the JSON.
 */
public class ChatMessage {

    /** Unique ids of the messages already handled during the current call. */
    private static final Set<String> handledIds = new HashSet<>();

    protected String type = "APP";
    protected String content;
    protected JSONObject json;
    private String direction = "in";

    public ChatMessage() {
        json = new JSONObject();
    }

    /**
     * Forgets the handled message ids, so a new call starts with none.
     */
    public static void clearAll() {
        synchronized (handledIds) {
            handledIds.clear();
        }
    }

    // ========================== Writing =============================

    public void put(String key, String value) {
        putString(key, value);
    }

    public void putString(String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void putInt(String key, int value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void putBoolean(String key, boolean value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For JSONObject and JSONArray values, which stay nested in the sent JSON.
     */
    public void putObject(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setSessionId(int sessionId) {
        putInt("session_id", sessionId);
    }

    /**
     * "in" for received messages, "out" for sent ones.
     */
    public void setDirection(String direction) {
        this.direction = direction;
    }

    /**
     * Gives the message its unique id and send time; runs once all fields are set.
     */
    public void build() {
        if (json == null) json = new JSONObject();
        if (!json.has("unique_id")) putString("unique_id", UUID.randomUUID().toString());
        putInt("created_at", (int) (System.currentTimeMillis() / 1000L));
        content = json.toString();
    }

    public String toJson() {
        return json == null ? "{}" : json.toString();
    }

    // ========================== Reading =============================

    /**
     * The value as text; nested objects and arrays come back as their JSON text. Null when the
     * key is missing or null.
     */
    public String getString(String key) {
        if (json == null || !json.has(key) || json.isNull(key)) return null;
        return String.valueOf(json.opt(key));
    }

    /**
     * 0 when the key is missing or not a number.
     */
    public int getInt(String key) {
        if (json == null) return 0;
        return json.optInt(key, 0);
    }

    public String getType() {
        return getString("type");
    }

    public boolean isType(String messageType) {
        return messageType != null && messageType.equals(getType());
    }

    public boolean hasType(String messageType) {
        return isType(messageType);
    }

    /**
     * The "content" field; for an offer it holds the time id as decimal text.
     */
    public String getContent() {
        return getString("content");
    }

    /**
     * 1 for call signalling, 2 for notices; sent as is_for.
     */
    public int getCategory() {
        return getInt("is_for");
    }

    public int getIsFor() {
        return getInt("is_for");
    }

    public String getSource() {
        return type;
    }

    public String getIoType() {
        return direction;
    }

    /**
     * Received ids are the sender's; a message without one gets the hash of its body.
     */
    public String getUniqueId() {
        String id = getString("unique_id");
        if (id == null) id = String.valueOf(toJson().hashCode());
        return id;
    }

    /**
     * The sender, from a "from_user" object or else the "from_user_id"; null when neither is sent.
     */
    public PeerUser getPeerUser() {
        if (json == null) return null;
        JSONObject fromUser = json.optJSONObject("from_user");
        if (fromUser != null) return new PeerUser(fromUser.toString());
        int fromUserId = getInt("from_user_id");
        if (fromUserId == 0) return null;
        PeerUser peerUser = new PeerUser();
        peerUser.setId(fromUserId);
        String fullName = getString("from_user_fullname");
        if (fullName != null) peerUser.setFullName(fullName);
        return peerUser;
    }

    /**
     * True for a copy of a message this account sent from another device.
     */
    public boolean isFromMe() {
        if (json == null) return false;
        if (json.optBoolean("sent_to_myself", false)) return true;
        int fromUserId = getInt("from_user_id");
        return fromUserId != 0 && fromUserId == new UserSession().getCurrentUserId();
    }

    public boolean isFromMyself() {
        return "out".equals(direction) || isFromMe();
    }

    /**
     * A message needs a JSON body with a type; a message already handled during this call is not
     * valid a second time.
     */
    public boolean isValid() {
        if (json == null || getType() == null) return false;
        if ("in".equals(direction)) {
            synchronized (handledIds) {
                return handledIds.add(getUniqueId());
            }
        }
        return true;
    }

    public String toLogString() {
        return "source: " + type + ", direction: " + direction + ", type: " + getType() + ", body: " + toJson();
    }
}
