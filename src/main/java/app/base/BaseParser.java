/*
 * Base for parsers that turn a raw response body into an ApiTask.Response; subclasses implement
 * parse and may reuse parseStringListMap to read a JSON object whose values are string lists.
 */
package app.base;

import app.api.ApiTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser {
    public abstract ApiTask.Response parse(String rawData);

    // Parses a JSON object whose values are JSON string arrays into a map
    final public HashMap<String, ArrayList<String>> parseStringListMap(String rawData) throws JSONException {
        // Each value is read as a string and re-parsed as an array, so
        // {"email":["required","bad"]} yields email -> [required, bad]; a value that is not array
        // text throws JSONException to the caller and the partly filled map is dropped.
        HashMap<String, ArrayList<String>> result = new HashMap<>();
        JSONObject obj = new JSONObject(rawData);

        Iterator<?> keys = obj.keys();
        while (keys.hasNext() ) {
            String key = (String)keys.next();
            String value = obj.getString(key);
            JSONArray array = new JSONArray(value);
            ArrayList<String> current = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                current.add(array.getString(i));
            }
            result.put(key,current);
        }
        return result;
    }
}
