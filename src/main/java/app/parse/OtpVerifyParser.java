/*
 * Reads an OTP verification reply: on success an IntRange carries remaining_time and otp, and on
 * failure data is the server message.
 */
package app.parse;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.IntRange;

public class OtpVerifyParser extends BaseParser {
    @Override
    public ApiTask.Response parse(String input) {
        boolean success = false;
        Object data;
        String message = "";
        IntRange model = new IntRange();
        data = model ;
        try {
            JSONObject jsonObject = new JSONObject(input);
            success = jsonObject.getBoolean("success");
            if (success) {
                // The nested data object is parsed only on success, and it supplies otp as the max
                // value.
                JSONObject jsonData = new JSONObject(jsonObject.getString("data"));

                model.setMinValue(jsonData.getInt("remaining_time"));
                model.setMaxValue(jsonData.getInt("otp"));
                model.setMinValue(jsonObject.getInt("remaining_time"));

            } else {
                message = jsonObject.getString("message");


            }
        } catch (JSONException err) {
            Log.e("SimpleParser", "Invalid JSON format");
        }
        ApiTask.Response response = new ApiTask.Response();
        // data is the IntRange when success is true; otherwise it is the message, which is the
        // empty string if parsing failed before the message was read.
        response.data = success ? data : message;
        response.success = success;
        return  response;

    }
}
