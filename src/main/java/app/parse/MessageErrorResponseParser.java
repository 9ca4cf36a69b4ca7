/*
 * Reads success and message from a response and, when success is false, wraps that single message
 * in a field-error map under the key "error". This gives a message-only failure the same map shape
 * that ErrorsResponseParser fills. The message is also returned as data.
 */
package app.parse;

import app.api.ApiTask;
import app.base.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageErrorResponseParser extends BaseParser {

    @SuppressWarnings("Duplicates")
    @Override
    public ApiTask.Response parse(String result) {
        boolean success = false;
        String message = null;
        JSONObject obj = null;
        HashMap<String, ArrayList<String>> errorsMap = null;

        try {
            obj = new JSONObject(result);
            success = obj.getBoolean("success");
            message = obj.getString("message");

            // If message is missing, getString throws before this block, so errorsMap stays null
            // even for a failed response.
            if (!success) {
                ArrayList<String> messages = new ArrayList<>();
                messages.add(message);
                errorsMap = new HashMap<>();
                errorsMap.put("error", messages);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiTask.Response sendResult = new ApiTask.Response();
        sendResult.data = message;
        sendResult.fieldErrors = errorsMap;
        sendResult.success = success;
        return sendResult;
    }
}
