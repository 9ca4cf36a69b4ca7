/*
 * Reads the reply listing selectable times into an ApiTask.Response whose data map holds a doctor
 * family string and a map from integer timestamp to label. The nested "data" object is parsed
 * before success is checked. On success "specified_time_options" is required: if it, or any
 * entry's timestamp or text, is missing, the outer catch runs and only doctorFamily ends up in the
 * map.
 */
package app.question;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;

public class GetSpecifiedTimeParser extends BaseParser {

    /**
     * @see BaseParser#parse(String jsonStr)
     */
    @Override
    public ApiTask.Response parse(String jsonStr) {
        
        HashMap<String, Object> data = new HashMap<>();

        boolean success = false;

        try {
    
            JSONObject json = new JSONObject(jsonStr);
    
            success = json.getBoolean("success");

            String jsonStrData = json.getString("data");

            JSONObject jsonObjData = new JSONObject(jsonStrData);

            String doctorFamily = null;

            HashMap<Integer, String> specifiedTimeOptions = new HashMap<>();

            if (success) {

                try {

                    doctorFamily = jsonObjData.getString("doctor_family");

                    data.put("doctorFamily", doctorFamily);

                }
                catch (JSONException e) {

                    e.printStackTrace();

                    // doctorFamily is still null here, so the key is present with a null value
                    // rather than absent.
                    data.put("doctorFamily", doctorFamily);

                }

                HashMap<String, Object> specifiedTime = new HashMap<>();

                String jsonStrSpecifiedTimeOptions = jsonObjData.getString("specified_time_options");

                JSONArray jsonArrSpecifiedTimeOptions = new JSONArray(jsonStrSpecifiedTimeOptions);

                for (int i = 0; i < jsonArrSpecifiedTimeOptions.length(); i++) {

                    JSONObject jsonObjSpecifiedTimeOption = jsonArrSpecifiedTimeOptions.getJSONObject(i);

                    int timestamp = jsonObjSpecifiedTimeOption.getInt("timestamp");
                    String text = jsonObjSpecifiedTimeOption.getString("text");

                    // A repeated timestamp overwrites the earlier text, and the HashMap keeps no
                    // order of the options; two entries at 100 with "a" then "b" leave 100 mapped
                    // to "b".
                    specifiedTimeOptions.put(timestamp, text);

                }

				data.put("specifiedTimeOptions", specifiedTimeOptions);

			}
    
        }
        catch (JSONException e) {
    
            Log.e("GetSpecifiedTimePars", "Invalid JSON format");
    
        }

        ApiTask.Response response = new ApiTask.Response();

        response.data = data;

        response.success = success;

        return response;
        
    }
    
}
