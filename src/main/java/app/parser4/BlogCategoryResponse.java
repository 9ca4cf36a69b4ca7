package app.parser4;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.Address;

/**
 * Parses blog/category: {success, data:[{title, date, image, content}]}. Each post becomes an
 * Address, the shape BlogAdapter reads: street = title, country = date, province = image path on
 * the domain (null when absent), city = HTML content. data is always a list, empty on failure.
 */
public class BlogCategoryResponse extends BaseParser {

    @Override
    public ApiTask.Response parse(String rawData) {
        boolean success = false;
        ArrayList<Object> posts = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(rawData);
            success = json.getBoolean("success");
            if (success) {
                JSONArray array = new JSONArray(json.getString("data"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    Address post = new Address();
                    try { post.setStreet(item.getString("title")); } catch (JSONException e) { e.printStackTrace(); }
                    try { post.setCountry(item.getString("date")); } catch (JSONException e) { e.printStackTrace(); }
                    try { if (!item.isNull("image")) post.setProvince(item.getString("image")); } catch (JSONException e) { e.printStackTrace(); }
                    try { post.setCity(item.getString("content")); } catch (JSONException e) { e.printStackTrace(); }
                    posts.add(post);
                }
            }
        } catch (JSONException e) {
            Log.e("BlogCategoryResponse", "Invalid JSON format");
        }

        ApiTask.Response response = new ApiTask.Response();
        response.success = success;
        response.data = posts;
        return response;
    }
}
