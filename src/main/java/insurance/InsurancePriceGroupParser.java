package insurance;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.Book;

/**
 * Parses base-user/get-current-user-selected-insurance-price-group-data into a Book, the shape
 * InsuranceInfoActivity shows: title = policy number (also the insured name), publisher = the
 * insurance image, author = the agent, entries = the coverage table (id = service, label = video
 * consultation coverage, value = text consultation coverage, note), links = the plan table (url =
 * plan title, text = plan value).
 * Expected: {success, data{policy_number, image, agent, coverages[{title, video_coverage,
 * text_coverage, note}], plans[{title, value}]}}. A missing key leaves only that field unset.
 */
public class InsurancePriceGroupParser extends BaseParser {

    private static final String TAG = "InsurancePriceGroup";

    @Override
    public ApiTask.Response parse(String rawData) {
        boolean success = false;
        Book book = new Book();
        try {
            JSONObject json = new JSONObject(rawData);
            success = json.getBoolean("success");
            if (success) {
                JSONObject data = new JSONObject(json.getString("data"));
                try { book.setTitle(data.getString("policy_number")); } catch (JSONException e) { e.printStackTrace(); }
                try { if (!data.isNull("image")) book.setPublisher(data.getString("image")); } catch (JSONException e) { e.printStackTrace(); }
                try { if (!data.isNull("agent")) book.setAuthor(data.getString("agent")); } catch (JSONException e) { e.printStackTrace(); }
                try {
                    JSONArray coverages = new JSONArray(data.getString("coverages"));
                    for (int i = 0; i < coverages.length(); i++) {
                        JSONObject row = coverages.getJSONObject(i);
                        Book.Entry entry = new Book.Entry();
                        entry.setId(row.optString("title"));
                        entry.setLabel(row.optString("video_coverage"));
                        entry.setValue(row.optString("text_coverage"));
                        entry.setNote(row.isNull("note") ? null : row.optString("note"));
                        book.addEntry(entry);
                    }
                } catch (JSONException e) { e.printStackTrace(); }
                try {
                    JSONArray plans = new JSONArray(data.getString("plans"));
                    for (int i = 0; i < plans.length(); i++) {
                        JSONObject row = plans.getJSONObject(i);
                        Book.Link link = new Book.Link();
                        link.setUrl(row.optString("title"));
                        link.setText(row.optString("value"));
                        book.addLink(link);
                    }
                } catch (JSONException e) { e.printStackTrace(); }
            }
        } catch (JSONException e) {
            Log.e(TAG, "Invalid JSON format");
        }

        ApiTask.Response response = new ApiTask.Response();
        response.success = success;
        response.data = book;
        return response;
    }
}
