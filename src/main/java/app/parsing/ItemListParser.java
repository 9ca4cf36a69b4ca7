/*
 * Turns a JSON reply into an ApiTask.Response whose data is a list of Article objects, with each
 * entry's name as the title and its url as the body.
 */
package app.parsing;

import app.api.ApiTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base.BaseParser;
import app.model.Article;

/**
 * Parses a list of items, each with a name and a url.
 */
public class ItemListParser extends BaseParser {

    @Override
    public ApiTask.Response parse(String json) {
        boolean success = false;

        ArrayList<Article> articles = new ArrayList<Article>();

        try {
            JSONObject response = new JSONObject(json);

            // A missing or non-boolean success key jumps to the outer catch, leaving success false
            // and the list empty.
            success = response.getBoolean("success");

            if (success) {
                // If reading data fails after success was set true, the reply still reports
                // success, with an empty list.
                JSONArray result = new JSONArray(response.getString("data"));

                for (int i = 0; i < result.length(); i++) {
                    JSONObject resultObject = result.getJSONObject(i);
                    Article article = new Article();

                    // Each field has its own catch, so an entry missing name or url is still
                    // added, with that field left unset.
                    try { article.setTitle(resultObject.getString("name")); } catch (JSONException e) { e.printStackTrace(); }
                    try { article.setBody(resultObject.getString("url")); } catch (JSONException e) { e.printStackTrace(); }

                    articles.add(article);
                }
            }

        } catch (JSONException e) {
            // An error partway through the array keeps the articles already added.
            e.printStackTrace();
        }

        ApiTask.Response responseObject = new ApiTask.Response();
        responseObject.data = articles;
        responseObject.success = success;
        // This parser never reports field errors.
        responseObject.fieldErrors = null;

        return responseObject;
    }

}
