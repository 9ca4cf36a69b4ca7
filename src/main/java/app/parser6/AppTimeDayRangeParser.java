/*
 * Turns a JSON reply string into a Response whose data is a list of TimeSlot rows. It reads
 * success and message first, and only when success is true does it parse each element of data into
 * a row, copying fields one by one. Each field can fail on its own, while a failure reading the
 * envelope or the array ends parsing with whatever was gathered so far.
 */
package app.parser6;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask.Response;
import app.base.BaseParser;
import model.TimeSlot;

public class AppTimeDayRangeParser extends BaseParser {

    private final String tag = "AppTimeDayRangeParser";

    @Override
    public Response parse(String response) {
        boolean success = false;
        JSONObject parent;
        String message = "";
        JSONArray data;
        ArrayList<TimeSlot> slots = null;
        JSONObject obj;
        try {
            parent = new JSONObject(response);
            success = parent.getBoolean("success");
            String rawList;
            message = parent.getString("message");
            // Created only after success and message parse, so an unsuccessful reply yields an
            // empty list, while an earlier error leaves it null.
            slots = new ArrayList<>();
            if (success) {
                // getString coerces the value to text, so data may be a nested array or a string
                // holding array text.
                rawList = parent.getString("data");
                data = new JSONArray(rawList);

                for (int i = 0; i < data.length(); i++) {
                    // If an element is not an object, the outer catch ends the loop; with four
                    // elements and a bad third, slots keeps the first two rows and success stays
                    // true.
                    obj = data.getJSONObject(i);
                    TimeSlot row = new TimeSlot();

                    // Each field has its own try, so a missing or mistyped field is logged and
                    // left at the row's default, and the row is still added.
                    try {
                        row.setIndex(obj.getInt("id"));
                    } catch (JSONException ex) {
                        Log.e(tag, "Invalid id");
                    }

                    try {
                        row.setTimestamp(obj.getLong("day_timestamp"));
                    } catch (JSONException ex) {
                        Log.e(tag, "Invalid day_timestamp");
                    }

                    try {
                        row.setStartTime(obj.getLong("from_time"));
                        Log.e(tag, "" + obj.getLong("from_time"));
                    } catch (JSONException ex) {
                        Log.e(tag, "Invalid from_time");
                    }

                    try {
                        row.setEndTime(obj.getLong("to_time"));
                        Log.e(tag, "" + obj.getLong("to_time"));
                    } catch (JSONException ex) {
                        Log.e(tag, "Invalid to_time");
                    }

                    try {
                        row.setType(obj.getInt("appointment_time_range_id"));
                    } catch (JSONException ex) {
                        Log.e(tag, "Invalid appointment_time_range_id");
                    }

                    try {
                        row.setLabel(obj.getString("create_time"));
                    } catch (JSONException ex) {
                        Log.e(tag, "Invalid create_time");
                    }

                    try {
                        row.setTitle(obj.getString("update_time"));
                    } catch (JSONException ex) {
                        Log.e(tag, "Invalid update_time");
                    }

                    try {
                        row.setPeriod(obj.getInt("create_user_id"));
                    } catch (JSONException ex) {
                        Log.e(tag, "Invalid create_user_id");
                    }

                    try {
                        row.setPosition(obj.getInt("update_user_id"));
                    } catch (JSONException ex) {
                        Log.e(tag, "Invalid update_user_id");
                    }

                    try {
                        row.setCount(obj.getInt("delete_status"));
                    } catch (JSONException ex) {
                        Log.e(tag, "Invalid delete_status");
                    }

                    try {
                        row.setHour(obj.getInt("duration_limit"));
                    } catch (JSONException ex) {
                        Log.e(tag, "Invalid duration_limit");
                    }

                    try {
                        row.setRank(obj.getInt("inactive"));
                    } catch (JSONException ex) {
                        Log.e(tag, "Invalid inactive");
                    }

                    slots.add(row);
                }
            }

        } catch (JSONException e) {
            // Values read before the failure stand: if message is missing after success is read as
            // true, the Response has success true, an empty message and null data.
            e.printStackTrace();
        }

        Response Response = new Response();
        Response.message = message;
        Response.success = success;
        Response.data = slots;
        // This parser never fills field errors.
        Response.fieldErrors = null;
        return Response;
    }
}
