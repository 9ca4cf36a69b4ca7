package app.api;

import app.network2.RequestParam;
import notificationsetting.NotificationSettingParser;
import ui.ServerConfig;

public class NotificationSettingApi {

    /**
     * id is sent under the key type.
     */
    public static void getEnableNotificationSetting(int id, ApiRequest.ApiCallback callback) {
        String url = ServerConfig.getDomain() + "/apiv2/notification-setting/get-enable-notification-setting";
        new ApiRequest(0, url, new NotificationSettingParser(), callback).execute(
                new RequestParam("type", id)
        );
    }

    /**
     * checked is sent as enable and id as type. Both setting calls share one parser.
     */
    public static void setEnableNotificationSetting(boolean checked, int id, ApiRequest.ApiCallback callback) {
        String url = ServerConfig.getDomain() + "/apiv2/notification-setting/set-enable-notification-setting";
        new ApiRequest(0, url, new NotificationSettingParser(), callback).execute(
                new RequestParam("enable", checked),
                new RequestParam("type", id)
        );
    }
}
