/*
 * Parses a JSON response whose data is an array of locations into Template items, storing each id,
 * name and address, and returns them with the success flag in an ApiTask.Response.
 */
package app.parser6;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.Template;

public class VisitLocationsParser extends BaseParser {
    private final String tag ;

    public VisitLocationsParser() {
        tag = "GetVisitLocationsParser";
    }

    @Override
    public ApiTask.Response parse(String response) {
        boolean success = false;
        // Stays null when success is false or the top-level JSON cannot be read.
        ArrayList<Template> items = null;

        try {
            JSONObject jObject = new JSONObject(response);
            success = jObject.getBoolean("success");
            if(success) {
                items = new ArrayList<>();
                // Here data itself is the array, read as text and parsed again, rather than an
                // object that wraps a named array.
                JSONArray jArray = new JSONArray(jObject.getString("data"));
                for(int i = 0; i < jArray.length(); i++) {
                    JSONObject value = jArray.getJSONObject(i);
                    Template item = new Template();
                    // Each field is optional. A missing id, name or address is logged and the item
                    // is still added.
                    try{
                        item.setPageCount(value.getInt("id"));
                    }catch( JSONException e ){
                        Log.e(tag, "Invalid id");
                    }
                    try{
                        item.setTitle(value.getString("name"));
                    }catch( JSONException e ){
                        Log.e(tag, "Invalid name");
                    }
                    try{
                        item.setPath(value.getString("address"));
                    }catch( JSONException e ){
                        Log.e(tag, "Invalid address");
                    }
                    items.add(item);
                }
            }
        } catch (JSONException ignored) {
            // A failure partway through the array keeps the items already added.
            Log.e(tag, "Invalid JSON format");
        }

        ApiTask.Response ok = new ApiTask.Response();
        ok.data = items;
        ok.success = success;
        return ok;
    }

}
