/*
 * Extracts data.message from a successful response as a String payload.
 */
package app.net.responses;

import app.api.ApiTask;
import app.base.BaseParser;

import org.json.JSONObject;

public class MessageParser extends BaseParser {
    @Override
    public ApiTask.Response parse(String rawData) {
        boolean success = false;
        String message = null;
        try {
            JSONObject obj = new JSONObject(rawData);
            success = obj.getBoolean("success");
            if(success) {
                // Here data must already be a JSON object rather than a string that is re-parsed;
                // any exception, not only JSONException, leaves message null.
                JSONObject dataObj = obj.getJSONObject("data");
                message = dataObj.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiTask.Response r = new ApiTask.Response();
        r.data = message;
        r.success = success;
        return r;
    }
}
