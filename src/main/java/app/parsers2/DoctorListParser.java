/*
 * Turns a JSON response text into an ApiTask.Response whose data is a list of Practice objects,
 * one per element of the response's data array. parse reads the top-level success flag, requires a
 * message, parses data into an array and, only when success is true, copies each element's keys
 * into a new Practice through its setters. Each key is read in its own try block, so a missing or
 * wrongly typed key skips just that setter. A failure at the top level, when fetching an element,
 * or from the insurance helpers ends the loop, and whatever was built so far is returned.
 */
package app.parsers2;

import android.util.Log;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.Insurance;
import app.model.Practice;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorListParser extends BaseParser {
    @Override
    public ApiTask.Response parse(String json) {
        // Filled in array order and returned even when empty, as when success is false or the
        // top-level JSON fails to parse.
        ArrayList<Practice> list = new ArrayList<Practice>();
        // Stays false unless the success key is read; once read, it keeps that value even if a
        // later step throws.
        boolean success = false;
        try {
            JSONObject response = new JSONObject(json);
            // In org.json, getBoolean also accepts the strings "true" and "false"; any other value
            // throws to the outer catch and success stays false.
            success = response.getBoolean("success");
            // the message must be present, its value is not used
            response.getString("message");
            // data is fetched as a string and then parsed as an array, so a missing key or text
            // that is not a JSON array throws to the outer catch and leaves the list empty.
            JSONArray data = new JSONArray(response.getString("data"));
            // When success is false the array is still parsed, so malformed data is still caught,
            // but its elements are ignored.
            if (success) {
                for (int index = 0; index < data.length(); index++) {
                    // getJSONObject throws if an element is not an object, which ends the whole
                    // loop; practices added before it stay in the list.
                    JSONObject jsonPractice = data.getJSONObject(index);
                    Practice practice = new Practice();
                    // One try per key: an absent or mistyped key only skips its setter, the
                    // Practice keeps its own default for that property, and the next key is still
                    // read.
                    try {
                        int practiceId = jsonPractice.getInt("id");
                        practice.setSortOrder(practiceId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Locals like this only carry the read value to the setter; their initial
                    // value never reaches the Practice, because the setter runs inside the try
                    // after a successful read.
                    int patientCount = 0;
                    try {
                        patientCount = jsonPractice.getInt("user_id");
                        practice.setPatientCount(patientCount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String name = null;
                    try {
                        name = jsonPractice.getString("full_name");
                        practice.setName(name);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    float latitude = 0;
                    try {
                        // The double is narrowed to float, so a value such as 4.56789012 keeps
                        // only about seven significant digits.
                        latitude = (float) jsonPractice.getDouble("rate");
                        practice.setLatitude(latitude);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    boolean open = false;
                    try {
                        // getBoolean does not accept numbers, so an is_online of 1 throws here and
                        // leaves the active flag unset.
                        open = jsonPractice.getBoolean("is_online");
                        practice.setActive(open);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String address = null;
                    try {
                        address = jsonPractice.getString("responding_avarage_time");
                        practice.setClinicName(address);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    boolean emailAccepted = false;
                    try {
                        emailAccepted = jsonPractice.getBoolean("question_enable");
                        practice.setOnline(emailAccepted);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    boolean showCall = false;
                    try {
                        showCall = jsonPractice.getBoolean("question_limited");
                        practice.setBookable(showCall);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String phone = null;
                    try {
                        phone = jsonPractice.getString("specialty");
                        practice.setClinicPhone(phone);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String imageUrl = null;
                    try {
                        imageUrl = jsonPractice.getString("question_title_guide");
                        practice.setLogoUrl(imageUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int slotDuration = 0;
                    try {
                        slotDuration = jsonPractice.getInt("question_cost");
                        practice.setSlotDuration(slotDuration);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    float longitude = 0;
                    try {
                        longitude = (float) jsonPractice.getDouble("question_euro_cost");
                        practice.setLongitude(longitude);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int waitMinutes = 0;
                    try {
                        waitMinutes = jsonPractice.getInt("question_tax");
                        practice.setWaitMinutes(waitMinutes);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int maxPatients = 0;
                    try {
                        maxPatients = jsonPractice.getInt("online_chat_cost");
                        practice.setMaxPatients(maxPatients);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    float ratingScore = 0;
                    try {
                        ratingScore = (float) jsonPractice.getDouble("online_chat_euro_cost");
                        practice.setRatingScore(ratingScore);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int visitedToday = 0;
                    try {
                        visitedToday = jsonPractice.getInt("online_chat_tax");
                        practice.setVisitsToday(visitedToday);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    boolean verified = false;
                    try {
                        verified = jsonPractice.getBoolean("online_chat_enabled");
                        practice.setVerified(verified);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    boolean availableNow = false;
                    try {
                        availableNow = jsonPractice.getBoolean("online_chat_is_free");
                        practice.setAvailable(availableNow);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String timeZone = null;
                    try {
                        timeZone = jsonPractice.getString("online_chat_first_free_appointment_time");
                        practice.setTimeZone(timeZone);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int minAge = 0;
                    try {
                        minAge = jsonPractice.getInt("pre_visit_cost");
                        practice.setMinAge(minAge);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int maxAge = 0;
                    try {
                        maxAge = jsonPractice.getInt("visit_cost");
                        practice.setMaxAge(maxAge);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    boolean onSite = false;
                    try {
                        onSite = jsonPractice.getBoolean("visit_enabled");
                        practice.setOnSite(onSite);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    boolean cashOnly = false;
                    try {
                        cashOnly = jsonPractice.getBoolean("visit_is_free");
                        practice.setCashOnly(cashOnly);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String station = null;
                    try {
                        station = jsonPractice.getString("visit_first_free_appointment_time");
                        practice.setPhoneNumber(station);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String avatar = null;
                    try {
                        avatar = jsonPractice.getString("avatar");
                        practice.setDescription(avatar);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String avatarBig = null;
                    try {
                        avatarBig = jsonPractice.getString("avatar_big");
                        practice.setWebsite(avatarBig);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    boolean videoConsultation = false;
                    try {
                        // Any positive number counts as true: 1 or 3 gives true, while 0 or a
                        // negative value gives false.
                        videoConsultation = (jsonPractice.getInt("guaranteed_answering_question") > 0);
                        practice.setAcceptingPatients(videoConsultation);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String specialty = null;
                    try {
                        specialty = jsonPractice.getString("mini_address");
                        practice.setSpecialty(specialty);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    boolean availableNow1 = false;
                    try {
                        availableNow1 = jsonPractice.getBoolean("advertise");
                        practice.setTelehealth(availableNow1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    boolean fromInsurance = false;
                    try {
                        // Same rule as above: a value above zero sets the flag, so 0 leaves it
                        // false.
                        fromInsurance = (jsonPractice.getInt("accept_prescription_insurance_health") > 0);
                        practice.setInsuranceAccepted(fromInsurance);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    boolean apple = false;
                    try {
                        apple = (jsonPractice.getInt("accept_prescription_insurance_social_security") > 0);
                        practice.setPremium(apple);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // These calls sit outside the per-key try blocks, so a JSONException from them
                    // ends the loop through the outer catch.
                    practice.setQuestionInsurances(Insurance.parseVisitInsurances(jsonPractice));
                    practice.setEvisitInsurances(Insurance.parseEvisitInsurances(jsonPractice));
                    // The pairing is by position: parseVisitInsurances feeds
                    // setQuestionInsurances, and parseQuestionInsurances feeds setInsurances.
                    practice.setInsurances(Insurance.parseQuestionInsurances(jsonPractice));
                    // Added only after every key has been tried, so an element with every key
                    // missing still yields a practice with default values.
                    list.add(practice);
                }
            }
        } catch (JSONException e) {
            Log.e("MyDoctorsParser", "Invalid JSON format");
            e.printStackTrace();
        }

        // A response is always returned; callers must check success, since an empty list can come
        // from a false flag or from malformed input.
        ApiTask.Response resp = new ApiTask.Response();
        resp.data = list;
        resp.success = success;
        return resp;
    }
}
