/*
 * Fills a FormField from a patient-info reply. On success, the nested data object supplies contact
 * and profile fields. On failure, its errors text goes to the inherited parseStringListMap for
 * field errors. The FormField is always returned, and it is empty if parsing failed early.
 */
package app.parse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.FormField;

public class PatientInfoParser extends BaseParser {
    @Override
    public ApiTask.Response parse(String input) {
        boolean success = false;
        HashMap<String, ArrayList<String>> errors = null;
        FormField data = new FormField();
        try {
            JSONObject jsonObject = new JSONObject(input);
            success = jsonObject.getBoolean("success");
            // data is required and is parsed before the branch, so both outcomes need it as an
            // object.
            JSONObject jsonData =    new JSONObject(jsonObject.getString("data"));
            if (success) {
                  data.setLabel(jsonData.getString("email"));
                data.setCode( jsonData.getString("name"));
                data.setKey( jsonData.getString("family"));
                // cell and national_code may be JSON null, in which case those setters are skipped
                // instead of storing text.
                if (!jsonData.isNull("cell"))
                      data.setHint( jsonData.getString("cell"));
                if (!jsonData.isNull("national_code"))
                      data.setTag(jsonData.getString("national_code"));
                data.setIcon( jsonData.getString("health_info"));
                // gender is narrowed to short, so values outside -32768..32767 wrap; for example,
                // 65537 becomes 1.
                data.setLevel((short) jsonData.getInt("gender"));
                data.setDirty(jsonData.getBoolean("have_password"));
                data.setHidden(jsonData.getBoolean("mobile_confirm"));
            } else {
                errors = parseStringListMap(jsonData.getString("errors"));
            }
        } catch (JSONException err) {
            err.printStackTrace();
        }
        ApiTask.Response response = new ApiTask.Response ();
        response.data = data;
        response.success = success;
        response.fieldErrors = errors;
        return  response;
    }
}
