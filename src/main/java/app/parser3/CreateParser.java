/*
 * Reads only the top-level success flag. Malformed JSON or a missing flag logs an error and yields
 * success false, and data is always null.
 */
package app.parser3;

import android.util.Log;

import app.api.ApiTask;
import app.base.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateParser extends BaseParser {

    @Override
    public ApiTask.Response parse(String content) {
        boolean success = false;

        try {
            JSONObject json = new JSONObject(content);

            success = json.getBoolean("success");
        } catch (JSONException $e) {
            Log.e("CreateParser", "Invalid JSON format");

            $e.printStackTrace();
        }

        ApiTask.Response response = new ApiTask.Response();

        response.data = null;
        response.success = success;

        return response;
    }
}
