// Stand-in for the app's REST backend, for tests and the launcher.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Booking a visit (video 1, clinic 2, phone 3) and the patient's appointments. Each doctor's
 * visit days and times are the seed's "visitSchedules" (per doctor user id and location; 0 for
 * video and phone); discount codes are "evisitDiscountCodes". A time is held for whoever takes it
 * first (temp-reserve), booked by finalize-reserve into State.bookings (charging the credit
 * ledger the doctor's price: online_chat_cost, pre_visit_cost for a clinic, phone_cost; a free
 * visit costs 0), freed by a cancel and moved by a change. A booking refused for too little credit
 * is booked when the bank gateway takes the missing amount for it (paid at the bank).
 */
public final class BookingEndpoints {
    private BookingEndpoints() {}

    /** Time id -> user id holding it for now (not booked yet), per state. */
    private static final Map<State, Map<Integer, Integer>> HOLDS = Collections.synchronizedMap(new WeakHashMap<>());

    static Map<Integer, Integer> holds(State state) {
        return HOLDS.computeIfAbsent(state, s -> new LinkedHashMap<>());
    }

    /** User id -> the user's last finalize-reserve refused for too little credit, per state. */
    private static final Map<State, Map<Integer, Request>> UNPAID = Collections.synchronizedMap(new WeakHashMap<>());

    static final String[] TYPE_NAMES = {"", "ویدئویی", "حضوری", "تلفنی"};

    public static void register(Map<String, Handler> routes) {
        routes.put("GET /apiv2/virtual-clinic/online-chat-index", BookingEndpoints::onlineChatIndex);
        routes.put("GET /apiv2/virtual-clinic/online-chat-doctors", BookingEndpoints::onlineChatDoctors);
        routes.put("GET /apiv2/online-chat/get-visit-locations", BookingEndpoints::visitLocations);
        routes.put("GET /apiv2/online-chat/get-days", Handler.signedIn(BookingEndpoints::getDays));
        routes.put("GET /apiv2/online-chat/get-times", Handler.signedIn(BookingEndpoints::getTimes));
        routes.put("POST /apiv2/online-chat/temp-reserve", Handler.signedIn(BookingEndpoints::tempReserve));
        routes.put("POST /apiv2/discount-code/apply-evisit-discount-code", Handler.signedIn(BookingEndpoints::applyDiscount));
        routes.put("POST /apiv2/online-chat/finalize-reserve", Handler.signedIn((req, state) -> finalizeReserve(req, state, false)));
        routes.put("GET /apiv2/visit-reserve/my-appointments", Handler.signedIn(BookingEndpoints::myAppointments));
        routes.put("POST /apiv2/visit-reserve/reject-reserve-appointment", Handler.signedIn(BookingEndpoints::reject));
        routes.put("POST /apiv2/online-chat/change-time", Handler.signedIn(BookingEndpoints::changeTime));
    }

    // ------------------------------------------------------------------ seed access

    /** Whether the doctor offers the visit type (1 video, 2 clinic, 3 phone). */
    static boolean offers(JsonObject d, int type) {
        String f = type == 1 ? "online_chat_enabled" : type == 2 ? "visit_enabled" : "phone_enabled";
        return d.get(f).getAsBoolean();
    }

    static JsonObject doctorByUser(State state, int userId) {
        for (JsonObject d : DoctorEndpoints.doctors(state)) if (d.get("user_id").getAsInt() == userId) return d;
        return null;
    }

    /** The schedule of a doctor (user id) at a location (0: video and phone). */
    static JsonObject schedule(State state, int doctorUid, int locationId) {
        for (JsonObject s : DoctorEndpoints.list(state, "visitSchedules"))
            if (s.get("doctorUserId").getAsInt() == doctorUid && s.get("locationId").getAsInt() == locationId) return s;
        return null;
    }

    /** Finds a time by id: {schedule, month, day, time}, or null. */
    static JsonObject[] findTime(State state, int timeId) {
        for (JsonObject s : DoctorEndpoints.list(state, "visitSchedules"))
            for (JsonElement m : s.getAsJsonArray("months"))
                for (JsonElement d : m.getAsJsonObject().getAsJsonArray("days"))
                    for (JsonElement t : d.getAsJsonObject().getAsJsonArray("times"))
                        if (t.getAsJsonObject().get("id").getAsInt() == timeId)
                            return new JsonObject[] {s, m.getAsJsonObject(), d.getAsJsonObject(), t.getAsJsonObject()};
        return null;
    }

    /** The active (not canceled) booking of a time, or null. */
    static JsonObject bookingOf(State state, int timeId) {
        for (JsonObject b : state.bookings.values())
            if (ScheduleEndpoints.timeId(b) == timeId && !"canceled".equals(b.get("status").getAsString())) return b;
        return null;
    }

    /** {id, value, reserveStatus (3 free, 1 held, 2 booked), isSelfReserve} for the user. */
    static JsonObject timeJson(State state, JsonObject time, int userId) {
        int id = time.get("id").getAsInt();
        JsonObject booking = bookingOf(state, id);
        Integer holder = holds(state).get(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.add("value", time.get("value"));
        o.addProperty("reserveStatus", booking != null ? 2 : holder != null ? 1 : 3);
        o.addProperty("isSelfReserve", booking != null ? booking.get("userId").getAsInt() == userId : holder != null && holder == userId);
        return o;
    }

    static JsonArray timesOf(State state, JsonObject day, int userId) {
        JsonArray out = new JsonArray();
        for (JsonElement t : day.getAsJsonArray("times")) out.add(timeJson(state, t.getAsJsonObject(), userId));
        return out;
    }

    // ------------------------------------------------------------------ picking

    /** Param type. Data {virtualClinics[{id, name}]}: the specialties with a doctor offering the type. */
    static Response onlineChatIndex(Request req, State state) {
        int type = req.intParam("type", 0);
        JsonArray out = new JsonArray();
        for (JsonObject sp : DoctorEndpoints.list(state, "specialties")) {
            boolean any = false;
            for (JsonObject d : DoctorEndpoints.doctors(state))
                any |= d.get("specialty_id").getAsInt() == sp.get("id").getAsInt() && offers(d, type);
            if (!any) continue;
            JsonObject o = new JsonObject();
            o.add("id", sp.get("id"));
            o.add("name", sp.get("name"));
            out.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("virtualClinics", out);
        return Response.ok(data, "");
    }

    /** Params id (specialty), type. Data: the specialty's doctors offering the type. */
    static Response onlineChatDoctors(Request req, State state) {
        int type = req.intParam("type", 0);
        JsonArray out = new JsonArray();
        for (JsonObject d : DoctorEndpoints.doctors(state))
            if (d.get("specialty_id").getAsInt() == req.intParam("id", 0) && offers(d, type))
                out.add(DoctorEndpoints.doctorJson(state, d));
        return Response.ok(out, "");
    }

    /** Param doctorId. Data: the doctor's clinics [{id, name, address}]. */
    static Response visitLocations(Request req, State state) {
        JsonArray out = new JsonArray();
        for (JsonObject l : DoctorEndpoints.locations(state, req.intParam("doctorId", 0))) {
            JsonObject o = new JsonObject();
            o.add("id", l.get("id"));
            o.add("name", l.get("location_name"));
            o.add("address", l.get("address"));
            out.add(o);
        }
        return Response.ok(out);
    }

    /**
     * Params doctorUid, monthFilter[, locationId]. Data {months[{name, days[{date, jalaliDate}]}]
     * (or days[…] when monthFilter is false), firstDayTimes}.
     */
    static Response getDays(Request req, State state) {
        JsonObject s = schedule(state, req.intParam("doctorUid", 0), req.intParam("locationId", 0));
        if (s == null || s.getAsJsonArray("months").size() == 0) return Response.fail("نوبت خالی وجود ندارد.", null);
        JsonArray months = new JsonArray(), all = new JsonArray();
        JsonArray first = null;
        for (JsonElement m : s.getAsJsonArray("months")) {
            JsonArray days = new JsonArray();
            for (JsonElement e : m.getAsJsonObject().getAsJsonArray("days")) {
                JsonObject day = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.add("date", day.get("date"));
                o.add("jalaliDate", day.get("jalaliDate"));
                days.add(o);
                all.add(o);
                if (first == null) first = timesOf(state, day, req.userId());
            }
            JsonObject month = new JsonObject();
            month.add("name", m.getAsJsonObject().get("name"));
            month.add("days", days);
            months.add(month);
        }
        JsonObject data = new JsonObject();
        if ("false".equals(req.param("monthFilter")) || "0".equals(req.param("monthFilter"))) data.add("days", all);
        else data.add("months", months);
        data.add("firstDayTimes", first == null ? new JsonArray() : first);
        return Response.ok(data);
    }

    /** Params doctorUid, date[, locationId]. Data {times[…]} of that day. */
    static Response getTimes(Request req, State state) {
        JsonObject s = schedule(state, req.intParam("doctorUid", 0), req.intParam("locationId", 0));
        if (s != null) for (JsonElement m : s.getAsJsonArray("months"))
            for (JsonElement d : m.getAsJsonObject().getAsJsonArray("days"))
                if (d.getAsJsonObject().get("date").getAsString().equals(req.param("date"))) {
                    JsonObject data = new JsonObject();
                    data.add("times", timesOf(state, d.getAsJsonObject(), req.userId()));
                    return Response.ok(data);
                }
        return Response.fieldError("date", "روز انتخاب شده نوبتی ندارد.");
    }

    /** Params doctorUid, timeId: holds a free time for the user, dropping the user's other hold with that doctor. */
    static Response tempReserve(Request req, State state) {
        int timeId = req.intParam("timeId", 0);
        JsonObject[] t = findTime(state, timeId);
        if (t == null || t[0].get("doctorUserId").getAsInt() != req.intParam("doctorUid", 0))
            return Response.fieldError("time_removed", "این وقت حذف شده است.");
        JsonObject booking = bookingOf(state, timeId);
        Integer holder = holds(state).get(timeId);
        if (booking != null && booking.get("userId").getAsInt() == req.userId() || holder != null && holder.equals(req.userId()))
            return Response.fieldError("reserved_by_you", "این وقت قبلا برای شما رزرو شده است.");
        if (booking != null || holder != null) return Response.fieldError("reserved_by_other", "این وقت توسط شخص دیگری رزرو شده است.");
        holds(state).entrySet().removeIf(e -> e.getValue().equals(req.userId())
                && findTime(state, e.getKey())[0].get("doctorUserId").getAsInt() == t[0].get("doctorUserId").getAsInt());
        holds(state).put(timeId, req.userId());
        return Response.ok(null);
    }

    static JsonObject discount(State state, String code) {
        for (JsonObject c : DoctorEndpoints.list(state, "evisitDiscountCodes"))
            if (c.get("code").getAsString().equalsIgnoreCase(code.trim())) return c;
        return null;
    }

    /** Params discountCode, doctorId. {discountPercent, maxAmount, tax} of a known code. */
    static Response applyDiscount(Request req, State state) {
        JsonObject c = discount(state, req.param("discountCode", ""));
        JsonObject d = DoctorEndpoints.doctor(state, req.intParam("doctorId", 0));
        if (c == null || d == null) return Response.fail("کد تخفیف معتبر نیست.", null);
        Response res = Response.ok(null, "کد تخفیف اعمال شد.");
        res.body.add("discountPercent", c.get("percent"));
        res.body.add("maxAmount", c.get("maxAmount"));
        res.body.add("tax", d.get("online_chat_tax"));
        return res;
    }

    /**
     * Params doctorId, requestReason, diseaseHistory, insuranceId, discountCode, preferedEvisitType
     * [, dependent*]. Books the time the user holds with the doctor; a paid visit is charged to the
     * credit ledger, and too little credit answers errors{credit} with the missing amount. atBank:
     * the bank has just paid that amount into the ledger.
     */
    static Response finalizeReserve(Request req, State state, boolean atBank) {
        JsonObject d = DoctorEndpoints.doctor(state, req.intParam("doctorId", 0));
        if (d == null) return Response.fieldError("doctorId", "پزشک یافت نشد.");
        if (req.param("requestReason", "").trim().isEmpty()) return withDependent(Response.fieldError("requestReason", "علت مراجعه را بنویسید."), 0);
        int timeId = 0;
        for (Map.Entry<Integer, Integer> e : holds(state).entrySet())
            if (e.getValue().equals(req.userId()) && findTime(state, e.getKey())[0].get("doctorUserId").getAsInt() == d.get("user_id").getAsInt())
                timeId = e.getKey();
        if (timeId == 0) return withDependent(Response.fieldError("time", "ابتدا یک وقت انتخاب کنید."), 0);
        JsonObject[] t = findTime(state, timeId);
        int locationId = t[0].get("locationId").getAsInt();
        int type = locationId > 0 ? 2 : req.intParam("preferedEvisitType", 0) == 3 ? 3 : 1;
        long price = d.get(type == 1 ? "online_chat_cost" : type == 2 ? "pre_visit_cost" : "phone_cost").getAsLong();
        JsonObject insurance = type == 1 ? insurance(state, req.userId(), req.intParam("insuranceId", 0)) : null;
        if (insurance != null) price = insurance.get("onlineChatCost").getAsLong();
        JsonObject code = req.has("discountCode") ? discount(state, req.param("discountCode")) : null;
        if (price > 0 && code != null) {
            long off = price * code.get("percent").getAsLong() / 100;
            if (code.get("maxAmount").getAsLong() > 0) off = Math.min(off, code.get("maxAmount").getAsLong());
            price -= off;
        }
        if (price > 0 && type != 2 && insurance == null) price += d.get("online_chat_tax").getAsLong();
        int dependentId = req.has("dependentName") ? state.nextBookingId : 0;
        if (price > state.credit(req.userId())) {
            Response res = withDependent(Response.fieldError("credit", "اعتبار شما کافی نیست."), dependentId);
            res.body.addProperty("amount", price - state.credit(req.userId()));
            UNPAID.computeIfAbsent(state, s -> new LinkedHashMap<>()).put(req.userId(), req);
            return res;
        }
        if (price > 0) state.addCredit(req.userId(), -price, "رزرو نوبت " + TYPE_NAMES[type] + " " + d.get("full_name").getAsString());
        holds(state).remove(timeId);
        JsonObject b = new JsonObject();
        int id = state.nextBookingId++;
        b.addProperty("id", id);
        b.addProperty("userId", req.userId());
        b.add("doctorId", d.get("id"));
        b.add("doctorUserId", d.get("user_id"));
        b.addProperty("type", type);
        b.addProperty("timeId", timeId);
        b.addProperty("locationId", locationId);
        b.add("day", t[2].get("date"));
        b.add("jalaliDate", t[2].get("jalaliDate"));
        b.add("time", t[3].get("value"));
        b.addProperty("status", "reserved");
        b.addProperty("price", price);
        b.addProperty("paidAtBank", atBank);
        b.addProperty("reason", req.param("requestReason").trim());
        b.addProperty("diseaseHistory", req.param("diseaseHistory", ""));
        b.addProperty("preferedEvisitType", req.intParam("preferedEvisitType", 0));
        if (insurance != null) b.add("insuranceId", insurance.get("insuranceId"));
        b.addProperty("forFullName", req.has("dependentName") ? req.param("dependentName") + " " + req.param("dependentFamily", "") : "");
        b.add("files", new JsonArray());
        b.add("prescriptions", new JsonArray());
        state.bookings.put(id, b);
        if (type != 2) MessageEndpoints.visitBooked(state, timeId, req.userId(), d.get("user_id").getAsInt(), System.currentTimeMillis() / 1000);
        return withDependent(Response.ok(null, "نوبت شما ثبت شد."), dependentId);
    }

    /** The bank took a booking's payment (backUrl type onlineChatPayment): the user's refused booking is made. */
    static void bookPaidAtBank(State state, int userId) {
        Request refused = UNPAID.computeIfAbsent(state, s -> new LinkedHashMap<>()).remove(userId);
        if (refused != null) finalizeReserve(refused, state, true);
    }

    /** The user's insurance price group for insuranceId (its patient price is "onlineChatCost"), or null. */
    static JsonObject insurance(State state, int userId, int insuranceId) {
        for (JsonObject g : DoctorEndpoints.list(state, "insurancePriceGroups"))
            if (g.get("insuranceId").getAsInt() == insuranceId && DoctorEndpoints.contains(g, "users", userId) && g.has("onlineChatCost")) return g;
        return null;
    }

    private static Response withDependent(Response res, int dependentId) {
        res.body.addProperty("dependentId", dependentId);
        return res;
    }

    // ------------------------------------------------------------------ my appointments

    static JsonObject appointmentJson(State state, JsonObject b) {
        JsonObject d = DoctorEndpoints.doctor(state, b.get("doctorId").getAsInt());
        JsonObject doc = DoctorEndpoints.doctorJson(state, d);
        boolean canceled = "canceled".equals(b.get("status").getAsString());
        JsonObject o = new JsonObject();
        o.add("id", b.get("id"));
        // Seeded bookings (schedule, records and call visits) have no timeId for a clinic visit, no
        // price (paymentAmount), jalaliDate or forFullName.
        o.addProperty("timeId", ScheduleEndpoints.timeId(b));
        o.add("locationId", b.get("locationId"));
        o.addProperty("type", TYPE_NAMES[b.get("type").getAsInt()]);
        o.add("reason", b.get("reason"));
        o.add("doctorId", d.get("id"));
        o.add("doctorUserId", d.get("user_id"));
        o.add("doctorFullName", d.get("full_name"));
        o.add("doctorSpeciality", doc.get("specialty"));
        o.add("doctorAvatar", d.get("avatar"));
        o.addProperty("paymentAmount", ScheduleEndpoints.paid(b));
        o.addProperty("cashChange", ScheduleEndpoints.paid(b));
        o.addProperty("date", ScheduleEndpoints.jalali(ScheduleEndpoints.gregorian(b.get("day").getAsString())));
        o.add("time", b.get("time"));
        int result = ScheduleEndpoints.visitStatus(b);
        o.addProperty("status", canceled ? "لغو شده" : result == 3 ? "ویزیت شده" : result == 4 ? "ویزیت انجام نشد" : "رزرو شده");
        o.addProperty("isForFullName", b.has("forFullName") ? b.get("forFullName").getAsString() : "");
        o.addProperty("canRejectOrChangeTime", !canceled);
        // A visit result, delay, change request or cancel by the doctor (ScheduleEndpoints) shows here.
        o.addProperty("delayAmount", b.has("delayAmount") ? b.get("delayAmount").getAsInt() : 0);
        if (b.has("timeChangedDetail")) o.addProperty("timeChangedDetail", b.get("timeChangedDetail").toString());
        // Paid in rials (paymentType 2 is euros, which the stand-in never takes); directly when the bank paid it.
        o.addProperty("paymentType", 1);
        o.addProperty("directPayment", paidAtBank(b));
        return o;
    }

    /**
     * Params type (1-3, 4 all), page, currentOrPast ("current", "pastOrCanceled", or empty for
     * both): the user's bookings, 10 a page in each list.
     */
    static Response myAppointments(Request req, State state) {
        int type = req.intParam("type", 4);
        String asked = req.param("currentOrPast", "");
        int page = Math.max(1, req.intParam("page", 1));
        JsonObject data = new JsonObject();
        for (boolean current : new boolean[] {true, false}) {
            List<JsonObject> list = new ArrayList<>();
            if (asked.isEmpty() || asked.equals(current ? "current" : "pastOrCanceled")) for (JsonObject b : state.bookings.values()) {
                if (b.get("userId").getAsInt() != req.userId()) continue;
                if (type >= 1 && type <= 3 && b.get("type").getAsInt() != type) continue;
                if (current == "canceled".equals(b.get("status").getAsString())) continue;
                list.add(b);
            }
            JsonArray items = new JsonArray();
            for (int i = (page - 1) * 10; i < Math.min(list.size(), page * 10); i++) items.add(appointmentJson(state, list.get(i)));
            data.add(current ? "currentAppointments" : "pastOrCanceledAppointments", items);
            data.addProperty(current ? "currentHasLoadMore" : "pastOrCanceledHasLoadMore", page * 10 < list.size());
        }
        return Response.ok(data);
    }

    static JsonObject ownBooking(Request req, State state) {
        JsonObject b = state.bookings.get(req.intParam("reserveId", 0));
        return b == null || b.get("userId").getAsInt() != req.userId() || "canceled".equals(b.get("status").getAsString()) ? null : b;
    }

    static boolean paidAtBank(JsonObject b) {
        return b.has("paidAtBank") && b.get("paidAtBank").getAsBoolean();
    }

    /**
     * Params rejectDescription, reserveId, cardNo, cardHolderName: cancels and frees the time; what
     * was paid goes back to the card for a clinic visit paid at the bank, else to the credit ledger.
     */
    static Response reject(Request req, State state) {
        JsonObject b = ownBooking(req, state);
        if (b == null) return Response.fieldError("reserveId", "نوبت یافت نشد.");
        b.addProperty("status", "canceled");
        long paid = ScheduleEndpoints.paid(b);
        if (paid > 0 && !(paidAtBank(b) && b.get("type").getAsInt() == 2)) state.addCredit(req.userId(), paid, "بازگشت وجه نوبت لغو شده");
        b.addProperty("rejectDescription", req.param("rejectDescription", ""));
        b.addProperty("refundCard", req.param("cardNo", ""));
        return Response.ok(null, "نوبت لغو شد.");
    }

    /** Params reserveId, timeId: moves the booking to a free time of the same doctor and place. */
    static Response changeTime(Request req, State state) {
        JsonObject b = ownBooking(req, state);
        if (b == null) return Response.fieldError("reserveId", "نوبت یافت نشد.");
        int timeId = req.intParam("timeId", 0);
        JsonObject[] t = findTime(state, timeId);
        if (t == null || t[0].get("doctorUserId").getAsInt() != b.get("doctorUserId").getAsInt()
                || t[0].get("locationId").getAsInt() != b.get("locationId").getAsInt())
            return Response.fieldError("timeId", "این وقت حذف شده است.");
        Integer holder = holds(state).get(timeId);
        if (bookingOf(state, timeId) != null || holder != null && !holder.equals(req.userId()))
            return Response.fieldError("timeId", "این وقت توسط شخص دیگری رزرو شده است.");
        holds(state).remove(timeId);
        b.addProperty("timeId", timeId);
        b.add("day", t[2].get("date"));
        b.add("jalaliDate", t[2].get("jalaliDate"));
        b.add("time", t[3].get("value"));
        return Response.ok(null, "زمان نوبت تغییر کرد.");
    }
}
