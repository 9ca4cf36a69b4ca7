// Stand-in for the app's REST backend, for tests and the launcher.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;

/**
 * Sign-in, sign-up and account entry: login-signup decides the next step for a mobile number or
 * national code (an unknown number becomes a new user), codes and temporary passwords are "sent"
 * into {@link State#outbox} and checked for real, a successful login issues an access token.
 */
public final class SignInEndpoints {
    private SignInEndpoints() {}

    private static final String BASE = "/apiv2/base-user/";
    private static final Random RANDOM = new Random();
    /** A sent code stays good this long. */
    private static final long CODE_VALID_MS = 10 * 60 * 1000;

    public static void register(Map<String, Handler> routes) {
        routes.put("GET /apiv2/setting/get-recaptcha-setting", (req, state) -> Response.ok(state.recaptchaEnabled));
        routes.put("POST " + BASE + "login-signup", SignInEndpoints::loginSignup);
        routes.put("POST " + BASE + "login", (req, state) -> login(req, state, "password"));
        routes.put("POST " + BASE + "login-with-tmp-pass", (req, state) -> login(req, state, "tmpPass"));
        routes.put("POST " + BASE + "confirm-mobile", Handler.signedIn(SignInEndpoints::confirmMobile));
        routes.put("GET " + BASE + "resend-otp", (req, state) -> resend(req, state, "userName", "sms", "otp"));
        routes.put("GET " + BASE + "resend-otp-voice-message", (req, state) -> resend(req, state, "userName", "voice", "otp"));
        routes.put("POST " + BASE + "resend-confirm-code-forgot-password", (req, state) -> resend(req, state, "cell", "sms", null));
        routes.put("POST " + BASE + "resend-confirm-code-forgot-password-voice-message", (req, state) -> resend(req, state, "cell", "voice", null));
        routes.put("POST " + BASE + "resend-mobile-confirm-code", Handler.signedIn((req, state) -> resendConfirm(req, state, "sms")));
        routes.put("POST " + BASE + "resend-mobile-confirm-code-by-voice-message", Handler.signedIn((req, state) -> resendConfirm(req, state, "voice")));
        routes.put("POST " + BASE + "forgot-password", SignInEndpoints::forgotPassword);
        routes.put("POST " + BASE + "validate-reset-code", SignInEndpoints::validateResetCode);
        routes.put("POST " + BASE + "reset-password", SignInEndpoints::resetPassword);
        routes.put("GET " + BASE + "get-complete-signup-data", Handler.signedIn(SignInEndpoints::completeSignupData));
        routes.put("POST " + BASE + "complete-signup", Handler.signedIn(SignInEndpoints::completeSignup));
        routes.put("GET " + BASE + "get-login-data", Handler.signedIn((req, state) ->
                Response.ok(loginData(state.user(req.userId()), req.token()))));
        routes.put("POST " + BASE + "logout", (req, state) -> {
            if (req.has("accessToken")) state.tokens.remove(req.param("accessToken"));
            return Response.ok(null);
        });
    }

    /** The code last sent to a user for purpose, or null when none is pending or it expired. */
    public static String pendingCode(JsonObject user, String purpose) {
        if (!user.has(purpose + "Code")) return null;
        long sentAt = user.get(purpose + "SentAt").getAsLong();
        return System.currentTimeMillis() - sentAt > CODE_VALID_MS ? null : user.get(purpose + "Code").getAsString();
    }

    /** Params username (loginType 0) | nationalCode (1), loginType, autoSendOtp, recaptchaCode. */
    static Response loginSignup(Request req, State state) {
        if (state.recaptchaEnabled && !req.has("recaptchaCode")) return stepFail("تایید امنیتی (reCAPTCHA) انجام نشد.");
        JsonObject user;
        if (req.intParam("loginType", 0) == 1) {
            if (!req.has("nationalCode")) return stepFail("کد ملی را وارد کنید.");
            user = findUser(state, null, req.param("nationalCode"));
            if (user == null) return stepFail("کاربری با این کد ملی یافت نشد.");
        } else {
            String mobile = normalize(req.param("username"));
            if (!mobile.matches("\\+[0-9]{9,15}")) return stepFail("شماره موبایل معتبر نیست.");
            user = findUser(state, mobile, null);
            if (user == null) {
                user = new JsonObject();
                user.addProperty("id", state.nextUserId++);
                user.addProperty("role", "User");
                user.addProperty("mobile", mobile);
                user.addProperty("fullName", "");
                user.addProperty("mobileConfirm", false);
                user.addProperty("unCompletedInfo", true);
                state.users.put(user.get("id").getAsInt(), user);
            }
        }
        if (!flag(user, "active", true)) return step("deActive", 0, null);
        if (!user.has("password")) {
            user.addProperty("pending", "tmpPass");
            return step("loginWithTmpPass", sendIfDue(state, user, "sms", "tmpPass"), null);
        }
        if (!flag(user, "mobileConfirm", true)) {
            user.addProperty("pending", "confirm");
            Response r = step("confirmMobile", sendIfDue(state, user, "sms", "confirm"), null);
            r.body.add("loginModel", loginData(user, state.issueToken(id(user))));
            return r;
        }
        String auto = req.param("autoSendOtp", "1");
        if (!auto.equals("0") && !auto.equals("false")) {
            return step("login", sendIfDue(state, user, "sms", "otp"), masked(user));
        }
        return step("login", 0, null);
    }

    /** Params username, nationalCode, loginType, password; secret is "password" or "tmpPass". */
    static Response login(Request req, State state, String secret) {
        JsonObject user = req.intParam("loginType", 0) == 1
                ? findUser(state, null, req.param("nationalCode"))
                : findUser(state, normalize(req.param("username")), null);
        if (user == null) return loginFail("username", "کاربری با این مشخصات یافت نشد.");
        if (!flag(user, "active", true)) return loginFail("username", "حساب کاربری شما غیرفعال است.");
        String given = req.param("password", "");
        boolean ok;
        if (secret.equals("tmpPass")) {
            ok = given.equals(pendingCode(user, "tmpPass"));
        } else {
            ok = user.has("password") && given.equals(user.get("password").getAsString())
                    || given.equals(pendingCode(user, "otp"));
        }
        if (given.isEmpty() || !ok) return loginFail("password", "نام کاربری یا رمز عبور اشتباه است.");
        // a code that came by SMS proves the number
        if (!given.equals(user.has("password") ? user.get("password").getAsString() : null)) {
            user.addProperty("mobileConfirm", true);
        }
        user.remove("otpCode");
        user.remove("tmpPassCode");
        user.remove("otpSentAt");
        user.remove("tmpPassSentAt");
        return Response.ok(loginData(user, state.issueToken(id(user))), "ورود با موفقیت انجام شد.");
    }

    /** Param confirm_code: the code sent to the signed-in user's mobile. */
    static Response confirmMobile(Request req, State state) {
        JsonObject user = state.user(req.userId());
        String code = pendingCode(user, "confirm");
        if (code == null || !code.equals(req.param("confirm_code"))) {
            return Response.fail("کد تایید وارد شده صحیح نمی باشد.", null);
        }
        user.addProperty("mobileConfirm", true);
        user.remove("confirmCode");
        return Response.ok(null, "شماره موبایل شما تایید شد.");
    }

    /**
     * Sends the user's code again by via. purpose null means the code the user is waiting for
     * (temporary password, mobile confirmation or password reset). The user is named by
     * nationalCode, else by the mobile in idParam.
     */
    static Response resend(Request req, State state, String idParam, String via, String purpose) {
        JsonObject user = req.has("nationalCode") ? findUser(state, null, req.param("nationalCode"))
                : findUser(state, normalize(req.param(idParam)), null);
        if (user == null) return codeAnswer(false, "کاربری با این مشخصات یافت نشد.", 0, false);
        if (purpose == null) purpose = user.has("pending") ? user.get("pending").getAsString() : "reset";
        return resendTo(state, user, via, purpose);
    }

    static Response resendConfirm(Request req, State state, String via) {
        JsonObject user = state.user(req.userId());
        if (flag(user, "mobileConfirm", true)) return codeAnswer(true, "شماره موبایل شما قبلا تایید شده است.", 0, true);
        user.addProperty("pending", "confirm");
        return resendTo(state, user, via, "confirm");
    }

    private static Response resendTo(State state, JsonObject user, String via, String purpose) {
        long wait = waitLeft(state, user, purpose);
        if (wait > 0) return codeAnswer(false, "برای ارسال دوباره کد " + wait + " ثانیه صبر کنید.", wait, false);
        long sent = sendIfDue(state, user, via, purpose);
        String text = via.equals("voice") ? "کد از طریق تماس صوتی به شماره " + masked(user) + " اعلام می شود."
                : "کد به شماره " + masked(user) + " پیامک شد.";
        return codeAnswer(true, text, sent, false);
    }

    /** Params cell, nationalCode (one of them): starts a reset; the code goes out on resend. */
    static Response forgotPassword(Request req, State state) {
        JsonObject user = req.has("nationalCode") ? findUser(state, null, req.param("nationalCode"))
                : findUser(state, normalize(req.param("cell")), null);
        if (user == null) return Response.fail("کاربری با این مشخصات یافت نشد.", null);
        user.addProperty("pending", "reset");
        return Response.ok(null, "کد بازیابی رمز عبور به شماره " + masked(user) + " ارسال می شود.");
    }

    /** Params userName, nationalCode, resetCode. */
    static Response validateResetCode(Request req, State state) {
        JsonObject user = resetUser(req, state);
        Response r = user == null ? Response.fail("کد بازیابی وارد شده صحیح نمی باشد.", null)
                : Response.ok(null, "کد بازیابی صحیح است.");
        r.body.addProperty("fullName", user == null ? "" : user.get("fullName").getAsString());
        return r;
    }

    /** Params userName, nationalCode, resetCode, password. */
    static Response resetPassword(Request req, State state) {
        JsonObject user = resetUser(req, state);
        String password = req.param("password", "");
        String error = user == null ? "کد بازیابی وارد شده صحیح نمی باشد."
                : password.length() < 6 ? "رمز عبور باید حداقل ۶ کاراکتر باشد." : null;
        if (error != null) {
            Response r = Response.fail(error, null);
            r.body.add("data", new JsonObject());
            return r;
        }
        user.addProperty("password", password);
        user.addProperty("mobileConfirm", true);
        user.remove("resetCode");
        user.remove("pending");
        return Response.ok(loginData(user, state.issueToken(id(user))), "رمز عبور شما تغییر کرد.");
    }

    private static JsonObject resetUser(Request req, State state) {
        JsonObject user = req.has("nationalCode") ? findUser(state, null, req.param("nationalCode"))
                : findUser(state, normalize(req.param("userName")), null);
        if (user == null) return null;
        String code = pendingCode(user, "reset");
        return code != null && code.equals(req.param("resetCode")) ? user : null;
    }

    /** The form's role (1 patient, 2 doctor) and the specialty lists from the seed's "signIn". */
    static Response completeSignupData(Request req, State state) {
        JsonObject user = state.user(req.userId());
        Response r = Response.ok(null);
        r.body.addProperty("role", "User".equals(user.get("role").getAsString()) ? 1 : 2);
        JsonObject lists = state.seed.getAsJsonObject("signIn");
        for (String key : new String[] {"specialties", "highSpecialties", "fellowShipSpecialties",
                "professionalDoctorateSpecialties", "doctorateSpecialSpecialties", "bachelorSpecialSpecialties",
                "mastersSpecialSpecialties", "doctoralSpecialSpecialties"}) {
            r.body.add(key, lists.has(key) ? lists.get(key).deepCopy() : new JsonArray());
        }
        return r;
    }

    /** The sign-up form: stores the profile and answers the login data. */
    static Response completeSignup(Request req, State state) {
        JsonObject user = state.user(req.userId());
        int role = "User".equals(user.get("role").getAsString()) ? 1 : 2;
        JsonObject errors = new JsonObject();
        if (!req.has("name")) error(errors, "name", "نام را وارد کنید.");
        if (!req.has("family")) error(errors, "family", "نام خانوادگی را وارد کنید.");
        if (req.param("password", "").length() < 6) error(errors, "password", "رمز عبور باید حداقل ۶ کاراکتر باشد.");
        if (req.intParam("role", 0) != role) error(errors, "role", "نوع حساب معتبر نیست.");
        if (role == 2 && !req.has("medicalCode")) error(errors, "medicalCode", "شماره نظام پزشکی را وارد کنید.");
        String nationalCode = req.param("national_code", "").trim();
        if (!nationalCode.isEmpty()) {
            JsonObject other = findUser(state, null, nationalCode);
            if (!nationalCode.matches("[0-9]{10}")) error(errors, "national_code", "کد ملی معتبر نیست.");
            else if (other != null && other != user) error(errors, "national_code", "این کد ملی قبلا ثبت شده است.");
        }
        String referral = req.param("referralCode", "").trim();
        JsonObject referrer = null;
        if (!referral.isEmpty()) {
            for (JsonObject u : state.users.values()) if (referral.equals(referralCode(u)) && u != user) referrer = u;
            if (referrer == null) error(errors, "referralCode", "کد معرف معتبر نیست.");
        }
        if (errors.size() > 0) {
            Response r = Response.fail("اطلاعات وارد شده کامل نیست.", null);
            r.body.add("data", errors);
            return r;
        }
        user.addProperty("fullName", req.param("name").trim() + " " + req.param("family").trim());
        user.addProperty("password", req.param("password"));
        user.addProperty("gender", req.intParam("gender", 0));
        user.addProperty("email", req.param("email", ""));
        user.addProperty("birthday", req.param("birthdayYear") + "/" + req.param("birthdayMonth") + "/" + req.param("birthdayDay"));
        if (!nationalCode.isEmpty()) user.addProperty("nationalCode", nationalCode);
        if (referrer != null) user.addProperty("referredBy", id(referrer));
        if (role == 2) {
            user.addProperty("medicalCode", req.param("medicalCode"));
            user.addProperty("doctorNeedToConfirm", true);
        }
        user.addProperty("unCompletedInfo", false);
        return Response.ok(loginData(user, req.token()), "ثبت نام شما کامل شد.");
    }

    /** The login model the app's LoginParser reads. */
    static JsonObject loginData(JsonObject user, String token) {
        JsonObject d = new JsonObject();
        d.addProperty("id", id(user));
        d.addProperty("role", user.get("role").getAsString());
        d.addProperty("havePassword", user.has("password"));
        d.addProperty("have_mobile", user.has("mobile"));
        d.addProperty("unCompletedInfo", flag(user, "unCompletedInfo", false));
        d.addProperty("mobileConfirm", flag(user, "mobileConfirm", true));
        d.addProperty("access_token", token);
        d.addProperty("can_user_pay_euro", flag(user, "canUserPayEuro", false));
        d.addProperty("fullName", user.get("fullName").getAsString());
        d.addProperty("cell", user.has("mobile") ? user.get("mobile").getAsString() : "");
        d.addProperty("avatar", user.has("avatar") ? user.get("avatar").getAsString() : "");
        d.addProperty("specialty", user.has("specialty") ? user.get("specialty").getAsString() : "");
        d.addProperty("referralCode", referralCode(user));
        d.addProperty("doctorNeedToConfirm", flag(user, "doctorNeedToConfirm", false));
        String head = "u" + id(user);
        d.addProperty("jtoken", head.length() + "m" + head + token);
        if (user.has("nationalCode")) d.addProperty("national_code", user.get("nationalCode").getAsString());
        return d;
    }

    /** A new code for purpose goes out by via unless the last one is still within the wait; answers the wait left. */
    private static long sendIfDue(State state, JsonObject user, String via, String purpose) {
        long wait = waitLeft(state, user, purpose);
        if (wait > 0) return wait;
        String code = String.format("%05d", RANDOM.nextInt(100000));
        user.addProperty(purpose + "Code", code);
        user.addProperty(purpose + "SentAt", System.currentTimeMillis());
        JsonObject message = new JsonObject();
        message.addProperty("to", user.get("mobile").getAsString());
        message.addProperty("via", via);
        message.addProperty("purpose", purpose);
        message.addProperty("code", code);
        state.outbox.add(message);
        return resendWait(state);
    }

    private static long waitLeft(State state, JsonObject user, String purpose) {
        if (!user.has(purpose + "SentAt")) return 0;
        long passed = (System.currentTimeMillis() - user.get(purpose + "SentAt").getAsLong()) / 1000;
        return Math.max(0, resendWait(state) - passed);
    }

    private static long resendWait(State state) {
        JsonObject s = state.seed.getAsJsonObject("signIn");
        return s != null && s.has("resendWaitSeconds") ? s.get("resendWaitSeconds").getAsLong() : 120;
    }

    private static Response step(String next, long remaining, String smsNumber) {
        Response r = Response.ok(next);
        r.body.addProperty("remaining_time", remaining);
        r.body.addProperty("mobile_number_receive_sms", smsNumber);
        return r;
    }

    private static Response stepFail(String message) {
        Response r = Response.fail(message, null);
        r.body.addProperty("data", message);
        r.body.addProperty("remaining_time", 0);
        return r;
    }

    private static Response loginFail(String field, String message) {
        Response r = Response.fail(message, null);
        JsonObject errors = new JsonObject();
        error(errors, field, message);
        r.body.add("data", errors);
        return r;
    }

    private static Response codeAnswer(boolean success, String message, long remaining, boolean confirmed) {
        Response r = success ? Response.ok(null, message) : Response.fail(message, null);
        r.body.addProperty("remaining_time", remaining);
        r.body.addProperty("set_confirmed", confirmed);
        return r;
    }

    private static void error(JsonObject errors, String field, String message) {
        JsonArray list = new JsonArray();
        list.add(message);
        errors.add(field, list);
    }

    private static JsonObject findUser(State state, String mobile, String nationalCode) {
        for (JsonObject u : state.users.values()) {
            if (mobile != null && u.has("mobile") && mobile.equals(u.get("mobile").getAsString())) return u;
            if (nationalCode != null && u.has("nationalCode") && nationalCode.trim().equals(u.get("nationalCode").getAsString())) return u;
        }
        return null;
    }

    /** "+98" followed by a national "0912..." number is the same as "+98912...". */
    static String normalize(String mobile) {
        String m = mobile == null ? "" : mobile.trim().replace(" ", "");
        return m.startsWith("+980") ? "+98" + m.substring(4) : m;
    }

    private static String masked(JsonObject user) {
        String m = user.get("mobile").getAsString();
        return m.length() < 8 ? m : m.substring(0, m.length() - 7) + "***" + m.substring(m.length() - 4);
    }

    private static String referralCode(JsonObject user) {
        return user.has("referralCode") ? user.get("referralCode").getAsString() : "GV" + (1000 + id(user));
    }

    private static boolean flag(JsonObject user, String name, boolean fallback) {
        JsonElement e = user.get(name);
        return e == null || e.isJsonNull() ? fallback : e.getAsBoolean();
    }

    private static int id(JsonObject user) {
        return user.get("id").getAsInt();
    }
}
