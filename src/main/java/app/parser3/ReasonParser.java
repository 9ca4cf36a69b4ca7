/*
 * Builds a list of Bundle2.Tier from a reply's data array, taking id as level and value as label,
 * and returns it with the success flag.
 */
package app.parser3;

import android.util.Log;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.Bundle2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReasonParser extends BaseParser {

    @Override
    public ApiTask.Response parse(String content) {
        boolean success = false;
        ArrayList<Bundle2.Tier> reasons = new ArrayList();

        try {
            JSONObject json = new JSONObject(content);

            success = json.getBoolean("success");

            if (success) {
                String array = json.getString("data");
                // data must be the text of a JSON array. An element that is not an object throws
                // to the outer catch, which keeps the Tiers parsed so far.
                JSONArray arrays = new JSONArray(array);

                for (int i = 0; i < arrays.length(); ++i) {
                    JSONObject object = arrays.getJSONObject(i);
                    Bundle2.Tier reason = new Bundle2.Tier();

                    // A missing id or value logs under GetReasonParser and still adds the Tier,
                    // with that field left at its default.
                    try {
                        reason.setLevel(object.getInt("id"));
                    } catch (JSONException $e) {
                        Log.e("GetReasonParser", "Invalid id");
                    }

                    try {
                        reason.setLabel(object.getString("value"));
                    } catch (JSONException $e) {
                        Log.e("GetReasonParser", "Invalid value");
                    }

                    reasons.add(reason);
                }
            }
        } catch (JSONException $e) {
            Log.e("GetReasonParser", "Invalid JSON format");
        }

        ApiTask.Response response = new ApiTask.Response();

        response.data = reasons;
        response.success = success;

        return response;
    }
}
