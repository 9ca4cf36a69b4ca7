/*
 * Returns the data field as a String payload when success is true.
 */
package app.net.responses;

import app.api.ApiTask;
import app.base.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class StringDataParser extends BaseParser {
    @Override
    public ApiTask.Response parse(String rawData) {
        // Starts as the empty string, so every failure yields "" as the payload rather than null.
        String data = "";
        boolean success = false;
        try {
            JSONObject obj = new JSONObject(rawData);
            success = obj.getBoolean("success");

            if(success) {
                data = obj.getString("data");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiTask.Response r = new ApiTask.Response();
        r.data = data;
        r.success = success;
        return r;
    }
}
