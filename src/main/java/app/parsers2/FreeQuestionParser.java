/*
 * Reads a JSON response into an ApiTask.Response carrying a free question count as data, the
 * success flag and, for failed responses, field errors parsed by the inherited parseStringListMap.
 */
package app.parsers2;

import android.util.Log;

import app.api.ApiTask;
import app.base.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeQuestionParser extends BaseParser {
    @Override
    public ApiTask.Response parse(String json) {
        boolean success = false;
        // Stays 0 when freeQuestionCount is absent or not numeric; the inner catch keeps that from
        // skipping the error parse below.
        int data = 0;
        HashMap<String, ArrayList<String>> errors = null;
        try {
            JSONObject response = new JSONObject(json);
            success = response.getBoolean("success");
            try {
                data = response.getInt("freeQuestionCount");
            } catch (JSONException ignored) {
                ignored.printStackTrace();
            }

            if (!success) {
                String str_errors = response.getString("errors");
                errors = parseStringListMap(str_errors);
            }
        } catch (JSONException e) {
            Log.e("FreeQuestionParser", "Invalid JSON format");
        }

        ApiTask.Response resp = new ApiTask.Response();
        resp.data = data;
        resp.success = success;
        resp.fieldErrors = errors;
        return resp;
    }
}
