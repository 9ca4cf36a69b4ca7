package app.state;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.ErrorInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads {success, data: [{id, name}]} into a list of ErrorInfo rows (code = id, message = name),
 * the row type the state spinner's adapter shows. A failed reply carries the server message, if
 * any, as data.
 */
public class StateListParser extends BaseParser {

    @Override
    public ApiTask.Response parse(String rawData) {
        ApiTask.Response response = new ApiTask.Response();
        try {
            JSONObject obj = new JSONObject(rawData);
            response.success = obj.getBoolean("success");
            if (response.success) {
                response.data = parseItems(obj.getJSONArray("data"));
            } else {
                response.data = obj.optString("message", null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            response.success = false;
        }
        return response;
    }

    static ArrayList<ErrorInfo> parseItems(JSONArray array) throws JSONException {
        ArrayList<ErrorInfo> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            ErrorInfo row = new ErrorInfo();
            row.setCode(item.getInt("id"));
            row.setMessage(item.getString("name"));
            items.add(row);
        }
        return items;
    }
}
