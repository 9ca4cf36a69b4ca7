/*
 * Maps a profile reply onto a Cell. On success, the nested data object's account fields are copied
 * in. On failure, the server message becomes the single entry under error in fieldErrors. The Cell
 * is created up front, so data is never null even when parsing fails.
 */
package app.parse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.Cell;

public class ProfileParser extends BaseParser {
    @Override
    public ApiTask.Response parse(String input) {
        boolean success = false;
        HashMap<String, ArrayList<String>> errors = null;
        Cell data = new Cell();
        try {
            JSONObject jsonObject = new JSONObject(input);
            success = jsonObject.getBoolean("success");
            // message and data are required before the branch; if either is missing, the failure
            // path never runs and fieldErrors stays null.
            String message = jsonObject.getString("message");
            JSONObject jsonData = new JSONObject(jsonObject.getString("data"));
            if (success) {
                // These reads are all required; the first missing key throws, which leaves the
                // earlier setters applied and success true.
                data.setToken(jsonData.getString("role"));
                data.setRank(jsonData.getInt("id"));
                data.setEnabled(jsonData.getBoolean("havePassword"));
                data.setRequired(jsonData.getBoolean("unCompletedInfo"));
                data.setReadOnly(jsonData.getBoolean("have_mobile"));
                data.setMultiline(jsonData.getBoolean("mobileConfirm"));
                data.setTitle(jsonData.getString("access_token"));
                data.setSelected(jsonData.getBoolean("can_user_pay_euro"));
                data.setPrefix(jsonData.getString("fullName"));
                data.setSuffix( jsonData.getString("cell"));
                data.setHeader( jsonData.getString("avatar"));
                data.setHelp(jsonData.getString("specialty"));
                data.setHint(jsonData.getString("referralCode"));
                data.setLocked(jsonData.getBoolean("doctorNeedToConfirm"));

            } else {
                errors = new HashMap<>();
                ArrayList<String> mError = new ArrayList<>();
                mError.add(message);
                errors.put("error", mError);
            }
        } catch (JSONException err) {
            err.printStackTrace();
        }
        ApiTask.Response response = new ApiTask.Response ();
        response.data = data;
        response.fieldErrors = errors;
        response.success = success;
        return  response;
    }
}
