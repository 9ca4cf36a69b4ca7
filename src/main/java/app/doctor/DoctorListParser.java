/*
 * Turns a JSON doctor-list response into a Category whose practices list holds one Practice per
 * element of the "doctors" array, returned inside an ApiTask.Response. The top-level "success"
 * flag decides whether anything past it is read. Each per-field read sits in its own try/catch, so
 * a missing or mistyped key only leaves that field unset and parsing goes on. Failures in the
 * top-level JSON, in "success", in "doctors" or in reading an array element reach the outer catch
 * and make the response unsuccessful, yet the category is still returned.
 */
package app.doctor;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.Category;
import app.model.ErrorInfo;
import app.model.Insurance;
import app.model.Practice;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorListParser extends BaseParser {

    @Override
    public ApiTask.Response parse(String content) {
        Category category = new Category();
        ArrayList<Practice> result = new ArrayList<>();
        // Starts false so that a parse failure before "success" is read still reports failure.
        boolean success = false;
        try {
            JSONObject json = new JSONObject(content);
            // A missing or non-boolean "success" throws straight into the outer catch.
            success = json.getBoolean("success");
            if (success) {
                // Title and subtitle are optional; if either read fails the category keeps
                // whatever Category gives it by default.
                try { category.setTitle( json.getString("name" ) );
                } catch (JSONException e) { e.printStackTrace(); }
                try { category.setSubtitle( json.getString("question_title_guide" ) );
                } catch (JSONException e) { e.printStackTrace(); }
                // A missing or unparsable "doctors" aborts here; the outer catch then reports
                // failure.
                String dataString = json.getString("doctors");
                JSONArray jsonData = new JSONArray(dataString);

                // An empty array runs no iterations and leaves practices assigned to an empty
                // list.
                for (int i = 0; i < jsonData.length(); i++) {
                    JSONObject o = jsonData.getJSONObject(i);
                    Practice data = new Practice();
                    // Keys feed Practice setters exactly as written; each read is independent, so
                    // one bad key costs only its own field.
                    try { data.setSortOrder(o.getInt("id")); } catch (JSONException e) { e.printStackTrace(); }
                    try { data.setPatientCount(o.getInt("user_id")); } catch (JSONException e) { e.printStackTrace(); }
                    try { data.setName(o.getString("full_name")); } catch (JSONException e) { e.printStackTrace(); }
                    // Skips an absent or JSON-null "rate" so no exception is thrown and logged for
                    // it; a value such as 4.5 is narrowed to 4.5f.
                    if (!o.isNull("rate" )) {
                        try { data.setLatitude((float) o.getDouble("rate")); } catch (JSONException e) { e.printStackTrace(); }
                    }
                    try { data.setNickname(o.getString("family")); } catch (JSONException e) { e.printStackTrace(); }
                    try { data.setActive(o.getBoolean("is_online")); } catch (JSONException e) { e.printStackTrace(); }
                    try { data.setClinicName(o.getString("responding_avarage_time")); } catch (JSONException e) { e.printStackTrace(); }
                    try { data.setOnline(o.getBoolean("question_enable")); } catch (JSONException e) { e.printStackTrace(); }
                    try { data.setBookable(o.getBoolean("question_limited")); } catch (JSONException e) { e.printStackTrace(); }
                    try { data.setClinicPhone(o.getString("specialty")); } catch (JSONException e) { e.printStackTrace(); }
                    try { data.setLogoUrl(o.getString("question_title_guide")); } catch (JSONException e) { e.printStackTrace(); }
                    try { data.setSlotDuration(o.getInt("question_cost")); } catch (JSONException e) { e.printStackTrace(); }
                    try { data.setMaxPatients(o.getInt("online_chat_cost")); } catch (JSONException e) { e.printStackTrace(); }
                    try { data.setVerified(o.getBoolean("online_chat_enabled")); } catch (JSONException e) { e.printStackTrace(); }
                    try { data.setAvailable(o.getBoolean("online_chat_is_free")); } catch (JSONException e) { e.printStackTrace(); }
                    try { data.setTimeZone(o.getString("online_chat_first_free_appointment_time")); } catch (JSONException e) { e.printStackTrace(); }
                    try { data.setMinAge(o.getInt("pre_visit_cost")); } catch (JSONException e) { e.printStackTrace(); }
                    try { data.setMaxAge(o.getInt("visit_cost")); } catch (JSONException e) { e.printStackTrace(); }
                    try { data.setOnSite(o.getBoolean("visit_enabled")); } catch (JSONException e) { e.printStackTrace(); }
                    try { data.setCashOnly(o.getBoolean("visit_is_free")); } catch (JSONException e) { e.printStackTrace(); }
                    try { data.setPhoneNumber(o.getString("visit_first_free_appointment_time")); } catch (JSONException e) { e.printStackTrace(); }
                    try { data.setDescription(o.getString("avatar")); } catch (JSONException e) { e.printStackTrace(); }
                    try { data.setWebsite(o.getString("avatar_big")); } catch (JSONException e) { e.printStackTrace(); }
                    try { data.setAcceptingPatients(o.getBoolean("guaranteed_answering_question")); } catch (JSONException e) { e.printStackTrace(); }
                    try { data.setSpecialty(o.getString("mini_address")); } catch (JSONException e) { e.printStackTrace(); }
                    try { data.setTelehealth(o.getBoolean("advertise")); } catch (JSONException e) { e.printStackTrace(); }
                    data.setQuestionInsurances( Insurance.parseVisitInsurances(o) );
                    // ErrorInfo serves as the location holder here: its code takes "state_id" and
                    // its message takes "state_name".
                    ErrorInfo location = new ErrorInfo(); // location
                    try { location.setCode(o.getInt("state_id")); } catch (JSONException e) { e.printStackTrace(); }
                    try { location.setMessage(o.getString("state_name")); } catch (JSONException e) { e.printStackTrace(); }
                    try { data.setExperienceYears(o.getInt("virtual_clinic_id")); } catch (JSONException e) { e.printStackTrace(); }
                    data.setLocation(location);
                    data.setQuestionInsurances( Insurance.parseVisitInsurances(o) );
                    // Both insurance lists are built from the same element object by Insurance's
                    // static helpers.
                    data.setEvisitInsurances( Insurance.parseEvisitInsurances(o) );
                    data.setInsurances( Insurance.parseQuestionInsurances(o) );
                    // Each Practice is added even when every one of its field reads failed, so
                    // when all elements are objects the list size equals the array length.
                    result.add(data);
                }
                // Skipped if any element is not an object, because the exception jumps past this
                // assignment and the outer catch reports failure.
                category.practices = result;
            }

        } catch (JSONException e) { e.printStackTrace(); success = false; }

        // Built on every path; when success is false, data still points to the category, which may
        // carry a title but has no practices assigned by this method.
        ApiTask.Response response = new ApiTask.Response();
        response.data = category;
        response.success = success;
        return response;
    }

}
