/*
 * Reads only success and message, returning the message as data. Text that is not valid JSON, or
 * has no success key, gives success false and null data; a missing message keeps success but
 * leaves data null.
 */
package app.parse;

import app.api.ApiTask;
import app.base.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleResponseParser extends BaseParser {

    @SuppressWarnings("Duplicates")
    @Override
    public ApiTask.Response parse(String result) {
        boolean success = false;
        String data = null;
        JSONObject obj = null;
        try {
            obj = new JSONObject(result);
            success = obj.getBoolean("success");
            data = obj.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiTask.Response sendResult = new ApiTask.Response();
        sendResult.data = data;
        sendResult.success = success;
        return sendResult;
    }
}
