/*
 * Sets the status of one message send record by id and passes the reply, parsed by
 * NotificationsParser, to the callback.
 */
package app.api;

import app.network2.RequestParam;
import app.notifications.NotificationsParser;
import app.ui.UserSession;

public class MessageSendRecordApi {

    public static void setMessageStatus(int id, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/message-send-record/set-status";
        new ApiTask(0, url, new NotificationsParser(), callback).execute(
                new RequestParam("id", id)
        );
    }
}
