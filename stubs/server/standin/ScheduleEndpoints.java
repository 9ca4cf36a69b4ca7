// Stand-in for the app's REST backend, for tests and the launcher.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

/**
 * The doctor's schedules: clinic visits (type 2) and e-visits (video 1, phone 3) by day, taken
 * from the doctor's bookings in State.bookings (seeded from "scheduleBookings"); the doctor's
 * e-visit time ranges ("scheduleRanges": id, doctorId, day, from, to, durationLimit) with a delay
 * or a reject for all bookings of a range; and one booking's delay, change, reject, readiness (the
 * patient is online in the chat stand-in) and visit result. A booking's day is "yyyy-MM-dd" or a
 * Jalali "yyyy/MM/dd"; the changes go on the booking as delayAmount, visitStatus (3 done, 4 not
 * done), canceled and timeChangedDetail, where the patient's appointments read them.
 */
public final class ScheduleEndpoints {
    private ScheduleEndpoints() {}

    private static final Map<State, List<JsonObject>> RANGES = new WeakHashMap<>();

    /** The doctor's ranges; the first call also loads "scheduleBookings" into State.bookings. */
    static List<JsonObject> ranges(State state) {
        synchronized (RANGES) {
            return RANGES.computeIfAbsent(state, s -> {
                for (JsonElement e : s.seed.getAsJsonArray("scheduleBookings")) {
                    JsonObject b = e.getAsJsonObject().deepCopy();
                    int id = b.get("id").getAsInt();
                    s.bookings.putIfAbsent(id, b);
                    s.nextBookingId = Math.max(s.nextBookingId, id + 1);
                }
                List<JsonObject> out = new ArrayList<>();
                for (JsonElement e : s.seed.getAsJsonArray("scheduleRanges")) out.add(e.getAsJsonObject().deepCopy());
                return out;
            });
        }
    }

    public static void register(Map<String, Handler> routes, BackendStandIn server) {
        String p = "GET /apiv2/online-chat/";
        routes.put(p + "get-visit-reserved-days", Handler.signedIn((req, state) -> days(req, state, false, null)));
        routes.put(p + "get-visit-reserved-day-times", Handler.signedIn((req, state) -> days(req, state, false, req.param("date"))));
        routes.put(p + "get-evisit-reserved-days", Handler.signedIn((req, state) -> days(req, state, true, null)));
        routes.put(p + "get-evisit-reserved-day-times", Handler.signedIn((req, state) -> days(req, state, true, req.param("date"))));
        routes.put(p + "get-appointment-time-day-range", Handler.signedIn(ScheduleEndpoints::dayRanges));
        routes.put("POST /apiv2/online-chat/reject-reserve-appointments", Handler.signedIn((req, state) -> inRange(req, state, false)));
        routes.put(p + "request-delay-for-appointment-times", Handler.signedIn((req, state) -> inRange(req, state, true)));
        routes.put(p + "request-delay-for-appointment-time", Handler.signedIn(ScheduleEndpoints::delay));
        routes.put(p + "request-change-appointment-times", Handler.signedIn(ScheduleEndpoints::change));
        routes.put(p + "reject-reserve-appointment", Handler.signedIn((req, state) -> {
            JsonObject b = booking(req, state, "appResId", false);
            if (b == null) return message(false, "نوبت یافت نشد.");
            cancel(state, b);
            return message(true, "نوبت لغو شد و مبلغ آن به بیمار برگشت.");
        }));
        routes.put(p + "is-ready-for-call", Handler.signedIn((req, state) -> {
            JsonArray ready = new JsonArray();
            for (String id : req.param("patientUserIds", "").split(","))
                if (!id.trim().isEmpty()) ready.add(server.chat() != null && server.chat().isOnline(Integer.parseInt(id.trim())));
            return Response.ok(ready);
        }));
        routes.put(p + "set-visit-status", Handler.signedIn(ScheduleEndpoints::setVisitStatus));
        routes.put(p + "get-visit-status", Handler.signedIn((req, state) -> {
            JsonObject b = booking(req, state, "timeId", true);
            if (b == null) return Response.fieldError("timeId", "نوبت یافت نشد.");
            Response r = Response.ok(null);
            r.body.addProperty("status", visitStatus(b));
            return r;
        }));
    }

    /** 3 or 4 once the result is set; else 1 after a call, 0 before any. */
    static int visitStatus(JsonObject b) {
        int set = b.has("visitStatus") ? b.get("visitStatus").getAsInt() : 0;
        if (set != 0) return set;
        return b.has("calls") && b.getAsJsonArray("calls").size() > 0 ? 1 : 0;
    }

    static boolean evisit(JsonObject b) {
        return b.get("type").getAsInt() != 2;
    }

    /**
     * The signed-in doctor's (doctorUserId) bookings that are not canceled: those BookingEndpoints
     * made cancel with status "canceled".
     */
    static List<JsonObject> doctorBookings(Request req, State state) {
        ranges(state);
        List<JsonObject> out = new ArrayList<>();
        synchronized (state) {
            for (JsonObject b : state.bookings.values())
                if (b.get("doctorUserId").getAsInt() == req.userId()
                        && !(b.has("canceled") && b.get("canceled").getAsBoolean()) && !"canceled".equals(b.get("status").getAsString())) out.add(b);
        }
        return out;
    }

    /** What the patient paid for the booking: "price" from BookingEndpoints, "paymentAmount" when seeded. */
    static long paid(JsonObject b) {
        return b.has("price") ? b.get("price").getAsLong() : b.has("paymentAmount") ? b.get("paymentAmount").getAsLong() : 0;
    }

    /** The doctor's open booking named by a param holding its id or (byTime) its timeId. */
    static JsonObject booking(Request req, State state, String param, boolean byTime) {
        int id = req.intParam(param, -1);
        for (JsonObject b : doctorBookings(req, state))
            if ((byTime ? timeId(b) : b.get("id").getAsInt()) == id) return b;
        return null;
    }

    static int timeId(JsonObject b) {
        return b.has("timeId") ? b.get("timeId").getAsInt() : b.get("id").getAsInt();
    }

    /**
     * The days with bookings of the kind, a default day (the first from today on) and its times;
     * with date, that day's times plus the days.
     */
    static Response days(Request req, State state, boolean evisit, String date) {
        TreeMap<LocalDate, List<JsonObject>> byDay = new TreeMap<>();
        for (JsonObject b : doctorBookings(req, state))
            if (evisit(b) == evisit) byDay.computeIfAbsent(gregorian(b.get("day").getAsString()), k -> new ArrayList<>()).add(b);
        byDay.values().forEach(l -> l.sort((a, c) -> a.get("time").getAsString().compareTo(c.get("time").getAsString())));
        JsonArray days = new JsonArray();
        int index = -1, i = 0;
        for (LocalDate day : byDay.keySet()) {
            JsonObject d = new JsonObject();
            d.addProperty("date", day.toString());
            d.addProperty("jalaliDate", jalali(day));
            if (evisit) d.addProperty("durationLimit", durationLimit(req, state, day));
            days.add(d);
            if (index < 0 && !day.isBefore(LocalDate.now())) index = i;
            i++;
        }
        if (index < 0) index = 0;
        LocalDate shown = date != null ? gregorian(date) : byDay.isEmpty() ? null : new ArrayList<>(byDay.keySet()).get(index);
        JsonArray times = new JsonArray();
        for (JsonObject b : shown == null ? List.<JsonObject>of() : byDay.getOrDefault(shown, List.of()))
            times.add(time(req, state, b, evisit));
        JsonObject data = new JsonObject();
        data.add("days", days);
        if (date != null) {
            data.add("times", times);
        } else {
            data.addProperty("defaultDayIndex", index);
            data.add("defaultDayTimes", times);
        }
        if (evisit) {
            data.addProperty("durationLimit", shown == null ? 0 : durationLimit(req, state, shown));
            // The TURN token, empty as CallEndpoints sends it: no TURN server, the peers use their host candidates.
            data.addProperty("token", "");
        }
        return Response.ok(data);
    }

    /** One booked time as the schedule parsers read it. */
    static JsonObject time(Request req, State state, JsonObject b, boolean evisit) {
        JsonObject patient = state.user(b.get("userId").getAsInt());
        String fullName = patient.get("fullName").getAsString();
        int space = fullName.indexOf(' ');
        JsonObject t = new JsonObject();
        t.addProperty("id", evisit ? timeId(b) : b.get("id").getAsInt());
        t.addProperty("value", b.get("time").getAsString());
        t.addProperty("patientName", space < 0 ? fullName : fullName.substring(0, space));
        t.addProperty("patientFamily", space < 0 ? "" : fullName.substring(space + 1));
        t.add("patientMobile", patient.get("mobile"));
        t.addProperty("patientGender", patient.has("gender") ? patient.get("gender").getAsInt() : 0);
        t.addProperty("patientAge", patient.has("age") ? patient.get("age").getAsInt() : 0);
        t.addProperty("requestReason", b.has("reason") ? b.get("reason").getAsString() : "");
        t.addProperty("visitStatus", visitStatus(b));
        if (!evisit) return t;
        t.addProperty("reserveId", b.get("id").getAsInt());
        t.add("patientId", b.get("userId"));
        t.add("patient_national_code", patient.get("nationalCode"));
        t.add("questioner_national_code", patient.get("nationalCode"));
        t.addProperty("patientStateName", patient.has("stateName") ? patient.get("stateName").getAsString() : "");
        t.addProperty("diseaseHistory", b.has("diseaseHistory") ? b.get("diseaseHistory").getAsString() : "");
        t.addProperty("patientHealthInfo", b.has("healthInfo") ? b.get("healthInfo").getAsString() : "");
        t.addProperty("preferedEvisitType", b.get("type").getAsInt());
        t.addProperty("isWhatsAppCall", b.has("isWhatsAppCall") && b.get("isWhatsAppCall").getAsBoolean());
        t.addProperty("attachmentCount", b.has("files") ? b.getAsJsonArray("files").size() : 0);
        t.add("calls", b.has("calls") ? b.get("calls") : new JsonArray());
        t.addProperty("delayAmount", b.has("delayAmount") ? b.get("delayAmount").getAsInt() : 0);
        t.addProperty("status", visitStatus(b));
        return t;
    }

    static List<JsonObject> doctorRanges(Request req, State state, LocalDate day) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : ranges(state))
            if (r.get("doctorId").getAsInt() == req.userId() && (day == null || gregorian(r.get("day").getAsString()).equals(day))) out.add(r);
        return out;
    }

    static int durationLimit(Request req, State state, LocalDate day) {
        for (JsonObject r : doctorRanges(req, state, day)) return r.get("durationLimit").getAsInt();
        return 0;
    }

    /** The open bookings inside a range: same doctor and day, from <= time < to. */
    static List<JsonObject> bookingsIn(Request req, State state, JsonObject range) {
        List<JsonObject> out = new ArrayList<>();
        LocalDate day = gregorian(range.get("day").getAsString());
        for (JsonObject b : doctorBookings(req, state)) {
            String time = b.get("time").getAsString();
            if (evisit(b) && gregorian(b.get("day").getAsString()).equals(day)
                    && time.compareTo(range.get("from").getAsString()) >= 0 && time.compareTo(range.get("to").getAsString()) < 0)
                out.add(b);
        }
        return out;
    }

    /** Param dayDate (yyyy-MM-dd or Jalali): the doctor's ranges of that day. */
    static Response dayRanges(Request req, State state) {
        if (!req.has("dayDate")) return Response.fieldError("dayDate", "روز را انتخاب کنید.");
        LocalDate day = gregorian(req.param("dayDate"));
        long dayStart = day.atStartOfDay().toEpochSecond(ZoneOffset.UTC);
        JsonArray out = new JsonArray();
        for (JsonObject r : doctorRanges(req, state, day)) {
            JsonObject o = new JsonObject();
            o.add("id", r.get("id"));
            o.addProperty("day_timestamp", dayStart);
            o.addProperty("from_time", dayStart + LocalTime.parse(r.get("from").getAsString()).toSecondOfDay());
            o.addProperty("to_time", dayStart + LocalTime.parse(r.get("to").getAsString()).toSecondOfDay());
            o.add("appointment_time_range_id", r.get("id"));
            o.add("duration_limit", r.get("durationLimit"));
            o.addProperty("inactive", r.has("inactive") ? r.get("inactive").getAsInt() : 0);
            o.addProperty("delete_status", 0);
            o.addProperty("create_user_id", req.userId());
            o.addProperty("update_user_id", req.userId());
            out.add(o);
        }
        return Response.ok(out, "");
    }

    /** Param appointmentTimeDayRangeId (+ delayAmount): delays, or cancels, every booking in it. */
    static Response inRange(Request req, State state, boolean delay) {
        JsonObject range = null;
        for (JsonObject r : doctorRanges(req, state, null))
            if (r.get("id").getAsInt() == req.intParam("appointmentTimeDayRangeId", -1)) range = r;
        if (range == null) return message(false, "بازه زمانی یافت نشد.");
        List<JsonObject> in = bookingsIn(req, state, range);
        if (delay) {
            int amount = req.intParam("delayAmount", 0);
            if (amount <= 0) return message(false, "مقدار تاخیر را وارد کنید.");
            if (in.isEmpty()) return message(false, "در این بازه نوبتی ثبت نشده است.");
            for (JsonObject b : in) b.addProperty("delayAmount", amount);
            return message(true, "تاخیر " + amount + " دقیقه برای " + in.size() + " نوبت ثبت شد.");
        }
        for (JsonObject b : in) cancel(state, b);
        range.addProperty("inactive", 1);
        return message(true, in.size() + " نوبت لغو شد.");
    }

    /** Params reserveId, delayAmount: one delay per booking. */
    static Response delay(Request req, State state) {
        JsonObject b = booking(req, state, "reserveId", false);
        if (b == null) return message(false, "نوبت یافت نشد.");
        int amount = req.intParam("delayAmount", 0);
        if (amount <= 0) return message(false, "مقدار تاخیر را وارد کنید.");
        if (b.has("delayAmount") && b.get("delayAmount").getAsInt() > 0) return message(false, "برای این نوبت قبلا تاخیر ثبت شده است.");
        b.addProperty("delayAmount", amount);
        return message(true, "تاخیر " + amount + " دقیقه به بیمار اعلام شد.");
    }

    /** Params reserveId, rangeId (0 lets the patient pick a new time): asks the patient to move the booking. */
    static Response change(Request req, State state) {
        JsonObject b = booking(req, state, "reserveId", false);
        if (b == null) return message(false, "نوبت یافت نشد.");
        String next = "";
        int rangeId = req.intParam("rangeId", 0);
        if (rangeId > 0) {
            for (JsonObject r : doctorRanges(req, state, null))
                if (r.get("id").getAsInt() == rangeId) next = r.get("day").getAsString() + " " + r.get("from").getAsString();
            if (next.isEmpty()) return message(false, "بازه زمانی یافت نشد.");
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("transposition-requester", "doctor");
        detail.addProperty("old-transposition-time", b.get("day").getAsString() + " " + b.get("time").getAsString());
        detail.addProperty("new-transposition-time", next);
        detail.addProperty("transposition-time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        b.add("timeChangedDetail", detail);
        b.addProperty("canRejectOrChangeTime", true);
        return message(true, "درخواست تغییر زمان برای بیمار فرستاده شد.");
    }

    /** Cancels a booking and gives its payment back to the patient. */
    static void cancel(State state, JsonObject b) {
        b.addProperty("canceled", true);
        b.addProperty("status", "canceled");
        b.addProperty("canRejectOrChangeTime", false);
        long paid = paid(b);
        if (paid > 0) state.addCredit(b.get("userId").getAsInt(), paid, "بازگشت مبلغ نوبت لغو شده توسط پزشک");
    }

    /**
     * Params timeId, wasSuccessful (yes|no), patientUserId: the visit's result; a done visit pays
     * the doctor its amount, and a later "no" takes it back.
     */
    static Response setVisitStatus(Request req, State state) {
        JsonObject b = booking(req, state, "timeId", true);
        if (b == null) return Response.fieldError("timeId", "نوبت یافت نشد.");
        if (req.intParam("patientUserId", -1) != b.get("userId").getAsInt()) return Response.fieldError("patientUserId", "بیمار این نوبت نیست.");
        String was = req.param("wasSuccessful", "");
        if (!was.equals("yes") && !was.equals("no")) return Response.fieldError("wasSuccessful", "نتیجه ویزیت را انتخاب کنید.");
        int before = visitStatus(b), after = was.equals("yes") ? 3 : 4;
        long amount = paid(b);
        if (before != 3 && after == 3) state.addCredit(req.userId(), amount, "درآمد ویزیت انجام شده");
        if (before == 3 && after == 4) state.addCredit(req.userId(), -amount, "کسر درآمد ویزیت انجام نشده");
        b.addProperty("visitStatus", after);
        return Response.ok(null);
    }

    /** The {success, message} that the schedule's message parser reads. */
    static Response message(boolean success, String message) {
        return success ? Response.ok(null, message) : Response.fail(message, null);
    }

    /** A booking day: "yyyy-MM-dd", or a Jalali "yyyy/MM/dd" turned into its Gregorian date. */
    static LocalDate gregorian(String day) {
        if (day.contains("-")) return LocalDate.parse(day);
        String[] p = day.split("/");
        int jy = Integer.parseInt(p[0]), jm = Integer.parseInt(p[1]), jd = Integer.parseInt(p[2]);
        // Farvardin 1 falls on March 20 or 21: find it from the Gregorian side, then count days.
        LocalDate nowruz = LocalDate.of(jy + 621, 3, 19);
        while (!jalali(nowruz).endsWith("/01/01")) nowruz = nowruz.plusDays(1);
        return nowruz.plusDays(jm <= 7 ? (jm - 1) * 31 + jd - 1 : 186 + (jm - 7) * 30 + jd - 1);
    }

    /** The Jalali "yyyy/MM/dd" of a Gregorian date. */
    static String jalali(LocalDate d) {
        int[] gdm = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy = d.getYear(), gm = d.getMonthValue(), gd = d.getDayOfMonth();
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + gdm[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        long jd = days < 186 ? 1 + days % 31 : 1 + (days - 186) % 30;
        return String.format("%d/%02d/%02d", jy, jm, jd);
    }
}
