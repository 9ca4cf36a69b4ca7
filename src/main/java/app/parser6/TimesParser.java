/*
 * Parses a JSON response whose data holds a times array into a list of Recommendation items, each
 * with an id, a title, a reserve status and a self-reserve flag, and returns the list with the
 * success flag in an ApiTask.Response.
 */
package app.parser6;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;
import app.models.Recommendation;

public class TimesParser extends BaseParser {
    private final String tag ;

    public TimesParser() {
        tag = "GetTimesParser";
    }

    @Override
    public ApiTask.Response parse(String response) {
        boolean success = false;
        // Null unless success is true. Callers get null data both for an unsuccessful response and
        // for one whose JSON fails before this list is created.
        ArrayList<Recommendation> items = null;
        try {
            JSONObject jObject = new JSONObject(response);
            success = jObject.getBoolean("success");
            if (success) {
                items = new ArrayList<>();
                // data is read as text and parsed again, so it may arrive as a nested object or as
                // a JSON-encoded string.
                JSONObject jObj = new JSONObject(jObject.getString("data"));
                JSONArray jArray = new JSONArray(jObj.getString("times"));
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject value = jArray.getJSONObject(i);
                    Recommendation item = new Recommendation();
                    // Per-field tries mean a bad field only skips that setter, and the item is
                    // still added.
                    try{
                        item.setId(value.getInt("id"));
                    }catch( JSONException e ){
                        Log.e(tag, "Invalid id");
                    }
                    try{
                        item.setTitle(value.getString("value"));
                    }catch( JSONException e ){
                        Log.e(tag, "Invalid value");
                    }
                    try{
                        item.setStatus(value.getInt("reserveStatus"));
                    }catch( JSONException e ){
                        Log.e(tag, "Invalid reserveStatus");
                    }
                    try{
                        item.setVerified(value.getBoolean("isSelfReserve"));
                    }catch( JSONException e ){
                        Log.e(tag, "Invalid isSelfReserve");
                    }
                    items.add(item);
                }
            }
        } catch (JSONException ignored) {
            // If the times array or an entry fails partway, the items already added are still
            // returned with success true.
            Log.e(tag, "Invalid JSON format");
        }

        ApiTask.Response ok = new ApiTask.Response();
        ok.data = items;
        ok.success = success;
        return ok;
    }

}
