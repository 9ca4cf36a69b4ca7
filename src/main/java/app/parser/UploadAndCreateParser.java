/*
 * Parses the JSON reply to an upload into an ApiTask.Response whose map holds the new item's id
 * and big image URL, filled only when the reply's success flag is true.
 */
package app.parser;

import android.util.Log;

import app.api.ApiTask;
import app.base.BaseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadAndCreateParser extends BaseParser {
    private final String logTag = "UploadAndCreateParser";

    @Override
    public ApiTask.Response parse(String data) {
        Map dataMap = new HashMap();

        boolean success = false;

        try {
            JSONObject jSonObject = new JSONObject(data);

            success = jSonObject.getBoolean("success");

            if (success){
                JSONObject dataObj = new JSONObject(jSonObject.getString("data"));


                // This stays 0 when id is missing or not numeric, and the key is still put.
                int id = 0;

                try {
                    id = dataObj.getInt("id");
                } catch (JSONException e) {
                    Log.e(logTag, "Invalid id");
                }

                String bigImageUrl = "";

                try {
                    bigImageUrl = dataObj.getString("bigImageUrl");
                } catch (JSONException e) {
                    Log.e(logTag, "Invalid bigImageUrl");
                }

                dataMap.put("id", id);
                dataMap.put("bigImageUrl", bigImageUrl);
            }
        } catch (JSONException e) {
            // Unlike GetAllParser, this catch does not reset success, so a true flag followed by a
            // bad data field yields success true with an empty map.
            Log.e(logTag, "Invalid JSON format");
        }

        ApiTask.Response response = new ApiTask.Response();
        response.data = dataMap;
        response.success = success;

        return response;
    }
}
