/*
 * Turns a discount-code reply body into an ApiTask.Response. On success its data map holds the
 * discount fields; otherwise it holds the server message. Each field is read in its own try block,
 * so a missing or mistyped field leaves out only that key.
 */
package app.discount;

import android.util.Log;

import app.api.ApiTask;
import app.base.BaseParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountCodeParser extends BaseParser {

    @Override
    public ApiTask.Response parse(String string) {
        HashMap<String,Object> data = new HashMap<>();
        JSONObject jsonObject;
        // Stays false when the body is not JSON or has no boolean "success", so both cases come
        // back as failures.
        boolean success = false;
        try {
            jsonObject = new JSONObject(string);
            try {
                success = jsonObject.getBoolean("success");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (success){
                try {
                    data.put("discountPercent",jsonObject.getInt("discountPercent"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // A JSON null leaves the key out of the map instead of storing a value.
                    if (!jsonObject.isNull("maxAmount")){
                        data.put("maxAmount",jsonObject.getInt("maxAmount"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if (!jsonObject.isNull("tax")){
                        // The reply's "tax" field is stored under the key "taxAmount".
                        data.put("taxAmount",jsonObject.getInt("tax"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                try {
                    if (!jsonObject.isNull("message")){
                        data.put("message", jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }catch (JSONException err){
            // With a malformed body the map stays empty and success stays false.
            Log.e("ApplyDiscountCodeParser","Invalid JSON format");
        }
        // A response is built on every path, so parse never returns null.
        ApiTask.Response response = new ApiTask.Response();
        response.data = data;
        response.success = success;
        return response;
    }
}
