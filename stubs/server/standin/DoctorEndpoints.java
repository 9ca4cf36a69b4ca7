// Stand-in for the app's REST backend, for tests and the launcher.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Doctors: clinic lists (paged and filtered), search, specialties, my doctors, doctor
 * recommendations, the doctor's main page and doctor ratings. Doctors, specialties, locations and
 * rating items come from the seed ("doctorDefaults" merged under each "doctors" entry); ratings,
 * recommendations and search counts sent by the app are kept per state.
 */
public final class DoctorEndpoints {
    private DoctorEndpoints() {}

    /** What the app stored, per running state. */
    public static final class Data {
        /** New ratings: each {doctor_id, user_id, value, description, items{itemId: value}, create_time}. */
        public final List<JsonObject> ratings = new ArrayList<>();
        /** Recommended doctors: each {id, user_id, name, cell, specialty_id, description}. */
        public final List<JsonObject> presents = new ArrayList<>();
        /** "model:id" -> times a search result was opened. */
        public final Map<String, Integer> searchCounts = new LinkedHashMap<>();
        /** Clinic page urls reported empty. */
        public final List<String> emptyUrls = new ArrayList<>();
    }

    private static final Map<State, Data> DATA = Collections.synchronizedMap(new WeakHashMap<>());

    public static Data data(State state) {
        return DATA.computeIfAbsent(state, s -> new Data());
    }

    public static void register(Map<String, Handler> routes) {
        routes.put("GET /apiv2/doctor/find-by-virtual-clinic", DoctorEndpoints::findByVirtualClinic);
        routes.put("GET /apiv2/page-url/check-empty-url", DoctorEndpoints::checkEmptyUrl);
        routes.put("GET /apiv2/search/find", DoctorEndpoints::searchFind);
        routes.put("GET /apiv2/search/count-search", DoctorEndpoints::countSearch);
        routes.put("GET /apiv2/specialty/view", DoctorEndpoints::specialtyView);
        routes.put("GET /apiv2/specialty/get-all", (req, state) -> {
            JsonArray out = new JsonArray();
            for (JsonObject s : list(state, "specialties")) {
                JsonObject o = new JsonObject();
                o.add("id", s.get("id"));
                o.add("name", s.get("name"));
                out.add(o);
            }
            return Response.ok(out);
        });
        routes.put("GET /apiv2/user/my-doctors", Handler.signedIn(DoctorEndpoints::myDoctors));
        routes.put("POST /apiv2/doctor-present/create", Handler.signedIn(DoctorEndpoints::createPresent));
        routes.put("GET /apiv2/doctor/main-page", DoctorEndpoints::mainPage);
        routes.put("GET /apiv2/rating/should-show-review-dialog", Handler.signedIn(DoctorEndpoints::shouldShowReview));
        routes.put("GET /apiv2/rating/get-users-comments", DoctorEndpoints::usersComments);
        routes.put("GET /apiv2/rating/get-doctor-rating-items", Handler.signedIn(DoctorEndpoints::ratingItems));
        routes.put("POST /apiv2/rating/create-doctor-rate", Handler.signedIn(DoctorEndpoints::createRate));
    }

    // ------------------------------------------------------------------ seed access

    static List<JsonObject> list(State state, String section) {
        List<JsonObject> out = new ArrayList<>();
        if (state.seed.has(section)) for (JsonElement e : state.seed.getAsJsonArray(section)) out.add(e.getAsJsonObject());
        return out;
    }

    /** Every seeded doctor, defaults filled in. */
    public static List<JsonObject> doctors(State state) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : list(state, "doctors")) {
            JsonObject full = state.seed.has("doctorDefaults") ? state.seed.getAsJsonObject("doctorDefaults").deepCopy() : new JsonObject();
            for (Map.Entry<String, JsonElement> e : d.entrySet()) full.add(e.getKey(), e.getValue());
            out.add(full);
        }
        return out;
    }

    static JsonObject doctor(State state, int id) {
        for (JsonObject d : doctors(state)) if (d.get("id").getAsInt() == id) return d;
        return null;
    }

    static JsonObject specialty(State state, int id) {
        for (JsonObject s : list(state, "specialties")) if (s.get("id").getAsInt() == id) return s;
        return null;
    }

    static List<JsonObject> locations(State state, int doctorId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : list(state, "doctorLocations")) if (l.get("doctor_id").getAsInt() == doctorId) out.add(l);
        return out;
    }

    static boolean contains(JsonObject o, String arrayField, int value) {
        if (!o.has(arrayField)) return false;
        for (JsonElement e : o.getAsJsonArray(arrayField)) if (e.getAsInt() == value) return true;
        return false;
    }

    static int pageSize(State state, String key, int fallback) {
        return state.seed.has(key) ? state.seed.get(key).getAsInt() : fallback;
    }

    /** The doctor's rate and rate count: the seeded ones plus the ratings sent to this state. */
    static double[] rate(State state, JsonObject d) {
        double sum = d.get("rate").getAsDouble() * d.get("rate_count").getAsInt();
        int count = d.get("rate_count").getAsInt();
        for (JsonObject r : data(state).ratings) {
            if (r.get("doctor_id").getAsInt() != d.get("id").getAsInt()) continue;
            sum += r.get("value").getAsDouble();
            count++;
        }
        return new double[] {count == 0 ? 0 : Math.round(sum / count * 10) / 10.0, count};
    }

    /**
     * The doctor fields the lists and pages share. Fields named in asInts go out as 0/1 instead of
     * true/false (the parsers of different endpoints read them differently).
     */
    static JsonObject doctorJson(State state, JsonObject d, String... asInts) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : d.entrySet()) {
            if (e.getValue().isJsonArray() || e.getKey().equals("specialty_id") || e.getKey().equals("services")) continue;
            o.add(e.getKey(), e.getValue());
        }
        double[] rate = rate(state, d);
        o.addProperty("rate", rate[0]);
        o.addProperty("rate_count", (int) rate[1]);
        JsonObject sp = specialty(state, d.get("specialty_id").getAsInt());
        o.addProperty("specialty", sp == null ? "" : sp.get("name").getAsString());
        o.addProperty("question_title_guide", sp == null ? "" : sp.get("question_title_guide").getAsString());
        List<JsonObject> locs = locations(state, d.get("id").getAsInt());
        o.addProperty("mini_address", locs.isEmpty() ? "" : locs.get(0).get("state_name").getAsString() + "، " + locs.get(0).get("location_name").getAsString());
        o.addProperty("responding_time_average", d.get("responding_avarage_time").getAsString());
        o.addProperty("question_ask_enabled", d.get("question_enable").getAsBoolean());
        for (String f : asInts) o.addProperty(f, o.get(f).getAsBoolean() ? 1 : 0);
        return o;
    }

    // ------------------------------------------------------------------ lists

    /** The doctors of a clinic that pass the filters, in seed order. */
    static List<JsonObject> clinicDoctors(Request req, State state, int clinicId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : doctors(state)) {
            if (!contains(d, "virtual_clinic_ids", clinicId)) continue;
            if (req.intParam("acceptPrescriptionInsuranceHealth", 0) == 1 && !d.get("accept_prescription_insurance_health").getAsBoolean()) continue;
            if (req.intParam("acceptPrescriptionInsuranceSocialSecurity", 0) == 1 && !d.get("accept_prescription_insurance_social_security").getAsBoolean()) continue;
            if (req.has("selectedInsuranceId") && !contains(d, "insurance_ids", req.intParam("selectedInsuranceId", 0))) continue;
            if (req.has("cityUrl")) {
                boolean inCity = false;
                for (JsonObject l : locations(state, d.get("id").getAsInt())) inCity |= l.get("city_url").getAsString().equals(req.param("cityUrl"));
                if (!inCity) continue;
            }
            String service = req.param("serviceType", "");
            if (service.equals("online") && !d.get("question_enable").getAsBoolean() && !d.get("online_chat_enabled").getAsBoolean() && !d.get("phone_enabled").getAsBoolean()) continue;
            if (service.equals("video") && !d.get("online_chat_enabled").getAsBoolean()) continue;
            if (service.equals("text") && !d.get("question_enable").getAsBoolean()) continue;
            if (service.equals("visit") && !d.get("visit_enabled").getAsBoolean()) continue;
            if (service.equals("phone") && !d.get("phone_enabled").getAsBoolean()) continue;
            out.add(d);
        }
        return out;
    }

    /**
     * Params virtualClinicId, pageNumber, acceptPrescriptionInsurance{SocialSecurity,Health}
     * [, cityUrl, serviceType, selectedInsuranceId]. One page of doctors under data, with page and
     * item_count beside it; no doctors, or a page past the last, answers success=false.
     */
    static Response findByVirtualClinic(Request req, State state) {
        if (!req.has("virtualClinicId")) return Response.fieldError("virtualClinicId", "Virtual Clinic Id cannot be blank.");
        List<JsonObject> found = clinicDoctors(req, state, req.intParam("virtualClinicId", 0));
        int size = pageSize(state, "doctorListPageSize", 10);
        int page = Math.max(1, req.intParam("pageNumber", 1));
        int from = (page - 1) * size;
        if (from >= found.size()) return Response.fail("پزشکی یافت نشد.", null);
        JsonArray out = new JsonArray();
        for (JsonObject d : found.subList(from, Math.min(found.size(), from + size)))
            out.add(doctorJson(state, d, "is_online", "accept_prescription_insurance_health", "accept_prescription_insurance_social_security"));
        Response res = Response.ok(out, "");
        res.body.addProperty("page", page);
        res.body.addProperty("item_count", found.size());
        return res;
    }

    /** Params virtualClinicUrl (the clinic id)[, serviceType, cityUrl]: success when that page has no doctors (it is then recorded). */
    static Response checkEmptyUrl(Request req, State state) {
        if (!req.has("virtualClinicUrl")) return Response.fieldError("virtualClinicUrl", "Virtual Clinic Url cannot be blank.");
        if (!clinicDoctors(req, state, req.intParam("virtualClinicUrl", 0)).isEmpty()) return Response.fail("این صفحه خالی نیست.", null);
        data(state).emptyUrls.add(req.param("virtualClinicUrl") + "/" + req.param("serviceType", "") + "/" + req.param("cityUrl", ""));
        return Response.ok(null);
    }

    /**
     * Params searchText, page: doctors (by name or specialty), then the public feed's questions (by
     * title or text, each with its doctor), then specialties (by name) containing the text.
     */
    static Response searchFind(Request req, State state) {
        String text = req.param("searchText", "").trim();
        if (text.isEmpty()) return Response.fieldError("searchText", "Search Text cannot be blank.");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject d : doctors(state)) {
            JsonObject doc = doctorJson(state, d);
            if (!doc.get("full_name").getAsString().contains(text) && !doc.get("specialty").getAsString().contains(text)) continue;
            found.add(entry("common\\models\\Doctor", searchDoctor(doc)));
        }
        for (JsonObject q : ThreadEndpoints.questions(state).values()) {
            if (!ThreadEndpoints.inFeed(state, q) || !q.get("title").getAsString().contains(text) && !q.get("text").getAsString().contains(text)) continue;
            JsonObject item = new JsonObject();
            item.add("id", q.get("id"));
            item.add("title", q.get("title"));
            item.add("content", q.get("text"));
            JsonArray doctors = new JsonArray();
            JsonObject d = doctor(state, q.get("doctorId").getAsInt());
            if (d != null) doctors.add(searchDoctor(doctorJson(state, d)));
            item.add("doctors", doctors);
            found.add(entry("common\\models\\Question", item));
        }
        for (JsonObject s : list(state, "specialties")) {
            if (!s.get("name").getAsString().contains(text)) continue;
            JsonObject item = new JsonObject();
            item.add("id", s.get("id"));
            item.add("name", s.get("name"));
            found.add(entry("common\\models\\Specialty", item));
        }
        int size = pageSize(state, "searchPageSize", 10);
        int from = (Math.max(1, req.intParam("page", 1)) - 1) * size;
        return Response.ok(Response.array(from >= found.size() ? List.of() : found.subList(from, Math.min(found.size(), from + size))));
    }

    private static JsonObject searchDoctor(JsonObject doc) {
        JsonObject item = new JsonObject();
        for (String f : new String[] {"id", "full_name", "specialty", "mini_address", "avatar", "rate"}) item.add(f, doc.get(f));
        return item;
    }

    private static JsonObject entry(String model, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("model", model);
        o.add("data", data);
        return o;
    }

    /** Params model (doctor | question | specailty), id: counts an opened search result. */
    static Response countSearch(Request req, State state) {
        String model = req.param("model", "");
        if (!List.of("doctor", "question", "specailty").contains(model)) return Response.fieldError("model", "Model is invalid.");
        int id = req.intParam("id", 0);
        if (model.equals("doctor") && doctor(state, id) == null || model.equals("specailty") && specialty(state, id) == null)
            return Response.fieldError("id", "Id is invalid.");
        data(state).searchCounts.merge(model + ":" + id, 1, Integer::sum);
        return Response.ok(null, "");
    }

    /** Param id: the specialty's name and guide, and one row per doctor and location, ordered by state. */
    static Response specialtyView(Request req, State state) {
        JsonObject sp = specialty(state, req.intParam("id", 0));
        if (sp == null) return Response.fail("تخصص یافت نشد.", null);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : doctors(state)) {
            if (d.get("specialty_id").getAsInt() != sp.get("id").getAsInt()) continue;
            List<JsonObject> locs = locations(state, d.get("id").getAsInt());
            if (locs.isEmpty()) {
                JsonObject none = new JsonObject();
                none.addProperty("state_id", 0);
                none.addProperty("state_name", "بدون مطب");
                locs = List.of(none);
            }
            for (JsonObject l : locs) {
                JsonObject row = doctorJson(state, d);
                row.add("state_id", l.get("state_id"));
                row.add("state_name", l.get("state_name"));
                row.addProperty("virtual_clinic_id", d.getAsJsonArray("virtual_clinic_ids").size() > 0 ? d.getAsJsonArray("virtual_clinic_ids").get(0).getAsInt() : 0);
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Integer.compare(a.get("state_id").getAsInt(), b.get("state_id").getAsInt()));
        Response res = Response.ok(null);
        res.body.add("name", sp.get("name"));
        res.body.add("question_title_guide", sp.get("question_title_guide"));
        res.body.add("doctors", Response.array(rows));
        return res;
    }

    /** The doctors the signed-in user has consulted (the doctor's patient_ids). */
    static Response myDoctors(Request req, State state) {
        JsonArray out = new JsonArray();
        for (JsonObject d : doctors(state))
            if (contains(d, "patient_ids", req.userId()))
                out.add(doctorJson(state, d, "guaranteed_answering_question", "accept_prescription_insurance_health", "accept_prescription_insurance_social_security"));
        return Response.ok(out, "");
    }

    /** DoctorPresent{"<i>":{name, cell, specialty_id, description}}: every entry is checked, then all are stored. */
    static Response createPresent(Request req, State state) {
        JsonObject all = req.json == null || !req.json.has("DoctorPresent") ? null : req.json.get("DoctorPresent").getAsJsonObject();
        if (all == null || all.size() == 0) return Response.fieldError("DoctorPresent", "پزشکی معرفی نشده است.");
        Map<String, List<String>> errors = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : all.entrySet()) {
            JsonObject p = e.getValue().getAsJsonObject();
            String name = p.has("name") ? p.get("name").getAsString().trim() : "";
            String cell = p.has("cell") ? p.get("cell").getAsString().replace(" ", "") : "";
            int specialtyId = p.has("specialty_id") ? p.get("specialty_id").getAsInt() : 0;
            if (name.isEmpty()) errors.put(e.getKey() + ".name", List.of("نام پزشک را وارد کنید."));
            if (!cell.matches("\\+?[0-9]{10,15}")) errors.put(e.getKey() + ".cell", List.of("شماره موبایل صحیح نیست."));
            if (specialty(state, specialtyId) == null) errors.put(e.getKey() + ".specialty_id", List.of("تخصص را انتخاب کنید."));
        }
        if (!errors.isEmpty()) return Response.fail("اطلاعات معرفی کامل نیست.", errors);
        JsonObject first = null;
        for (Map.Entry<String, JsonElement> e : all.entrySet()) {
            JsonObject p = e.getValue().getAsJsonObject();
            JsonObject rec = new JsonObject();
            rec.addProperty("id", data(state).presents.size() + 1);
            rec.addProperty("user_id", req.userId());
            rec.addProperty("name", p.get("name").getAsString().trim());
            rec.addProperty("cell", p.get("cell").getAsString().replace(" ", ""));
            rec.addProperty("specialty_id", p.get("specialty_id").getAsInt());
            rec.addProperty("description", p.has("description") && !p.get("description").isJsonNull() ? p.get("description").getAsString() : "");
            data(state).presents.add(rec);
            if (first == null) first = rec;
        }
        JsonObject out = new JsonObject();
        out.add("id", first.get("id"));
        out.add("user_id", first.get("user_id"));
        out.addProperty("enable", true);
        out.addProperty("notification_type", 0);
        return Response.ok(out, "با تشکر از معرفی شما.");
    }

    // ------------------------------------------------------------------ profile and ratings

    /** Param id: the doctor, its locations (with phones and hours) and its services. */
    static Response mainPage(Request req, State state) {
        JsonObject d = doctor(state, req.intParam("id", 0));
        if (d == null) return Response.fail("پزشک یافت نشد.", null);
        JsonObject doc = doctorJson(state, d, "accept_prescription_insurance_health", "accept_prescription_insurance_social_security");
        JsonArray locs = new JsonArray();
        for (JsonObject l : locations(state, d.get("id").getAsInt())) {
            JsonObject o = new JsonObject();
            o.add("location_id", l.get("id"));
            for (String f : new String[] {"state_id", "city_id", "location_name", "address", "parking", "defective_route", "reception"}) o.add(f, l.get(f));
            JsonArray tels = new JsonArray();
            for (JsonElement t : l.getAsJsonArray("tels")) {
                JsonObject tel = new JsonObject();
                tel.add("tel", t);
                tels.add(tel);
            }
            o.add("tels", tels);
            JsonObject appointment = new JsonObject();
            appointment.add("appointment_info", l.get("appointment_info"));
            JsonArray days = new JsonArray();
            Map<String, JsonArray> byDay = new LinkedHashMap<>();
            for (JsonElement t : l.getAsJsonArray("times")) {
                JsonObject time = t.getAsJsonObject();
                JsonObject range = new JsonObject();
                for (String f : new String[] {"from_time", "to_time", "description"}) range.add(f, time.get(f));
                byDay.computeIfAbsent(time.get("day_name").getAsString(), k -> new JsonArray()).add(range);
            }
            for (Map.Entry<String, JsonArray> e : byDay.entrySet()) {
                JsonObject day = new JsonObject();
                day.addProperty("day_name", e.getKey());
                day.add("times", e.getValue());
                days.add(day);
            }
            appointment.add("appointment_times", days);
            o.add("appointment", appointment);
            o.addProperty("description", l.get("appointment_info").getAsString());
            for (String f : new String[] {"mapData_lat", "mapData_marker_lat", "mapData_NE_lat"}) o.add(f, l.get("lat"));
            for (String f : new String[] {"mapData_lng", "mapData_marker_lng", "mapData_NE_lng"}) o.add(f, l.get("lng"));
            o.addProperty("can_response", true);
            locs.add(o);
        }
        JsonArray services = new JsonArray();
        if (d.has("services")) for (JsonElement s : d.getAsJsonArray("services")) {
            JsonObject o = new JsonObject();
            o.add("service_name", s);
            services.add(o);
        }
        JsonObject servicesData = new JsonObject();
        servicesData.add("service_names", services);
        JsonObject out = new JsonObject();
        out.add("doctor", doc);
        out.add("appointment_data", locs);
        out.add("services_data", servicesData);
        return Response.ok(out, "");
    }

    static JsonObject ownRating(State state, int doctorId, int userId) {
        for (JsonObject r : data(state).ratings)
            if (r.get("doctor_id").getAsInt() == doctorId && r.get("user_id").getAsInt() == userId) return r;
        return null;
    }

    /** Query doctorId: success when the signed-in user has consulted the doctor and not rated it yet. */
    static Response shouldShowReview(Request req, State state) {
        JsonObject d = doctor(state, req.intParam("doctorId", 0));
        if (d == null) return Response.fail("پزشک یافت نشد.", null);
        if (!contains(d, "patient_ids", req.userId()) || ownRating(state, d.get("id").getAsInt(), req.userId()) != null)
            return Response.fail("", null);
        return Response.ok(null, "");
    }

    /** Query doctorId, commentsType (1: only ratings with a comment), page: the doctor's ratings, newest first. */
    static Response usersComments(Request req, State state) {
        JsonObject d = doctor(state, req.intParam("doctorId", 0));
        if (d == null) return Response.fail("پزشک یافت نشد.", null);
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject r : list(state, "doctorRatings")) if (r.get("doctor_id").getAsInt() == d.get("id").getAsInt()) all.add(r);
        for (JsonObject r : data(state).ratings) if (r.get("doctor_id").getAsInt() == d.get("id").getAsInt()) all.add(r);
        Collections.reverse(all);
        if (req.intParam("commentsType", 0) == 1) all.removeIf(r -> r.get("description").getAsString().isEmpty());
        int size = pageSize(state, "doctorCommentsPageSize", 10);
        int pageCount = Math.max(1, (all.size() + size - 1) / size);
        int page = Math.max(1, req.intParam("page", 1));
        int from = (page - 1) * size;
        JsonArray out = new JsonArray();
        for (JsonObject r : from >= all.size() ? List.<JsonObject>of() : all.subList(from, Math.min(all.size(), from + size))) {
            JsonObject o = new JsonObject();
            o.add("description", r.get("description"));
            o.add("create_time", r.get("create_time"));
            o.addProperty("value", String.valueOf(r.get("value").getAsDouble()));
            o.addProperty("model_type", "doctor");
            out.add(o);
        }
        Response res = Response.ok(out, "");
        res.body.addProperty("commentListDescription", "نظرات کاربران درباره " + d.get("full_name").getAsString());
        JsonObject pagination = new JsonObject();
        pagination.addProperty("page", page);
        pagination.addProperty("pageCount", pageCount);
        res.body.add("pagination", pagination);
        return res;
    }

    /**
     * The rating questions as the app's rating screens read them, each with the star value the
     * user gave it before (own: {items: {"<itemId>": value}}, or null) and its star texts.
     */
    static JsonArray ratingItems(List<JsonObject> questions, JsonObject own) {
        JsonArray items = new JsonArray();
        for (JsonObject it : questions) {
            JsonObject o = new JsonObject();
            for (String f : new String[] {"id", "content", "type", "order", "name"}) o.add(f, it.get(f));
            String key = it.get("id").getAsString();
            o.addProperty("value", own != null && own.getAsJsonObject("items").has(key) ? own.getAsJsonObject("items").get(key).getAsInt() : 0);
            JsonArray texts = new JsonArray();
            if (it.has("star_texts")) for (int i = 0; i < it.getAsJsonArray("star_texts").size(); i++) {
                JsonObject t = new JsonObject();
                t.addProperty("id", i + 1);
                t.add("item_id", it.get("id"));
                t.addProperty("value", i + 1);
                t.add("string", it.getAsJsonArray("star_texts").get(i));
                texts.add(t);
            }
            o.add("star_texts", texts);
            items.add(o);
        }
        return items;
    }

    /** Param doctorId: the rating questions, filled with the signed-in user's earlier answers. */
    static Response ratingItems(Request req, State state) {
        JsonObject d = doctor(state, req.intParam("doctorId", 0));
        if (d == null) return Response.fail("پزشک یافت نشد.", null);
        JsonObject own = ownRating(state, d.get("id").getAsInt(), req.userId());
        JsonArray items = ratingItems(list(state, "doctorRatingItems"), own);
        JsonObject out = new JsonObject();
        out.addProperty("description", own == null ? "" : own.get("description").getAsString());
        out.add("rating_items", items);
        return Response.ok(out);
    }

    /**
     * Query doctorId; RatingRecordItem{"<itemId>":{value}}, RatingRecord{description, reff_id}.
     * Every star question needs 1..5 and the comment is required; a doctor cannot rate itself. A
     * second rating by the same user replaces the first. The doctor's rate takes the mean.
     */
    static Response createRate(Request req, State state) {
        JsonObject d = doctor(state, req.intParam("doctorId", 0));
        if (d == null) return Response.fail("پزشک یافت نشد.", null);
        if (d.get("user_id").getAsInt() == req.userId()) return Response.fail("امکان امتیاز دادن به خودتان نیست.", null);
        JsonObject sent = req.json != null && req.json.has("RatingRecordItem") ? obj(req.json.get("RatingRecordItem")) : new JsonObject();
        JsonObject record = req.json != null && req.json.has("RatingRecord") ? obj(req.json.get("RatingRecord")) : new JsonObject();
        JsonObject items = new JsonObject();
        double sum = 0;
        int count = 0;
        for (JsonObject it : list(state, "doctorRatingItems")) {
            if (it.get("type").getAsInt() != 1) continue;
            String key = it.get("id").getAsString();
            int value = sent.has(key) && obj(sent.get(key)).has("value") ? obj(sent.get(key)).get("value").getAsInt() : 0;
            if (value < 1 || value > 5) return Response.fail("به «" + it.get("content").getAsString() + "» امتیاز دهید.", null);
            items.addProperty(key, value);
            sum += value;
            count++;
        }
        String description = record.has("description") ? record.get("description").getAsString().trim() : "";
        if (description.isEmpty()) return Response.fail("نظر خود را بنویسید.", null);
        JsonObject old = ownRating(state, d.get("id").getAsInt(), req.userId());
        if (old != null) data(state).ratings.remove(old);
        JsonObject rating = new JsonObject();
        rating.add("doctor_id", d.get("id"));
        rating.addProperty("user_id", req.userId());
        rating.addProperty("value", count == 0 ? 0 : sum / count);
        rating.addProperty("description", description);
        rating.add("items", items);
        rating.addProperty("create_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date()));
        data(state).ratings.add(rating);
        return Response.ok(null, "امتیاز شما ثبت شد.");
    }

    private static JsonObject obj(JsonElement e) {
        return e.isJsonObject() ? e.getAsJsonObject() : JsonParser.parseString(e.getAsString()).getAsJsonObject();
    }
}
