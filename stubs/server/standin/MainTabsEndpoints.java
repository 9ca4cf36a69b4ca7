// Stand-in for the app's REST backend, for tests and the launcher.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The main screen and its home tab: the virtual clinics with the user's insurances, the
 * application banner, the VPN notice, the city search of the filter, the push token and the
 * doctor's online switch. Clinics, insurances, city urls, the banner and the notice come from the
 * seed; a user's insurances are the "insurancePriceGroups" that list the user, and one the user
 * booked a visit of today with has reached its one-visit-a-day limit; cities are those of
 * "states"; the online state is the "is_online" of the user's entry in "doctors".
 */
public final class MainTabsEndpoints {
    private MainTabsEndpoints() {}

    /** Push tokens sent by the app: token -> {token, app_unique_id, user_id (0 when signed out)}. */
    private static final Map<State, Map<String, JsonObject>> FCM_TOKENS = Collections.synchronizedMap(new WeakHashMap<>());

    public static Map<String, JsonObject> fcmTokens(State state) {
        return FCM_TOKENS.computeIfAbsent(state, s -> new LinkedHashMap<>());
    }

    public static void register(Map<String, Handler> routes) {
        routes.put("GET /apiv2/virtual-clinic/index", MainTabsEndpoints::virtualClinicIndex);
        routes.put("GET /apiv2/setting/application-banner", MainTabsEndpoints::applicationBanner);
        routes.put("GET /apiv2/setting/get-turn-off-vpn-warning", (req, state) -> {
            JsonObject data = new JsonObject();
            data.addProperty("message", state.seed.get("turnOffVpnWarning").getAsString());
            return Response.ok(data);
        });
        routes.put("GET /apiv2/city/get-cities", MainTabsEndpoints::getCities);
        routes.put("POST /apiv2/base-user/save-fcm-token", MainTabsEndpoints::saveFcmToken);
        routes.put("GET /apiv2/doctor/get-online-status", Handler.signedIn(MainTabsEndpoints::getOnlineStatus));
        routes.put("POST /apiv2/doctor/set-online-status", Handler.signedIn(MainTabsEndpoints::setOnlineStatus));
    }

    /**
     * Data: virtualClinics {id: clinic with allChilds}, filterVirtualClinics (every clinic with url
     * and isParent), the signed-in user's insurances (valid, or at their daily limit) and the
     * question prices.
     */
    static Response virtualClinicIndex(Request req, State state) {
        JsonArray clinics = state.seed.getAsJsonArray("virtualClinics");
        JsonObject tree = new JsonObject();
        JsonArray filter = new JsonArray();
        for (JsonElement e : clinics) {
            JsonObject c = e.getAsJsonObject();
            JsonArray children = new JsonArray();
            for (JsonElement k : clinics)
                if (k.getAsJsonObject().get("parent_id").getAsInt() == c.get("id").getAsInt()) children.add(clinicJson(state, k.getAsJsonObject()));
            if (c.get("parent_id").getAsInt() == 0) {
                JsonObject node = clinicJson(state, c);
                node.add("allChilds", children);
                tree.add(c.get("id").getAsString(), node);
            }
            JsonObject f = new JsonObject();
            f.add("id", c.get("id"));
            f.add("name", c.get("name"));
            f.addProperty("url", c.get("id").getAsString());
            f.addProperty("isParent", children.size() > 0 ? 1 : 0);
            filter.add(f);
        }
        JsonArray valid = new JsonArray();
        JsonArray limited = new JsonArray();
        Integer userId = req.userId();
        if (userId != null && state.seed.has("insurancePriceGroups")) {
            for (JsonElement g : state.seed.getAsJsonArray("insurancePriceGroups")) {
                JsonObject group = g.getAsJsonObject();
                if (!group.getAsJsonArray("users").contains(new com.google.gson.JsonPrimitive(userId))) continue;
                for (JsonElement i : state.seed.getAsJsonArray("insurances")) {
                    JsonObject ins = i.getAsJsonObject();
                    if (ins.get("id").getAsInt() != group.get("insuranceId").getAsInt()) continue;
                    JsonObject out = ins.deepCopy();
                    out.addProperty("image", state.baseUrl + ins.get("image").getAsString());
                    (visitToday(state, userId, ins.get("id").getAsInt()) ? limited : valid).add(out);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("virtualClinics", tree);
        data.add("filterVirtualClinics", filter);
        data.add("userValidInsurances", valid);
        data.add("userInvalidInsurancesWithOneVisitPerDayLimitReached", limited);
        JsonObject prices = state.seed.getAsJsonObject("questionPrices");
        data.add("questionEmergencyPrice", prices.get("questionEmergencyPrice"));
        data.add("questionRespondingProcessAllRespondersCost", prices.get("questionRespondingProcessAllRespondersCost"));
        return Response.ok(data);
    }

    /** True when the user has a visit of today booked with the insurance: its one visit a day is taken. */
    private static boolean visitToday(State state, int userId, int insuranceId) {
        for (JsonObject b : state.bookings.values())
            if (b.get("userId").getAsInt() == userId && b.has("insuranceId") && b.get("insuranceId").getAsInt() == insuranceId
                    && ScheduleEndpoints.gregorian(b.get("day").getAsString()).equals(java.time.LocalDate.now())) return true;
        return false;
    }

    private static JsonObject clinicJson(State state, JsonObject c) {
        JsonObject node = new JsonObject();
        node.add("id", c.get("id"));
        node.add("name", c.get("name"));
        node.addProperty("image", state.baseUrl + c.get("image").getAsString());
        node.add("virtual_clinic_guide", c.get("virtual_clinic_guide"));
        return node;
    }

    /** Data: enable, image_path and url of the banner, on this server. */
    static Response applicationBanner(Request req, State state) {
        JsonObject banner = state.seed.getAsJsonObject("applicationBanner");
        JsonObject data = new JsonObject();
        data.add("enable", banner.get("enable"));
        data.addProperty("image_path", state.baseUrl + banner.get("image").getAsString());
        data.addProperty("url", state.servedDomain() + banner.get("link").getAsString());
        return Response.ok(data);
    }

    /** Param cityName. Data: the cities whose name contains it, each {name, url}. */
    static Response getCities(Request req, State state) {
        String name = req.param("cityName", "").trim();
        JsonObject urls = state.seed.getAsJsonObject("cityUrls");
        JsonArray out = new JsonArray();
        for (JsonElement s : state.seed.getAsJsonArray("states")) {
            for (JsonElement c : s.getAsJsonObject().getAsJsonArray("cities")) {
                JsonObject city = c.getAsJsonObject();
                if (!city.get("name").getAsString().contains(name)) continue;
                String id = city.get("id").getAsString();
                JsonObject item = new JsonObject();
                item.add("name", city.get("name"));
                item.addProperty("url", urls.has(id) ? urls.get(id).getAsString() : id);
                out.add(item);
            }
        }
        return Response.ok(out);
    }

    /** Params token, app_unique_id. Keeps the token for the device; userIdSaved when signed in. */
    static Response saveFcmToken(Request req, State state) {
        if (!req.has("token")) return Response.fieldError("token", "Token cannot be blank.");
        JsonObject rec = new JsonObject();
        rec.addProperty("token", req.param("token"));
        rec.addProperty("app_unique_id", req.param("app_unique_id", ""));
        rec.addProperty("user_id", req.userId() == null ? 0 : req.userId());
        fcmTokens(state).put(req.param("token"), rec);
        Response res = Response.ok(null);
        res.body.addProperty("userIdSaved", req.userId() != null);
        return res;
    }

    /** The seed entry in "doctors" of the signed-in user, or null when the user is no doctor. */
    private static JsonObject doctorOf(Request req, State state) {
        for (JsonElement e : state.seed.getAsJsonArray("doctors"))
            if (e.getAsJsonObject().get("user_id").getAsInt() == req.userId()) return e.getAsJsonObject();
        return null;
    }

    /** Data: 1 when the signed-in doctor is online, else 0. */
    static Response getOnlineStatus(Request req, State state) {
        JsonObject doctor = doctorOf(req, state);
        if (doctor == null) return Response.fail("فقط پزشکان وضعیت آنلاین دارند.", null);
        boolean online = doctor.has("is_online") ? doctor.get("is_online").getAsBoolean()
                : state.seed.getAsJsonObject("doctorDefaults").get("is_online").getAsBoolean();
        return Response.ok(online ? 1 : 0, "");
    }

    /** Param status (1 online, 0 offline). Message: what changed. */
    static Response setOnlineStatus(Request req, State state) {
        JsonObject doctor = doctorOf(req, state);
        if (doctor == null) return Response.fieldError("status", "فقط پزشکان وضعیت آنلاین دارند.");
        int status = req.intParam("status", -1);
        if (status != 0 && status != 1) return Response.fieldError("status", "Status is invalid.");
        doctor.addProperty("is_online", status == 1);
        return Response.ok(null, status == 1 ? "ویزیت فوری شما روشن شد." : "ویزیت فوری شما خاموش شد.");
    }
}
