/*
 * Extracts the full name from a reply and, when success is false, wraps the server message as the
 * only entry under the key error in fieldErrors.
 */
package app.parse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;

public class FullNameParser extends BaseParser {
    @Override
    public ApiTask.Response parse(String input) {
        boolean success = false;
        String data = "";
        HashMap<String, ArrayList<String>> errors = null;
        try {
            JSONObject jsonObject = new JSONObject(input);
            success = jsonObject.getBoolean("success");
            // message and fullName are both required even on failure; if either is missing, the
            // catch returns an empty name and null field errors.
            String message = jsonObject.getString("message");
            data = jsonObject.getString("fullName");

            if (!success) {
                errors = new HashMap<>();
                ArrayList<String> mError = new ArrayList<>();
                mError.add(message);
                errors.put("error", mError);
            }

        } catch (JSONException err) {
            err.printStackTrace();
        }
        ApiTask.Response response = new ApiTask.Response();
        response.data = data;
        response.fieldErrors = errors;
        response.success= success ;
        return  response;
    }
}
