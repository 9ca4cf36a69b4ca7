// Stand-in for the app's REST backend, for tests and the launcher.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A visit's records: its files, prescriptions and description (kept on the booking in
 * State.bookings, seeded from "recordBookings"), the patient's prescriptions across visits, the
 * stored files served back from /records-file/<name>, and the insurance e-prescription calls
 * (patients from "insurancePatients", opened visits kept here).
 */
public final class RecordsEndpoints {
    private RecordsEndpoints() {}

    private static final Pattern FILE_NAME = Pattern.compile("name=\"qqfile\"; filename=\"([^\"]+)\"");

    /** Per-state data of this area. */
    static final class Records {
        final Map<String, byte[]> files = new java.util.LinkedHashMap<>();
        final Map<Integer, JsonObject> insuranceVisits = new java.util.LinkedHashMap<>();
        int nextFileId = 1, nextPrescriptionId = 1, nextInsuranceVisitId = 1;
    }

    private static final Map<State, Records> RECORDS = new WeakHashMap<>();

    static Records records(State state) {
        synchronized (RECORDS) {
            return RECORDS.computeIfAbsent(state, s -> {
                for (JsonElement e : s.seed.getAsJsonArray("recordBookings")) {
                    JsonObject b = e.getAsJsonObject().deepCopy();
                    int id = b.get("id").getAsInt();
                    s.bookings.putIfAbsent(id, b);
                    s.nextBookingId = Math.max(s.nextBookingId, id + 1);
                }
                return new Records();
            });
        }
    }

    public static void register(Map<String, Handler> routes) {
        routes.put("GET /apiv2/appointment-file/get-all", Handler.signedIn(RecordsEndpoints::files));
        routes.put("POST /apiv2/appointment-file/upload-and-create", Handler.signedIn(RecordsEndpoints::uploadFile));
        routes.put("POST /apiv2/appointment-file/delete", Handler.signedIn((req, state) -> withFile(req, state, null)));
        routes.put("POST /apiv2/appointment-file/update-type", Handler.signedIn((req, state) ->
                withFile(req, state, "appointment_file_type_id")));
        routes.put("POST /apiv2/appointment-file/update-done-time", Handler.signedIn((req, state) -> withFile(req, state, "done_time")));
        routes.put("POST /apiv2/appointment-file/update-description", Handler.signedIn((req, state) ->
                withFile(req, state, "description")));
        routes.put("GET /apiv2/prescription/get-all", Handler.signedIn(RecordsEndpoints::prescriptions));
        routes.put("POST /apiv2/prescription/upload-attachment", Handler.signedIn(RecordsEndpoints::uploadAttachment));
        routes.put("POST /apiv2/prescription/create", Handler.signedIn(RecordsEndpoints::createPrescription));
        routes.put("POST /apiv2/prescription/update", Handler.signedIn((req, state) -> withPrescription(req, state, "prescriptionId", "content")));
        routes.put("POST /apiv2/prescription/delete", Handler.signedIn((req, state) -> withPrescription(req, state, "prescriptionId", null)));
        routes.put("GET /apiv2/prescription/set-prescription-seen", Handler.signedIn((req, state) -> withPrescription(req, state, "id", "seen")));
        routes.put("GET /apiv2/prescription/get-all-patient-prescriptions", Handler.signedIn(RecordsEndpoints::patientPrescriptions));
        routes.put("GET /apiv2/visit-reserve/get-appointment-description", Handler.signedIn((req, state) -> {
            JsonObject b = booking(req, state, "appointment_time_id");
            return b == null ? Response.fail("نوبت یافت نشد.", null) : Response.ok(b.get("description"));
        }));
        routes.put("POST /apiv2/visit-reserve/add-description-to-appointment", Handler.signedIn((req, state) -> {
            JsonObject b = booking(req, state, "appointment_time_id");
            if (b == null) return Response.fail("نوبت یافت نشد.", null);
            b.addProperty("description", req.param("description", ""));
            return Response.ok(null, "توضیحات ثبت شد.");
        }));
        routes.put("GET /records-file/", RecordsEndpoints::servedFile);
        routes.put("POST /api/v1/get-laravel-token-from-yii2-token", RecordsEndpoints::insuranceToken);
        routes.put("GET /api/v1/insurance/search/patient", RecordsEndpoints::searchPatient);
        routes.put("POST /api/v1/insurance/visit/store", RecordsEndpoints::storeVisit);
    }

    /** The address a stored file is served back at (servedFile). */
    static String fileUrl(State state, String name) {
        return state.baseUrl + "/records-file/" + name;
    }

    /** Path /records-file/<name>: a stored file, as raw bytes. */
    static Response servedFile(Request req, State state) {
        byte[] bytes = records(state).files.get(req.path.substring("/records-file/".length()));
        return bytes == null ? Response.notFound(req.path) : Response.raw(bytes);
    }

    /** The booking named by the param (a timeId) that the signed-in user is the patient or doctor of. */
    static JsonObject booking(Request req, State state, String param) {
        records(state);
        int timeId = req.intParam(param, -1);
        for (JsonObject b : state.bookings.values()) {
            int t = b.has("timeId") ? b.get("timeId").getAsInt() : b.get("id").getAsInt();
            if (t != timeId) continue;
            int uid = req.userId();
            if (b.get("userId").getAsInt() != uid && b.get("doctorUserId").getAsInt() != uid) return null;
            if (!b.has("files")) b.add("files", new JsonArray());
            if (!b.has("prescriptions")) b.add("prescriptions", new JsonArray());
            if (!b.has("description")) b.addProperty("description", "");
            return b;
        }
        return null;
    }

    static Response files(Request req, State state) {
        JsonObject b = booking(req, state, "timeId");
        if (b == null) return Response.fail("نوبت یافت نشد.", null);
        JsonObject data = new JsonObject();
        data.add("appointmentFileTypes", state.seed.get("recordFileTypes"));
        data.add("appointmentFiles", b.get("files"));
        return Response.ok(data);
    }

    /** Stores the multipart part qqfile; returns its served name, or null when there is none. */
    static String store(Request req, State state, String prefix) {
        if (req.rawBody == null) return null;
        String text = new String(req.rawBody, StandardCharsets.ISO_8859_1);
        Matcher m = FILE_NAME.matcher(text);
        if (!m.find()) return null;
        int start = text.indexOf("\r\n\r\n", m.end()) + 4;
        String boundary = text.substring(0, text.indexOf("\r\n"));
        int end = text.indexOf("\r\n" + boundary, start);
        if (start < 4 || end < 0) return null;
        Records r = records(state);
        String ext = m.group(1).replaceAll(".*\\.", "").replaceAll("[^A-Za-z0-9]", "");
        String name = prefix + "-" + (r.files.size() + 1) + "." + ext;
        r.files.put(name, java.util.Arrays.copyOfRange(req.rawBody, start, end));
        return name;
    }

    /** Query appointmentFileTypeId, timeId, description, doneTime, type; part qqfile. Data {id, bigImageUrl}. */
    static Response uploadFile(Request req, State state) {
        JsonObject b = booking(req, state, "timeId");
        if (b == null) return Response.fail("نوبت یافت نشد.", null);
        int typeId = req.intParam("appointmentFileTypeId", 0);
        boolean known = false;
        for (JsonElement t : state.seed.getAsJsonArray("recordFileTypes")) known |= t.getAsJsonObject().get("id").getAsInt() == typeId;
        if (!known) return Response.fieldError("appointmentFileTypeId", "نوع فایل را انتخاب کنید.");
        String name = store(req, state, "file");
        if (name == null) return Response.fieldError("qqfile", "فایلی ارسال نشده است.");
        String url = fileUrl(state, name);
        JsonObject f = new JsonObject();
        f.addProperty("id", records(state).nextFileId++);
        f.addProperty("created_at", System.currentTimeMillis() / 1000);
        f.addProperty("description", req.param("description", ""));
        f.addProperty("done_time", req.intParam("doneTime", 0));
        f.addProperty("appointment_file_type_id", typeId);
        f.addProperty("big_image_url", url);
        f.addProperty("thumb_image_url", url);
        // The document link, which the app downloads and shows as a PDF: PDFs only.
        if (name.endsWith(".pdf")) f.addProperty("url", url);
        b.getAsJsonArray("files").add(f);
        if (b.get("userId").getAsInt() == req.userId()) MessageEndpoints.newFile(state, b.get("timeId").getAsInt());
        JsonObject data = new JsonObject();
        data.addProperty("id", f.get("id").getAsInt());
        data.addProperty("bigImageUrl", url);
        return Response.ok(data);
    }

    /** Deletes the file (field null) or sets the field from the same-named param. */
    static Response withFile(Request req, State state, String field) {
        records(state);
        int id = req.intParam("appointment_file_id", -1);
        for (JsonObject b : state.bookings.values()) {
            if (!b.has("files") || (b.get("userId").getAsInt() != req.userId() && b.get("doctorUserId").getAsInt() != req.userId())) continue;
            JsonArray files = b.getAsJsonArray("files");
            for (int i = 0; i < files.size(); i++) {
                JsonObject f = files.get(i).getAsJsonObject();
                if (f.get("id").getAsInt() != id) continue;
                if (field == null) files.remove(i);
                else if (field.equals("description")) f.addProperty(field, req.param(field, ""));
                else f.addProperty(field, Long.parseLong(req.param(field, "0")));
                return Response.ok(null, "ذخیره شد.");
            }
        }
        return Response.fail("فایل یافت نشد.", null);
    }

    static Response prescriptions(Request req, State state) {
        JsonObject b = booking(req, state, "timeId");
        if (b == null) return Response.fail("نوبت یافت نشد.", null);
        JsonObject data = new JsonObject();
        data.add("prescriptions", b.get("prescriptions"));
        return Response.ok(data);
    }

    /** Query type; part qqfile. Data {filename}. */
    static Response uploadAttachment(Request req, State state) {
        String name = store(req, state, "prescription");
        if (name == null) return Response.fieldError("qqfile", "فایلی ارسال نشده است.");
        JsonObject data = new JsonObject();
        data.addProperty("filename", name);
        return Response.ok(data);
    }

    /** Params timeId, content, attachment_image_filename: only the visit's doctor writes one. */
    static Response createPrescription(Request req, State state) {
        JsonObject b = booking(req, state, "timeId");
        if (b == null || b.get("doctorUserId").getAsInt() != req.userId()) return Response.fail("نوبت یافت نشد.", null);
        String file = req.param("attachment_image_filename", "");
        if (!req.has("content") && file.isEmpty()) return Response.fieldError("content", "متن نسخه را وارد کنید.");
        String url = records(state).files.containsKey(file) ? fileUrl(state, file) : null;
        long now = System.currentTimeMillis() / 1000;
        JsonObject p = new JsonObject();
        p.addProperty("id", records(state).nextPrescriptionId++);
        p.addProperty("doctor_id", b.get("doctorUserId").getAsInt());
        p.addProperty("patient_user_id", b.get("userId").getAsInt());
        p.addProperty("content", req.param("content", ""));
        p.addProperty("attachment_thumb_image", url);
        p.addProperty("attachment_big_image", url);
        p.add("pdf", com.google.gson.JsonNull.INSTANCE);
        p.addProperty("created_at", now);
        p.addProperty("updated_at", now);
        p.addProperty("seen", false);
        b.getAsJsonArray("prescriptions").add(p);
        return Response.ok(null, "نسخه ثبت شد.");
    }

    /** Deletes (field null), marks seen, or sets content of a prescription of the user's visit. */
    static Response withPrescription(Request req, State state, String idParam, String field) {
        records(state);
        int id = req.intParam(idParam, -1);
        for (JsonObject b : state.bookings.values()) {
            if (!b.has("prescriptions")) continue;
            JsonArray list = b.getAsJsonArray("prescriptions");
            for (int i = 0; i < list.size(); i++) {
                JsonObject p = list.get(i).getAsJsonObject();
                if (p.get("id").getAsInt() != id) continue;
                boolean seen = "seen".equals(field);
                if (b.get(seen ? "userId" : "doctorUserId").getAsInt() != req.userId()) return Response.fail("دسترسی ندارید.", null);
                if (field == null) list.remove(i);
                else if (seen) p.addProperty("seen", true);
                else {
                    p.addProperty("content", req.param("content", ""));
                    p.addProperty("updated_at", System.currentTimeMillis() / 1000);
                }
                return Response.ok(null, seen ? "seen successfully" : "ذخیره شد.");
            }
        }
        return Response.fail("نسخه یافت نشد.", null);
    }

    /** Param userId (the signed-in patient's own). Data [{appointment_time_id, reason, doctor_name, prescriptions}]. */
    static Response patientPrescriptions(Request req, State state) {
        records(state);
        if (req.intParam("userId", -1) != req.userId()) return Response.fail("دسترسی ندارید.", null);
        JsonArray out = new JsonArray();
        for (JsonObject b : state.bookings.values()) {
            if (b.get("userId").getAsInt() != req.userId() || !b.has("prescriptions") || b.getAsJsonArray("prescriptions").size() == 0) continue;
            JsonObject v = new JsonObject();
            v.addProperty("appointment_time_id", b.has("timeId") ? b.get("timeId").getAsInt() : b.get("id").getAsInt());
            v.addProperty("reason", b.has("reason") ? b.get("reason").getAsString() : "");
            JsonObject doctor = state.user(b.get("doctorUserId").getAsInt());
            v.addProperty("doctor_name", doctor == null ? "" : doctor.get("fullName").getAsString());
            v.add("prescriptions", b.get("prescriptions"));
            out.add(v);
        }
        return Response.ok(out);
    }

    private static Response insurance(int status, boolean ok, String message, JsonObject data) {
        JsonObject body = new JsonObject();
        body.addProperty("ok", ok);
        body.addProperty("code", status);
        body.addProperty("message", message);
        if (data != null) body.add("data", data);
        return new Response(status, body);
    }

    /** Header Authorization: the app's access token. Body {ok, message, data{token}}. */
    static Response insuranceToken(Request req, State state) {
        if (req.userId() == null) {
            Response r = insurance(401, false, "توکن نامعتبر است.", null);
            r.body.addProperty("errors", "token");
            return r;
        }
        JsonObject data = new JsonObject();
        data.addProperty("token", state.issueToken(req.userId()));
        return insurance(200, true, "", data);
    }

    /** Param national_code; Bearer token. Data: the patient with fullData. */
    static Response searchPatient(Request req, State state) {
        if (req.userId() == null) return insurance(401, false, "توکن نامعتبر است.", null);
        for (JsonElement e : state.seed.getAsJsonArray("insurancePatients")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("national_code").getAsString().equals(req.param("national_code"))) return insurance(200, true, "", p.deepCopy());
        }
        return insurance(404, false, "بیماری با این کد ملی یافت نشد.", null);
    }

    /** Params base_insurance_patient_id, status. Data {id}; 406 when the patient's visit is already open. */
    static Response storeVisit(Request req, State state) {
        if (req.userId() == null) return insurance(401, false, "توکن نامعتبر است.", null);
        Records r = records(state);
        int patient = req.intParam("base_insurance_patient_id", -1);
        for (JsonObject v : r.insuranceVisits.values()) {
            if (v.get("patient").getAsInt() == patient && v.get("doctor").getAsInt() == req.userId()) {
                return insurance(406, false, "ویزیت باز دیگری برای این بیمار هست.", null);
            }
        }
        JsonObject v = new JsonObject();
        v.addProperty("id", r.nextInsuranceVisitId++);
        v.addProperty("patient", patient);
        v.addProperty("doctor", req.userId());
        v.addProperty("status", req.param("status", ""));
        r.insuranceVisits.put(v.get("id").getAsInt(), v);
        JsonObject data = new JsonObject();
        data.addProperty("id", v.get("id").getAsInt());
        return insurance(200, true, "", data);
    }
}
