/*
 * Reads a JSON reply with success, message and data into an ApiTask.Response whose data is a
 * string; message is read but not kept.
 */
package app.notifications;

import app.api.ApiTask;

import app.base.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponseParser extends BaseParser {

    @Override
    public ApiTask.Response parse(String response) {
        JSONObject jsonObject;
        boolean success = false;
        String data = null;

        // On a JSON error, fields keep what was read so far: unparseable input gives success false
        // and null data.
        try {
            jsonObject = new JSONObject(response);
            success = jsonObject.getBoolean("success");
            jsonObject.getString("message");
            data = jsonObject.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();

        }

        ApiTask.Response serverResponse = new ApiTask.Response();
        serverResponse.data = data;
        serverResponse.success = success;
        serverResponse.fieldErrors = null;
        serverResponse.status = 0;
        return serverResponse;
    }
}
