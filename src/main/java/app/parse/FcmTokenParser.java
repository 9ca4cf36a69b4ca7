/*
 * Parses the reply to saving a push token. On success it reads userIdSaved into data. On failure
 * it hands the errors text to the inherited parseStringListMap and returns the result as field
 * errors.
 */
package app.parse;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;

public class FcmTokenParser extends BaseParser {
    private final String tag = "SaveFcmTokenParser";

    @Override
    public ApiTask.Response parse(String input) {
        boolean success = false;
        boolean userIdSaved = false;
        HashMap<String, ArrayList<String>> errors = null;
        try {
            JSONObject jsonObject = new JSONObject(input);
            success = jsonObject.getBoolean("success");
            if (!success) {
                String errorMessage = jsonObject.getString("errors");
                errors = parseStringListMap(errorMessage);
            } else {
                userIdSaved = jsonObject.getBoolean("userIdSaved");
            }
        } catch (JSONException err) {
            Log.e(tag, "Invalid JSON format");
        }

        ApiTask.Response response = new ApiTask.Response();
        response.success = success;
        // data is always a Boolean, and it is false whenever success is false or parsing failed;
        // fieldErrors is null unless success was false and errors was read.
        response.data = userIdSaved;
        response.fieldErrors = errors;
        return response;
    }
}
