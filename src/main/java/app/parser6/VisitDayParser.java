/*
 * Parses a day's booked visit times into DoctorDetails objects and an optional list of VisitDay
 * entries, returned together in a map under the keys times and days. Patient fields are stored
 * through DoctorDetails setters whose names differ from the JSON keys: patientName goes to family,
 * value to name, patientFamily to specialty, patientMobile to phone, patientGender to status,
 * patientAge to age, requestReason to address and visitStatus to rank.
 */
package app.parser6;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.ApiTask;
import app.base.BaseParser;
import app.models.DoctorDetails;
import app.models.VisitDay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitDayParser extends BaseParser {

    @Override
    public ApiTask.Response parse(String text) {

        // Stays null when the text is not JSON or lacks a boolean success, so callers reading
        // times must expect null; days is never null.
        List<DoctorDetails> visits = null;
        List<VisitDay> days = new ArrayList<>();
        Boolean success = false;

        try {
            JSONObject jsonObject = new JSONObject(text);
            success = jsonObject.getBoolean("success");
            visits = new ArrayList<>();

            if (success) {
                // data is read as a string and parsed again as an object, and times inside it is
                // handled the same way as an array.
                JSONObject data = new JSONObject(jsonObject.getString("data"));
                JSONArray times = new JSONArray(data.getString("times"));

                for (int z = 0; z < times.length(); z++) {
                    // getJSONObject throws for a non-object element, which leaves this loop
                    // through the outer catch and keeps only the visits already added.
                    JSONObject details = times.getJSONObject(z);
                    DoctorDetails doc = new DoctorDetails();
                    // Each field has its own try so a missing or mistyped key leaves only that
                    // property unset and the visit is still added.
                    try {
                        doc.setFamily(details.getString("patientName"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        doc.setId(details.getInt("id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        doc.setName(details.getString("value"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        doc.setSpecialty(details.getString("patientFamily"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        doc.setPhone(details.getString("patientMobile"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        doc.setStatus(details.getInt("patientGender"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        doc.setAge(details.getInt("patientAge"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        doc.setAddress(details.getString("requestReason"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        doc.setRank(details.getInt("visitStatus"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    visits.add(doc);
                }
                // the days list is optional in the response
                if (data.has("days")) {
                    // A bad entry here ends parsing, but the times already collected are still
                    // returned because the map is built after the catch.
                    JSONArray dayz = new JSONArray(data.getString("days"));
                    for (int i = 0; i < dayz.length(); i++) {
                        JSONObject details = dayz.getJSONObject(i);
                        // A day missing date or jalaliDate is still added with that field unset;
                        // only a log line records it.
                        VisitDay day = new VisitDay();
                        try {
                            day.setDate(details.getString("date"));
                        } catch (JSONException e) {
                            Log.e("GetVisitDay", "Invalid date");
                        }
                        try {
                            day.setJalaliDate(details.getString("jalaliDate"));
                        } catch (JSONException e) {
                            Log.e("GetVisitDay", "Invalid jalaliDate");
                        }
                        days.add(day);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("GetVisitDay", "Invalid JSON format");
        }

        // The map is built on every path, including failure, so both keys are always present; when
        // success is false in valid JSON, times is an empty list.
        Map data = new HashMap();
        data.put("times", visits);
        data.put("days", days);

        ApiTask.Response response = new ApiTask.Response();
        response.data = data;
        response.success = success;
        return response;

    }
}
