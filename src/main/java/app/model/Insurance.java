/*
 * Builds Insurance entries from a JSON object and holds each entry's id, name, image and cost
 * fields. The three static parse methods share one pattern: look up one array field, read id, name
 * and image from each element, and copy the cost fields that suit that kind of list. Each returns
 * whatever was built. The result is a new list, empty when the field is missing or null, and never
 * null.
 */
package app.model;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Insurance implements Serializable {
    private String name;
    private int insuranceId;
    private String image;
    private int questionCost;
    private int onlineChatCost;
    private int visitAmount;
    private int visitPercent;

    /**
     * Reads "questionInsurances" and copies questionCost into each entry; the chat and visit
     * fields stay 0.
     */
    public static ArrayList<Insurance> parseQuestionInsurances(JSONObject obj) {
        ArrayList<Insurance> insurances = new ArrayList<Insurance>();

        // isNull is true both for a missing key and for a JSON null, so either case skips parsing
        // and returns the empty list.
        if (!obj.isNull("questionInsurances")) {
            try {
                // getString turns the value into text and the JSONArray constructor parses it
                // again, so the field can hold an array or a string containing one. Text that is
                // not a JSON array throws and lands in the catch.
                JSONArray record_insurances = new JSONArray(obj.getString("questionInsurances"));
                for (int p = 0; p < record_insurances.length(); p++) {
                    JSONObject _obj = record_insurances.getJSONObject(p);
                    Insurance item = new Insurance();

                    // id, name and image are required: a missing or wrong-typed value throws
                    // JSONException and ends the whole loop.
                    item.setInsuranceId(_obj.getInt("id"));
                    item.setName(_obj.getString("name"));
                    item.setImage(_obj.getString("image"));

                    // Optional: when absent or null, questionCost stays 0, so 0 cannot be told
                    // apart from an explicit zero cost.
                    if (!_obj.isNull("questionCost")) {
                        item.setQuestionCost(_obj.getInt("questionCost"));
                    }

                    insurances.add(item);
                }
            } catch (JSONException e) {
                Log.e("Insurances", "Invalid insurances");
            }
        }

        return insurances;
    }

    /**
     * Same flow for "visitInsurances", copying visit_insurance_amount and visit_insurance_percent,
     * each left 0 when absent or null.
     */
    public static ArrayList<Insurance> parseVisitInsurances(JSONObject obj) {
        ArrayList<Insurance> insurances = new ArrayList<Insurance>();

        if (!obj.isNull("visitInsurances")) {
            try {
                JSONArray record_insurances = new JSONArray(obj.getString("visitInsurances"));
                for (int p = 0; p < record_insurances.length(); p++) {
                    JSONObject _obj = record_insurances.getJSONObject(p);
                    Insurance item = new Insurance();

                    item.setInsuranceId(_obj.getInt("id"));
                    item.setName(_obj.getString("name"));
                    item.setImage(_obj.getString("image"));

                    if (!_obj.isNull("visit_insurance_amount")) {
                        item.setVisitAmount(_obj.getInt("visit_insurance_amount"));
                    }
                    if (!_obj.isNull("visit_insurance_percent")) {
                        item.setVisitPercent(_obj.getInt("visit_insurance_percent"));
                    }

                    insurances.add(item);
                }
            } catch (JSONException e) {
                Log.e("Insurances", "Invalid insurances");
            }
        }

        return insurances;
    }

    /**
     * Same flow for "evisitInsurances", copying only onlineChatCost.
     */
    public static ArrayList<Insurance> parseEvisitInsurances(JSONObject obj) {
        ArrayList<Insurance> insurances = new ArrayList<Insurance>();

        if (!obj.isNull("evisitInsurances")) {
            try {
                JSONArray record_insurances = new JSONArray(obj.getString("evisitInsurances"));
                for (int p = 0; p < record_insurances.length(); p++) {
                    JSONObject _obj = record_insurances.getJSONObject(p);
                    Insurance item = new Insurance();

                    item.setInsuranceId(_obj.getInt("id"));
                    item.setName(_obj.getString("name"));
                    item.setImage(_obj.getString("image"));
                    if (!_obj.isNull("onlineChatCost")) {
                        item.setOnlineChatCost(_obj.getInt("onlineChatCost"));
                    }

                    insurances.add(item);
                }
            } catch (JSONException e) {
                Log.e("Insurances", "Invalid insurances");
            }
        }

        return insurances;
    }

    public int getOnlineChatCost() {
        return this.onlineChatCost;
    }

    public int getQuestionCost() {
        return this.questionCost;
    }

    public int getVisitAmount() {
        return this.visitAmount;
    }

    public int getVisitPercent() {
        return this.visitPercent;
    }

    public void setInsuranceId(int insuranceId) {
        this.insuranceId = insuranceId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnlineChatCost(int onlineChatCost) {
        this.onlineChatCost = onlineChatCost;
    }

    public void setQuestionCost(int questionCost) {
        this.questionCost = questionCost;
    }

    public void setVisitAmount(int visitAmount) {
        this.visitAmount = visitAmount;
    }

    public void setVisitPercent(int visitPercent) {
        this.visitPercent = visitPercent;
    }

    public int getInsuranceId() {
        return this.insuranceId;
    }

    public String getImage() {
        return this.image;
    }

    /**
     * Returns the name, so anything that prints an entry shows its name.
     */
    @Override
    public String toString() {
        return this.name;
    }

    public String getName() {
        return this.name;
    }
}
