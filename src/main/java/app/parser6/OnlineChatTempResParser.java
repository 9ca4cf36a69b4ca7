/*
 * Parses a reply into a success flag and, only when success is false, a field-error map built by
 * the inherited parseStringListMap from the errors string.
 */
package app.parser6;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import app.api.ApiTask;
import app.base.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineChatTempResParser extends BaseParser {
    private final String tag = "OnlineChatTempResParser";

    @Override
    public ApiTask.Response parse(String text) {

        Boolean success = false;
        HashMap<String, ArrayList<String>> fieldErrors = null;

        try {
            JSONObject jsonObject = new JSONObject(text);
            success = jsonObject.getBoolean("success");

            // If the JSON is malformed or errors is missing, fieldErrors stays null and success
            // keeps whatever was read before the failure, false by default.
            if (!success) {
                fieldErrors = parseStringListMap(jsonObject.getString("errors"));
            }
        } catch (JSONException e) {
            Log.e(tag, "Invalid JSON format");
        }

        ApiTask.Response response = new ApiTask.Response();
        response.success = success;
        response.fieldErrors = fieldErrors;
        return response;

    }
}
