/*
 * Turns a JSON response body into an ApiTask.Response holding the ok flag, code and message, plus
 * data.id as the payload when ok is true. Only a body that is not JSON or lacks a readable ok flag
 * loses everything. A missing code, message or id is caught on its own and leaves 0, an empty
 * string or 0.
 */
package app.parser5;

import android.util.Log;

import app.api.ApiTask;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.BaseParser;

public class StoreVisitParser extends BaseParser {

    private final String tag = StoreVisitParser.class.getSimpleName();

    @Override
    public ApiTask.Response parse(String xml) {
        Log.i(tag, xml);
        String message = "";
        boolean success = false;
        int errorCode = 0;
        // Stays 0 when ok is false or data.id cannot be read, so data is never null.
        int visitId = 0;
        try {
            final JSONObject object = new JSONObject(xml);
            success = object.getBoolean("ok");
            try {
                errorCode = object.getInt("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                message = object.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(success){
                try {
                    JSONObject jData = object.getJSONObject("data");
                    visitId = jData.getInt("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            Log.e("SimpleParser", "Invalid JSON format");
            e.printStackTrace();
        }
        ApiTask.Response response = new ApiTask.Response();
        response.success = success;
        response.message = message;
        response.status = errorCode;
        response.data = visitId;
        return response;
    }
}
