/*
 * Builds and sends each account, sign-in, password, credit and prescription-setting request as a
 * one-shot ApiTask, pairing most endpoints with the parser that reads its reply; logout passes
 * none. Every method is void, so callers get results only through their own ApiTask.Callback.
 * Request bodies are built from RequestParam name/value pairs. Some optional fields are passed as
 * null slots rather than left out of the argument list. The only mutable shared state is the
 * getJtoken timestamp, and completeSignUp also reads the fellowship list held statically by
 * CompleteSignUpActivity, so that list must be filled before that call.
 */
package app.api;

import android.net.Uri;

import app.base.StandardResponseParser;
import app.model.FellowshipItem;
import app.model.FormField;
import app.model.Profile2;
import app.model.SelectionState;
import app.network2.RequestParam;
import app.parse.CashReportParser;
import app.parse.CashReportResponseParser;
import app.parse.ConfirmStatusParser;
import app.parse.EmailVerifyParser;
import app.parse.ErrorsResponseParser;
import app.parse.FcmTokenParser;
import app.parse.FullNameParser;
import app.parse.InsurancePaymentParser;
import app.parse.LoginParser;
import app.parse.MessageErrorResponseParser;
import app.parse.NowCreditParser;
import app.parse.OtpSendParser;
import app.parse.OtpVerifyParser;
import app.parse.PatientInfoParser;
import app.parse.ProfileParser;
import app.parse.ProfileResponseParser;
import app.parse.ShabaParser;
import app.parse.SimpleResponseParser;
import app.parse.SpecialtiesResponseParser;
import app.parse.TokenParser;
import app.parse.UserProfileResponseParser;
import app.ui.DeviceInfo;
import app.ui.UserSession;

import com.garvero.components.G;
import com.garvero.main.signup.activities.CompleteSignUpActivity;

import java.util.ArrayList;

/**
 * Static entry points for account, login, credit and settings endpoints. Each call reads
 * UserSession.getDomain() when it runs, so a domain change applies to the next request. Each call
 * also builds a new ApiTask and runs it once.
 */
public class UserApi2 {

    /**
     * Wall-clock milliseconds of the last getJtoken request that was actually sent. It starts at
     * 0, so the first call always passes the 5-second check; being public and static, any code can
     * read or reset it.
     */
    public static long lastJtokenRequestTime;

    /**
     * Sends the reset code with the identifying user name and national code plus the new password.
     * validateResetCode sends the same first three fields, so those values can be checked there
     * first.
     */
    public static void resetPassword(String userName, String nationalCode, String resetCode, String password, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/base-user/reset-password";
        new ApiTask(1, url, new ProfileParser(), callback)
                .execute(
                        new RequestParam("userName", userName),
                        new RequestParam("nationalCode", nationalCode),
                        new RequestParam("resetCode", resetCode),
                        new RequestParam("password", password));
    }

    /**
     * The FormField getters serve only as carriers. getCode is sent as name, getKey as family,
     * getLabel as email, getHint as cell, getTag as national_code and so on, so whoever fills the
     * FormField must follow this exact mapping. The checked flag becomes 1 or 0 rather than a
     * boolean.
     */
    public static void saveAccountSettings(FormField formField, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/base-user/save-account-setting";
        // Offset and size use -1 to mean not set; then a null goes into that slot instead of a
        // defaultState or cityId param. For example, offset 7 and size -1 give a defaultState
        // param of 7 and a null where cityId would be. completeSignUp uses 0 as its sentinel
        // instead.
        new ApiTask(1, url, new PatientInfoParser(), callback).execute(
                new RequestParam("name", formField.getCode()),
                new RequestParam("family", formField.getKey()),
                new RequestParam("email", formField.getLabel()),
                new RequestParam("cell", formField.getHint()),
                new RequestParam("national_code", formField.getTag()),
                new RequestParam("gender", formField.getLevel()),
                new RequestParam("healthInfo", formField.getIcon()),
                new RequestParam("birthdayYear", formField.getCount()),
                new RequestParam("birthdayMonth", formField.getTotal()),
                new RequestParam("birthdayDay", formField.getIndex()),
                new RequestParam("receive_adds_by_email", formField.isChecked() ? 1 : 0),
                formField.getOffset() != -1 ? new RequestParam("defaultState", formField.getOffset()) : null,
                formField.getSize() != -1 ? new RequestParam("cityId", formField.getSize()) : null
        );
    }

    /**
     * Both strings are sent exactly as given, with no local checks, and the reply goes through
     * FcmTokenParser.
     */
    public static void saveFcmToken(String token, String appUniqueId, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/base-user/save-fcm-token";
        new ApiTask(1, url, new FcmTokenParser(), callback).execute(
                new RequestParam("token", token),
                new RequestParam("app_unique_id", appUniqueId)
        );
    }

    public static void sendOtpToUserEmail(String email, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/base-user/send-otp-to-user-email?email=" + Uri.encode(email);
        new ApiTask(0, url, new OtpVerifyParser(), callback).execute();
    }

    /**
     * isSelected carries the health-insurance flag and isVisible the social-security flag, both
     * sent as booleans. The matching flags in completeSignUp come from isDarkMode and
     * isNotificationsOn instead.
     */
    public static void setPrescriptionSettings(SelectionState selectionState, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/doctor/set-prescription-setting";
        new ApiTask(1, url, new StandardResponseParser(), callback).execute(
                new RequestParam("accept_prescription_insurance_health", selectionState.isSelected()),
                new RequestParam("accept_prescription_insurance_social_security", selectionState.isVisible())
        );
    }

    /**
     * The number is sent as given, with no formatting or length check here.
     */
    public static void setShabaNumber(String shabaNumber, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/base-user/set-shaba-number";
        new ApiTask(1, url, new StandardResponseParser(), callback).execute(
                new RequestParam("shabaNumber", shabaNumber)
        );
    }

    /**
     * Sends the same user name, national code and reset code as resetPassword but no password. The
     * reply is read by FullNameParser.
     */
    public static void validateResetCode(String userName, String nationalCode, String resetCode, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/base-user/validate-reset-code";
        new ApiTask(1, url, new FullNameParser(), callback)
                .execute(
                        new RequestParam("userName", userName),
                        new RequestParam("nationalCode", nationalCode),
                        new RequestParam("resetCode", resetCode));
    }

    public static void verifyEmail(String code, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/base-user/verify-email";
        new ApiTask(1, url, new EmailVerifyParser(), callback)
                .execute(new RequestParam("code", code));
    }

    /**
     * newPassword and passwordRepeat are not compared here; both are sent as given.
     */
    public static void changePassword(String nowPassword, String newPassword, String passwordRepeat, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/base-user/change-password";
        new ApiTask(1, url, new ErrorsResponseParser(), callback)
                .execute(new RequestParam("now_password", nowPassword),
                        new RequestParam("new_password", newPassword),
                        new RequestParam("password_repeat", passwordRepeat));
    }

    /**
     * The role comes from getWeightKg and picks the branch. For any value other than 1 or 2, the
     * ApiTask is built but never executed, so no request goes out. As in saveAccountSettings, the
     * Profile2 getters are reused as carriers; for example, getPhone supplies the password and
     * getMiddleName the national code.
     */
    public static void completeSignUp(Profile2 profile, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/base-user/complete-signup";
        ApiTask request = new ApiTask(1, url, new LoginParser(), callback);

        // role 1 sends the personal fields, role 2 additionally sends the specialty fields
        if (profile.getWeightKg() == 1) {
            // stateId and cityId are replaced by null when their getter returns 0, so a profile
            // with score 5 and rank 0 carries a stateId of 5 and a null slot for cityId.
            request.execute(
                    new RequestParam("name", profile.getFirstName()),
                    new RequestParam("family", profile.getLastName()),
                    new RequestParam("national_code", profile.getMiddleName()),
                    new RequestParam("gender", profile.getAge()),
                    new RequestParam("email", profile.getEmail()),
                    new RequestParam("password", profile.getPhone()),
                    new RequestParam("role", profile.getWeightKg()),
                    new RequestParam("birthdayYear", profile.getCity()),
                    new RequestParam("birthdayMonth", profile.getStreet()),
                    new RequestParam("birthdayDay", profile.getZipCode()),
                    new RequestParam("userHealthInfo", profile.getAddress()),
                    new RequestParam("referralCode", profile.getTag()),
                    new RequestParam("receive_adds_by_email", profile.isVerified()),
                    profile.getScore() != 0 ? new RequestParam("stateId", profile.getScore()) : null,
                    profile.getRank() != 0 ? new RequestParam("cityId", profile.getRank()) : null
            );
        } else if (profile.getWeightKg() == 2) {

            // Reads CompleteSignUpActivity.selectedFellowships, a static list, so it must hold the
            // chosen fellowships before this call. An empty list still passes a fellow_ship_fields
            // param that holds an empty list.
            ArrayList<RequestParam> fellowshipFields = new ArrayList<>();
            for (FellowshipItem item : CompleteSignUpActivity.selectedFellowships) {
                ArrayList<RequestParam> fields = new ArrayList<>();
                fields.add(new RequestParam("fellow_ship_id", item.getFellowshipId()));
                fields.add(new RequestParam("year_of_graduation", item.getYearOfGraduation()));
                // Each fellowship becomes a nested param keyed by its own index as text. An item
                // with index 3, fellowship id 12 and graduation year Y yields key "3" holding
                // fellow_ship_id=12 and year_of_graduation=Y. Two items with the same index give
                // two params with the same key.
                fellowshipFields.add(new RequestParam(String.valueOf(item.getIndex()), fields));
            }

            // Unlike role 1, this branch sends no national_code, userHealthInfo or referralCode.
            // It adds the specialty, graduation-year, board, fellowship and
            // prescription-acceptance fields.
            request.execute(
                    new RequestParam("name", profile.getFirstName()),
                    new RequestParam("family", profile.getLastName()),
                    new RequestParam("gender", profile.getAge()),
                    new RequestParam("password", profile.getPhone()),
                    new RequestParam("email", profile.getEmail()),
                    new RequestParam("role", profile.getWeightKg()),
                    new RequestParam("birthdayYear", profile.getCity()),
                    new RequestParam("birthdayMonth", profile.getStreet()),
                    new RequestParam("birthdayDay", profile.getZipCode()),
                    new RequestParam("doctorSpecialtyCategoryTypeId", profile.getCount()),
                    new RequestParam("doctorSpecialtyType", profile.getTotal()),
                    new RequestParam("medicalCode", profile.getNickname()),
                    new RequestParam("yearOfGraduationGeneralMedicine", profile.getCountry()),
                    new RequestParam("dentistSpecialtyType", profile.getLevel()),
                    new RequestParam("pharmacistSpecialtyType", profile.getCounter()),
                    new RequestParam("paramedicineSpecialtyType", profile.getSteps()),
                    new RequestParam("residentSpecialtyType", profile.getAttempts()),
                    new RequestParam("specialtyId", profile.getVolume()),
                    new RequestParam("yearOfGraduationSpecialty", profile.getToken()),
                    new RequestParam("specialtyHaveBord", profile.getSpeed()),
                    new RequestParam("highSpecialtyId", profile.getTimeoutSec()),
                    new RequestParam("yearOfGraduationHighSpecialty", profile.getLanguage()),
                    new RequestParam("highSpecialtyHaveBord", profile.getRetries()),
                    new RequestParam("haveFellowship", profile.getBufferSize()),
                    new RequestParam("professionalDoctorateSpecialtyId", profile.getBatch()),
                    new RequestParam("yearOfGraduationProfessionalDoctorateSpecialty", profile.getCompanyName()),
                    new RequestParam("doctorateSpecialSpecialtyId", profile.getBirthYear()),
                    new RequestParam("yearOfGraduationDoctorateSpecialSpecialty", profile.getDisplayName()),
                    new RequestParam("bachelorSpecialtyId", profile.getMode()),
                    new RequestParam("yearOfGraduationBachelorSpecialty", profile.getPhotoUrl()),
                    new RequestParam("mastersSpecialtyId", profile.getQuota()),
                    new RequestParam("yearOfGraduationMastersSpecialty", profile.getTimeZone()),
                    new RequestParam("doctoralSpecialtyId", profile.getHeightCm()),
                    new RequestParam("yearOfGraduationDoctoralSpecialty", profile.getAvatarUrl()),
                    new RequestParam("fellow_ship_fields", fellowshipFields),
                    new RequestParam("acceptPrescriptionInsuranceSocialSecurity", profile.isNotificationsOn()),
                    new RequestParam("acceptPrescriptionInsuranceHealth", profile.isDarkMode()),
                    new RequestParam("receive_adds_by_email", profile.isVerified()),
                    profile.getScore() != 0 ? new RequestParam("stateId", profile.getScore()) : null,
                    profile.getRank() != 0 ? new RequestParam("cityId", profile.getRank()) : null
            );
        }
    }

    /**
     * Sends the received code once; resendMobileConfirmCode and its voice variant further down are
     * the calls that ask for a new one.
     */
    public static void confirmMobile(String confirmCode, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/base-user/confirm-mobile";
        new ApiTask(1, url, new SimpleResponseParser(), callback)
                .execute(new RequestParam("confirm_code", confirmCode));
    }

    /**
     * Same fields as changePassword minus now_password, read by the same ErrorsResponseParser.
     */
    public static void createPassword(String newPassword, String passwordRepeat, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/base-user/create-password";
        new ApiTask(1, url, new ErrorsResponseParser(), callback)
                .execute(new RequestParam("new_password", newPassword),
                        new RequestParam("password_repeat", passwordRepeat));
    }

    /**
     * Sends both identifiers at once, unlike the resend calls below, which send only one of them.
     */
    public static void forgotPassword(String cell, String nationalCode, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/base-user/forgot-password";
        new ApiTask(1, url, new MessageErrorResponseParser(), callback)
                .execute(new RequestParam("cell", cell), new RequestParam("nationalCode", nationalCode));
    }

    public static void getAccountSetting(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/base-user/get-account-setting";
        new ApiTask(0, url, new UserProfileResponseParser(), callback).execute();
    }

    public static void getAvatar(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/base-user/get-avatar";
        new ApiTask(0, url, new ProfileResponseParser(), callback).execute();
    }

    /**
     * Takes no arguments; the reply is read by SpecialtiesResponseParser.
     */
    public static void getCompleteSignUpData(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/base-user/get-complete-signup-data";
        new ApiTask(0, url, new SpecialtiesResponseParser(), callback).execute();
    }

    /**
     * The page number travels as a RequestParam, not in the URL. getEuroCreditReport below has the
     * same shape but parses with CashReportParser instead of CashReportResponseParser.
     */
    public static void getCreditReport(int page, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/base-user/get-credit-report";
        new ApiTask(0, url, new CashReportResponseParser(), callback).execute(new RequestParam("page", page));
    }

    public static void getEuroCreditReport(int page, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/base-user/get-euro-credit-report";
        new ApiTask(0, url, new CashReportParser(), callback).execute(new RequestParam("page", page));
    }

    /**
     * A call inside the window does nothing at all. Its callback is never handed to any ApiTask,
     * so the caller gets no reply for it.
     */
    public static void getJtoken(ApiTask.Callback callback) {
        // ignore calls made within 5 seconds of the previous request
        if (System.currentTimeMillis() - lastJtokenRequestTime > 5000) {
            // The stamp is taken before the request runs, so even a request that later fails
            // blocks the next one for 5 seconds. With the last send at 10000 ms, a call at 14000
            // (gap 4000) or 15000 (gap 5000, not above 5000) is skipped, and one at 15001 goes
            // out.
            lastJtokenRequestTime = System.currentTimeMillis();
            String url = UserSession.getDomain() + "/apiv2/base-user/get-jtoken";
            new ApiTask(0, url, new StandardResponseParser(), callback).execute();
        }
    }

    /**
     * Uses the /api/v1 base rather than /apiv2. It hands the access token from G.prefs to
     * executeWithPath along with the fixed app_name android and device_name webview fields.
     */
    public static void getLaravelTokenFromYii2Token(String yii2Token, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/api/v1/get-laravel-token-from-yii2-token";
        new ApiTask(1, url, new TokenParser(), callback)
                .executeWithPath(G.prefs.getAccessToken(),
                        new RequestParam("app_name", "android"),
                        new RequestParam("device_name", "webview"));
    }

    public static void getLoginData(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/base-user/get-login-data";
        new ApiTask(0, url, new LoginParser(), callback).execute();
    }

    public static void getNowCredit(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/base-user/get-now-credit";
        new ApiTask(0, url, new NowCreditParser(), callback).execute();
    }

    public static void getPrescriptionSetting(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/doctor/get-prescription-setting";
        new ApiTask(0, url, new InsurancePaymentParser(), callback).execute();
    }

    public static void getShabaInfo(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/base-user/get-shaba-info";
        new ApiTask(0, url, new ShabaParser(), callback).execute();
    }

    /**
     * Besides the credentials, the request carries the device unique id and the stored
     * install-info app id. The app id needs a UserSession instance, while the domain comes from
     * the static getter.
     */
    public static void login(String username, String nationalCode, int loginType, String password, ApiTask.Callback callback) {
        final String url = UserSession.getDomain() + "/apiv2/base-user/login";
        ApiTask request = new ApiTask(1, url, new LoginParser(), callback);
        UserSession userSession = new UserSession();
        request.execute(
                new RequestParam("username", username),
                new RequestParam("nationalCode", nationalCode),
                new RequestParam("loginType", loginType),
                new RequestParam("password", password),
                new RequestParam("device_unique_id", DeviceInfo.getDeviceUniqueId()),
                new RequestParam("android_installed_app_info_id", userSession.getInstallInfoStoredAppId())
        );
    }

    /**
     * loginType picks the identifier: 0 sends username, 1 sends nationalCode, and any other value
     * builds the task but sends nothing.
     */
    public static void loginSignup(String username, String nationalCode, int loginType, boolean autoSendOtp, String g_recaptcha_response, ApiTask.Callback callback) {
        UserSession userSession = new UserSession();
        String url = UserSession.getDomain() + "/apiv2/base-user/login-signup";
        ApiTask request = new ApiTask(1, url, new OtpSendParser(), callback);
        if (loginType == 0) {
            // For loginType 0, recaptchaCode is added only when the response is non-empty. The
            // response must not be null, because isEmpty is called on it.
            if (g_recaptcha_response.isEmpty()) {
                request.execute(
                        new RequestParam("username", username),
                        new RequestParam("loginType", loginType),
                        new RequestParam("device_unique_id", DeviceInfo.getDeviceUniqueId()),
                        new RequestParam("android_installed_app_info_id", userSession.getInstallInfoStoredAppId()),
                        new RequestParam("autoSendOtp", autoSendOtp)
                );
            } else {
                request.execute(
                        new RequestParam("username", username),
                        new RequestParam("loginType", loginType),
                        new RequestParam("device_unique_id", DeviceInfo.getDeviceUniqueId()),
                        new RequestParam("android_installed_app_info_id", userSession.getInstallInfoStoredAppId()),
                        new RequestParam("autoSendOtp", autoSendOtp),
                        new RequestParam("recaptchaCode", g_recaptcha_response)
                );
            }
        } else if (loginType == 1) {
            // loginType 1 always sends recaptchaCode, even when the response is empty.
            request.execute(
                    new RequestParam("nationalCode", nationalCode),
                    new RequestParam("loginType", loginType),
                    new RequestParam("device_unique_id", DeviceInfo.getDeviceUniqueId()),
                    new RequestParam("android_installed_app_info_id", userSession.getInstallInfoStoredAppId()),
                    new RequestParam("autoSendOtp", autoSendOtp),
                    new RequestParam("recaptchaCode", g_recaptcha_response)
            );
        }
    }

    /**
     * Sends the same fields as login plus a fixed withTmpPass set to true, and reads the reply
     * with the same LoginParser.
     */
    public static void loginWithTmpPass(String username, String nationalCode, int loginType, String password, ApiTask.Callback callback) {
        UserSession userSession = new UserSession();
        String url = UserSession.getDomain() + "/apiv2/base-user/login-with-tmp-pass";
        new ApiTask(1, url, new LoginParser(), callback).execute(
                new RequestParam("username", username),
                new RequestParam("nationalCode", nationalCode),
                new RequestParam("loginType", loginType),
                new RequestParam("password", password),
                new RequestParam("withTmpPass", true),
                new RequestParam("device_unique_id", DeviceInfo.getDeviceUniqueId()),
                new RequestParam("android_installed_app_info_id", userSession.getInstallInfoStoredAppId())
        );
    }

    /**
     * The parser argument is null, so no reply parser is given to this ApiTask. The token is
     * passed in by the caller rather than read from stored preferences.
     */
    public static void logout(String accessToken, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/base-user/logout";
        new ApiTask(1, url, null, callback).execute(new RequestParam("accessToken", accessToken));
    }

    /**
     * An empty nationalCode sends only the cell; any other value sends only the nationalCode and
     * drops the cell. A null nationalCode throws NullPointerException at equals.
     */
    public static void resendConfirmCodeForgotPassword(String cell, String nationalCode, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/base-user/resend-confirm-code-forgot-password";
        ApiTask request = new ApiTask(1, url, new ConfirmStatusParser(), callback);
        if (nationalCode.equals("")) {
            request.execute(new RequestParam("cell", cell));
        } else {
            request.execute(new RequestParam("nationalCode", nationalCode));
        }
    }

    /**
     * Same choice between cell and nationalCode as resendConfirmCodeForgotPassword, sent to the
     * voice-message endpoint.
     */
    public static void resendConfirmCodeForgotPasswordVoiceMessage(String cell, String nationalCode, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/base-user/resend-confirm-code-forgot-password-voice-message";
        ApiTask request = new ApiTask(1, url, new ConfirmStatusParser(), callback);
        if (nationalCode.equals("")) {
            request.execute(new RequestParam("cell", cell));
        } else {
            request.execute(new RequestParam("nationalCode", nationalCode));
        }
    }

    /**
     * Takes no arguments; the reply is read by ConfirmStatusParser, like the other resend calls.
     */
    public static void resendMobileConfirmCode(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/base-user/resend-mobile-confirm-code";
        new ApiTask(1, url, new ConfirmStatusParser(), callback).execute();
    }

    public static void resendMobileConfirmCodeByVoiceMessage(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/base-user/resend-mobile-confirm-code-by-voice-message";
        new ApiTask(1, url, new ConfirmStatusParser(), callback).execute();
    }

    /**
     * Sends both identifiers and passes 0 as the first ApiTask argument. resendOtpVoiceMessage
     * below sends only the one that loginType selects.
     */
    public static void resendOtp(String userName, String nationalCode, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/base-user/resend-otp";
        new ApiTask(0, url, new ConfirmStatusParser(), callback)
                .execute(new RequestParam("userName", userName),
                        new RequestParam("nationalCode", nationalCode));
    }

    public static void resendOtpVoiceMessage(String userName, String nationalCode, int loginType, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/base-user/resend-otp-voice-message";
        ApiTask request = new ApiTask(0, url, new ConfirmStatusParser(), callback);
        // loginType 0 sends userName, 1 sends nationalCode, and any other value sends no request.
        if (loginType == 0) {
            request.execute(new RequestParam("userName", userName));
        } else if (loginType == 1) {
            request.execute(new RequestParam("nationalCode", nationalCode));
        }
    }
}
