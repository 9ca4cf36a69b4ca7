/*
 * Fetches server settings. Each method is a parameterless GET (method code 0) to an /apiv2/setting
 * path under the session domain. The methods differ only in the endpoint and in the parser that
 * turns the reply into Response data. The banner and popup calls share PopupConfigParser, and the
 * rest each pair with their own parser class.
 */
package app.api;

import app.popup.PopupConfigParser;
import app.net.responses.BooleanDataParser;
import app.net.responses.InviteParser;
import app.net.responses.MessageParser;
import app.net.responses.PrescriptionRulesParser;
import app.net.responses.StringDataParser;
import app.net.responses.ToggleResponseParser;
import app.ui.UserSession;

public class SettingApi {

    /**
     * Uses the same parser class as the popup call, so both replies are read the same way.
     */
    public static void getApplicationBanner(ApiTask.Callback callback) {
        String d = UserSession.getDomain();
        String url = d + "/apiv2/setting/application-banner";

        new ApiTask(0, url, new PopupConfigParser(), callback).send();
    }

    public static void getApplicationPopup(ApiTask.Callback callback) {
        String d = UserSession.getDomain();
        String url = d + "/apiv2/setting/application-popup";

        new ApiTask(0, url, new PopupConfigParser(), callback).send();
    }

    /**
     * The reply goes through BooleanDataParser; the callback receives whatever that parser places
     * in data.
     */
    public static void getRecaptchaSetting(ApiTask.Callback callback) {
        String d = UserSession.getDomain();
        String url = d + "/apiv2/setting/get-recaptcha-setting";

        new ApiTask(0, url, new BooleanDataParser(), callback).send();
    }

    public static void getRequiredVerifyEmailSetting(ApiTask.Callback callback) {
        String d = UserSession.getDomain();
        String url = d + "/apiv2/setting/get-required-verify-email-setting";

        new ApiTask(0, url, new ToggleResponseParser(), callback).send();
    }

    /**
     * The reply goes through PrescriptionRulesParser, not a plain boolean or toggle parser like
     * the neighbouring calls.
     */
    public static void getShowPrescriptionSettingModal(ApiTask.Callback callback) {
        String d = UserSession.getDomain();
        String url = d + "/apiv2/setting/get-show-prescription-setting-modal";

        new ApiTask(0, url, new PrescriptionRulesParser(), callback).send();
    }

    /**
     * The reply goes through StringDataParser, the same parser class VersionApi uses for its
     * domain lookup.
     */
    public static void getSupportTeamPhoneNumber(ApiTask.Callback callback) {
        String d = UserSession.getDomain();
        String url = d + "/apiv2/setting/get-support-team-phone-number";

        new ApiTask(0, url, new StringDataParser(), callback).send();
    }

    /**
     * The reply goes through MessageParser rather than StringDataParser.
     */
    public static void getTurnOffVpnWarning(ApiTask.Callback callback) {
        String d = UserSession.getDomain();
        String url = d + "/apiv2/setting/get-turn-off-vpn-warning";

        new ApiTask(0, url, new MessageParser(), callback).send();
    }

    public static void getUserReferralCode(ApiTask.Callback callback) {
        String d = UserSession.getDomain();
        String url = d + "/apiv2/setting/get-user-referral-code";

        new ApiTask(0, url, new InviteParser(), callback).send();
    }
}
