package app.api;

import app.network2.RequestParam;
import app.notifications.NotificationsParser;
import ui.ServerConfig;

public class MessageSendRecordApi {

    /**
     * Sets the status of one record by id. The reply is read with NotificationsParser.
     */
    public static void setMessageStatus(int id, ApiRequest.ApiCallback callback) {
        String url = ServerConfig.getDomain() + "/apiv2/message-send-record/set-status";
        new ApiRequest(0, url, new NotificationsParser(), callback).execute(
                new RequestParam("id", id)
        );
    }
}
