/*
 * Reads a reply whose "data" is a single integer and returns it with the "success" flag. The
 * optional "message" is read and discarded, and invalid JSON only logs and yields success false.
 */
package app.doctor2;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;

public class OnlineStatusParser extends BaseParser {
    @Override
    public ApiTask.Response parse(String text) {
        boolean success = false;
        // Stays -1 when "data" is missing or not an integer, even if success was read as true.
        int data = -1;
        try {
            JSONObject json = new JSONObject(text);
            success = json.getBoolean("success");
            try {
                json.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                data = json.getInt("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            Log.e("OnlineStatusParser", "Invalid JSON format");
        }
        ApiTask.Response baseResponse = new ApiTask.Response();
        baseResponse.data = data;
        baseResponse.success = success;
        return baseResponse;
    }
}
