/*
 * Reads a reply's success flag plus optional message and warning strings into a map under the keys
 * message and warning.
 */
package app.parser6;

import java.util.HashMap;
import java.util.Map;

import app.api.ApiTask;
import app.base.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser extends BaseParser {

    @Override
    public ApiTask.Response parse(String text) {

        Map data = new HashMap();
        Boolean success = false;

        // Stays null only when the text is not a JSON object; a missing success key still leaves
        // it set, so message and warning are read anyway.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(text);
            success = jsonObject.getBoolean("success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {
            try {
                data.put("message", jsonObject.getString("message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Read separately from message, so a reply carrying only one of the two still yields that
        // one.
        if (jsonObject != null) {
            try {
                data.put("warning", jsonObject.getString("warning"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ApiTask.Response response = new ApiTask.Response();
        response.data = data;
        response.success = success;
        return response;

    }
}
