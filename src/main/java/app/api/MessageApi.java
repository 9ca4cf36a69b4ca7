package app.api;

import app.network2.RequestParam;
import app.notifications.ApiResponseParser;
import app.notifications.NotificationsParser;
import ui.ServerConfig;

// پیام های کاربر

public class MessageApi {

    /**
     * Clears a single message by its id.
     */
    public static void clearMessage(int id, ApiRequest.ApiCallback callback) {
        String url = ServerConfig.getDomain() + "/apiv2/message/clear";
        new ApiRequest(0, url, new ApiResponseParser(), callback).execute(
                new RequestParam("id", id)
        );
    }

    /**
     * page is passed as given. The reply uses the same NotificationsParser as
     * MessageSendRecordApi.
     */
    public static void getMessageIndex(int page, ApiRequest.ApiCallback callback) {
        String url = ServerConfig.getDomain() + "/apiv2/message/index";
        new ApiRequest(0, url, new NotificationsParser(), callback).execute(
                new RequestParam("page", page)
        );
    }
}
