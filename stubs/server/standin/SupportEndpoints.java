// Stand-in for the app's REST backend, for tests and the launcher.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Support tickets and their chat, file uploads, the blog, the last app version, the insurance
 * coverage of the user's price group and home-care requests. Seed sections: contactReasons,
 * tickets, ticketArchivedMessage, blogCategories, blogPosts, lastVersion, insurancePriceGroups,
 * homeCareOptions.
 */
public final class SupportEndpoints {
    private SupportEndpoints() {}


    public static void register(Map<String, Handler> routes) {
        routes.put("GET /apiv2/contact-us/get-reasons", (req, state) -> Response.ok(state.seed.get("contactReasons")));
        routes.putIfAbsent("POST /apiv2/file-upload/upload", Handler.signedIn(SupportEndpoints::upload));
        routes.put("POST /apiv2/contact-us/create", Handler.signedIn(SupportEndpoints::createTicket));
        routes.put("GET /apiv2/contact-us-chat/tickets", Handler.signedIn(SupportEndpoints::tickets));
        routes.put("GET /apiv2/contact-us-chat/ticket-chats", Handler.signedIn(SupportEndpoints::ticketChats));
        routes.put("POST /apiv2/contact-us-chat/send-message", Handler.signedIn(SupportEndpoints::sendMessage));
        routes.put("POST /apiv2/contact-us-chat/upload-and-create", Handler.signedIn(SupportEndpoints::uploadAndCreate));
        routes.put("GET /apiv2/blog/category", SupportEndpoints::blogCategory);
        routes.put("GET /apiv2/version/last", SupportEndpoints::lastVersion);
        routes.put("GET /apiv2/base-user/get-current-user-selected-insurance-price-group-data",
                Handler.signedIn(SupportEndpoints::insurancePriceGroup));
        routes.put("POST /apiv2/home-care-request/get-request", Handler.signedIn((req, state) -> Response.ok(state.seed.get("homeCareOptions"))));
        routes.put("POST /apiv2/home-care-request/create", Handler.signedIn(SupportEndpoints::createHomeCare));
    }

    /** Multipart part qqfile. Data {filename}: the stored name, later sent back as a ticket image. */
    static Response upload(Request req, State state) {
        String name = storeFile(req, state);
        if (name == null) return Response.fieldError("qqfile", "فایلی ارسال نشده است.");
        JsonObject data = new JsonObject();
        data.addProperty("filename", name);
        return Response.ok(data);
    }

    /** Keeps the bytes (served back from /records-file) and who sent them. */
    private static String storeFile(Request req, State state) {
        String name = RecordsEndpoints.store(req, state, "upload");
        if (name != null) state.uploads.put(name, req.userId());
        return name;
    }

    private static Map<Integer, JsonObject> tickets(State state) {
        if (state.nextTicketId == 0) {
            state.nextTicketId = 1;
            if (state.seed.has("tickets")) {
                for (JsonElement e : state.seed.getAsJsonArray("tickets")) {
                    JsonObject t = e.getAsJsonObject().deepCopy();
                    state.tickets.put(t.get("id").getAsInt(), t);
                    state.nextTicketId = Math.max(state.nextTicketId, t.get("id").getAsInt() + 1);
                }
            }
        }
        return state.tickets;
    }

    /** The signed-in user's ticket named by the id query param, or null. */
    private static JsonObject ownTicket(Request req, State state) {
        JsonObject t = tickets(state).get(req.intParam("id", 0));
        return t != null && t.get("user").getAsInt() == req.userId() ? t : null;
    }

    private static JsonObject reason(State state, int id) {
        for (JsonElement e : state.seed.getAsJsonArray("contactReasons"))
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static JsonObject message(String content, boolean support, JsonArray pictures) {
        JsonObject m = new JsonObject();
        m.addProperty("content", content);
        m.addProperty("support", support);
        m.addProperty("created_at", now());
        m.add("pictures", pictures);
        return m;
    }

    private static JsonArray pictures(State state, String... names) {
        JsonArray a = new JsonArray();
        for (String n : names) a.add(RecordsEndpoints.fileUrl(state, n));
        return a;
    }

    /**
     * Params reason (a contactReasons id), description (the first message), issue_name (the
     * ticket's name; the reason's value when blank), images (a JSON array of uploaded names).
     */
    static Response createTicket(Request req, State state) {
        JsonObject reason = reason(state, req.intParam("reason", 0));
        if (reason == null) return Response.fieldError("reason", "دلیل تماس را انتخاب کنید.");
        if (!req.has("description")) return Response.fieldError("description", "توضیحات را وارد کنید.");
        List<String> images = new ArrayList<>();
        if (req.has("images")) {
            for (JsonElement e : JsonParser.parseString(req.param("images")).getAsJsonArray()) {
                String name = e.getAsString();
                if (!req.userId().equals(state.uploads.get(name))) return Response.fieldError("images", "تصویر ارسال نشده است.");
                images.add(name);
            }
        }
        JsonObject t = new JsonObject();
        tickets(state);
        int id = state.nextTicketId++;
        t.addProperty("id", id);
        t.addProperty("user", req.userId());
        t.addProperty("reason", reason.get("id").getAsInt());
        t.addProperty("issue_name", req.has("issue_name") ? req.param("issue_name").trim() : reason.get("value").getAsString());
        t.addProperty("update_time", now());
        t.addProperty("chat_status", 0);
        JsonArray messages = new JsonArray();
        messages.add(message(req.param("description").trim(), false, pictures(state, images.toArray(new String[0]))));
        t.add("messages", messages);
        state.tickets.put(id, t);
        return Response.ok(id);
    }

    /** The signed-in user's tickets, last updated first: [{id, issue_name, update_time, chat_status}]. */
    static Response tickets(Request req, State state) {
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject t : tickets(state).values()) if (t.get("user").getAsInt() == req.userId()) own.add(t);
        own.sort((a, b) -> Long.compare(b.get("update_time").getAsLong(), a.get("update_time").getAsLong()));
        JsonArray out = new JsonArray();
        for (JsonObject t : own) {
            JsonObject row = new JsonObject();
            for (String f : new String[] {"id", "issue_name", "update_time", "chat_status"}) row.add(f, t.get(f));
            out.add(row);
        }
        return Response.ok(out);
    }

    /**
     * Data {chats[{content, create_user_id, created_at, contact_us_id, pictures[{big,
     * create_user}]}], archivedTicketMessage}. create_user_id / create_user is 1 for support's
     * messages and 0 for the ticket owner's, the sides the app draws apart.
     */
    static Response ticketChats(Request req, State state) {
        JsonObject t = ownTicket(req, state);
        if (t == null) return Response.fieldError("id", "تیکت یافت نشد.");
        JsonArray chats = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            int side = m.get("support").getAsBoolean() ? 1 : 0;
            JsonObject c = new JsonObject();
            c.add("content", m.get("content"));
            c.addProperty("create_user_id", side);
            c.add("created_at", m.get("created_at"));
            c.add("contact_us_id", t.get("id"));
            JsonArray pictures = new JsonArray();
            for (JsonElement p : m.getAsJsonArray("pictures")) {
                JsonObject pic = new JsonObject();
                pic.add("big", p);
                pic.addProperty("create_user", side);
                pictures.add(pic);
            }
            c.add("pictures", pictures);
            chats.add(c);
        }
        JsonObject data = new JsonObject();
        data.add("chats", chats);
        data.add("archivedTicketMessage", state.seed.get("ticketArchivedMessage"));
        return Response.ok(data);
    }

    /** A closed (2) or archived (4) ticket takes no more messages; a new one puts it back in review (0). */
    private static Response closedOr(JsonObject t) {
        if (t == null) return Response.fieldError("id", "تیکت یافت نشد.");
        int status = t.get("chat_status").getAsInt();
        if (status == 2 || status == 4) return Response.fieldError("id", "این تیکت بسته شده است.");
        return null;
    }

    private static void append(JsonObject t, JsonObject message) {
        t.getAsJsonArray("messages").add(message);
        t.addProperty("update_time", now());
        t.addProperty("chat_status", 0);
    }

    /** Query id, param content. */
    static Response sendMessage(Request req, State state) {
        JsonObject t = ownTicket(req, state);
        Response refused = closedOr(t);
        if (refused != null) return refused;
        if (!req.has("content")) return Response.fieldError("content", "متنی وارد نشده");
        append(t, message(req.param("content").trim(), false, new JsonArray()));
        return Response.ok(null);
    }

    /** Query id, multipart part qqfile: a message holding the picture. Data {picture}. */
    static Response uploadAndCreate(Request req, State state) {
        JsonObject t = ownTicket(req, state);
        Response refused = closedOr(t);
        if (refused != null) return refused;
        String name = storeFile(req, state);
        if (name == null) return Response.fieldError("qqfile", "فایلی ارسال نشده است.");
        JsonArray pictures = pictures(state, name);
        append(t, message(null, false, pictures));
        JsonObject data = new JsonObject();
        data.add("picture", pictures.get(0));
        return Response.ok(data);
    }

    /** Query link (a blogCategories slug). Data: its posts, newest first [{title, date, image, content}]. */
    static Response blogCategory(Request req, State state) {
        String link = req.param("link", "");
        boolean known = false;
        for (JsonElement e : state.seed.getAsJsonArray("blogCategories")) known |= e.getAsString().equals(link);
        if (!known) return Response.fieldError("link", "دسته یافت نشد.");
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement e : state.seed.getAsJsonArray("blogPosts")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("category").getAsString().equals(link)) posts.add(p);
        }
        posts.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
        JsonArray out = new JsonArray();
        for (JsonObject p : posts) {
            JsonObject row = new JsonObject();
            for (String f : new String[] {"title", "date", "image", "content"}) row.add(f, p.get(f));
            out.add(row);
        }
        return Response.ok(out);
    }

    /**
     * Params app_name, app_version_code. The app's last version with its store links;
     * shouldUpdate when the caller's version is below the last one's minVersionCode.
     */
    static Response lastVersion(Request req, State state) {
        JsonObject all = state.seed.getAsJsonObject("lastVersion");
        String app = req.param("app_name", "");
        if (!all.has(app)) return Response.fieldError("app_name", "App Name is invalid.");
        JsonObject last = all.getAsJsonObject(app);
        int caller = req.intParam("app_version_code", 0);
        JsonObject data = new JsonObject();
        data.addProperty("shouldUpdate", caller < last.get("minVersionCode").getAsInt());
        for (String f : new String[] {"versionCode", "versionName", "description", "downloadLink", "googlePlayLink",
                "googlePlayUpdated", "cafeBazaarLink", "cafeBazaarUpdated", "showDirectDownload"})
            data.add(f, last.get(f));
        return Response.ok(data);
    }

    /**
     * Param insuranceId. The price group of that insurance which the signed-in user selected:
     * {policy_number, image, agent, coverages[{title, video_coverage, text_coverage, note}], plans[{title, value}]}.
     */
    static Response insurancePriceGroup(Request req, State state) {
        int insuranceId = req.intParam("insuranceId", 0);
        for (JsonElement e : state.seed.getAsJsonArray("insurancePriceGroups")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("insuranceId").getAsInt() != insuranceId) continue;
            for (JsonElement u : g.getAsJsonArray("users")) {
                if (u.getAsInt() != req.userId()) continue;
                JsonObject data = new JsonObject();
                for (String f : new String[] {"policy_number", "image", "agent", "coverages", "plans"}) data.add(f, g.get(f));
                return Response.ok(data);
            }
        }
        return Response.fieldError("insuranceId", "بیمه ای برای شما ثبت نشده است.");
    }

    /** Params request_type (a homeCareOptions id), address, time, description, full_name_patient. */
    static Response createHomeCare(Request req, State state) {
        int type = req.intParam("request_type", 0);
        boolean known = false;
        for (JsonElement e : state.seed.getAsJsonArray("homeCareOptions")) known |= e.getAsJsonObject().get("id").getAsInt() == type;
        if (!known) return Response.fieldError("request_type", "نوع درخواست خود را انتخاب کنید");
        if (!req.has("address")) return Response.fieldError("address", "آدرس را وارد کنید");
        JsonObject r = new JsonObject();
        r.addProperty("id", state.homeCareRequests.size() + 1);
        r.addProperty("user", req.userId());
        r.addProperty("request_type", type);
        for (String f : new String[] {"address", "time", "description", "full_name_patient"}) r.addProperty(f, req.param(f, "").trim());
        r.addProperty("created_at", now());
        state.homeCareRequests.add(r);
        return Response.ok(r.get("id"), "درخواست شما ثبت شد");
    }
}
