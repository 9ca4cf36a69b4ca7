/*
 * Reads the user's messages page by page and clears a single message by id; each call sends one
 * request with its own parser.
 */
package app.api;

import app.network2.RequestParam;
import app.notifications.ApiResponseParser;
import app.notifications.NotificationsParser;
import app.ui.UserSession;

// پیام های کاربر

public class MessageApi {

    /**
     * Clears one message by id, and ApiResponseParser reads the result.
     */
    public static void clearMessage(int id, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/message/clear";
        new ApiTask(0, url, new ApiResponseParser(), callback).execute(
                new RequestParam("id", id)
        );
    }

    /**
     * page selects which page of the index is returned, and NotificationsParser turns the reply
     * into the result for the callback.
     */
    public static void getMessageIndex(int page, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/message/index";
        new ApiTask(0, url, new NotificationsParser(), callback).execute(
                new RequestParam("page", page)
        );
    }
}
