/*
 * Turns a JSON reply string into an ApiTask.Response whose data is always a non-null
 * ParsedMessage. The outer object supplies the success flag and, on failure, the field errors. Its
 * "data" entry is read as a string and parsed again as a separate JSON object. Parse failures are
 * logged and never thrown out of parse; they leave defaults in place.
 */
package messaging;

import android.util.Log;

import app.api.ApiTask;
import app.base.BaseParser;
import util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser extends BaseParser {
    @Override
    public ApiTask.Response parse(String responseString) {
        // These defaults survive any parse failure. A reply that is not valid JSON yields success
        // false, null field errors and an empty ParsedMessage.
        boolean success = false;
        final ParsedMessage parsedData = new ParsedMessage();
        HashMap<String, ArrayList<String>> errors = null;

        if (!AppUtils.domain.equals("health-app.example"))
            Log.e("testFcmmmmmmmmmm",responseString);
        try {
            JSONObject response = new JSONObject(responseString);
            success = response.getBoolean("success");

            // A separate try keeps a bad or missing data section from losing the success flag and
            // errors. Fields are filled in order. If "sent_to_myself" is missing, type and
            // alsoSendToMyself keep their parsed values, and the remaining fields keep their
            // defaults.
            try {
                String dataStr = response.getString("data");
                JSONObject data = new JSONObject(dataStr);
                parsedData.type = data.getString("type");
                parsedData.alsoSendToMyself = data.getBoolean("also_send_to_myself");
                parsedData.sentToMyself = data.getBoolean("sent_to_myself");
                // isNull is true both for a missing key and for a JSON null. Either case yields a
                // Java null without throwing, so error and info are optional.
                parsedData.error = data.isNull("error") ? null : data.getString("error");
                parsedData.info = data.isNull("info") ? null : data.getString("info");

                // Detailed logging only outside the production domain
                if (!AppUtils.domain.equals("health-app.example"))
                    Log.i("InstantMessageParser", "type: " + parsedData.type + ", alsoSendToMyself: " + parsedData.alsoSendToMyself + ", sentToMyself: " + parsedData.sentToMyself + ", error: " + parsedData.error + ", info: " + parsedData.info);
            } catch (JSONException e) {
                if (!AppUtils.domain.equals("health-app.example"))
                    Log.i("InstantMessageParser", "parse error: " + e.getMessage());
            }

            // Errors are read only when success is false, so a successful reply always leaves
            // fieldErrors null.
            if (!success){
                errors = parseStringListMap(response.getString("errors"));
            }


        } catch (JSONException e) {
            Log.e("SimpleParser", "Invalid JSON format");
        }


        ApiTask.Response response = new ApiTask.Response();
        response.data = parsedData;
        response.success = success;
        response.fieldErrors = errors;



        return response;
    }

    /**
     * A public mutable holder. Its defaults (null strings, false flags) are what callers see for
     * any field the reply lacked.
     */
    public static class ParsedMessage {
        public String type = null;
        public boolean alsoSendToMyself = false;
        public boolean sentToMyself = false;
        public String error = null;
        public String info = null;
    }
}
