/*
 * Builds a list of Practice entries from a responder search reply and returns it with the reply's
 * success flag in an ApiTask.Response. Each responder object is read field by field, each in its
 * own try, so one missing or mistyped key only prints a stack trace and leaves that property at
 * the Practice default.
 */
package app.question;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.Practice;

public class SearchResponderParser extends BaseParser {

    @Override
    public ApiTask.Response parse(String response) {

        boolean success = false;
        ArrayList<Practice> responders = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response);
            success = json.getBoolean("success");
            // Data is required and parsed as an array before success is checked. A failed reply
            // without a valid array therefore lands in the outer catch with success already set.
            final String strData = json.getString("data");
            final JSONArray listData = new JSONArray(strData);

            if (success) {

                for (int i = 0; i < listData.length(); i++) {
                    // Elements must be objects. A non-object element ends the loop through the
                    // outer catch, keeping the responders added before it.
                    JSONObject obj = listData.getJSONObject(i);
                    Practice entry = new Practice();
                    // Keys map onto Practice setters as they stand: id to sortOrder, fullName to
                    // name, avatar to description, miniAddress to specialty, specialty to
                    // phoneNumber, isOnline to active, questionCost to slotDuration, question_tax
                    // to waitMinutes.
                    try {
                        entry.setSortOrder(obj.getInt("id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        entry.setName(obj.getString("fullName"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        entry.setDescription(obj.getString("avatar"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        entry.setSpecialty(obj.getString("miniAddress"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        entry.setPhoneNumber(obj.getString("specialty"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        entry.setActive(obj.getBoolean("isOnline"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        entry.setSlotDuration(obj.getInt("questionCost"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        entry.setWaitMinutes(obj.getInt("question_tax"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // A JSON null or absent averageTimeResponding becomes an empty clinic name
                        // rather than leaving it unset.
                        if (obj.isNull("averageTimeResponding")) {
                            entry.setClinicName("");
                        } else {
                            entry.setClinicName(obj.getString("averageTimeResponding"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // soon_close_alert is stored as bio, and the entry is added even if every
                        // read failed.
                        entry.setBio(obj.getString("soon_close_alert"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    responders.add(entry);
                }
            }
        } catch (JSONException e) {
            Log.e("SearchResponderParser", "Invalid JSON format");
            e.printStackTrace();
        }
        ApiTask.Response responseObj = new ApiTask.Response();
        responseObj.data = responders;
        responseObj.success = success;
        return responseObj;
    }

}
