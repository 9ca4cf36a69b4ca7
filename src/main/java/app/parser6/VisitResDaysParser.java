/*
 * Parses the reservation-days reply into a map holding the list of VisitDay entries, the index of
 * the default day and the visit times of that default day as DoctorDetails objects. Keys are put
 * in that order as each part finishes, so a failure part way leaves the earlier keys in the map
 * and the later ones absent. When success is false or the text is not JSON the map is empty.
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

public class VisitResDaysParser extends BaseParser {

    /**
     * Used only for the defaultDayIndex log; other failures here print stack traces.
     */
    private final String tag = "GetVisitResDaysParser";

    @Override
    public ApiTask.Response parse(String text) {

        List<DoctorDetails> visits = new ArrayList<>();
        List<VisitDay> days = new ArrayList<>();
        Boolean success = false;

        Map<String, Object> data = new HashMap<>();

        try {
            JSONObject jsonObject = new JSONObject(text);
            success = jsonObject.getBoolean("success");
            visits = new ArrayList<>();

            if (success) {
                JSONObject jDdata = new JSONObject(jsonObject.getString("data"));
                // days is required: if it is missing the outer catch is reached and the map stays
                // empty even though success is true.
                JSONArray dayz = new JSONArray(jDdata.getString("days"));
                for (int i = 0; i < dayz.length(); i++) {
                    List<DoctorDetails> defaultDayTimez = new ArrayList<>();
                    JSONObject details = dayz.getJSONObject(i);
                    VisitDay day = new VisitDay();
                    try {
                        day.setJalaliDate(details.getString("jalaliDate"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        day.setDate(details.getString("date"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    days.add(day);
                }
                data.put("days", days);

                // Falls back to 0 when the key is missing or not an integer, so the map always
                // holds an index once days were read.
                int defaultDayIndex = 0;
                try {
                    defaultDayIndex = jDdata.getInt("defaultDayIndex");
                } catch (JSONException e) {
                    Log.e(tag, "Invalid defaultDayIndex");
                }
                data.put("defaultDayIndex",defaultDayIndex);


                // Read only after days and defaultDayIndex are stored; if defaultDayTimes is
                // missing those two keys remain while this one is absent.
                JSONArray times = new JSONArray(jDdata.getString("defaultDayTimes"));

                for (int z = 0; z < times.length(); z++) {
                    JSONObject details = times.getJSONObject(z);
                    DoctorDetails doc = new DoctorDetails();
                    // Each patient field is read in its own try with the same key-to-setter
                    // mapping VisitDayParser uses, for example patientAge to setAge and
                    // visitStatus to setRank, so one bad key leaves just that property unset.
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
                // Put after the loop, so an element that is not an object drops the whole
                // defaultDayTimes list instead of storing a partial one.
                data.put("defaultDayTimes",visits);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiTask.Response response = new ApiTask.Response();
        // data is the map itself, not null, even when it is empty.
        response.data = data;
        response.success = success;
        return response;

    }
}
