/*
 * Copies the shaba number and its confirmation text from the nested data object into a map when
 * success is true.
 */
package app.parse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;

public class ShabaParser extends BaseParser {
    @Override
    public ApiTask.Response parse(String data) {
        HashMap map = new HashMap();
        boolean success = false;
        try {
            JSONObject jsonObject = new JSONObject(data);
            success = jsonObject.getBoolean("success");
            // data must parse as an object even before success is checked; otherwise the map stays
            // empty.
            JSONObject jsonData = new JSONObject(jsonObject.getString("data"));
            if (success) {
                // Each key has its own try, so one missing field drops only that entry.
                try {
                    map.put("shaba_number", jsonData.getString("shaba_number"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    map.put("shaba_number_confirm", jsonData.getString("shaba_number_confirm"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiTask.Response response = new ApiTask.Response();
        response.data = map;
        response.success = success;
        return response;
    }
}
