/*
 * Turns a JSON specialty-list response into a list of Category objects, one per element of the
 * "data" array, each taking the element's "id" as rank and "name" as title. The list is returned
 * inside an ApiTask.Response whose success follows the "success" flag unless parsing throws.
 */
package app.doctor;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.Category;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialtyListParser extends BaseParser {

    @Override
    public ApiTask.Response parse(String content) {
        // Raw list holding Category objects; it is returned even on failure, possibly partly
        // filled.
        ArrayList result = new ArrayList();
        boolean success = false;
        try {
            JSONObject json = new JSONObject(content);
            success = json.getBoolean("success");
            if (success) {
                String dataString = json.getString("data");
                JSONArray jsonData = new JSONArray(dataString);

                for (int i = 0; i < jsonData.length(); i++) {
                    JSONObject o = jsonData.getJSONObject(i);
                    Category category = new Category();
                    try { category.setRank(o.getInt("id"));
                    } catch (JSONException e) { e.printStackTrace(); }
                    try { category.setTitle(o.getString("name") );
                    } catch (JSONException e) { e.printStackTrace(); }
                    result.add(category);
                }
            }

        } catch (JSONException e) { e.printStackTrace(); success = false; }

        ApiTask.Response response = new ApiTask.Response();
        response.data = result;
        response.success = success;
        return response;
    }

}
