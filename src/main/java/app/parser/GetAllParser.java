/*
 * Turns a JSON reply carrying a success flag and a data object into an ApiTask.Response whose map
 * holds two lists: appointmentFileTypes as CodeEntry items and appointmentFiles as CalendarEvent
 * items. parse reads success first, and only when it is true does it walk both arrays in order.
 * Each element becomes one object, and each field is read in its own try block, so a missing or
 * mistyped field is logged and skipped rather than dropping the element. Any failure outside those
 * inner blocks stops parsing, forces success to false and leaves the map empty.
 */
package app.parser;

import android.util.Log;

import app.api.ApiTask;
import app.base.BaseParser;
import model.CalendarEvent;
import model.CodeEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllParser extends BaseParser{
    private final String logTag = "GetAllParser";

    @Override
    public ApiTask.Response parse(String data) {
        // The map stays empty unless both arrays parse, because the puts run only after both loops
        // have finished.
        Map dataMap = new HashMap();

        boolean success = false;

        try {
            // Malformed text throws here and lands in the outer catch, which gives an empty map
            // and success false.
            JSONObject jSonObject = new JSONObject(data);

            // Read before anything else; a later parse failure resets success to false.
            success = jSonObject.getBoolean("success");
            List<CodeEntry> codeEntiries = new ArrayList<>();
            List<CalendarEvent> fileEntiries = new ArrayList<>();
            List<CalendarEvent> folderEntiries = new ArrayList<>();

            if (success){
                // data is fetched with getString and parsed again, so it may arrive either as a
                // nested object or as a JSON-encoded string; a missing key here aborts the whole
                // parse.
                JSONObject dataObj = new JSONObject(jSonObject.getString("data"));
                JSONArray fileTypesObj = new JSONArray(dataObj.getString("appointmentFileTypes"));

                // Each element yields exactly one CodeEntry, so the list keeps the array's order
                // and length even when id or name is absent.
                for(int i=0; i<fileTypesObj.length(); i++){
                    JSONObject obj = fileTypesObj.getJSONObject(i);

                    CodeEntry ce = new CodeEntry();

                    // A missing or non-numeric id is only logged, and the entry is still added
                    // with its code unset.
                    try {
                        ce.setCode(obj.getInt("id"));
                    } catch (JSONException e) {
                        Log.e(logTag, "Invalid id");
                    }

                    try {
                        ce.setName(obj.getString("name"));
                    } catch (JSONException e) {
                        Log.e(logTag, "Invalid name");
                    }

                    codeEntiries.add(ce);
                }

                // This is read only after every file type has parsed; a failure here also discards
                // the type list already built.
                JSONArray filesObj = new JSONArray(dataObj.getString("appointmentFiles"));

                for(int i=0; i<filesObj.length(); i++){
                    JSONObject obj = filesObj.getJSONObject(i);

                    // Server keys map onto CalendarEvent setters that do not match their names:
                    // created_at becomes the end timestamp, done_time the timestamp, the type id
                    // the sort order, and the three URLs the description, location and note.
                    CalendarEvent fe = new CalendarEvent();

                    try {
                        fe.setNumber(obj.getInt("id"));
                    } catch (JSONException e) {
                        Log.e(logTag, "Invalid id");
                    }

                    try {
                        fe.setEndTimestamp(obj.getLong("created_at"));
                    } catch (JSONException e) {
                        Log.e(logTag, "Invalid created_at");
                    }

                    try {
                        fe.setTitle(obj.getString("description"));
                    } catch (JSONException e) {
                        Log.e(logTag, "Invalid description");
                    }

                    try {
                        fe.setTimestamp(obj.getLong("done_time"));
                    } catch (JSONException e) {
                        Log.e(logTag, "Invalid done_time");
                    }

                    try {
                        // This links the file to a CodeEntry code from the first array; nothing
                        // here checks that such a type exists.
                        fe.setSortOrder(obj.getInt("appointment_file_type_id"));
                    } catch (JSONException e) {
                        Log.e(logTag, "Invalid appointment_file_type_id");
                    }

                    try {
                        fe.setDescription(obj.getString("big_image_url"));
                    } catch (JSONException e) {
                        Log.e(logTag, "Invalid big_image_url");
                    }

                    try {
                        fe.setLocation(obj.getString("thumb_image_url"));
                    } catch (JSONException e) {
                        Log.e(logTag, "Invalid thumb_image_url");
                    }

                    try {
                        fe.setNote(obj.getString("url"));
                    } catch (JSONException e) {
                        Log.e(logTag, "Invalid url");
                    }

                    fileEntiries.add(fe);
                }

                // Both keys are added together, so callers see either both lists or neither.
                dataMap.put("appointmentFileTypes", codeEntiries);
                dataMap.put("appointmentFiles", fileEntiries);
            }
        } catch (JSONException e) {
            // This reset is needed because success may already be true from the flag read before
            // the failure.
            success = false;
            Log.e(logTag, "Invalid JSON format");
        }

        ApiTask.Response response = new ApiTask.Response();
        response.data = dataMap;
        response.success = success;

        return response;
    }
}
