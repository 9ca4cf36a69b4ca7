/*
 * Reads the success flag and, when it is true, a boolean data value into a Toggle payload.
 */
package app.net.responses;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.Toggle;

import org.json.JSONException;
import org.json.JSONObject;

public class BooleanDataParser extends BaseParser {
    @Override
    public ApiTask.Response parse(String rawData) {
        // The Toggle is returned even on failure, still in its default state, so success, not a
        // null payload, signals failure.
        Toggle data = new Toggle();
        boolean success = false;
        try {
            JSONObject obj = new JSONObject(rawData);
            success = obj.getBoolean("success");
            if(success) {
                boolean value = obj.getBoolean("data");
                data.setEnabled(value);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiTask.Response r = new ApiTask.Response();
        r.success = success;
        r.data = data;
        return r;
    }
}
