/*
 * Reads two insurance acceptance settings from the nested data object into a map of Booleans, each
 * true when the server integer is above zero.
 */
package app.parse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;

public class InsurancePaymentParser extends BaseParser {
    @Override
    public ApiTask.Response parse(String data) {
        boolean success = false;
        HashMap map = new HashMap();
        try {
            JSONObject jsonObject = new JSONObject(data);
            success = jsonObject.getBoolean("success");
            // data is parsed before success is checked, so a reply without a readable data object
            // yields an empty map even when success is true.
            JSONObject jsonData = new JSONObject(jsonObject.getString("data"));
            if (success) {
                // Each key is read in its own try, and a missing one is simply left out of the
                // map; for example, a value of 2 maps to true and 0 maps to false.
                try {
                    map.put("accept_prescription_insurance_health", jsonData.getInt("accept_prescription_insurance_health")>0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    map.put("accept_prescription_insurance_social_security", jsonData.getInt("accept_prescription_insurance_social_security")>0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiTask.Response response = new ApiTask.Response();
        response.success = success;
        response.data = map;
        return response;
    }
}
