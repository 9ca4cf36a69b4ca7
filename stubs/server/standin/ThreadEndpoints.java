// Stand-in for the app's REST backend, for tests and the launcher.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The question thread (view, answers, uploaded answer files, special answers and each status
 * change), the doctor's question inbox, one questioner's questions and the public feed. Questions
 * live in State.questions as {id, userId, doctorId (a seeded doctor's id, 0 = none), title, text,
 * close_flag, archived, private_flag, emergency, payment_done, cost, responding_process, create_time,
 * visit_number (its views), pics[], pdfs[], answers[], lockedBy, reports[], returnCostRequested};
 * the seed's "threadQuestions" are loaded into it on first use. An answer is {id, userId,
 * content ("{{specialType}}" for a special answer, whose text is in specialType), create_time, voice,
 * voice_duration, pics[], pdfs[], specialType?}.
 */
public final class ThreadEndpoints {
    private ThreadEndpoints() {}

    static final int PAGE_SIZE = 10;
    private static final Set<State> LOADED = Collections.newSetFromMap(new WeakHashMap<>());

    public static void register(Map<String, Handler> routes) {
        routes.put("GET /apiv2/question/view", Handler.signedIn(ThreadEndpoints::view));
        routes.put("POST /apiv2/answer/create", Handler.signedIn(ThreadEndpoints::createAnswer));
        routes.put("POST /apiv2/answer/upload-and-create", Handler.signedIn(ThreadEndpoints::uploadAnswer));
        routes.put("POST /apiv2/answer/create-answer-special-type", Handler.signedIn(ThreadEndpoints::specialAnswer));
        routes.put("GET /apiv2/question/close", Handler.signedIn(ThreadEndpoints::close));
        routes.put("GET /apiv2/question/move-to-archive", Handler.signedIn((req, state) -> flag(req, state, "archived", true, false)));
        routes.put("GET /apiv2/question/change-to-private", Handler.signedIn((req, state) -> flag(req, state, "private_flag", false, false)));
        routes.put("GET /apiv2/question/set-auto-close-off", Handler.signedIn((req, state) -> flag(req, state, "autoCloseOff", true, false)));
        routes.put("POST /apiv2/question/block-user", Handler.signedIn(ThreadEndpoints::blockUser));
        routes.put("GET /apiv2/question/un-assign", Handler.signedIn(ThreadEndpoints::unassign));
        routes.put("GET /apiv2/question/lock-distributive", Handler.signedIn((req, state) -> lock(req, state, true)));
        routes.put("GET /apiv2/question/un-lock-distributive", Handler.signedIn((req, state) -> lock(req, state, false)));
        routes.put("POST /apiv2/question/report", Handler.signedIn((req, state) -> report(req, state, "question_id", "report")));
        routes.put("POST /apiv2/question/report-user", Handler.signedIn((req, state) -> report(req, state, "id", "reportUser")));
        routes.put("POST /apiv2/question/return-cost-by-user", Handler.signedIn((req, state) -> report(req, state, "question_id", "returnCostRequest")));
        routes.put("POST /apiv2/question/return-cost-by-doctor", Handler.signedIn(ThreadEndpoints::returnCostByDoctor));
        routes.put("POST /apiv2/question/get-user-reports", Handler.signedIn(ThreadEndpoints::userReports));
        routes.put("GET /apiv2/question/doctor-my-questions", Handler.signedIn(ThreadEndpoints::doctorMyQuestions));
        routes.put("POST /apiv2/question/check-distributive-questions", Handler.signedIn(ThreadEndpoints::checkDistributive));
        routes.put("GET /apiv2/doctor/read-question-change-info", Handler.signedIn((req, state) -> {
            JsonObject u = state.user(req.userId());
            u.addProperty("readQuestionChangeInfo", true);
            return Response.ok(null, "");
        }));
        routes.put("GET /apiv2/question/index", ThreadEndpoints::index);
    }

    // ------------------------------------------------------------------ state

    /** State.questions, with the seed's threadQuestions added on first use. */
    public static Map<Integer, JsonObject> questions(State state) {
        if (LOADED.add(state) && state.seed.has("threadQuestions")) {
            for (JsonElement e : state.seed.getAsJsonArray("threadQuestions")) {
                JsonObject q = e.getAsJsonObject().deepCopy();
                int id = q.get("id").getAsInt();
                state.questions.putIfAbsent(id, q);
                state.nextQuestionId = Math.max(state.nextQuestionId, id + 1);
            }
        }
        return state.questions;
    }

    private static boolean is(JsonObject o, String f) {
        return o.has(f) && !o.get(f).isJsonNull() && o.get(f).getAsBoolean();
    }

    private static int num(JsonObject o, String f) {
        return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsInt() : 0;
    }

    private static String str(JsonObject o, String f) {
        return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsString() : "";
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The user id of the question's doctor, or 0. */
    static int doctorUser(State state, JsonObject q) {
        JsonObject d = DoctorEndpoints.doctor(state, num(q, "doctorId"));
        return d == null ? 0 : d.get("user_id").getAsInt();
    }

    /** The seeded doctor whose user is userId, or null. */
    static JsonObject doctorOfUser(State state, int userId) {
        for (JsonObject d : DoctorEndpoints.doctors(state)) if (d.get("user_id").getAsInt() == userId) return d;
        return null;
    }

    private static boolean isDoctor(State state, int userId) {
        return !"User".equals(str(state.user(userId), "role"));
    }

    /** The question when the user asked it or is (or may become) its doctor; else null. */
    static JsonObject visible(State state, int id, int userId) {
        JsonObject q = questions(state).get(id);
        if (q == null) return null;
        if (num(q, "userId") == userId || doctorUser(state, q) == userId) return q;
        if (num(q, "doctorId") == 0 && isDoctor(state, userId)) return q;
        return null;
    }

    private static JsonArray answers(JsonObject q) {
        if (!q.has("answers")) q.add("answers", new JsonArray());
        return q.getAsJsonArray("answers");
    }

    private static boolean answeredByDoctor(State state, JsonObject q) {
        for (JsonElement e : answers(q)) if (num(e.getAsJsonObject(), "userId") != num(q, "userId")) return true;
        return false;
    }

    // ------------------------------------------------------------------ JSON the parsers read

    private static JsonObject doctorJson(State state, JsonObject q) {
        JsonObject d = DoctorEndpoints.doctor(state, num(q, "doctorId"));
        JsonObject o = DoctorEndpoints.doctorJson(state, d);
        o.addProperty("doctor_id", d.get("id").getAsInt());
        o.addProperty("id", d.get("user_id").getAsInt());
        o.addProperty("name", d.get("full_name").getAsString());
        return o;
    }

    static JsonArray pics(State state, JsonObject a) {
        JsonArray out = new JsonArray();
        if (a.has("pics")) for (JsonElement e : a.getAsJsonArray("pics")) {
            JsonObject p = new JsonObject();
            String url = RecordsEndpoints.fileUrl(state, e.getAsString());
            p.addProperty("thumb", url);
            p.addProperty("big", url);
            p.addProperty("display", true);
            out.add(p);
        }
        return out;
    }

    static JsonArray pdfs(State state, JsonObject a) {
        JsonArray out = new JsonArray();
        if (a.has("pdfs")) for (JsonElement e : a.getAsJsonArray("pdfs")) out.add(RecordsEndpoints.fileUrl(state, e.getAsString()));
        return out;
    }

    static JsonObject answerJson(State state, JsonObject q, JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(a, "id"));
        o.addProperty("content", str(a, "content"));
        o.addProperty("question_id", num(q, "id"));
        o.addProperty("create_user_id", num(a, "userId"));
        o.addProperty("create_time", a.get("create_time").getAsLong());
        if (a.has("voice")) {
            o.addProperty("voice", RecordsEndpoints.fileUrl(state, a.get("voice").getAsString()));
            o.addProperty("voice_duration", num(a, "voice_duration"));
        }
        o.add("public_pics", pics(state, a));
        o.add("all_pics", pics(state, a));
        o.add("all_pdfs", pdfs(state, a));
        if (num(a, "userId") == num(q, "userId") || num(q, "doctorId") == 0) {
            JsonObject u = new JsonObject();
            u.addProperty("name", str(state.user(num(a, "userId")), "fullName"));
            o.add("user", u);
        } else {
            JsonObject doctor = doctorJson(state, q);
            doctor.addProperty("id", num(q, "doctorId")); // under an answer, id is the doctor's and user_id his user's
            o.add("doctor", doctor);
        }
        if (a.has("specialType")) o.add("specialType", a.get("specialType"));
        return o;
    }

    /** The question as the list and detail parsers read it, for the viewer. */
    static JsonObject questionJson(State state, JsonObject q, int viewer) {
        boolean closed = num(q, "close_flag") == 1;
        boolean mine = num(q, "userId") == viewer;
        boolean answered = answeredByDoctor(state, q);
        JsonObject asker = state.user(num(q, "userId"));
        JsonObject o = new JsonObject();
        o.addProperty("id", num(q, "id"));
        o.addProperty("title", str(q, "title"));
        o.addProperty("content", str(q, "text"));
        o.addProperty("emergency", is(q, "emergency"));
        o.addProperty("private_flag", num(q, "private_flag") == 1 ? 1 : 0);
        o.addProperty("close_flag", closed ? 1 : 0);
        o.addProperty("status", closed ? "closed" : answered ? "answered" : "waiting");
        o.addProperty("payment_status", num(q, "payment_done") == 1 ? "paid" : "unpaid");
        o.addProperty("payment_done", num(q, "payment_done") == 1 ? 1 : 0);
        o.addProperty("is_draft", num(q, "payment_done") != 1);
        o.addProperty("read_status", is(q, "read") ? 1 : 0);
        o.addProperty("create_time", q.has("create_time") ? q.get("create_time").getAsLong() : now());
        o.addProperty("last_update_time", now());
        o.addProperty("create_user_id", num(q, "userId"));
        o.addProperty("visit_number", num(q, "visit_number"));
        o.addProperty("responding_process", num(q, "responding_process"));
        o.addProperty("cost_before_off", num(q, "cost"));
        // Paid in rials (payment_type 2 is euros, which the stand-in never takes); no commission, so the doctor's share is the cost.
        o.addProperty("payment_type", num(q, "payment_done") == 1 ? 1 : 0);
        o.addProperty("doctor_amount_receive", num(q, "cost"));
        o.addProperty("questioner_name", str(asker, "fullName"));
        // The inbox row's avatar; the thread opened from it then shows the asker's card with his other questions.
        o.addProperty("questioner_avatar", asker.has("avatar") ? str(asker, "avatar") : state.baseUrl + "/user-avatar?id=" + num(q, "userId"));
        o.addProperty("is_new", !is(q, "read"));
        o.addProperty("have_access_for_answer", !closed && num(q, "payment_done") == 1 && (mine || doctorUser(state, q) == viewer
                || num(q, "doctorId") == 0 && num(q, "lockedBy") == viewer));
        o.addProperty("allow_current_user", true);
        o.addProperty("user_permission_send_voice", !mine);
        o.addProperty("can_close", !closed && answered);
        o.addProperty("can_archive", !closed && !is(q, "archived") && visible(state, num(q, "id"), viewer) != null);
        o.addProperty("can_return_cost", !closed && num(q, "cost") != 0 && !answered && !(mine && is(q, "returnCostRequested")));
        o.addProperty("can_rate", mine && closed && !is(q, "rated"));
        o.addProperty("user_rated", is(q, "rated"));
        o.addProperty("can_update", mine && !answered && !closed);
        o.addProperty("can_delete", mine && num(q, "payment_done") != 1);
        o.add("public_pics", pics(state, q));
        o.add("all_pics", pics(state, q));
        o.add("all_pdfs", pdfs(state, q));
        JsonArray responder = new JsonArray();
        if (num(q, "doctorId") != 0) responder.add(doctorJson(state, q));
        o.add("responder", responder);
        o.add("doctors", responder);
        JsonArray list = new JsonArray();
        for (JsonElement e : answers(q)) list.add(answerJson(state, q, e.getAsJsonObject()));
        o.add("answers", list);
        return o;
    }

    // ------------------------------------------------------------------ thread

    /** Params id | uniqueId (the id or the question's slug). Data: the question with its answers, when visible or in the public feed. */
    static Response view(Request req, State state) {
        JsonObject q = questions(state).get(req.intParam("id", 0));
        if (req.has("uniqueId")) {
            for (JsonObject c : questions(state).values())
                if (req.param("uniqueId").equals(str(c, "slug")) || req.param("uniqueId").equals(str(c, "id"))) q = c;
        }
        if (q != null && !inFeed(state, q)) q = visible(state, num(q, "id"), req.userId());
        if (q == null) return Response.error(404, "سوال یافت نشد.");
        q.addProperty("visit_number", num(q, "visit_number") + 1);
        return Response.ok(questionJson(state, q, req.userId()));
    }

    /** Refuses an answer when the user may not answer the question; null when allowed. */
    private static Response refused(State state, JsonObject q, int userId) {
        if (q == null) return Response.fieldError("question_id", "سوال یافت نشد.");
        if (num(q, "close_flag") == 1) return Response.fieldError("question_id", "این مشاوره بسته شده است.");
        if (!questionJson(state, q, userId).get("have_access_for_answer").getAsBoolean())
            return Response.fieldError("question_id", "شما اجازه پاسخ به این سوال را ندارید.");
        return null;
    }

    private static JsonObject addAnswer(State state, JsonObject q, int userId, String content) {
        JsonObject a = new JsonObject();
        a.addProperty("id", nextAnswerId(state));
        a.addProperty("userId", userId);
        a.addProperty("content", content);
        a.addProperty("create_time", now());
        answers(q).add(a);
        if (userId != num(q, "userId")) {
            if (num(q, "doctorId") == 0) {
                JsonObject d = doctorOfUser(state, userId);
                if (d != null) q.addProperty("doctorId", d.get("id").getAsInt());
            }
            MessageEndpoints.newAnswer(state, num(q, "userId"), num(q, "id"), userId);
        }
        return a;
    }

    private static int nextAnswerId(State state) {
        int max = 0;
        for (JsonObject q : questions(state).values())
            for (JsonElement e : answers(q)) max = Math.max(max, num(e.getAsJsonObject(), "id"));
        return max + 1;
    }

    private static Response answerData(State state, JsonObject q, JsonObject a, int userId) {
        JsonObject data = new JsonObject();
        data.add("answer", answerJson(state, q, a));
        JsonObject shown = questionJson(state, q, userId);
        data.add("canReturnCost", shown.get("can_return_cost"));
        data.add("canClose", shown.get("can_close"));
        return Response.ok(data);
    }

    /** Params question_id, content, skipThankValidator[, images]. Data {answer, canReturnCost, canClose}. */
    static Response createAnswer(Request req, State state) {
        JsonObject q = questions(state).get(req.intParam("question_id", 0));
        Response no = refused(state, q, req.userId());
        if (no != null) return no;
        String content = req.param("content", "").trim();
        if (content.isEmpty() && !req.has("images")) return Response.fieldError("content", "متن پاسخ نمی تواند خالی باشد.");
        JsonObject a = addAnswer(state, q, req.userId(), content);
        if (req.has("images")) a.add("pics", com.google.gson.JsonParser.parseString(req.param("images")));
        return answerData(state, q, a, req.userId());
    }

    /** Query questionId, fileType voice|image|pdf; multipart part qqfile. Data as answer/create. */
    static Response uploadAnswer(Request req, State state) {
        JsonObject q = questions(state).get(req.intParam("questionId", 0));
        Response no = refused(state, q, req.userId());
        if (no != null) return no;
        String type = req.param("fileType", "");
        if (!type.matches("voice|image|pdf")) return Response.fieldError("fileType", "نوع فایل مجاز نیست.");
        String name = RecordsEndpoints.store(req, state, "answer");
        if (name == null) return Response.fieldError("qqfile", "فایلی ارسال نشده است.");
        JsonObject a = addAnswer(state, q, req.userId(), "");
        if (type.equals("voice")) {
            a.addProperty("voice", name);
            a.addProperty("voice_duration", 0);
        } else {
            JsonArray files = new JsonArray();
            files.add(name);
            a.add(type.equals("pdf") ? "pdfs" : "pics", files);
        }
        return answerData(state, q, a, req.userId());
    }

    /**
     * Params questionId, type (0 visit, 1 visit and video, 2 video visit, 3 contact info with
     * location_id, 4 end of chat), returnQuestionCost. The doctor's visit suggestions (0-2) close
     * the question, refunding the patient when asked. Data as SpecialAnswerParser reads it.
     */
    static Response specialAnswer(Request req, State state) {
        JsonObject q = questions(state).get(req.intParam("questionId", 0));
        Response no = refused(state, q, req.userId());
        if (no != null) return no;
        int type = req.intParam("type", -1);
        boolean byDoctor = req.userId() != num(q, "userId");
        if (type < 0 || type > 4 || byDoctor == (type == 4)) return Response.fieldError("type", "نوع پاسخ مجاز نیست.");
        JsonObject location = null;
        if (type == 3) {
            for (JsonObject l : DoctorEndpoints.locations(state, num(q, "doctorId")))
                if (l.get("id").getAsInt() == req.intParam("location_id", 0)) location = l;
            if (location == null) return Response.fieldError("location_id", "آدرس مطب یافت نشد.");
        }
        String[] texts = {"نیاز به ویزیت حضوری", "نیاز به ویزیت حضوری یا ویدیویی", "نیاز به ویزیت ویدیویی", "اطلاعات تماس", "پایان مشاوره"};
        String content = type == 3 ? str(location, "location_name") + "، " + str(location, "address") : texts[type];
        JsonObject a = addAnswer(state, q, req.userId(), "{{specialType}}");
        JsonObject st = new JsonObject();
        st.addProperty("answer_id", num(a, "id"));
        st.addProperty("type", type);
        st.addProperty("content", content);
        if (location != null) {
            st.addProperty("location_id", location.get("id").getAsInt());
            st.add("location_lat", location.get("lat"));
            st.add("location_lng", location.get("lng"));
        }
        a.add("specialType", st);
        if (type <= 2 || type == 4) {
            q.addProperty("close_flag", 1);
            if (type <= 2 && "true".equals(req.param("returnQuestionCost"))) refund(state, q);
        }
        JsonObject data = st.deepCopy();
        data.addProperty("canClose", questionJson(state, q, req.userId()).get("can_close").getAsBoolean());
        data.addProperty("create_time", a.get("create_time").getAsLong());
        return Response.ok(data);
    }

    private static void refund(State state, JsonObject q) {
        if (is(q, "refunded") || num(q, "cost") == 0) return;
        q.addProperty("refunded", true);
        state.addCredit(num(q, "userId"), num(q, "cost"), "بازگشت هزینه پرسش " + num(q, "id"));
    }

    // ------------------------------------------------------------------ status changes

    private static JsonObject own(Request req, State state, String param) {
        return visible(state, req.intParam(param, 0), req.userId());
    }

    /** Param id: closes the question (the asker, or its doctor once it may be closed). */
    static Response close(Request req, State state) {
        JsonObject q = own(req, state, "id");
        if (q == null) return Response.error(404, "سوال یافت نشد.");
        if (num(q, "close_flag") == 1) return Response.fail("این مشاوره قبلا بسته شده است.", null);
        if (num(q, "userId") != req.userId() && !answeredByDoctor(state, q))
            return Response.fail("پیش از پاسخ نمی توانید مشاوره را ببندید.", null);
        q.addProperty("close_flag", 1);
        return Response.ok(null, "مشاوره بسته شد.");
    }

    /** Param id: sets the field (unless anyone, only the asker may; quiet: again is no error). */
    static Response flag(Request req, State state, String field, boolean anyone, boolean quiet) {
        JsonObject q = own(req, state, "id");
        if (q == null) return Response.error(404, "سوال یافت نشد.");
        if (!anyone && num(q, "userId") != req.userId()) return Response.error(403, "دسترسی ندارید.");
        if (field.equals("archived") && num(q, "close_flag") == 1) return Response.fail("این مشاوره بسته شده است.", null);
        boolean asInt = field.endsWith("_flag");
        if ((asInt ? num(q, field) == 1 : is(q, field)) && !quiet) return Response.fail("این تغییر قبلا انجام شده است.", null);
        if (asInt) q.addProperty(field, 1);
        else q.addProperty(field, true);
        return Response.ok(null, "");
    }

    /** Params id, returnQuestionCost: the doctor blocks the asker, closing the question. */
    static Response blockUser(Request req, State state) {
        JsonObject q = own(req, state, "id");
        if (q == null || doctorUser(state, q) != req.userId()) return Response.error(404, "سوال یافت نشد.");
        boolean refundable = questionJson(state, q, req.userId()).get("can_return_cost").getAsBoolean();
        JsonObject doctor = state.user(req.userId());
        JsonArray blocked = doctor.has("blockedUsers") ? doctor.getAsJsonArray("blockedUsers") : new JsonArray();
        blocked.add(num(q, "userId"));
        doctor.add("blockedUsers", blocked);
        q.addProperty("close_flag", 1);
        if (refundable && "true".equals(req.param("returnQuestionCost"))) refund(state, q);
        return Response.ok(null, "کاربر مسدود شد.");
    }

    /** Params id, status (6 not interested, 3 not my specialty): the doctor gives the question back. */
    static Response unassign(Request req, State state) {
        JsonObject q = own(req, state, "id");
        int status = req.intParam("status", 0);
        if (q == null || doctorUser(state, q) != req.userId()) return Response.error(404, "سوال یافت نشد.");
        if (status != 3 && status != 6) return Response.fieldError("status", "وضعیت نامعتبر است.");
        if (num(q, "close_flag") == 1) return Response.fail("این مشاوره بسته شده است.", null);
        q.addProperty("doctorId", 0);
        q.addProperty("unassignStatus", status);
        q.addProperty("responding_process", 2);
        return Response.ok(null, "");
    }

    /** Param questionId: a doctor takes (or gives back) an open distributive question. */
    static Response lock(Request req, State state, boolean take) {
        JsonObject q = questions(state).get(req.intParam("questionId", 0));
        if (q == null || num(q, "doctorId") != 0 || num(q, "close_flag") == 1 || !isDoctor(state, req.userId())) return Response.fail("این سوال در دسترس نیست.", null);
        int by = num(q, "lockedBy");
        if (take && by != 0 && by != req.userId()) return Response.fail("این سوال توسط پزشک دیگری در حال پاسخ است.", null);
        if (take) q.addProperty("lockedBy", req.userId());
        else if (by == req.userId()) q.addProperty("lockedBy", 0);
        return Response.ok(null, "");
    }

    /** Params id field, description: a report (or refund request) kept on the question. */
    static Response report(Request req, State state, String idParam, String kind) {
        JsonObject q = own(req, state, idParam);
        if (q == null) return Response.error(404, "سوال یافت نشد.");
        String text = req.param(kind.equals("returnCostRequest") ? "user_description" : "description", "").trim();
        if (text.isEmpty()) return Response.fieldError("description", "توضیحات نمی تواند خالی باشد.");
        if (kind.equals("returnCostRequest") && (num(q, "userId") != req.userId() || !questionJson(state, q, req.userId()).get("can_return_cost").getAsBoolean()))
            return Response.fail("درخواست بازگشت هزینه برای این سوال ممکن نیست.", null);
        if (kind.equals("returnCostRequest")) q.addProperty("returnCostRequested", true);
        JsonObject r = new JsonObject();
        r.addProperty("kind", kind);
        r.addProperty("by", req.userId());
        r.addProperty("about", kind.equals("reportUser") ? num(q, "userId") : 0);
        r.addProperty("content", text);
        r.addProperty("status", 0);
        r.addProperty("create_time", now());
        r.addProperty("update_time", now());
        JsonArray reports = q.has("reports") ? q.getAsJsonArray("reports") : new JsonArray();
        reports.add(r);
        q.add("reports", reports);
        return Response.ok(null, kind.equals("returnCostRequest") ? "درخواست شما ثبت شد." : "گزارش ثبت شد.");
    }

    /** Params question_id, user_description: the doctor refunds the asker and closes the question. */
    static Response returnCostByDoctor(Request req, State state) {
        JsonObject q = own(req, state, "question_id");
        if (q == null || doctorUser(state, q) != req.userId()) return Response.fail("سوال یافت نشد.", null);
        if (!questionJson(state, q, req.userId()).get("can_return_cost").getAsBoolean())
            return Response.fail("بازگشت هزینه برای این سوال ممکن نیست.", null);
        refund(state, q);
        q.addProperty("close_flag", 1);
        return Response.ok(null, "هزینه سوال به کاربر بازگردانده شد.");
    }

    /** Query user_id: the reports doctors made about that user, oldest first. */
    static Response userReports(Request req, State state) {
        int about = req.intParam("user_id", 0);
        JsonArray out = new JsonArray();
        for (JsonObject q : questions(state).values()) {
            if (q.has("reports")) for (JsonElement e : q.getAsJsonArray("reports"))
                if (num(e.getAsJsonObject(), "about") == about && about != 0) out.add(e);
        }
        return Response.ok(out);
    }

    // ------------------------------------------------------------------ lists

    private static JsonObject page(State state, List<JsonObject> all, int page, int viewer) {
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++)
            items.add(questionJson(state, all.get(i), viewer));
        JsonObject data = new JsonObject();
        data.addProperty("totalCount", all.size());
        data.addProperty("thereIsMore", all.size() > page * PAGE_SIZE);
        data.add("questions", items);
        return data;
    }

    /**
     * Params page, filter (waitForAnswer: open, archive: closed or archived, blank: all) or
     * baseUserId (one asker's questions). The doctor's own questions, newest first, the open distributive ones, and the
     * doctor's settings.
     */
    static Response doctorMyQuestions(Request req, State state) {
        int me = req.userId();
        JsonObject doctor = doctorOfUser(state, me);
        if (doctor == null) return Response.error(403, "دسترسی ندارید.");
        String filter = req.param("filter", "");
        int baseUser = req.intParam("baseUserId", -1);
        List<JsonObject> mine = new ArrayList<>();
        List<JsonObject> open = new ArrayList<>();
        for (JsonObject q : questions(state).values()) {
            if (num(q, "payment_done") != 1) continue;
            if (num(q, "doctorId") == 0 && num(q, "close_flag") != 1 && num(q, "userId") != me) open.add(0, q);
            if (doctorUser(state, q) != me) continue;
            if (baseUser != -1 && req.has("baseUserId") && num(q, "userId") != baseUser) continue;
            boolean done = num(q, "close_flag") == 1 || is(q, "archived");
            if (filter.equals("waitForAnswer") && done || filter.equals("archive") && !done) continue;
            mine.add(0, q);
        }
        JsonObject data = page(state, mine, Math.max(1, req.intParam("page", 1)), me);
        JsonArray distributive = new JsonArray();
        for (JsonObject q : open) distributive.add(questionJson(state, q, me));
        data.add("distributiveQuestions", distributive);
        data.add("generalQuestions", new JsonArray());
        data.add("thankDoctorWords", state.seed.has("thankDoctorWords") ? state.seed.get("thankDoctorWords") : new JsonArray());
        data.addProperty("visitEnable", doctor.has("visit_enabled") && doctor.get("visit_enabled").getAsBoolean());
        data.addProperty("evisitEnable", doctor.has("online_chat_enabled") && doctor.get("online_chat_enabled").getAsBoolean());
        JsonArray locations = new JsonArray();
        for (JsonObject l : DoctorEndpoints.locations(state, doctor.get("id").getAsInt())) {
            JsonObject o = new JsonObject();
            o.add("id", l.get("id"));
            o.add("name", l.get("location_name"));
            locations.add(o);
        }
        data.add("locations", locations);
        data.addProperty("readQuestionChangeInfo", is(state.user(me), "readQuestionChangeInfo"));
        return Response.ok(data, "");
    }

    /** Param questionIds {"0": id, ...}. Data [{id, remove}]: taken, closed or locked by another doctor. */
    static Response checkDistributive(Request req, State state) {
        JsonArray out = new JsonArray();
        JsonObject ids = req.json != null && req.json.has("questionIds") && req.json.get("questionIds").isJsonObject()
                ? req.json.getAsJsonObject("questionIds") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : ids.entrySet()) {
            JsonObject q = questions(state).get(e.getValue().getAsInt());
            int by = q == null ? 0 : num(q, "lockedBy");
            JsonObject o = new JsonObject();
            o.addProperty("id", e.getValue().getAsInt());
            o.addProperty("remove", q == null || num(q, "close_flag") == 1 || num(q, "doctorId") != 0 || by != 0 && by != req.userId());
            out.add(o);
        }
        return Response.ok(out);
    }

    /** Paid, not private and answered by a doctor: the public feed shows it and the search finds it. */
    static boolean inFeed(State state, JsonObject q) {
        return num(q, "payment_done") == 1 && num(q, "private_flag") != 1 && answeredByDoctor(state, q);
    }

    /** Param page. Data {questions}: the paid, answered questions that are not private, newest first. */
    static Response index(Request req, State state) {
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject q : questions(state).values())
            if (inFeed(state, q)) shown.add(0, q);
        return Response.ok(page(state, shown, Math.max(1, req.intParam("page", 1)), req.userId() == null ? 0 : req.userId()), "");
    }
}
