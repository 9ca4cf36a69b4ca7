// Stand-in for the app's REST backend, for tests and the launcher.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Random;

/**
 * Settings and the account: the profile form (with the seed's states and cities), the email code,
 * the avatar upload, the password and the doctor's e-prescription settings, all kept on the
 * user's record in {@link State#users}. The email code "sent" goes into {@link State#outbox}.
 */
public final class SettingsEndpoints {
    private SettingsEndpoints() {}

    private static final String BASE = "/apiv2/base-user/";
    private static final Random RANDOM = new Random();

    public static void register(Map<String, Handler> routes) {
        routes.put("GET /apiv2/state/index", (req, state) -> Response.ok(states(state, null)));
        routes.put("GET /apiv2/state/get-cities", SettingsEndpoints::cities);
        routes.put("GET " + BASE + "get-account-setting", Handler.signedIn(SettingsEndpoints::getAccount));
        routes.put("POST " + BASE + "save-account-setting", Handler.signedIn(SettingsEndpoints::saveAccount));
        routes.put("GET /apiv2/setting/get-required-verify-email-setting", (req, state) ->
                Response.ok(enable(setting(state, "requiredVerifyEmail").getAsBoolean())));
        routes.put("GET " + BASE + "send-otp-to-user-email", Handler.signedIn(SettingsEndpoints::sendEmailCode));
        routes.put("POST " + BASE + "verify-email", Handler.signedIn(SettingsEndpoints::verifyEmail));
        routes.put("GET " + BASE + "get-avatar", Handler.signedIn(SettingsEndpoints::getAvatar));
        routes.put("POST " + BASE + "upload-avatar", Handler.signedIn(SettingsEndpoints::uploadAvatar));
        routes.put("POST " + BASE + "change-password", Handler.signedIn(SettingsEndpoints::changePassword));
        routes.put("POST " + BASE + "create-password", Handler.signedIn(SettingsEndpoints::createPassword));
        routes.put("GET /apiv2/doctor/get-prescription-setting", Handler.signedIn(SettingsEndpoints::getPrescription));
        routes.put("GET /apiv2/setting/get-show-prescription-setting-modal", Handler.signedIn(SettingsEndpoints::rulesModal));
        routes.put("GET /apiv2/doctor/update-accept-rules", Handler.signedIn(SettingsEndpoints::acceptRules));
        routes.put("POST /apiv2/doctor/set-prescription-setting", Handler.signedIn(SettingsEndpoints::setPrescription));
    }

    /** The seed's states as [{id, name}], or the cities of stateId. */
    private static JsonArray states(State state, Integer stateId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : state.seed.getAsJsonArray("states")) {
            JsonObject s = e.getAsJsonObject();
            if (stateId == null) {
                out.add(item(s));
            } else if (s.get("id").getAsInt() == stateId) {
                for (JsonElement c : s.getAsJsonArray("cities")) out.add(item(c.getAsJsonObject()));
                return out;
            }
        }
        return stateId == null ? out : null;
    }

    /** Param stateId. */
    static Response cities(Request req, State state) {
        JsonArray cities = states(state, req.intParam("stateId", -1));
        return cities == null ? Response.fail("استان یافت نشد.", null) : Response.ok(cities);
    }

    static Response getAccount(Request req, State state) {
        JsonObject user = state.user(req.userId());
        JsonObject d = profile(user);
        d.addProperty("mobileConfirm", flag(user, "mobileConfirm", true));
        d.addProperty("emailConfirm", flag(user, "emailConfirm", false));
        d.addProperty("unCompletedInfo", flag(user, "unCompletedInfo", false));
        String[] birthday = text(user, "birthday").split("/");
        String[] keys = {"birthdayYear", "birthdayMonth", "birthdayDay"};
        for (int i = 0; i < 3; i++) d.addProperty(keys[i], birthday.length == 3 ? number(birthday[i]) : 0);
        d.addProperty("defaultState", number(text(user, "stateId")));
        d.addProperty("cityId", number(text(user, "cityId")));
        d.addProperty("receive_adds_by_email", flag(user, "receiveAddsByEmail", false) ? 1 : 0);
        return Response.ok(d);
    }

    /**
     * Params name, family, email, cell, national_code, gender, healthInfo, birthdayYear/Month/Day,
     * receive_adds_by_email, defaultState, cityId. A new email must be verified again; a new
     * mobile number must be confirmed again.
     */
    static Response saveAccount(Request req, State state) {
        JsonObject user = state.user(req.userId());
        JsonObject errors = new JsonObject();
        if (!req.has("name")) error(errors, "name", "نام را وارد کنید.");
        if (!req.has("family")) error(errors, "family", "نام خانوادگی را وارد کنید.");
        String email = req.param("email", "").trim();
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) error(errors, "email", "ایمیل معتبر نیست.");
        else if (!email.isEmpty() && owner(state, "email", email, user) != null) error(errors, "email", "این ایمیل قبلا ثبت شده است.");
        int gender = req.intParam("gender", 0);
        if (gender != 1 && gender != 2) error(errors, "gender", "جنسیت را انتخاب کنید.");
        int year = req.intParam("birthdayYear", 0), month = req.intParam("birthdayMonth", 0), day = req.intParam("birthdayDay", 0);
        if (month < 1 || month > 12 || day < 1 || day > 31 || year < 1300) error(errors, "birthday", "تاریخ تولد معتبر نیست.");
        String nationalCode = req.param("national_code", "").trim();
        if (!nationalCode.isEmpty() && !nationalCode.matches("[0-9]{10}")) error(errors, "national_code", "کد ملی معتبر نیست.");
        else if (!nationalCode.isEmpty() && owner(state, "nationalCode", nationalCode, user) != null) error(errors, "national_code", "این کد ملی قبلا ثبت شده است.");
        int stateId = req.intParam("defaultState", 0), cityId = req.intParam("cityId", 0);
        JsonArray cities = req.has("defaultState") ? states(state, stateId) : null;
        if (req.has("defaultState") && cities == null) error(errors, "defaultState", "استان معتبر نیست.");
        else if (req.has("cityId") && (cities == null || !hasId(cities, cityId))) error(errors, "cityId", "شهر معتبر نیست.");
        if (errors.size() > 0) {
            Response r = Response.fail("اطلاعات وارد شده کامل نیست.", null);
            JsonObject data = new JsonObject();
            data.add("errors", errors);
            r.body.add("data", data);
            return r;
        }
        user.addProperty("name", req.param("name").trim());
        user.addProperty("family", req.param("family").trim());
        user.addProperty("fullName", req.param("name").trim() + " " + req.param("family").trim());
        if (!email.equals(text(user, "email"))) user.addProperty("emailConfirm", false);
        user.addProperty("email", email);
        String cell = SignInEndpoints.normalize(req.param("cell"));
        if (!cell.isEmpty() && !cell.equals(text(user, "mobile"))) {
            user.addProperty("mobile", cell);
            user.addProperty("mobileConfirm", false);
        }
        if (!nationalCode.isEmpty()) user.addProperty("nationalCode", nationalCode);
        user.addProperty("gender", gender);
        user.addProperty("healthInfo", req.param("healthInfo", ""));
        user.addProperty("birthday", year + "/" + month + "/" + day);
        user.addProperty("receiveAddsByEmail", "1".equals(req.param("receive_adds_by_email")));
        if (req.has("defaultState")) user.addProperty("stateId", stateId);
        if (req.has("cityId")) user.addProperty("cityId", cityId);
        user.addProperty("unCompletedInfo", false);
        JsonObject d = profile(user);
        d.addProperty("mobile_confirm", flag(user, "mobileConfirm", true));
        return Response.ok(d, "اطلاعات شما ذخیره شد.");
    }

    /** Param email: a code for it goes to the outbox, unless the last one is still within the wait. */
    static Response sendEmailCode(Request req, State state) {
        JsonObject user = state.user(req.userId());
        String email = req.param("email", "").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Response.fail("ایمیل معتبر نیست.", null);
        if (owner(state, "email", email, user) != null) return Response.fail("این ایمیل قبلا ثبت شده است.", null);
        long wait = setting(state, "emailCodeWaitSeconds").getAsLong();
        if (user.has("emailSentAt")) {
            long left = wait - (System.currentTimeMillis() - user.get("emailSentAt").getAsLong()) / 1000;
            if (left > 0 && email.equals(text(user, "pendingEmail")))
                return Response.fail("برای ارسال دوباره کد " + left + " ثانیه صبر کنید.", null);
        }
        String code = String.format("%05d", RANDOM.nextInt(100000));
        user.addProperty("emailCode", code);
        user.addProperty("emailSentAt", System.currentTimeMillis());
        user.addProperty("pendingEmail", email);
        JsonObject message = new JsonObject();
        message.addProperty("to", email);
        message.addProperty("via", "email");
        message.addProperty("purpose", "email");
        message.addProperty("code", code);
        state.outbox.add(message);
        JsonObject d = new JsonObject();
        d.addProperty("remaining_time", wait);
        d.addProperty("otp", code.length());
        Response r = Response.ok(d, "کد تایید به ایمیل " + email + " ارسال شد.");
        r.body.addProperty("remaining_time", wait);
        return r;
    }

    /** Param code: the code last sent by email confirms that email as the user's. */
    static Response verifyEmail(Request req, State state) {
        JsonObject user = state.user(req.userId());
        String code = SignInEndpoints.pendingCode(user, "email");
        if (code == null || !code.equals(req.param("code", "").trim()))
            return Response.fail("کد وارد شده صحیح نمی باشد.", null);
        user.addProperty("email", text(user, "pendingEmail"));
        user.addProperty("emailConfirm", true);
        user.remove("emailCode");
        user.remove("pendingEmail");
        return Response.ok(null, "ایمیل شما تایید شد.");
    }

    /** The avatar (or the default image) and, under "fullName", the review status and contacts. */
    static Response getAvatar(Request req, State state) {
        JsonObject user = state.user(req.userId());
        String defaultImage = state.baseUrl + "/images/default-avatar.png";
        JsonObject d = new JsonObject();
        d.addProperty("avatar", user.has("avatar") ? text(user, "avatar") : defaultImage);
        d.addProperty("defaultImage", defaultImage);
        JsonObject info = new JsonObject();
        info.addProperty("fullName", text(user, "fullName"));
        info.addProperty("checked_status", user.has("avatarStatus") ? user.get("avatarStatus").getAsInt() : 0);
        info.addProperty("cell", text(user, "mobile"));
        info.addProperty("email_confirm", flag(user, "emailConfirm", false) ? 1 : 0);
        info.addProperty("email", text(user, "email"));
        d.add("fullName", info);
        return Response.ok(d, "");
    }

    /**
     * Multipart, one part "qqfile": the image is kept on the user's record; a doctor's new image
     * waits for review (status -1).
     */
    static Response uploadAvatar(Request req, State state) {
        byte[] body = req.rawBody;
        String type = req.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (body == null || b < 0) return Response.fail("فایلی ارسال نشده است.", null);
        String latin = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(b + 9).trim();
        int start = latin.indexOf(boundary);
        int headerEnd = start < 0 ? -1 : latin.indexOf("\r\n\r\n", start);
        int end = headerEnd < 0 ? -1 : latin.indexOf("\r\n" + boundary, headerEnd);
        if (end < 0 || !latin.substring(start, headerEnd).matches("(?s).*name=['\"]qqfile['\"].*"))
            return Response.fail("فایلی ارسال نشده است.", null);
        byte[] image = new byte[end - headerEnd - 4];
        System.arraycopy(body, headerEnd + 4, image, 0, image.length);
        if (image.length == 0) return Response.fail("فایل خالی است.", null);
        JsonObject user = user(state, req);
        int version = user.has("avatarVersion") ? user.get("avatarVersion").getAsInt() + 1 : 1;
        user.addProperty("avatarVersion", version);
        user.addProperty("avatarImage", Base64.getEncoder().encodeToString(image));
        user.addProperty("avatar", state.baseUrl + "/user-avatar?id=" + req.userId() + "&v=" + version);
        if (!"User".equals(text(user, "role"))) user.addProperty("avatarStatus", -1);
        return Response.ok(null, "تصویر شما ذخیره شد.");
    }

    /** Params now_password, new_password, password_repeat. */
    static Response changePassword(Request req, State state) {
        JsonObject user = user(state, req);
        JsonObject errors = new JsonObject();
        if (!req.param("now_password", "").equals(text(user, "password")))
            error(errors, "now_password", "رمز فعلی صحیح نیست.");
        checkNewPassword(req, errors);
        if (errors.size() == 0 && req.param("new_password").equals(text(user, "password")))
            error(errors, "new_password", "رمز جدید باید با رمز فعلی متفاوت باشد.");
        return setPassword(user, req, errors);
    }

    /** Params new_password, password_repeat: only for an account that has no password yet. */
    static Response createPassword(Request req, State state) {
        JsonObject user = user(state, req);
        JsonObject errors = new JsonObject();
        if (user.has("password")) error(errors, "new_password", "برای حساب شما قبلا رمز عبور ثبت شده است.");
        checkNewPassword(req, errors);
        return setPassword(user, req, errors);
    }

    private static void checkNewPassword(Request req, JsonObject errors) {
        String password = req.param("new_password", "");
        if (password.length() < 6) error(errors, "new_password", "رمز جدید باید حداقل ۶ کاراکتر باشد.");
        else if (!password.equals(req.param("password_repeat"))) error(errors, "password_repeat", "رمز جدید و تکرار آن یکسان نیست.");
    }

    private static Response setPassword(JsonObject user, Request req, JsonObject errors) {
        if (errors.size() > 0) {
            Response r = Response.fail("رمز عبور تغییر نکرد.", null);
            r.body.add("data", errors);
            return r;
        }
        user.addProperty("password", req.param("new_password"));
        return Response.ok(new JsonObject(), "رمز عبور شما ثبت شد.");
    }

    static Response getPrescription(Request req, State state) {
        JsonObject user = user(state, req);
        if ("User".equals(text(user, "role"))) return Response.fail("این تنظیمات مخصوص پزشکان است.", null);
        JsonObject d = new JsonObject();
        for (String key : new String[] {"accept_prescription_insurance_health", "accept_prescription_insurance_social_security"})
            d.addProperty(key, flag(user, key, false) ? 1 : 0);
        return Response.ok(d);
    }

    static Response rulesModal(Request req, State state) {
        JsonObject d = new JsonObject();
        d.addProperty("show_prescription_setting_modal", setting(state, "showPrescriptionSettingModal").getAsBoolean());
        d.addProperty("doctor_rules", setting(state, "doctorRules").getAsString());
        d.addProperty("is_accepted_prescription_rules_by_doctor", flag(user(state, req), "acceptedPrescriptionRules", false) ? 1 : 0);
        return Response.ok(d);
    }

    /** Param id: the signed-in doctor's own id. */
    static Response acceptRules(Request req, State state) {
        if (req.intParam("id", -1) != req.userId()) return Response.fail("شناسه کاربر معتبر نیست.", null);
        user(state, req).addProperty("acceptedPrescriptionRules", true);
        return Response.ok(null, "قوانین پذیرفته شد.");
    }

    /** Params accept_prescription_insurance_health, accept_prescription_insurance_social_security (booleans). */
    static Response setPrescription(Request req, State state) {
        JsonObject user = user(state, req);
        if ("User".equals(text(user, "role"))) return Response.fail("این تنظیمات مخصوص پزشکان است.", null);
        if (setting(state, "showPrescriptionSettingModal").getAsBoolean() && !flag(user, "acceptedPrescriptionRules", false))
            return Response.fail("ابتدا قوانین نسخه الکترونیک را بپذیرید.", null);
        for (String key : new String[] {"accept_prescription_insurance_health", "accept_prescription_insurance_social_security"})
            user.addProperty(key, "true".equals(req.param(key)) || "1".equals(req.param(key)));
        return Response.ok(null, "تنظیمات ذخیره شد.");
    }

    /** The fields both the account form and the save answer carry. */
    private static JsonObject profile(JsonObject user) {
        String fullName = text(user, "fullName").trim();
        int space = fullName.indexOf(' ');
        JsonObject d = new JsonObject();
        d.addProperty("email", text(user, "email"));
        d.addProperty("name", user.has("name") ? text(user, "name") : space < 0 ? fullName : fullName.substring(0, space));
        d.addProperty("family", user.has("family") ? text(user, "family") : space < 0 ? "" : fullName.substring(space + 1));
        d.addProperty("cell", text(user, "mobile"));
        d.addProperty("national_code", user.has("nationalCode") ? text(user, "nationalCode") : null);
        d.addProperty("health_info", text(user, "healthInfo"));
        d.addProperty("gender", number(text(user, "gender")));
        d.addProperty("have_password", user.has("password"));
        return d;
    }

    private static JsonObject user(State state, Request req) {
        return state.user(req.userId());
    }

    private static JsonObject owner(State state, String field, String value, JsonObject except) {
        for (JsonObject u : state.users.values())
            if (u != except && value.equals(text(u, field))) return u;
        return null;
    }

    private static JsonElement setting(State state, String name) {
        return state.seed.getAsJsonObject("accountSettings").get(name);
    }

    private static JsonObject enable(boolean enable) {
        JsonObject d = new JsonObject();
        d.addProperty("enable", enable);
        return d;
    }

    private static JsonObject item(JsonObject source) {
        JsonObject o = new JsonObject();
        o.add("id", source.get("id"));
        o.add("name", source.get("name"));
        return o;
    }

    private static boolean hasId(JsonArray items, int id) {
        for (JsonElement e : items) if (e.getAsJsonObject().get("id").getAsInt() == id) return true;
        return false;
    }

    private static void error(JsonObject errors, String field, String message) {
        JsonArray list = new JsonArray();
        list.add(message);
        errors.add(field, list);
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean flag(JsonObject o, String name, boolean fallback) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? fallback : e.getAsBoolean();
    }
}
