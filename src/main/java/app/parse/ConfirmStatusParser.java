/*
 * Parses a confirmation-status reply into a list of message, remaining time and the set_confirmed
 * flag, in that order, and copies success into the Response.
 */
package app.parse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;

public class ConfirmStatusParser extends BaseParser {
    @Override
    public ApiTask.Response parse(String input) {
        ArrayList data =  new ArrayList();
        boolean success = false;
        // message and remaining_time are both read before either is added, so if either one is
        // missing the outer catch leaves the list empty.
        try {
            JSONObject jsonObject = new JSONObject(input);
            success = jsonObject.getBoolean("success");
            String message = jsonObject.getString("message");
            int remainingTime = jsonObject.getInt("remaining_time");
              data.add(message);
             data.add(remainingTime);
            boolean setConfirmed=false;
            // set_confirmed is optional: if it is absent or not a boolean it stays false, so the
            // list still ends up with three entries.
            try {
                setConfirmed = jsonObject.getBoolean("set_confirmed");
            } catch (JSONException err) {
                err.printStackTrace();
            }
            data.add(setConfirmed);

        } catch (JSONException err) {
            err.printStackTrace();
        }
        ApiTask.Response response = new ApiTask.Response();
        response.data =data ;
        response.success= success ;
        return  response;
    }
}
