/*
 * Turns a JSON response into a map holding a list of selectable days, the default day index, a
 * list of time entries for the default day with their patient and call details, and a token, all
 * wrapped in an ApiTask.Response. The top-level structure is read strictly inside one try. Each
 * field of a day or time entry is read in its own try, so a bad field only skips that one setter.
 * Keys enter the map in a fixed order, so an early failure leaves the later keys absent.
 */
package app.parser6;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;
import app.call.CallManager;
import app.models.ChoiceItem;
import app.models.Recommendation;

public class EvisitDaysParser extends BaseParser {
    private final String tag ;

    public EvisitDaysParser() {
        tag = "GetEvisitResDaysParser";
    }

    @Override
    public ApiTask.Response parse(String response) {
        // Stays false unless the top-level success flag is read. Once read, it is kept even if a
        // later step throws, so callers can get success true with a map that lacks keys such as
        // token.
        boolean success = false;
        ArrayList<ChoiceItem> days = new ArrayList<>();
        ArrayList<Recommendation> defaultDayTimes = new ArrayList<>();
        // Returned even on failure, so data is never null. It holds only the keys put before any
        // exception.
        HashMap<String,Object> output = new HashMap<>();

        try {
            JSONObject jObject = new JSONObject(response);
            success = jObject.getBoolean("success");
            if(success) {
                // data is fetched with getString and parsed again. With Android's org.json, which
                // coerces an object value to its text, this works whether the server sends a
                // nested object or a JSON-encoded string.
                JSONObject jObj = new JSONObject(jObject.getString("data"));
                JSONArray jArray = new JSONArray(jObj.getString("days"));
                for(int i = 0; i < jArray.length(); i++) {
                    JSONObject value = jArray.getJSONObject(i);
                    ChoiceItem dayItem = new ChoiceItem();
                    // Each field sits in its own try, so a missing or mistyped value only leaves
                    // that setter uncalled. The item is still added with whatever was set.
                    try{
                        dayItem.setTitle(value.getString("date"));
                    }catch( JSONException e ){
                        Log.e(tag, "Invalid date");
                    }
                    try{
                        dayItem.setValue(value.getString("jalaliDate"));
                    }catch( JSONException e ){
                        Log.e(tag, "Invalid jalaliDate");
                    }
                    try{
                        dayItem.setPosition(value.getInt("durationLimit"));
                    }catch( JSONException e ){
                        Log.e(tag, "Invalid durationLimit");
                    }
                    days.add(dayItem);
                }
                // Put before the later array reads, so the days survive even if defaultDayTimes or
                // token fails.
                output.put("days",days);
                int defaultDayIndex;
                try{
                    // A missing or non-integer index falls back to 0. For example, data with days
                    // but no defaultDayIndex yields 0.
                    defaultDayIndex = jObj.getInt("defaultDayIndex");
                }catch( JSONException e ){
                    defaultDayIndex = 0;
                    Log.e(tag, "Invalid defaultDayIndex");
                }

                output.put("defaultDayIndex",defaultDayIndex);

                // Unlike defaultDayIndex, this array has no fallback. If it is absent, the outer
                // catch runs and neither defaultDayTimes nor token is put.
                JSONArray jArrTimes = new JSONArray(jObj.getString("defaultDayTimes"));
                for(int i = 0; i < jArrTimes.length(); i++) {
                    JSONObject value = jArrTimes.getJSONObject(i);
                    Recommendation timeItem = new Recommendation();
                    try{
                        timeItem.setId(value.getInt("id"));
                    }catch( JSONException e ){
                        Log.e(tag, "Invalid id");
                    }
                    try{
                        timeItem.setSortOrder(value.getInt("reserveId"));
                    }catch( JSONException e ){
                        Log.e(tag, "Invalid reserveId");
                    }
                    try{
                        timeItem.setTitle(value.getString("value"));
                    }catch( JSONException e ){
                        Log.e(tag, "Invalid value");
                    }
                    try{
                        timeItem.setUserId(value.getInt("patientId"));
                    }catch( JSONException e ){
                        Log.e(tag, "Invalid patientId");
                    }
                    try{
                        timeItem.setFirstName(value.getString("patientName"));
                    }catch( JSONException e ){
                        Log.e(tag, "Invalid patientName");
                    }
                    try{
                        timeItem.setLastName(value.getString("patientFamily"));
                    }catch( JSONException e ){
                        Log.e(tag, "Invalid patientFamily");
                    }
                    try{
                        // Both checks are needed because the field is optional. An explicit JSON
                        // null is skipped, so the setter is never called with it.
                        if(value.has("patient_national_code") && !value.isNull("patient_national_code")){
                            timeItem.setFullName(value.getString("patient_national_code"));
                        }
                    }catch( JSONException e ){
                        Log.e(tag, "Invalid patientAge");
                    }
                    try{
                        timeItem.setAge(value.getInt("patientGender"));
                    }catch( JSONException e ){
                        Log.e(tag, "Invalid patientGender");
                    }
                    try{
                        timeItem.setTypeId(value.getInt("patientAge"));
                    }catch( JSONException e ){
                        Log.e(tag, "Invalid patientAge");
                    }
                    try{
                        timeItem.setDescription(value.getString("patientStateName"));
                    }catch( JSONException e ){
                        Log.e(tag, "Invalid patientStateName");
                    }
                    try{
                        timeItem.setAddress(value.getString("requestReason"));
                    }catch( JSONException e ){
                        Log.e(tag, "Invalid requestReason");
                    }
                    try{
                        timeItem.setNote(value.getString("diseaseHistory"));
                    }catch( JSONException e ){
                        Log.e(tag, "Invalid diseaseHistory");
                    }
                    try{
                        timeItem.setPhone(value.getString("patientHealthInfo"));
                    }catch( JSONException e ){
                        Log.e(tag, "Invalid patientHealthInfo");
                    }
                    try{
                        timeItem.setEmail(value.getString("patientMobile"));
                    }catch( JSONException e ){
                        Log.e(tag, "Invalid patientMobile");
                    }
                    try{
                        timeItem.setQuantity(value.getInt("visitStatus"));
                    }catch( JSONException e ){
                        Log.e(tag, "Invalid visitStatus");
                    }
                    try{
                        timeItem.setRank(value.getInt("preferedEvisitType"));
                    }catch( JSONException e ){
                        Log.e(tag, "Invalid preferedEvisitType");
                    }
                    try{
                        timeItem.setSelected(value.getBoolean("isWhatsAppCall"));
                    }catch( JSONException e ){
                        Log.e(tag, "Invalid isWhatsAppCall");
                    }
                    try{
                        timeItem.setPosition(value.getInt("attachmentCount"));
                    }catch( JSONException e ){
                        Log.e(tag, "Invalid attachmentCount");
                    }
                    try{
                        // The calls list is all-or-nothing for one time entry. A missing field in
                        // any call throws here, the partly built list is dropped and setItems is
                        // not called, though the time entry itself is still kept.
                        JSONArray callArray = value.getJSONArray("calls");
                        ArrayList<CallManager> calls = new ArrayList<>();
                        for(int j = 0; j < callArray.length(); j++){
                            JSONObject callResult = callArray.getJSONObject(j);
                            CallManager callManager = new CallManager();
                            callManager.setDate(callResult.getString("date"));
                            callManager.setDayLabel(callResult.getString("jalaliDate"));
                            callManager.setStartTime(callResult.getString("time"));
                            callManager.setStatus(callResult.getInt("status"));
                            callManager.setDurationSeconds(callResult.getInt("duration"));
                            callManager.setMessage(callResult.getString("description"));
                            calls.add(callManager);
                        }
                        timeItem.setItems(calls);
                    }catch( JSONException e ){
                        Log.e(tag, "Invalid calls");
                    }
                    try{
                        timeItem.setIndex(value.getInt("delayAmount"));
                    }catch( JSONException e ){
                        Log.e(tag, "Invalid delayAmount");
                    }
                    try{
                        // This is the entry's own status, separate from the status inside each
                        // call above.
                        timeItem.setVersion(value.getInt("status"));
                    }catch( JSONException e ){
                        Log.e(tag, "Invalid status");
                    }
                    // Added even if every field failed, so this list always has one element per
                    // entry in the defaultDayTimes array.
                    defaultDayTimes.add(timeItem);
                }

                output.put("defaultDayTimes",defaultDayTimes);
                // Read last and unguarded. A missing token sends control to the outer catch after
                // defaultDayTimes is already in the map.
                output.put("token",jObj.getString("token"));
            }
        } catch (JSONException ignored) {
            // A structural failure is only logged. The method still returns a response built from
            // success and output as they stand.
            Log.e(tag, "Invalid JSON format");
        }

        ApiTask.Response ok = new ApiTask.Response();
        ok.data = output;
        ok.success = success;
        return ok;
    }

}
