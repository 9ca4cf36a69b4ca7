/*
 * Turns a JSON reply into an ApiTask.Response whose data is a list of Practice rows. The root
 * "success" flag is read first and, only when it is true, the "data" value is read as text and
 * parsed as an array. Each object in that array becomes one Practice, filled field by field and
 * then given the insurances that Insurance.parseVisitInsurances reads from the same entry. The
 * response is built after parsing in every case, so callers always get a list, possibly empty,
 * plus the flag as read.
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

public class OnlineChatDoctorsParser extends BaseParser {
    private final String tag = "OnlineChatDoctorsParser";

    @Override
    public Response parse(String json) {
        ArrayList<Practice> rows = new ArrayList<Practice>();
        // Starts false, so unparsable text or a missing or non-boolean "success" key yields a
        // failed response.
        boolean success = false;
        try {
            JSONObject jsonRoot = new JSONObject(json);
            success = jsonRoot.getBoolean("success");
            if (success) {
                JSONArray jsonArray = new JSONArray(jsonRoot.getString("data"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optJSONObject gives null for an entry that is not an object, such as a
                    // number or a string, so that entry is logged and skipped while the loop goes
                    // on.
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject == null) {
                        Log.e(tag, "Invalid entry");
                        continue;
                    }
                    // Each field has its own try, so a missing or mistyped field is logged and
                    // leaves that setter uncalled instead of dropping the whole row.
                    Practice practice = new Practice();
                    try {
                        practice.setSortOrder(jsonObject.getInt("id"));
                    } catch (JSONException e) {
                        Log.e(tag, "Invalid id");
                    }
                    try {
                        practice.setPatientCount(jsonObject.getInt("user_id"));
                    } catch (JSONException e) {
                        Log.e(tag, "Invalid user_id");
                    }

                    try {
                        practice.setName(jsonObject.getString("full_name"));
                    } catch (JSONException e) {
                        Log.e(tag, "Invalid full_name");
                    }
                    // The four costs are read with getInt, which truncates a fractional number, so
                    // 12.9 is stored as 12; online_chat_cost, pre_visit_cost, visit_cost and
                    // phone_cost go to setMaxPatients, setMinAge, setMaxAge and setCancelHours.
                    try {
                        practice.setMaxPatients(jsonObject.getInt("online_chat_cost"));
                    } catch (JSONException e) {
                        Log.e(tag, "Invalid question_cost");
                    }
                    try {
                        practice.setMinAge(jsonObject.getInt("pre_visit_cost"));
                    } catch (JSONException e) {
                        // Failures for pre_visit_cost, visit_cost, phone_cost and online_chat_tax
                        // print a stack trace instead of writing a tagged log line.
                        e.printStackTrace();
                    }
                    try {
                        practice.setMaxAge(jsonObject.getInt("visit_cost"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        practice.setCancelHours(jsonObject.getInt("phone_cost"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // The specialty text is kept through setClinicPhone and the avatar value
                        // through setDescription.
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
                        practice.setWaitMinutes(jsonObject.getInt("online_chat_tax"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Insurances are parsed from the whole entry object rather than from a single
                    // key, and stored as question insurances.
                    practice.setQuestionInsurances(Insurance.parseVisitInsurances(jsonObject));
                    rows.add(practice);
                }
            }
        } catch (JSONException e) {
            // An error outside the field tries stops the loop; non-object entries are skipped. Rows
            // already added are kept, and success keeps the value it was given.
            Log.e("VirtualClinicParser", "Invalid JSON format");
        }

        Response response = new ApiTask.Response();
        response.data = rows;
        response.success = success;
        return response;
    }
}
