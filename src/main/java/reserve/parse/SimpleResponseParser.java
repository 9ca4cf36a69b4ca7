/*
 * Reads the success flag and the raw data text from a JSON response into an ApiTask.Response,
 * leaving data unparsed for the caller.
 */
package reserve.parse;

import app.api.ApiTask;

import app.base.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleResponseParser extends BaseParser {
    @Override
    public ApiTask.Response parse(String jsonString) {
        String data = null;
        boolean success = false;

        try {
            JSONObject json = new JSONObject(jsonString);
            // success is read before data, so input lacking data yields success true with null
            // data, while unparsable input yields false and null.
            success = json.getBoolean("success");
            data = json.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiTask.Response response = new ApiTask.Response();
        response.data = data;
        response.success = success;

        return response;
    }
}
