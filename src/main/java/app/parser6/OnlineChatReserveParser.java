/*
 * Parses a reservation reply into a success flag, the dependentId as response data, and on failure
 * a field-error map extended with the returned amount.
 */
package app.parser6;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import app.api.ApiTask;
import app.base.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineChatReserveParser extends BaseParser {
    private final String tag = "OnlineChatReserveParser";

    @Override
    public ApiTask.Response parse(String text) {

        Boolean success = false;
        HashMap<String, ArrayList<String>> fieldErrors = null;
        int dependentId = 0;
        ArrayList<String> amountList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(text);
            success = jsonObject.getBoolean("success");
            // Read before the failure branch, so a reply without dependentId skips the error
            // parsing and returns null fieldErrors, while success keeps its parsed value.
            dependentId = jsonObject.getInt("dependentId");

            if (!success) {
                fieldErrors = parseStringListMap(jsonObject.getString("errors"));
                // The amount is added as a one-element list under the key amount, replacing any
                // such entry from errors; amount 5 becomes ["5"].
                amountList.add(""+ jsonObject.getInt("amount"));
                fieldErrors.put("amount",amountList);
            }
        } catch (JSONException e) {
            Log.e(tag, "Invalid JSON format");
        }

        ApiTask.Response response = new ApiTask.Response();
        response.success = success;
        response.data = dependentId;
        response.fieldErrors = fieldErrors;
        return response;

    }
}
