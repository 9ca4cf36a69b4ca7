package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls: the calls report kept from the relayed call signals, the video-visit rating,
 * the support phone and the saved permission states. The video visits live in State.bookings
 * (seeded from "callBookings").
 */
public final class CallEndpoints {
    private CallEndpoints() {
    }

    /** Calls by session id: caller, callee, timeId, sessionId, the offer's sdp, status (the app's call status codes), start, duration. */
    static final class Calls {
        final Map<String, JsonObject> calls = new LinkedHashMap<>();
        final Map<Integer, JsonObject> permissions = new LinkedHashMap<>();
    }

    private static final Map<State, Calls> CALLS = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    static Calls calls(State state) {
        return CALLS.computeIfAbsent(state, s -> new Calls());
    }

    static void register(Map<String, Handler> routes) {
        routes.put("POST /apiv2/online-chat/get-calls-report", Handler.signedIn(CallEndpoints::report));
        routes.put("GET /apiv2/rating/get-online-chat-rating-items", Handler.signedIn(CallEndpoints::ratingItems));
        routes.put("POST /apiv2/rating/create-online-chat-rate", Handler.signedIn(CallEndpoints::createRate));
        routes.put("GET /apiv2/setting/get-support-team-phone-number", (req, state) -> Response.ok(state.seed.get("supportTeamPhone").getAsString()));
        // The app reports permissions from its first screen on, before anyone signs in (user 0).
        routes.put("POST /apiv2/app-permission/save-permissions-status", CallEndpoints::savePermissions);
    }

    /**
     * Called by instant-message/send for each call signal (is_for 1) from one user to another: an
     * OFFER opens the call, the answers and ends set its outcome.
     */
    static void signal(State state, int from, int to, JsonObject msg) {
        if (!msg.has("is_for") || msg.get("is_for").getAsInt() != 1 || msg.has("sent_to_myself") && msg.get("sent_to_myself").getAsBoolean()) return;
        String type = msg.get("type").getAsString();
        // By session: after the offer the caller's time_id is the send id the offer's answer gave.
        String key = msg.has("session_id") ? msg.get("session_id").getAsString() : "0";
        Calls c = calls(state);
        synchronized (c) {
            JsonObject call = c.calls.get(key);
            if (type.equals("OFFER") && call == null) {
                call = new JsonObject();
                call.addProperty("caller", from);
                call.addProperty("callee", to);
                call.addProperty("timeId", msg.has("time_id") ? msg.get("time_id").getAsInt() : 0);
                call.addProperty("status", 8);
                call.addProperty("sessionId", msg.has("session_id") ? msg.get("session_id").getAsInt() : 0);
                call.add("sdp", msg.get("sdp"));
                call.addProperty("start", LocalDateTime.now().withNano(0).toString());
                c.calls.put(key, call);
            }
            if (call == null) return;
            int status = call.get("status").getAsInt();
            switch (type) {
                case "RINGING": if (status == 8) status = 9; break;
                case "ACCEPT_CALL": case "ANSWER": if (status >= 8) status = 10; break;
                case "CONNECTED": if (status >= 6) status = 6; break;
                case "REJECT_CALL": case "BUSY": status = 2; break;
                case "CANCEL_CALL": status = 5; break;
                case "ACCEPT_TIMEOUT": status = 4; break;
                case "TYPE_PEER_UNREACHABLE": status = 40; break;
                case "END_CALL":
                    status = 1;
                    call.addProperty("duration", msg.has("duration") ? msg.get("duration").getAsInt() : 0);
                    break;
                default: break;
            }
            call.addProperty("status", status);
        }
    }

    /**
     * What the server adds to an OFFER it relays: the visit's time id as the content, and the
     * visit's TURN token, empty here (no TURN server: the peers have their host candidates).
     */
    static void offerFields(JsonObject msg, JsonObject out) {
        if (!msg.get("type").getAsString().equals("OFFER")) return;
        out.addProperty("content", String.valueOf(msg.has("time_id") ? msg.get("time_id").getAsInt() : 0));
        out.addProperty("token", "");
    }

    /** The user's calls (as caller or callee), newest first; a timeId above 0 keeps that visit's calls. */
    static Response report(Request req, State state) {
        int timeId = req.intParam("timeId", 0);
        int me = req.userId();
        List<JsonObject> rows = new ArrayList<>();
        Calls c = calls(state);
        synchronized (c) {
            for (JsonObject call : c.calls.values()) {
                int caller = call.get("caller").getAsInt(), callee = call.get("callee").getAsInt();
                if (me != caller && me != callee || timeId > 0 && call.get("timeId").getAsInt() != timeId) continue;
                int peer = me == caller ? callee : caller;
                JsonObject peerUser = state.user(peer);
                LocalDateTime start = LocalDateTime.parse(call.get("start").getAsString());
                JsonObject row = new JsonObject();
                row.addProperty("peerUserId", peer);
                row.addProperty("peerFullName", peerUser == null || !peerUser.has("fullName") ? "" : peerUser.get("fullName").getAsString());
                row.addProperty("date", start.toLocalDate().toString());
                row.addProperty("jalaliDate", ScheduleEndpoints.jalali(start.toLocalDate()));
                row.addProperty("time", String.format(java.util.Locale.US, "%02d:%02d", start.getHour(), start.getMinute()));
                int status = call.get("status").getAsInt();
                row.addProperty("status", status);
                row.addProperty("description", description(call, me == caller));
                JsonObject doctor = doctorOfUser(state, peer);
                if (doctor != null) {
                    row.add("doctorId", doctor.get("id"));
                    row.add("doctorAvatar", doctor.has("avatar") && !doctor.get("avatar").isJsonNull() ? doctor.get("avatar") : new com.google.gson.JsonPrimitive(""));
                }
                rows.add(0, row);
            }
        }
        return Response.ok(Response.array(rows));
    }

    private static String description(JsonObject call, boolean outgoing) {
        switch (call.get("status").getAsInt()) {
            case 1:
                int d = call.has("duration") ? call.get("duration").getAsInt() : 0;
                return "مدت تماس " + (d / 60) + " دقیقه و " + (d % 60) + " ثانیه";
            case 2: return outgoing ? "تماس رد شد" : "تماس را رد کردید";
            case 4: return outgoing ? "پاسخ داده نشد" : "تماس بی پاسخ";
            case 5: return outgoing ? "تماس را لغو کردید" : "تماس از دست رفته";
            case 40: return "در دسترس نبود";
            default: return "تماس ناتمام";
        }
    }

    static JsonObject doctorOfUser(State state, int userId) {
        for (JsonObject d : DoctorEndpoints.doctors(state)) if (d.get("user_id").getAsInt() == userId) return d;
        return null;
    }

    /** The video visit with this timeId whose patient is the user (loads "callBookings" first). */
    static JsonObject visit(State state, int timeId, int userId) {
        synchronized (state) {
            if (state.seed.has("callBookings")) for (JsonElement e : state.seed.getAsJsonArray("callBookings")) {
                JsonObject b = e.getAsJsonObject();
                state.bookings.putIfAbsent(b.get("id").getAsInt(), b.deepCopy());
                state.nextBookingId = Math.max(state.nextBookingId, b.get("id").getAsInt() + 1);
            }
            for (JsonObject b : state.bookings.values()) {
                if (b.get("type").getAsInt() == 1 && ScheduleEndpoints.timeId(b) == timeId && b.get("userId").getAsInt() == userId) return b;
            }
        }
        return null;
    }

    /** Param appointmentTimeId: the visit's doctor avatar, the rating questions and the user's earlier answers. */
    static Response ratingItems(Request req, State state) {
        JsonObject b = visit(state, req.intParam("appointmentTimeId", 0), req.userId());
        if (b == null) return Response.fail("ویزیت یافت نشد.", null);
        JsonObject own = b.has("rating") ? b.getAsJsonObject("rating") : null;
        JsonArray items = DoctorEndpoints.ratingItems(DoctorEndpoints.list(state, "doctorRatingItems"), own);
        JsonObject doctor = doctorOfUser(state, b.get("doctorUserId").getAsInt());
        JsonObject out = new JsonObject();
        out.addProperty("doctorAvatar", doctor != null && doctor.has("avatar") && !doctor.get("avatar").isJsonNull() ? doctor.get("avatar").getAsString() : "");
        out.addProperty("description", own == null ? "" : own.get("description").getAsString());
        out.add("rating_items", items);
        return Response.ok(out);
    }

    /**
     * Query appointmentTimeId; RatingRecordItem{"<itemId>":{value}}, RatingRecord{description,
     * reff_id}. Only the visit's patient rates it; every star question needs 1..5; a second rating
     * replaces the first.
     */
    static Response createRate(Request req, State state) {
        JsonObject b = visit(state, req.intParam("appointmentTimeId", 0), req.userId());
        if (b == null) return Response.fail("ویزیت یافت نشد.", null);
        JsonObject sent = req.json != null && req.json.has("RatingRecordItem") ? obj(req.json.get("RatingRecordItem")) : new JsonObject();
        JsonObject record = req.json != null && req.json.has("RatingRecord") ? obj(req.json.get("RatingRecord")) : new JsonObject();
        JsonObject items = new JsonObject();
        for (JsonObject it : DoctorEndpoints.list(state, "doctorRatingItems")) {
            if (it.get("type").getAsInt() != 1) continue;
            String key = it.get("id").getAsString();
            int value = sent.has(key) && obj(sent.get(key)).has("value") ? obj(sent.get(key)).get("value").getAsInt() : 0;
            if (value < 1 || value > 5) return Response.fail("به «" + it.get("content").getAsString() + "» امتیاز دهید.", null);
            items.addProperty(key, value);
        }
        JsonObject rating = new JsonObject();
        rating.addProperty("description", record.has("description") ? record.get("description").getAsString().trim() : "");
        rating.add("items", items);
        synchronized (state) {
            b.add("rating", rating);
        }
        return Response.ok(null, "امتیاز شما ثبت شد.");
    }

    /** osType and permissions{"0": camera, "1": microphone, "2": battery not optimized} (1/0), kept per user. */
    static Response savePermissions(Request req, State state) {
        JsonObject p = req.json != null && req.json.has("permissions") ? obj(req.json.get("permissions")) : null;
        if (p == null) return Response.fieldError("permissions", "Permissions cannot be blank.");
        JsonObject saved = p.deepCopy();
        saved.addProperty("osType", req.intParam("osType", 0));
        Calls c = calls(state);
        synchronized (c) {
            c.permissions.put(req.userId() == null ? 0 : req.userId(), saved);
        }
        return Response.ok(null, "ذخیره شد.");
    }

    /** The permission states the user's device saved last, or null. */
    public static JsonObject permissions(State state, int userId) {
        Calls c = calls(state);
        synchronized (c) {
            return c.permissions.get(userId);
        }
    }

    /** The user's calls in order, as the report keeps them (for the tests). */
    public static List<JsonObject> callsOf(State state, int userId) {
        List<JsonObject> out = new ArrayList<>();
        Calls c = calls(state);
        synchronized (c) {
            for (JsonObject call : c.calls.values())
                if (call.get("caller").getAsInt() == userId || call.get("callee").getAsInt() == userId) out.add(call.deepCopy());
        }
        return out;
    }

    private static JsonObject obj(JsonElement e) {
        return e.isJsonObject() ? e.getAsJsonObject() : JsonParser.parseString(e.getAsString()).getAsJsonObject();
    }
}
