/*
 * Turns a JSON reply into a map from each requested id to a boolean, pairing ids with array
 * entries by position. The constructor's id array fixes the keys and their order; parse reads the
 * success flag and either takes the data array or marks every id false.
 */
package app.parser6;

import java.util.HashMap;
import java.util.Map;

import app.api.ApiTask;
import app.base.BaseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdBooleanMapParser extends BaseParser {
    private Integer[] ids;

    public IdBooleanMapParser(Integer[] ids) {
        this.ids = ids;
    }

    @Override
    public ApiTask.Response parse(String text) {

        Map<Integer, Boolean> data = new HashMap();
        boolean success = false;
        try {
            JSONObject jsonObject = new JSONObject(text);
            success = jsonObject.getBoolean("success");
            if (success) {
                // The data field is read as a string and parsed again as an array; element i is
                // paired with ids[i], so ids {7, 9} and [true, false] give {7=true, 9=false}.
                JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                for (int i = 0; i < ids.length; i++) {
                    data.put(ids[i], jsonArray.getBoolean(i));
                }
            } else {
                for (int i = 0; i < ids.length; i++) {
                    data.put(ids[i], false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiTask.Response response = new ApiTask.Response();
        response.data = data;
        response.fieldErrors = null;
        response.success = success;
        return response;

    }
}
