/*
 * Builds an ApiTask.Response holding a list of Practice rows for responder doctors from a JSON
 * reply. After the root "success" flag is read as true, the "data" text is parsed as an array and
 * each entry becomes one Practice. Each field is set in its own try, so a bad field is logged and
 * skipped, and insurances are then added from Insurance.parseQuestionInsurances. Any error outside
 * those field tries clears the list and sets success to false, so the result holds either every
 * row or none.
 */
package app.parser2;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.api.ApiTask.Response;
import app.base.BaseParser;
import app.model.Insurance;
import app.model.Practice;

public class ResponderDoctorsParser extends BaseParser {
    private final String tag = "ResponderDoctorsParser";

    @Override
    public Response parse(String json) {
        ArrayList<Practice> rows = new ArrayList<Practice>();
        boolean success = false;
        try {
            JSONObject jsonRoot = new JSONObject(json);
            success = jsonRoot.getBoolean("success");
            if (success) {
                JSONArray jsonArray = new JSONArray(jsonRoot.getString("data"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject throws for an entry that is not an object; that exception
                    // reaches the outer catch, so one such entry empties the whole result.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Practice practice = new Practice();
                    try {
                        practice.setSortOrder(jsonObject.getInt("id"));
                    } catch (JSONException e) {
                        Log.e(tag, "Invalid id");
                    }
                    try {
                        practice.setName(jsonObject.getString("full_name"));
                    } catch (JSONException e) {
                        Log.e(tag, "Invalid full_name");
                    }
                    try {
                        // The rate key is optional: when it is absent nothing is set or logged,
                        // while a present but non-numeric value is logged; the double is narrowed
                        // to float and stored via setLatitude.
                        if (jsonObject.has("rate")) {
                            practice.setLatitude((float) jsonObject.getDouble("rate"));
                        }
                    } catch (JSONException e) {
                        Log.e(tag, "Invalid rate");
                    }
                    try {
                        // question_cost goes to setSlotDuration; getInt truncates a fraction, so
                        // 4.5 becomes 4.
                        practice.setSlotDuration(jsonObject.getInt("question_cost"));
                    } catch (JSONException e) {
                        Log.e(tag, "Invalid question_cost");
                    }
                    try {
                        // question_euro_cost is narrowed to float and stored via setLongitude, so
                        // very precise values lose digits.
                        practice.setLongitude((float) jsonObject.getDouble("question_euro_cost"));
                    } catch (JSONException e) {
                        Log.e(tag, "Invalid question_euro_cost");
                    }
                    try {
                        // isNull is true both for a missing key and for an explicit JSON null, so
                        // either case leaves the clinic name unset and logs nothing; a number such
                        // as 12 is stored as the text "12".
                        if (!jsonObject.isNull("responding_time_average")) {
                            practice.setClinicName(jsonObject.getString("responding_time_average"));
                        }
                    } catch (JSONException e) {
                        Log.e(tag, "Invalid responding_time_average");
                    }
                    try {
                        practice.setClinicPhone(jsonObject.getString("specialty"));
                    } catch (JSONException e) {
                        Log.e(tag, "Invalid specialty");
                    }
                    try {
                        practice.setDescription(jsonObject.getString("avatar"));
                    } catch (JSONException e) {
                        Log.e(tag, "Invalid avatar");
                    }
                    try {
                        // type_of_patient is kept as an int through setRating.
                        practice.setRating(jsonObject.getInt("type_of_patient"));
                    } catch (JSONException e) {
                        Log.e(tag, "Invalid type_of_patient");
                    }
                    try {
                        // question_title_guide is kept through setLogoUrl and soon_close_alert
                        // through setBio.
                        practice.setLogoUrl(jsonObject.getString("question_title_guide"));
                    } catch (JSONException e) {
                        Log.e(tag, "Invalid question_title_guide");
                    }
                    try {
                        practice.setBio(jsonObject.getString("soon_close_alert"));
                    } catch (JSONException e) {
                        Log.e(tag, "Invalid soon_close_alert");
                    }
                    try {
                        practice.setMaxAge(jsonObject.getInt("visit_cost"));
                    } catch (JSONException e) {
                        Log.e(tag, "Invalid visit_cost");
                    }
                    try {
                        practice.setMinAge(jsonObject.getInt("pre_visit_cost"));
                    } catch (JSONException e) {
                        Log.e(tag, "Invalid pre_visit_cost");
                    }
                    try {
                        practice.setLongitude((float) jsonObject.getDouble("question_euro_cost"));
                    } catch (JSONException e) {
                        Log.e(tag, "Invalid question_euro_cost");
                    }
                    try {
                        // A missing question_tax prints a stack trace instead of writing a tagged
                        // log line.
                        practice.setWaitMinutes(jsonObject.getInt("question_tax"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Question insurances are read from the whole entry and stored with
                    // setInsurances.
                    practice.setInsurances(Insurance.parseQuestionInsurances(jsonObject));
                    rows.add(practice);
                }
            }
        } catch (JSONException e) {
            // An error outside the field tries stops the loop. Rows already added are dropped, and
            // success is set to false.
            rows.clear();
            success = false;
            Log.e("VirtualClinicParser", "Invalid JSON format");
        }

        Response response = new ApiTask.Response();
        response.data = rows;
        response.success = success;
        return response;
    }
}
