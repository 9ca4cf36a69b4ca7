package app.search;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.Category;
import app.model.Consultation;
import app.model.Practice;
import app.model.TaggedValue;

/**
 * Parses search/find: {success, data:[{model, data{...}}]}. Each entry becomes a TaggedValue
 * whose tag is the entry's model class name ("common\models\Doctor", "common\models\Question",
 * "common\models\Specialty") and whose payload is a Practice, Consultation or Category filled with
 * the same setters the doctor, question and specialty parsers use. Entries of another model are
 * skipped. data is always an ArrayList, empty when parsing fails.
 */
public class SearchResultParser extends BaseParser {

    private static final String TAG = "SearchResultParser";

    @Override
    public ApiTask.Response parse(String rawData) {
        boolean success = false;
        ArrayList<TaggedValue> results = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(rawData);
            success = json.getBoolean("success");
            if (success) {
                JSONArray array = new JSONArray(json.getString("data"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject entry = array.getJSONObject(i);
                    String model = entry.getString("model");
                    JSONObject item = new JSONObject(entry.getString("data"));
                    Object payload;
                    if (model.equals("common\\models\\Doctor")) {
                        payload = parseDoctor(item);
                    } else if (model.equals("common\\models\\Question")) {
                        payload = parseQuestion(item);
                    } else if (model.equals("common\\models\\Specialty")) {
                        payload = parseSpecialty(item);
                    } else {
                        continue;
                    }
                    TaggedValue value = new TaggedValue();
                    value.setTag(model);
                    value.setPayload(payload);
                    results.add(value);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "Invalid JSON format");
        }

        ApiTask.Response response = new ApiTask.Response();
        response.success = success;
        response.data = results;
        return response;
    }

    private Practice parseDoctor(JSONObject o) {
        Practice practice = new Practice();
        try { practice.setSortOrder(o.getInt("id")); } catch (JSONException e) { e.printStackTrace(); }
        try { practice.setName(o.getString("full_name")); } catch (JSONException e) { e.printStackTrace(); }
        try { practice.setClinicPhone(o.getString("specialty")); } catch (JSONException e) { e.printStackTrace(); }
        try { practice.setSpecialty(o.getString("mini_address")); } catch (JSONException e) { e.printStackTrace(); }
        try { practice.setDescription(o.getString("avatar")); } catch (JSONException e) { e.printStackTrace(); }
        try {
            if (!o.isNull("rate")) {
                practice.setLatitude((float) o.getDouble("rate"));
                practice.setRating((int) Math.round(o.getDouble("rate")));
            }
        } catch (JSONException e) { e.printStackTrace(); }
        return practice;
    }

    private Consultation parseQuestion(JSONObject o) {
        Consultation consultation = new Consultation();
        try { consultation.setDoctorId(o.getInt("id")); } catch (JSONException e) { e.printStackTrace(); }
        try { consultation.setSubject(o.getString("title")); } catch (JSONException e) { e.printStackTrace(); }
        try { consultation.setSummary(o.getString("content")); } catch (JSONException e) { e.printStackTrace(); }
        try {
            JSONArray doctors = new JSONArray(o.getString("doctors"));
            for (int i = 0; i < doctors.length(); i++) {
                consultation.doctors.add(parseDoctor(doctors.getJSONObject(i)));
            }
        } catch (JSONException e) { e.printStackTrace(); }
        return consultation;
    }

    private Category parseSpecialty(JSONObject o) {
        Category category = new Category();
        try { category.setRank(o.getInt("id")); } catch (JSONException e) { e.printStackTrace(); }
        try { category.setTitle(o.getString("name")); } catch (JSONException e) { e.printStackTrace(); }
        return category;
    }
}
