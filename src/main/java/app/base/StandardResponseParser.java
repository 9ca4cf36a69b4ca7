/*
 * Parses the common success/message/errors envelope: message becomes the data payload, and on
 * failure the errors object becomes the per-field error map.
 */
package app.base;

import android.util.Log;

import app.api.ApiTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StandardResponseParser extends BaseParser {

    @Override
    public ApiTask.Response parse(String rawData) {
        boolean success = false;
        String data = null;
        HashMap<String, ArrayList<String>> fieldErrors = null;
        try {
            JSONObject obj = new JSONObject(rawData);
            success = obj.getBoolean("success");
            // A missing message is tolerated here, leaving data null while success keeps the value
            // already read.
            try {
                data = obj.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!success){
                fieldErrors = parseStringListMap(obj.getString("errors"));
            }
        } catch (JSONException e) {
            // Any other JSON failure, such as an unparseable body or a failed response without
            // errors, still returns a Response holding whatever was read; an unparseable body
            // gives success false and null data.
            Log.e("SimpleParser","Invalid JSON format");
        }
        ApiTask.Response r = new ApiTask.Response();
        r.data = data;
        r.success = success;
        r.fieldErrors = fieldErrors;
        return r;
    }
}
