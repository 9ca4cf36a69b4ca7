/*
 * Reads and writes whether one notification type is enabled. In both calls the int argument named
 * id travels as type, and SubscriptionParser reads both replies.
 */
package app.api;

import app.network2.RequestParam;
import app.parser4.SubscriptionParser;
import app.ui.UserSession;

public class NotificationSettingApi {

    public static void getEnableNotificationSetting(int id, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/notification-setting/get-enable-notification-setting";
        new ApiTask(0, url, new SubscriptionParser(), callback).execute(
                new RequestParam("type", id)
        );
    }

    /**
     * Sends the boolean checked as enable next to type; the value comes first in the argument
     * list, then the type.
     */
    public static void setEnableNotificationSetting(boolean checked, int id, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/notification-setting/set-enable-notification-setting";
        new ApiTask(0, url, new SubscriptionParser(), callback).execute(
                new RequestParam("enable", checked),
                new RequestParam("type", id)
        );
    }
}
