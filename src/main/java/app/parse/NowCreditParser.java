/*
 * Reads the current credit and the optional euro credit into a map keyed nowCredit, nowEuroCredit
 * and canUserPayEuro.
 */
package app.parse;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;

public class NowCreditParser extends BaseParser {
    @Override
    public ApiTask.Response parse(String input) {
        boolean success = false;
         HashMap data = new HashMap();
        try {
            JSONObject jsonObject = new JSONObject(input);
            success =  jsonObject.getBoolean("success");
            // now_credit is required; if it is missing, the map stays empty with no canUserPayEuro
            // entry.
            data.put("nowCredit", jsonObject.getLong("now_credit"));
            // canUserPayEuro reflects only whether now_euro_credit is present, not its value.
            if(jsonObject.has("now_euro_credit")){
                data.put("nowEuroCredit", (float) jsonObject.getDouble("now_euro_credit"));
                data.put("canUserPayEuro", true);
            }else{
                data.put("canUserPayEuro", false);

            }
        }
         catch (JSONException err) {
                Log.e("NowCreditParser", "Invalid JSON format");
        }
        ApiTask.Response response = new ApiTask.Response ();
        response.data = data;
        response.success = success;
        return  response;
    }
}
