/*
 * Reads a token reply whose status key is ok rather than success. It returns the token text as
 * data and the optional message. When ok is false, it also returns field errors from the inherited
 * parseStringListMap.
 */
package app.parse;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;

public class TokenParser extends BaseParser {
    @Override
    public ApiTask.Response parse(String input) {
        boolean success = false;
         HashMap<String, ArrayList<String>> errors = null;
        String message = null;
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject(input);
            success = jsonObject.getBoolean("ok");
            // message and the token are optional and are tried separately, so data stays the empty
            // string and message stays null when they are absent.
            try {
                message = jsonObject.getString("message");
            } catch (JSONException err) {
                err.printStackTrace();
            }
            try {
                JSONObject jsonData = jsonObject.getJSONObject("data");
                data =  jsonData.getString("token");
            } catch (JSONException err) {
                err.printStackTrace();
            }
            // On failure the errors key is required; if it is missing, the outer catch logs and
            // fieldErrors stays null, while data and message keep what was already read.
            if (!success) {
                String errorMessage = jsonObject.getString("errors");
                errors = parseStringListMap(errorMessage);
            }
        } catch (JSONException err) {
            Log.e("SimpleParser", "Invalid JSON format");
        }
        ApiTask.Response response = new ApiTask.Response();
        response.data= data ;
        response.message = message;
        response.success =success ;
        response.fieldErrors = errors;
        return response;

    }
}
