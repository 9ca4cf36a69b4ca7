/*
 * Parses a response whose "data" value must itself be a JSON object, returning the top-level
 * message as data and, when success is false, a map from field names to error lists built by
 * parseStringListMap from the data text. A parsing failure leaves the values read so far, with
 * success defaulting to false.
 */
package app.parse;

import app.api.ApiTask;
import app.base.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorsResponseParser extends BaseParser {

    @SuppressWarnings("Duplicates")
    @Override
    public ApiTask.Response parse(String result) {
        boolean success = false;
        String data = null;
        String message = null;
        JSONObject obj = null;
        HashMap<String, ArrayList<String>> errorsMap = null;

        try {
            obj = new JSONObject(result);
            success = obj.getBoolean("success");
            message = obj.getString("message");
            data = obj.getString("data");

            // data has to be a JSON object
            obj = new JSONObject(data);

            // The map is built only for failures; a successful response leaves fieldErrors null,
            // as does data that failed to parse as an object above.
            if (!success)
                errorsMap = parseStringListMap(data);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiTask.Response sendResult = new ApiTask.Response();
        sendResult.data = message;
        sendResult.fieldErrors = errorsMap;
        sendResult.success = success;
        return sendResult;
    }
}
