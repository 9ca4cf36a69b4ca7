/*
 * Queries version endpoints with GETs that both send the app name "android" and the app version
 * code.
 */
package app.api;

import app.ui.UserSession;

import app.version.LastVersionParser;
import app.net.responses.StringDataParser;

import util.AppUtils;

public class VersionApi {

    /**
     * Builds its URL from AppUtils.baseUrl rather than UserSession.getDomain, so it does not
     * depend on a stored session domain. The reply is read as string data.
     */
    public static void getDomain(ApiTask.Callback callback) {
        String url = AppUtils.baseUrl + "/apiv2/version/get-domain";

        new ApiTask(0, url, new StringDataParser(), callback)
                .send(new app.network2.RequestParam("app_version_code", AppUtils.getVersionCode())
                        , new app.network2.RequestParam("app_name", "android")
                );
    }

    public static void getLastVersion(ApiTask.Callback callback) {
        String d = UserSession.getDomain();

        String url = d + "/apiv2/version/last";

        ApiTask apiTask = new ApiTask(0, url, new LastVersionParser(), callback);

        // A UserSession instance is needed here only to get or create the app unique id sent with
        // the request.
        UserSession session = new UserSession();

        apiTask.send(new app.network2.RequestParam("app_name", "android")
                , new app.network2.RequestParam("app_version_code", AppUtils.getVersionCode())
                , new app.network2.RequestParam("app_unique_id", session.getOrCreateAppUniqueId())
        );
    }
}
