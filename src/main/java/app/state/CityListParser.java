package app.state;

import app.api.ApiTask;
import app.base.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the cities of one state, {success, data: [{id, name}]}, in the same row form as
 * StateListParser.
 */
public class CityListParser extends BaseParser {

    @Override
    public ApiTask.Response parse(String rawData) {
        ApiTask.Response response = new ApiTask.Response();
        try {
            JSONObject obj = new JSONObject(rawData);
            response.success = obj.getBoolean("success");
            if (response.success) {
                response.data = StateListParser.parseItems(obj.getJSONArray("data"));
            } else {
                response.data = obj.optString("message", null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            response.success = false;
        }
        return response;
    }
}
