/*
 * Parses a profile response into a Profile. avatar and defaultImage come from the nested data
 * object, and the remaining fields come from a further object stored as text under fullName. The
 * returned data is always this Profile, which stays empty if success is false or parsing fails
 * early.
 */
package app.parse;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.Profile;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileResponseParser extends BaseParser {

    @SuppressWarnings("Duplicates")
    @Override
    public ApiTask.Response parse(String result) {

        boolean success = false;
        String data = null;
        JSONObject obj = null;
        Profile profile = new Profile();

        try {
            obj = new JSONObject(result);
            success = obj.getBoolean("success");
            obj.getString("message");
            data = obj.getString("data");
            obj = new JSONObject(data);

            // The data variable is reused to hold the fullName text, which is parsed as its own
            // object; this happens before the success check, so it must parse even for failures.
            data = obj.getString("fullName");
            JSONObject userData = new JSONObject(data);

            // The setters run in order, and any failing getter stops the rest, leaving the profile
            // partly filled.
            if (success) {
                profile.setName(obj.getString("avatar"));
                profile.setEmail(obj.getString("defaultImage"));
                profile.setAge(userData.getInt("checked_status"));
                profile.setPhone(userData.getString("cell"));
                // Only 0 maps to false; any other integer, such as 2, maps to true.
                profile.setVerified(userData.getInt("email_confirm") != 0);
                profile.setBio(userData.getString("email"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiTask.Response sendResult = new ApiTask.Response();
        sendResult.data = profile;
        sendResult.fieldErrors = null;
        sendResult.success = success;
        return sendResult;
    }
}
