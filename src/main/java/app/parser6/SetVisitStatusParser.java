/*
 * Parses a visit-status update reply into a success flag and, when that flag is false, field
 * errors decoded from the errors string by the inherited parseStringListMap.
 */
package app.parser6;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import app.api.ApiTask;
import app.base.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class SetVisitStatusParser extends BaseParser {
    private final String tag = "SetVisitStatusParser";

    @Override
    public ApiTask.Response parse(String text) {

        Boolean success = false;
        HashMap<String, ArrayList<String>> fieldErrors = null;

        try {
            JSONObject jsonObject = new JSONObject(text);
            success = jsonObject.getBoolean("success");

            // fieldErrors is null on success and also when the text is not JSON or errors is
            // absent; the exception is only logged under the tag.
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
