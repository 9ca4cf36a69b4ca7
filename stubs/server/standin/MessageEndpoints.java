// Stand-in for the app's REST backend, for tests and the launcher.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Instant messages (forwarded through the chat stand-in), the user's message inbox with the nearest
 * video visit's warning times, read receipts and the notification setting. Inbox messages come
 * from events: {@link #visitBooked}, {@link #newAnswer}, {@link #newFile}.
 */
public final class MessageEndpoints {
    private MessageEndpoints() {}

    static final int PAGE_SIZE = 10;

    /** Per-state data of this area. */
    static final class Inbox {
        final List<JsonObject> messages = new ArrayList<>();
        final List<JsonObject> sendRecords = new ArrayList<>();
        final List<JsonObject> visits = new ArrayList<>();
        final Map<String, JsonObject> settings = new LinkedHashMap<>();
        int nextId = 1;
    }

    private static final Map<State, Inbox> INBOXES = new WeakHashMap<>();

    static Inbox inbox(State state) {
        synchronized (INBOXES) {
            return INBOXES.computeIfAbsent(state, s -> new Inbox());
        }
    }

    public static void register(Map<String, Handler> routes, BackendStandIn server) {
        routes.put("POST /apiv2/instant-message/send", Handler.signedIn((req, state) -> send(req, state, server.chat())));
        routes.put("GET /apiv2/base-user/get-jtoken", Handler.signedIn(MessageEndpoints::getJtoken));
        routes.put("GET /apiv2/message/index", Handler.signedIn(MessageEndpoints::index));
        routes.put("GET /apiv2/message/clear", Handler.signedIn(MessageEndpoints::clear));
        routes.put("GET /apiv2/message-send-record/set-status", Handler.signedIn(MessageEndpoints::setStatus));
        routes.put("GET /apiv2/notification-setting/get-enable-notification-setting", Handler.signedIn(MessageEndpoints::getSetting));
        routes.put("GET /apiv2/notification-setting/set-enable-notification-setting", Handler.signedIn(MessageEndpoints::setSetting));
    }

    // ------------------------------------------------------------------ events

    /** Adds a message to the user's inbox; type picks the app's action (1 answer, 3-5 doctor lists, 6 my questions). */
    public static JsonObject addMessage(State state, int userId, int type, int reffId, String title, String content) {
        Inbox inbox = inbox(state);
        JsonObject m = new JsonObject();
        synchronized (inbox) {
            m.addProperty("id", inbox.nextId++);
            m.addProperty("user_id", userId);
            m.addProperty("content", content);
            m.addProperty("type", type);
            m.addProperty("reff_id", reffId);
            m.addProperty("image", "");
            m.addProperty("title", title);
            m.addProperty("create_time", System.currentTimeMillis() / 1000);
            m.addProperty("notify", true);
            inbox.messages.add(m);
        }
        return m;
    }

    /** A doctor answered the question of questionOwner: the owner gets a message that opens it. */
    public static JsonObject newAnswer(State state, int questionOwner, int questionId, int doctorId) {
        return addMessage(state, questionOwner, 1, questionId, "پاسخ جدید",
                name(state, doctorId) + " به سوال شما پاسخ داد.");
    }

    /** A video visit was booked: it counts for the warnings, and both sides get a message. */
    public static void visitBooked(State state, int timeId, int patientId, int doctorId, long startSeconds) {
        JsonObject v = new JsonObject();
        v.addProperty("timeId", timeId);
        v.addProperty("patientId", patientId);
        v.addProperty("doctorId", doctorId);
        v.addProperty("start", startSeconds);
        v.addProperty("hasAttachment", false);
        Inbox inbox = inbox(state);
        synchronized (inbox) {
            inbox.visits.add(v);
        }
        addMessage(state, patientId, 0, timeId, "نوبت ویزیت", "نوبت ویزیت آنلاین شما با " + name(state, doctorId) + " ثبت شد.");
        addMessage(state, doctorId, 0, timeId, "نوبت ویزیت", name(state, patientId) + " نوبت ویزیت آنلاین گرفت.");
    }

    /** The patient added a file to the visit timeId: the visit has an attachment and the doctor gets a message. */
    public static void newFile(State state, int timeId) {
        Inbox inbox = inbox(state);
        JsonObject visit = null;
        synchronized (inbox) {
            for (JsonObject v : inbox.visits) if (v.get("timeId").getAsInt() == timeId) visit = v;
            if (visit == null) return;
            visit.addProperty("hasAttachment", true);
        }
        addMessage(state, visit.get("doctorId").getAsInt(), 0, timeId, "پرونده جدید",
                name(state, visit.get("patientId").getAsInt()) + " پرونده جدیدی به ویزیت اضافه کرد.");
    }

    private static String name(State state, int userId) {
        JsonObject u = state.user(userId);
        return u == null ? "" : u.get("fullName").getAsString();
    }

    // ------------------------------------------------------------------ endpoints

    /**
     * Param message: the JSON of an instant message (type, is_for, to_user_id, also_send_to_myself,
     * ...). It goes to to_user_id through the chat server with from_user_id and a send record id;
     * data is the JSON text the app's MessageParser reads, info the send record id.
     */
    static Response send(Request req, State state, ChatServer chat) {
        JsonObject msg;
        try {
            JsonElement e = JsonParser.parseString(req.param("message", ""));
            msg = e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            msg = null;
        }
        if (msg == null || !msg.has("type")) return Response.fieldError("message", "Message is invalid.");
        int to = msg.has("to_user_id") ? msg.get("to_user_id").getAsInt() : 0;
        if (state.user(to) == null) return Response.fieldError("to_user_id", "To User Id is invalid.");
        int from = req.userId();
        boolean alsoToMyself = msg.has("also_send_to_myself") && msg.get("also_send_to_myself").getAsBoolean();
        Inbox inbox = inbox(state);
        JsonObject record = new JsonObject();
        synchronized (inbox) {
            record.addProperty("id", inbox.nextId++);
            record.addProperty("from_user_id", from);
            record.addProperty("to_user_id", to);
            record.addProperty("type", msg.get("type").getAsString());
            record.addProperty("status", 0);
            inbox.sendRecords.add(record);
        }
        JsonObject out = msg.deepCopy();
        out.addProperty("from_user_id", from);
        out.addProperty("from_user_fullname", name(state, from));
        out.addProperty("sent_to_myself", false);
        CallEndpoints.offerFields(msg, out);
        CallEndpoints.signal(state, from, to, msg);
        chat.send(to, out.toString());
        if (alsoToMyself) {
            JsonObject copy = out.deepCopy();
            copy.addProperty("sent_to_myself", true);
            chat.sendToOtherDevices(from, req.token(), copy.toString());
        }
        JsonObject data = new JsonObject();
        data.addProperty("type", msg.get("type").getAsString());
        data.addProperty("also_send_to_myself", alsoToMyself);
        data.addProperty("sent_to_myself", alsoToMyself);
        data.add("error", null);
        data.addProperty("info", record.get("id").getAsString());
        return Response.ok(data.toString());
    }

    /**
     * Data and message: a jtoken for the chat server, signed in with this request's access token
     * (the app's StandardResponseParser reads it from "message").
     */
    static Response getJtoken(Request req, State state) {
        String jtoken = ChatServer.jtoken(req.userId(), req.token());
        return Response.ok(jtoken, jtoken);
    }

    /** Param page (from 1). Data: total_count, the page's messages (newest first) and nearestEvisitInfo. */
    static Response index(Request req, State state) {
        return Response.ok(indexData(state, req.userId(), Math.max(1, req.intParam("page", 1))));
    }

    static JsonObject indexData(State state, int userId, int page) {
        Inbox inbox = inbox(state);
        List<JsonObject> mine = new ArrayList<>();
        synchronized (inbox) {
            for (JsonObject m : inbox.messages) if (m.get("user_id").getAsInt() == userId) mine.add(0, m);
        }
        List<JsonObject> pageItems = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) pageItems.add(mine.get(i));
        JsonObject data = new JsonObject();
        data.addProperty("total_count", mine.size());
        data.add("messages", Response.array(pageItems));
        data.add("nearestEvisitInfo", nearestEvisitInfo(state, userId));
        return data;
    }

    /** The user's next video visit (as patient) and the warning times from the seed's evisitChecks. */
    static JsonObject nearestEvisitInfo(State state, int userId) {
        JsonObject info = state.seed.getAsJsonObject("evisitChecks").deepCopy();
        long now = System.currentTimeMillis() / 1000;
        JsonObject next = null;
        Inbox inbox = inbox(state);
        synchronized (inbox) {
            for (JsonObject v : inbox.visits) {
                long start = v.get("start").getAsLong();
                if (v.get("patientId").getAsInt() == userId && start > now
                        && (next == null || start < next.get("start").getAsLong())) next = v;
            }
        }
        info.addProperty("remainingMinutes", next == null ? -1 : (next.get("start").getAsLong() - now + 59) / 60);
        info.addProperty("timeId", next == null ? 0 : next.get("timeId").getAsInt());
        info.addProperty("doctorFullName", next == null ? "" : name(state, next.get("doctorId").getAsInt()));
        info.addProperty("hasAttachment", next != null && next.get("hasAttachment").getAsBoolean());
        return info;
    }

    /** Param id: removes that message of the user. */
    static Response clear(Request req, State state) {
        int id = req.intParam("id", 0);
        Inbox inbox = inbox(state);
        synchronized (inbox) {
            for (JsonObject m : inbox.messages) {
                if (m.get("id").getAsInt() == id && m.get("user_id").getAsInt() == req.userId()) {
                    inbox.messages.remove(m);
                    return Response.ok("", "پیام حذف شد.");
                }
            }
        }
        return Response.error(404, "پیام یافت نشد.");
    }

    /**
     * Param id: the user who sent; the instant messages from that user to the signed-in user are
     * marked seen. Data: the first page of the inbox, as message/index answers it.
     */
    static Response setStatus(Request req, State state) {
        int from = req.intParam("id", 0);
        Inbox inbox = inbox(state);
        synchronized (inbox) {
            for (JsonObject r : inbox.sendRecords) {
                if (r.get("from_user_id").getAsInt() == from && r.get("to_user_id").getAsInt() == req.userId())
                    r.addProperty("status", 1);
            }
        }
        return Response.ok(indexData(state, req.userId(), 1));
    }

    /** The statuses of the instant messages sent from one user to another, oldest first. */
    public static List<Integer> sendStatuses(State state, int from, int to) {
        List<Integer> out = new ArrayList<>();
        Inbox inbox = inbox(state);
        synchronized (inbox) {
            for (JsonObject r : inbox.sendRecords)
                if (r.get("from_user_id").getAsInt() == from && r.get("to_user_id").getAsInt() == to)
                    out.add(r.get("status").getAsInt());
        }
        return out;
    }

    /** Param type. Data: the user's setting for that notification type (enabled until turned off). */
    static Response getSetting(Request req, State state) {
        if (!req.has("type")) return Response.fieldError("type", "Type cannot be blank.");
        return Response.ok(setting(state, req.userId(), req.intParam("type", 0)));
    }

    /** Params enable (true/false), type. Data: the stored setting. */
    static Response setSetting(Request req, State state) {
        if (!req.has("type")) return Response.fieldError("type", "Type cannot be blank.");
        String enable = req.param("enable", "");
        if (!enable.matches("true|false|1|0")) return Response.fieldError("enable", "Enable is invalid.");
        JsonObject s = setting(state, req.userId(), req.intParam("type", 0));
        s.addProperty("enable", enable.equals("true") || enable.equals("1"));
        return Response.ok(s);
    }

    private static JsonObject setting(State state, int userId, int type) {
        Inbox inbox = inbox(state);
        synchronized (inbox) {
            return inbox.settings.computeIfAbsent(userId + "/" + type, k -> {
                JsonObject s = new JsonObject();
                s.addProperty("id", inbox.nextId++);
                s.addProperty("user_id", userId);
                s.addProperty("enable", true);
                s.addProperty("notification_type", type);
                return s;
            });
        }
    }
}
