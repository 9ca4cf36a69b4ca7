package homecare;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.HomeCareRequestData;

/**
 * Parses home-care-request/get-request: {success, data:[{id, title}]} into the request types the
 * form offers, an ArrayList of HomeCareRequestData.ServiceOption (empty on failure).
 */
public class HomeCareRequestParser extends BaseParser {

    @Override
    public ApiTask.Response parse(String rawData) {
        boolean success = false;
        ArrayList<HomeCareRequestData.ServiceOption> options = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(rawData);
            success = json.getBoolean("success");
            if (success) {
                JSONArray array = new JSONArray(json.getString("data"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    options.add(new HomeCareRequestData.ServiceOption(item.getInt("id"), item.getString("title")));
                }
            }
        } catch (JSONException e) {
            Log.e("HomeCareRequestParser", "Invalid JSON format");
        }

        ApiTask.Response response = new ApiTask.Response();
        response.success = success;
        response.data = options;
        return response;
    }
}
