/*
 * Turns a JSON response string into an ApiTask.Response whose data is a Subscription read from the
 * data object and whose success mirrors the success field.
 */
package app.parser4;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.Subscription;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionParser extends BaseParser {

    @Override
    public ApiTask.Response parse(String s) {
        Subscription subscription = new Subscription();
        boolean result = false;
        try {
            JSONObject jo = new JSONObject(s);
            result = jo.getBoolean("success");
            JSONObject joData = jo.getJSONObject("data");
            subscription.setId(joData.getInt("id"));
            subscription.setUserId(joData.getInt("user_id"));
            subscription.setEnabled(joData.getBoolean("enable"));
            subscription.setNotificationType(joData.getInt("notification_type"));

            // The data fields are read before this check, so a false success still needs a
            // complete data object, and the parsed subscription is then dropped.
            if (!result) {
                subscription = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiTask.Response r = new ApiTask.Response();
        r.data = subscription;
        r.success = result;
        return r;
    }
}
