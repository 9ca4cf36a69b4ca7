package app.parser6;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import app.api.ApiTask.ResponseViaCallback;
import app.base.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineChatTempResParser extends BaseParser {
    private final String tag = "OnlineChatTempResParser";

    @Override
    public ResponseViaCallback parse(String text) {

        Boolean success = false;
        HashMap<String, ArrayList<String>> fieldErrors = null;

        try {
            JSONObject jsonObject = new JSONObject(text);
            success = jsonObject.getBoolean("success");

            // Only a rejected request has errors parsed. Unparsable input gives success false and
            // null errors, and this parser never sets data.
            if (!success) {
                fieldErrors = parseStringListMap(jsonObject.getString("errors"));
            }
        } catch (JSONException e) {
            Log.e(tag, "Invalid JSON format");
        }

        ResponseViaCallback response = new ResponseViaCallback();
        response.success = success;
        response.errors = fieldErrors;
        return response;

    }
}
