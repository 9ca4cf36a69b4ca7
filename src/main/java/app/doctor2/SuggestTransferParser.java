/*
 * Reads only the "success" flag from a reply and returns it. Invalid JSON or a missing flag leaves
 * success false.
 */
package app.doctor2;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;

public class SuggestTransferParser extends BaseParser {
    @Override
    public ApiTask.Response parse(String text) {
        boolean success = false;
        try {
            JSONObject json = new JSONObject(text);
            boolean success1 = json.getBoolean("success");
            success = success1;
        } catch (JSONException e) {
            Log.e("SuggestForTransferPars", "Invalid JSON format");
            e.printStackTrace();
        }
        // No data is assigned here, so callers can rely only on the success flag.
        ApiTask.Response baseResponse = new ApiTask.Response();
        baseResponse.success = success;
        return baseResponse;
    }
}
