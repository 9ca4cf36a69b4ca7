/*
 * Turns a JSON response body into an ApiTask.Response that carries only the boolean success flag,
 * with data and fieldErrors always set to null.
 */
package app.network;

import app.api.ApiTask;
import app.base.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser extends BaseParser {
    @Override
    public ApiTask.Response parse(String json) {
        boolean isSuccess = false;
        ApiTask.Response response = new ApiTask.Response();
        // Malformed JSON, a missing success key or a non-boolean value throws JSONException, so
        // isSuccess stays false; {"success":true} gives true.
        try {
            JSONObject object = new JSONObject(json);
            isSuccess = object.getBoolean("success");
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        response.data = null;
        response.success = isSuccess;
        response.fieldErrors = null;
        return response;
    }
}
