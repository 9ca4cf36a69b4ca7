/*
 * Reads the enable flag from a nested data object and returns it as a Boolean payload.
 */
package app.net.responses;

import app.api.ApiTask;
import app.base.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ToggleResponseParser extends BaseParser {
    @Override
    public ApiTask.Response parse(String rawData) {
        boolean success = false;
        // Stays false on failure, and a malformed nested object leaves success true with enable
        // false, so that case reads the same as a disabled result.
        boolean enable = false;
        String dataText;

        try {
            JSONObject obj = new JSONObject(rawData);
            success = obj.getBoolean("success");
            if (success){
                dataText = obj.getString("data");
                JSONObject dataSet = new JSONObject(dataText);
                enable = dataSet.getBoolean("enable");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiTask.Response r = new ApiTask.Response();
        r.data = enable;
        r.success = success;
        r.fieldErrors = null;

        return r;
    }
}
