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
 * Asking a question, choosing who answers, the patient's questions and question ratings. Seed
 * section "questionAsk": freeQuestions {userId: count}, distributiveTypes (price 0 and
 * limitForUser -1 is the free type, paid from a free question), discountCodes {code, percent,
 * maxAmount}, ratingItems, specifiedTimeHours. Questions live in State.questions: each {id,
 * userId, doctorId (the chosen doctor's id, 0 for a clinic), title, text, emergency, private_flag,
 * close_flag, responding_process, virtual_clinic_id, distributive_type_id, cost,
 * payment_done, create_time, read, answers[], pics[], pdfs[], rated}. Costs are charged from the credit
 * ledger; too little credit leaves the question unpaid with its shortageForPayment.
 */
public final class QuestionAskEndpoints {
    private QuestionAskEndpoints() {}

    /** Per-state data of this area. */
    public static final class Data {
        /** Free questions used, by user id. */
        public final Map<Integer, Integer> freeUsed = new LinkedHashMap<>();
        /** Profile visits counted by doctor/increase-visit-number, by doctor id. */
        public final Map<Integer, Integer> visits = new LinkedHashMap<>();
        /** Question ratings: each {question_id, user_id, items{itemId: value}, description}. */
        public final List<JsonObject> ratings = new ArrayList<>();
        /** Requests to reopen: each {question_id, user_id, status, description}. */
        public final List<JsonObject> openRequests = new ArrayList<>();
    }

    private static final Map<State, Data> DATA = Collections.synchronizedMap(new WeakHashMap<>());

    public static Data data(State state) {
        return DATA.computeIfAbsent(state, s -> new Data());
    }

    private static final String Q = "/apiv2/question/";

    public static void register(Map<String, Handler> routes) {
        routes.put("GET " + Q + "get-data-for-ask-form", Handler.signedIn(QuestionAskEndpoints::askForm));
        routes.put("GET " + Q + "get-update-data", Handler.signedIn(QuestionAskEndpoints::updateData));
        routes.put("GET /apiv2/user/get-free-question-count", Handler.signedIn((req, state) -> {
            JsonObject body = new JsonObject();
            body.addProperty("success", true);
            body.addProperty("freeQuestionCount", freeLeft(state, req.userId()));
            return new Response(200, body);
        }));
        routes.put("GET /apiv2/doctor/increase-visit-number", (req, state) -> {
            if (DoctorEndpoints.doctor(state, req.intParam("id", 0)) == null) return Response.fail("پزشک یافت نشد.", null);
            data(state).visits.merge(req.intParam("id", 0), 1, Integer::sum);
            return Response.ok(null, "");
        });
        routes.put("POST /apiv2/discount-code/apply-question-discount-code", Handler.signedIn(QuestionAskEndpoints::applyDiscount));
        routes.put("POST " + Q + "create", Handler.signedIn((req, state) -> save(req, state, null)));
        routes.put("POST " + Q + "update", Handler.signedIn((req, state) -> {
            JsonObject q = own(req, state, "id");
            return q == null ? Response.fail("پرسش یافت نشد.", null) : save(req, state, q);
        }));
        routes.put("GET /apiv2/virtual-clinic/responder-doctors", Handler.signedIn(QuestionAskEndpoints::responderDoctors));
        routes.put("GET " + Q + "search-responder", Handler.signedIn(QuestionAskEndpoints::searchResponder));
        routes.put("GET " + Q + "my-questions", Handler.signedIn(QuestionAskEndpoints::myQuestions));
        routes.put("GET " + Q + "change-to-read", Handler.signedIn((req, state) -> {
            JsonObject q = own(req, state, "id");
            if (q == null) return Response.fail("پرسش یافت نشد.", null);
            q.addProperty("read", true);
            return Response.ok(null, "");
        }));
        routes.put("GET " + Q + "delete", Handler.signedIn(QuestionAskEndpoints::delete));
        routes.put("GET " + Q + "get-payment-modal-data", Handler.signedIn(QuestionAskEndpoints::paymentModal));
        routes.put("POST " + Q + "do-payment", Handler.signedIn(QuestionAskEndpoints::doPayment));
        routes.put("POST " + Q + "request-to-open", Handler.signedIn(QuestionAskEndpoints::requestToOpen));
        routes.put("GET " + Q + "get-specified-time-modal-data", Handler.signedIn(QuestionAskEndpoints::specifiedTimeModal));
        routes.put("POST " + Q + "set-specified-time", Handler.signedIn((req, state) -> {
            JsonObject q = own(req, state, "id");
            if (q == null) return Response.fail("پرسش یافت نشد.", null);
            // The app sends the chosen option's place in the list (-1 when none is chosen).
            int i = req.intParam("after_specified_time", -1);
            List<Integer> times = specifiedTimes(state, q);
            if (i < 0 || i >= times.size()) return Response.fail("زمان انتخاب شده معتبر نیست.", null);
            q.addProperty("after_specified_time", times.get(i));
            return Response.ok(null, "زمان ثبت شد.");
        }));
        routes.put("GET /apiv2/rating/get-question-rating-items", Handler.signedIn(QuestionAskEndpoints::ratingItems));
        routes.put("POST /apiv2/rating/create-question-rate", Handler.signedIn(QuestionAskEndpoints::createRate));
    }

    // ------------------------------------------------------------------ seed and helpers

    static JsonObject section(State state) {
        return state.seed.has("questionAsk") ? state.seed.getAsJsonObject("questionAsk") : new JsonObject();
    }

    static List<JsonObject> list(State state, String name) {
        List<JsonObject> out = new ArrayList<>();
        if (section(state).has(name)) for (JsonElement e : section(state).getAsJsonArray(name)) out.add(e.getAsJsonObject());
        return out;
    }

    static int freeLeft(State state, int userId) {
        JsonObject free = section(state).has("freeQuestions") ? section(state).getAsJsonObject("freeQuestions") : new JsonObject();
        int given = free.has(String.valueOf(userId)) ? free.get(String.valueOf(userId)).getAsInt() : 0;
        return given - data(state).freeUsed.getOrDefault(userId, 0);
    }

    /** The signed-in user's question named by the param, or null. */
    static JsonObject own(Request req, State state, String param) {
        JsonObject q = state.questions.get(req.intParam(param, 0));
        return q != null && q.get("userId").getAsInt() == req.userId() ? q : null;
    }

    static JsonObject distributiveType(State state, int id) {
        for (JsonObject t : list(state, "distributiveTypes")) if (t.get("id").getAsInt() == id) return t;
        return null;
    }

    static int asked(State state, int userId, int typeId) {
        int n = 0;
        for (JsonObject q : state.questions.values())
            if (q.get("userId").getAsInt() == userId && q.get("distributive_type_id").getAsInt() == typeId) n++;
        return n;
    }

    static JsonArray clinics(State state) {
        JsonArray out = new JsonArray();
        for (JsonElement e : state.seed.getAsJsonArray("virtualClinics")) {
            JsonObject c = e.getAsJsonObject(), o = new JsonObject();
            o.add("id", c.get("id"));
            o.add("name", c.get("name"));
            o.add("virtual_clinic_guide", c.get("virtual_clinic_guide"));
            out.add(o);
        }
        return out;
    }

    static JsonArray typeOptions(State state, int userId) {
        JsonArray out = new JsonArray();
        for (JsonObject t : list(state, "distributiveTypes")) {
            JsonObject o = t.deepCopy();
            int limit = t.get("limitForUser").getAsInt();
            o.addProperty("canUserAskThisType", limit == -1 || asked(state, userId, t.get("id").getAsInt()) < limit);
            out.add(o);
        }
        return out;
    }

    static long emergencyPrice(State state) {
        return state.seed.getAsJsonObject("questionPrices").get("questionEmergencyPrice").getAsLong();
    }

    static JsonObject discount(State state, String code) {
        for (JsonObject d : list(state, "discountCodes")) if (d.get("code").getAsString().equalsIgnoreCase(code.trim())) return d;
        return null;
    }

    static long discounted(JsonObject code, long cost) {
        if (code == null) return cost;
        long off = cost * code.get("percent").getAsInt() / 100;
        if (code.has("maxAmount")) off = Math.min(off, code.get("maxAmount").getAsLong());
        return cost - off;
    }

    // ------------------------------------------------------------------ ask form

    static Response askForm(Request req, State state) {
        JsonObject prices = state.seed.getAsJsonObject("questionPrices");
        JsonObject data = new JsonObject();
        data.add("questionEmergencyPrice", prices.get("questionEmergencyPrice"));
        data.add("questionEmergencyEuroPrice", prices.get("questionEmergencyEuroPrice"));
        data.add("questionRespondingProcessAllRespondersCost", prices.get("questionRespondingProcessAllRespondersCost"));
        data.add("virtualClinics", clinics(state));
        data.add("questionDistributiveTypeOptions", typeOptions(state, req.userId()));
        return Response.ok(data, "");
    }

    /** Param id: the question's responder, prices and options for the edit form. */
    static Response updateData(Request req, State state) {
        JsonObject q = own(req, state, "id");
        if (q == null) return Response.fail("پرسش یافت نشد.", null);
        JsonObject data = new JsonObject();
        data.add("virtualClinicId", q.get("virtual_clinic_id"));
        data.add("selectedQuestionDistributiveTypeId", q.get("distributive_type_id"));
        data.add("respondingProcess", q.get("responding_process"));
        JsonObject d = DoctorEndpoints.doctor(state, q.get("doctorId").getAsInt());
        if (d != null) {
            JsonObject doc = DoctorEndpoints.doctorJson(state, d);
            data.add("responderFullName", doc.get("full_name"));
            data.add("responderQuestionCost", d.get("question_cost"));
            data.add("responderQuestionTax", d.get("question_tax"));
            data.add("responderQuestionEuroCost", d.get("question_euro_cost"));
            data.add("responderSpecialty", doc.get("specialty"));
            data.add("responderAvatar", d.get("avatar"));
        }
        data.addProperty("returnCostByUpdate", q.get("payment_done").getAsInt() == 1 ? q.get("cost").getAsLong() : 0);
        data.addProperty("euroReturnCostByUpdate", 0.0);
        data.addProperty("emergencyQuestionCost", emergencyPrice(state));
        data.add("emergencyQuestionEuroCost", state.seed.getAsJsonObject("questionPrices").get("questionEmergencyEuroPrice"));
        data.add("questionRespondingProcessAllRespondersCost", state.seed.getAsJsonObject("questionPrices").get("questionRespondingProcessAllRespondersCost"));
        data.add("discountCode", q.get("discountCode"));
        data.addProperty("discountMessage", "");
        data.add("virtualClinics", clinics(state));
        data.add("questionDistributiveTypeOptions", typeOptions(state, req.userId()));
        return Response.ok(data, "");
    }

    /** discountCode, questionId, scenario, discountCodeFor, virtualClinicId, doctorId: {discountPercent, maxAmount, tax} at the top. */
    static Response applyDiscount(Request req, State state) {
        JsonObject code = discount(state, req.param("discountCode", ""));
        if (code == null) {
            JsonObject body = new JsonObject();
            body.addProperty("success", false);
            body.addProperty("message", "کد تخفیف معتبر نیست.");
            return new Response(200, body);
        }
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.add("discountPercent", code.get("percent"));
        if (code.has("maxAmount")) body.add("maxAmount", code.get("maxAmount"));
        JsonObject d = DoctorEndpoints.doctor(state, req.intParam("doctorId", 0));
        if (d != null) body.addProperty("tax", d.get("question_tax").getAsLong() * (100 - code.get("percent").getAsInt()) / 100);
        body.addProperty("message", "کد تخفیف اعمال شد.");
        return new Response(200, body);
    }

    // ------------------------------------------------------------------ create and update

    /**
     * The create/update fields. Title and content are required; a doctor must take questions; a
     * clinic question needs a type the user may still ask. The cost (doctor cost + tax, or the
     * type's price, + the emergency price, less the discount) is paid as pay() says; with too
     * little credit a new question is kept unpaid, an edit of a paid one is not made, and the
     * shortage is answered. Attached images and PDFs are added to the question's earlier ones.
     */
    static Response save(Request req, State state, JsonObject old) {
        Map<String, List<String>> errors = new LinkedHashMap<>();
        if (req.param("title", "").trim().isEmpty()) errors.put("title", List.of("عنوان مشاوره را وارد کنید."));
        if (req.param("content", "").trim().isEmpty()) errors.put("content", List.of("متن مشاوره را وارد کنید."));
        int process = req.intParam("responding_process", 0);
        JsonObject doctor = null, type = null;
        if (process == 0) {
            doctor = DoctorEndpoints.doctor(state, req.intParam("doctor_id", 0));
            if (doctor == null || !doctor.get("question_enable").getAsBoolean()) errors.put("doctor_id", List.of("این پزشک پرسش نمی پذیرد."));
        } else {
            type = distributiveType(state, req.intParam("questionDistributiveTypeId", 0));
            if (type == null) errors.put("questionDistributiveTypeId", List.of("نوع پرسش را انتخاب کنید."));
            else if (old == null && type.get("limitForUser").getAsInt() != -1 && asked(state, req.userId(), type.get("id").getAsInt()) >= type.get("limitForUser").getAsInt())
                errors.put("questionDistributiveTypeId", List.of("سقف پرسش از این نوع پر شده است."));
        }
        JsonObject code = null;
        if (req.has("discountCode")) {
            code = discount(state, req.param("discountCode"));
            if (code == null) errors.put("discountCode", List.of("کد تخفیف معتبر نیست."));
        }
        JsonArray images = new JsonArray();
        if (req.has("images")) for (JsonElement e : JsonParser.parseString(req.param("images")).getAsJsonArray()) {
            if (!state.uploads.containsKey(e.getAsString())) errors.put("images", List.of("فایل پیوست یافت نشد."));
            images.add(e.getAsString());
        }
        if (!errors.isEmpty()) {
            JsonObject body = new JsonObject();
            body.addProperty("success", false);
            body.add("data", Response.toJson(errors));
            return new Response(200, body);
        }
        boolean emergency = "true".equals(req.param("make_emergency")) || "1".equals(req.param("make_emergency"));
        long cost = doctor != null ? doctor.get("question_cost").getAsLong() + doctor.get("question_tax").getAsLong() : type.get("price").getAsLong();
        boolean freeType = type != null && cost == 0;
        cost = discounted(code, cost) + (emergency ? emergencyPrice(state) : 0);

        boolean paid = old != null && old.get("payment_done").getAsInt() == 1;
        JsonObject q = old == null ? null : old.deepCopy();
        if (q == null) {
            q = new JsonObject();
            q.addProperty("id", state.nextQuestionId++);
            q.addProperty("userId", req.userId());
            q.add("answers", new JsonArray());
            q.addProperty("create_time", System.currentTimeMillis() / 1000);
            q.addProperty("payment_done", 0);
            q.addProperty("close_flag", 0);
            q.addProperty("read", true);
            q.addProperty("rated", false);
        }
        q.addProperty("doctorId", doctor == null ? 0 : doctor.get("id").getAsInt());
        q.addProperty("title", req.param("title").trim());
        q.addProperty("text", req.param("content").trim());
        q.addProperty("emergency", emergency);
        q.addProperty("private_flag", "true".equals(req.param("private_flag")) || "1".equals(req.param("private_flag")) ? 1 : 0);
        q.addProperty("responding_process", process);
        q.addProperty("virtual_clinic_id", req.intParam("virtual_clinic_id", 0));
        q.addProperty("distributive_type_id", type == null ? 0 : type.get("id").getAsInt());
        q.addProperty("discountCode", req.param("discountCode", ""));
        q.addProperty("insuranceId", req.intParam("insuranceId", 0));
        for (String kind : new String[] {"pics", "pdfs"}) if (!q.has(kind)) q.add(kind, new JsonArray());
        for (JsonElement e : images) q.getAsJsonArray(e.getAsString().endsWith(".pdf") ? "pdfs" : "pics").add(e);
        q.addProperty("cost", cost);
        double shortage = pay(state, q, freeType, paid ? old.get("cost").getAsLong() : 0);
        if (paid && shortage != 0) q = old;
        else state.questions.put(q.get("id").getAsInt(), q);
        JsonObject data = questionData(state, q);
        data.addProperty("shortageForPayment", shortage);
        return Response.ok(data, "");
    }

    /**
     * Pays the question's cost less what was paid for it before (an edit: a cheaper one gives the
     * difference back). The free type takes one of the user's free questions, unless one paid for
     * the question already; every other cost, the emergency price included, comes from the credit.
     * Answers the shortage: 0 when paid, -1 when no free question is left.
     */
    static double pay(State state, JsonObject q, boolean freeType, long paid) {
        int userId = q.get("userId").getAsInt();
        long due = q.get("cost").getAsLong() - paid;
        boolean takeFree = freeType && !(q.has("free_question") && q.get("free_question").getAsBoolean());
        if (takeFree && freeLeft(state, userId) <= 0) return -1;
        if (state.credit(userId) < due) return due - state.credit(userId);
        if (takeFree) data(state).freeUsed.merge(userId, 1, Integer::sum);
        if (due != 0) state.addCredit(userId, -due, (due > 0 ? "هزینه پرسش «" : "بازگشت هزینه پرسش «") + q.get("title").getAsString() + "»");
        q.addProperty("free_question", freeType);
        q.addProperty("payment_done", 1);
        q.addProperty("payment_type", 1);
        return 0;
    }

    static JsonArray responder(State state, JsonObject q) {
        JsonArray out = new JsonArray();
        JsonObject d = DoctorEndpoints.doctor(state, q.get("doctorId").getAsInt());
        if (d == null) return out;
        JsonObject r = new JsonObject();
        r.add("id", d.get("user_id"));
        r.add("doctor_id", d.get("id"));
        r.add("name", d.get("full_name"));
        r.add("avatar", d.get("avatar"));
        r.add("specialty", DoctorEndpoints.doctorJson(state, d).get("specialty"));
        r.add("question_cost", d.get("question_cost"));
        out.add(r);
        return out;
    }

    /** The question as create/update and my-questions send it. */
    static JsonObject questionData(State state, JsonObject q) {
        JsonObject o = new JsonObject();
        o.add("id", q.get("id"));
        o.add("title", q.get("title"));
        o.add("content", q.get("text"));
        o.addProperty("emergency", q.get("emergency").getAsBoolean() ? 1 : 0);
        o.add("responding_process", q.get("responding_process"));
        o.add("responder", responder(state, q));
        o.add("payment_done", q.get("payment_done"));
        return o;
    }

    // ------------------------------------------------------------------ choosing who answers

    static JsonObject responderJson(State state, JsonObject d) {
        JsonObject doc = DoctorEndpoints.doctorJson(state, d);
        JsonObject o = new JsonObject();
        for (String f : new String[] {"id", "full_name", "rate", "question_cost", "question_euro_cost", "responding_time_average",
                "specialty", "avatar", "question_title_guide", "visit_cost", "pre_visit_cost", "question_tax"}) o.add(f, doc.get(f));
        o.addProperty("type_of_patient", 0);
        o.addProperty("soon_close_alert", "");
        return o;
    }

    /** Param id (a clinic): its doctors that take questions. */
    static Response responderDoctors(Request req, State state) {
        int clinic = req.intParam("id", 0);
        JsonArray out = new JsonArray();
        for (JsonObject d : DoctorEndpoints.doctors(state))
            if (DoctorEndpoints.contains(d, "virtual_clinic_ids", clinic) && d.get("question_enable").getAsBoolean()) out.add(responderJson(state, d));
        return out.size() == 0 ? Response.fail("پزشکی یافت نشد.", null) : Response.ok(out, "");
    }

    /** Param searchText: doctors taking questions whose name or specialty contains it. */
    static Response searchResponder(Request req, State state) {
        String text = req.param("searchText", "").trim();
        JsonArray out = new JsonArray();
        if (text.isEmpty()) return Response.ok(out, "");
        for (JsonObject d : DoctorEndpoints.doctors(state)) {
            JsonObject doc = DoctorEndpoints.doctorJson(state, d);
            if (!d.get("question_enable").getAsBoolean()) continue;
            if (!doc.get("full_name").getAsString().contains(text) && !doc.get("specialty").getAsString().contains(text)) continue;
            JsonObject o = new JsonObject();
            o.add("id", d.get("id"));
            o.add("fullName", doc.get("full_name"));
            o.add("avatar", d.get("avatar"));
            o.add("miniAddress", doc.get("mini_address"));
            o.add("specialty", doc.get("specialty"));
            o.add("isOnline", d.get("is_online"));
            o.add("questionCost", d.get("question_cost"));
            o.add("question_tax", d.get("question_tax"));
            o.add("averageTimeResponding", doc.get("responding_time_average"));
            o.addProperty("soon_close_alert", "");
            out.add(o);
        }
        return Response.ok(out, "");
    }

    // ------------------------------------------------------------------ my questions

    /** Params page, filter ("" all, "unpaid", "answered", "waiting"): newest first, 10 a page. */
    static Response myQuestions(Request req, State state) {
        String filter = req.param("filter", "");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject q : ThreadEndpoints.questions(state).values()) {
            if (q.get("userId").getAsInt() != req.userId()) continue;
            boolean paid = q.get("payment_done").getAsInt() == 1, answered = q.getAsJsonArray("answers").size() > 0;
            if (filter.equals("unpaid") && paid || filter.equals("answered") && !answered || filter.equals("waiting") && (answered || !paid)) continue;
            mine.add(0, q);
        }
        int page = Math.max(1, req.intParam("page", 1)), size = 10;
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) rows.add(listRow(state, mine.get(i)));
        JsonObject data = new JsonObject();
        data.addProperty("totalCount", mine.size());
        data.addProperty("thereIsMore", page * size < mine.size());
        data.add("questions", rows);
        return Response.ok(data, "");
    }

    static JsonObject listRow(State state, JsonObject q) {
        JsonObject o = questionData(state, q);
        // Whether the asker may still write and end it, as the thread answers them (the thread opens with this row).
        JsonObject thread = ThreadEndpoints.questionJson(state, q, q.get("userId").getAsInt());
        o.add("have_access_for_answer", thread.get("have_access_for_answer"));
        boolean paid = q.get("payment_done").getAsInt() == 1, answered = q.getAsJsonArray("answers").size() > 0;
        boolean closed = q.get("close_flag").getAsInt() == 1;
        o.addProperty("emergency", q.get("emergency").getAsBoolean());
        o.add("private_flag", q.get("private_flag"));
        o.add("close_flag", q.get("close_flag"));
        o.addProperty("status", closed ? "بسته شده" : answered ? "پاسخ داده شده" : "در انتظار پاسخ");
        o.addProperty("payment_status", paid ? "پرداخت شده" : "در انتظار پرداخت");
        o.addProperty("payment_type", q.has("payment_type") ? q.get("payment_type").getAsInt() : 0);
        o.addProperty("is_draft", !paid);
        o.addProperty("is_new", !q.get("read").getAsBoolean());
        o.addProperty("read_status", q.get("read").getAsBoolean() ? 1 : 0);
        o.addProperty("can_update", !answered && !closed);
        o.addProperty("can_close", answered && !closed);
        o.addProperty("can_request_to_open", closed);
        o.addProperty("can_set_emergency", paid && !answered && !q.get("emergency").getAsBoolean());
        o.addProperty("can_rate", answered && !q.get("rated").getAsBoolean());
        o.addProperty("user_rated", q.get("rated").getAsBoolean());
        o.add("can_archive", thread.get("can_archive"));
        o.addProperty("can_share", answered);
        o.addProperty("can_return_cost", false);
        o.addProperty("can_delete", !paid);
        o.add("specified_time", q.has("after_specified_time") ? q.get("after_specified_time") : null);
        o.addProperty("after_specified_time", q.has("after_specified_time") ? q.get("after_specified_time").getAsInt() : 0);
        o.addProperty("can_set_specified_time", paid && q.get("responding_process").getAsInt() == 0 && !answered && !q.has("after_specified_time"));
        o.addProperty("cost_before_off", q.has("cost") ? q.get("cost").getAsLong() : 0);
        o.addProperty("question_cost", q.has("cost") ? q.get("cost").getAsLong() : 0);
        o.addProperty("commission", 0);
        o.add("create_time", q.get("create_time"));
        o.addProperty("visit_number", q.has("visit_number") ? q.get("visit_number").getAsInt() : 0);
        o.add("all_pics", ThreadEndpoints.pics(state, q));
        o.add("all_pdfs", ThreadEndpoints.pdfs(state, q));
        JsonArray answers = new JsonArray();
        for (JsonElement a : q.getAsJsonArray("answers")) answers.add(ThreadEndpoints.answerJson(state, q, a.getAsJsonObject()));
        o.add("answers", answers);
        return o;
    }

    /** Param id: deletes the user's unpaid question. */
    static Response delete(Request req, State state) {
        JsonObject q = own(req, state, "id");
        if (q == null) return Response.fail("پرسش یافت نشد.", null);
        if (q.get("payment_done").getAsInt() == 1) return Response.fail("پرسش پرداخت شده حذف نمی شود.", null);
        state.questions.remove(q.get("id").getAsInt());
        return Response.ok(null, "پرسش حذف شد.");
    }

    static Response paymentModal(Request req, State state) {
        JsonObject q = own(req, state, "questionId");
        if (q == null) return Response.fail("پرسش یافت نشد.", null);
        JsonObject d = DoctorEndpoints.doctor(state, q.get("doctorId").getAsInt());
        JsonObject data = new JsonObject();
        data.addProperty("responder_full_limit", false);
        data.addProperty("responder_enable_ask_question", d == null || d.get("question_enable").getAsBoolean());
        data.addProperty("question_cost", d == null ? q.get("cost").getAsDouble() : d.get("question_cost").getAsDouble());
        data.addProperty("question_tax", d == null ? 0 : d.get("question_tax").getAsInt());
        data.addProperty("emergency_question_cost", (double) emergencyPrice(state));
        data.addProperty("nowCredit", (double) state.credit(req.userId()));
        data.addProperty("only_emergency", q.get("payment_done").getAsInt() == 1);
        return Response.ok(data, "");
    }

    /** questionId, emergency, discountCode, insuranceId: pays an unpaid question from the credit. */
    static Response doPayment(Request req, State state) {
        JsonObject q = own(req, state, "questionId");
        JsonObject body = new JsonObject();
        body.addProperty("success", false);
        if (q == null || q.get("payment_done").getAsInt() == 1) return paymentError(body, "questionId", "پرسش پرداخت نشده ای یافت نشد.");
        JsonObject code = req.has("discountCode") ? discount(state, req.param("discountCode")) : null;
        if (req.has("discountCode") && code == null) return paymentError(body, "discountCode", "کد تخفیف معتبر نیست.");
        JsonObject d = DoctorEndpoints.doctor(state, q.get("doctorId").getAsInt());
        long base = d != null ? d.get("question_cost").getAsLong() + d.get("question_tax").getAsLong() : q.get("cost").getAsLong();
        boolean emergency = "true".equals(req.param("emergency"));
        q.addProperty("emergency", emergency);
        q.addProperty("cost", discounted(code, base) + (emergency ? emergencyPrice(state) : 0));
        double shortage = pay(state, q, false, 0);
        if (shortage > 0) return paymentError(body, "credit", "اعتبار شما کافی نیست.");
        body.addProperty("success", true);
        body.addProperty("message", "پرداخت انجام شد.");
        return new Response(200, body);
    }

    private static Response paymentError(JsonObject body, String field, String message) {
        body.addProperty("message", message);
        body.add("errors", Response.toJson(Map.of(field, List.of(message))));
        return new Response(200, body);
    }

    /** Query id; question_id, status, description: a closed question's owner asks to reopen it. */
    static Response requestToOpen(Request req, State state) {
        JsonObject q = own(req, state, "question_id");
        if (q == null) return Response.fail("پرسش یافت نشد.", null);
        if (q.get("close_flag").getAsInt() != 1) return Response.fail("این پرسش بسته نیست.", null);
        if (req.param("description", "").trim().isEmpty()) return Response.fieldError("description", "توضیح را وارد کنید.");
        JsonObject r = new JsonObject();
        r.add("question_id", q.get("id"));
        r.addProperty("user_id", req.userId());
        r.addProperty("status", req.intParam("status", 0));
        r.addProperty("description", req.param("description").trim());
        data(state).openRequests.add(r);
        return Response.ok(null, "درخواست شما ثبت شد.");
    }

    static List<Integer> specifiedTimes(State state, JsonObject q) {
        List<Integer> out = new ArrayList<>();
        if (section(state).has("specifiedTimeHours"))
            for (JsonElement h : section(state).getAsJsonArray("specifiedTimeHours")) out.add(q.get("create_time").getAsInt() + h.getAsInt() * 3600);
        return out;
    }

    static Response specifiedTimeModal(Request req, State state) {
        JsonObject q = own(req, state, "questionId");
        if (q == null) return Response.fail("پرسش یافت نشد.", null);
        JsonObject d = DoctorEndpoints.doctor(state, q.get("doctorId").getAsInt());
        JsonArray options = new JsonArray();
        List<Integer> times = specifiedTimes(state, q);
        for (int i = 0; i < times.size(); i++) {
            JsonObject o = new JsonObject();
            o.addProperty("timestamp", times.get(i));
            o.addProperty("text", section(state).getAsJsonArray("specifiedTimeHours").get(i).getAsInt() + " ساعت پس از ثبت");
            options.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("doctor_family", d == null ? "" : d.get("family").getAsString());
        data.add("specified_time_options", options);
        return Response.ok(data, "");
    }

    // ------------------------------------------------------------------ rating

    static JsonObject ownRating(State state, int questionId, int userId) {
        for (JsonObject r : data(state).ratings)
            if (r.get("question_id").getAsInt() == questionId && r.get("user_id").getAsInt() == userId) return r;
        return null;
    }

    /** Param questionId: the rating items of the user's answered question, with earlier answers. */
    static Response ratingItems(Request req, State state) {
        JsonObject q = own(req, state, "questionId");
        if (q == null || q.getAsJsonArray("answers").size() == 0) return Response.fail("این پرسش هنوز پاسخی ندارد.", null);
        JsonObject own = ownRating(state, q.get("id").getAsInt(), req.userId());
        JsonArray items = DoctorEndpoints.ratingItems(list(state, "ratingItems"), own);
        JsonObject out = new JsonObject();
        out.addProperty("description", own == null ? "" : own.get("description").getAsString());
        out.add("rating_items", items);
        return Response.ok(out);
    }

    /** Query questionId; RatingRecordItem{"<itemId>":{value}}, RatingRecord{description}: every star item needs 1..5. */
    static Response createRate(Request req, State state) {
        JsonObject q = own(req, state, "questionId");
        if (q == null || q.getAsJsonArray("answers").size() == 0) return Response.fail("این پرسش هنوز پاسخی ندارد.", null);
        JsonObject sent = req.json != null && req.json.has("RatingRecordItem") ? obj(req.json.get("RatingRecordItem")) : new JsonObject();
        JsonObject record = req.json != null && req.json.has("RatingRecord") ? obj(req.json.get("RatingRecord")) : new JsonObject();
        JsonObject items = new JsonObject();
        for (JsonObject it : list(state, "ratingItems")) {
            String key = it.get("id").getAsString();
            int value = sent.has(key) && obj(sent.get(key)).has("value") ? obj(sent.get(key)).get("value").getAsInt() : 0;
            if (value < 1 || value > 5) return Response.fail("به «" + it.get("content").getAsString() + "» امتیاز دهید.", null);
            items.addProperty(key, value);
        }
        JsonObject old = ownRating(state, q.get("id").getAsInt(), req.userId());
        if (old != null) data(state).ratings.remove(old);
        JsonObject rating = new JsonObject();
        rating.add("question_id", q.get("id"));
        rating.addProperty("user_id", req.userId());
        rating.add("items", items);
        rating.addProperty("description", record.has("description") ? record.get("description").getAsString().trim() : "");
        data(state).ratings.add(rating);
        q.addProperty("rated", true);
        return Response.ok(null, "امتیاز شما ثبت شد.");
    }

    private static JsonObject obj(JsonElement e) {
        return e.isJsonObject() ? e.getAsJsonObject() : JsonParser.parseString(e.getAsString()).getAsJsonObject();
    }
}
