/*
 * Reads the success flag of an email-verification reply and, on failure, the server message.
 */
package app.parse;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;

public class EmailVerifyParser extends BaseParser {
    @Override
    public ApiTask.Response parse(String input) {
        boolean success = false;
        Object data =  "";
        try {
            JSONObject jsonObject = new JSONObject(input);
            success = jsonObject.getBoolean("success");
            if (!success) {
                data = jsonObject.getString("message");
            }

        } catch (JSONException err) {
        Log.e("VerifyEmailParser", "Invalid JSON format");
        }
        ApiTask.Response response = new ApiTask.Response();
        // On success data is Boolean true; otherwise it is the message, or the empty string if the
        // JSON could not be read.
        response.data= success ? success : data ;
        response.success =success ;
        return  response;
    }
}
