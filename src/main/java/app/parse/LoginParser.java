/*
 * Maps a login reply onto a Cell. On success, the nested data object's account fields fill the
 * Cell's setters. On failure, the data text is handed to the inherited parseStringListMap as field
 * errors. The Cell is created before success is checked, so a failed login still returns an empty
 * Cell unless data is missing.
 */
package app.parse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.Cell;

public class LoginParser extends BaseParser {
    @Override
    public ApiTask.Response parse(String input) {
        boolean success = false;
        Cell data= null;
         HashMap<String, ArrayList<String>> errors = null;
        try {
            JSONObject jsonObject = new JSONObject(input);
            success =  jsonObject.getBoolean("success");
            // message is optional here; its absence is logged and parsing goes on.
            try {
                jsonObject.getString("message");
            } catch (JSONException err) {
                err.printStackTrace();
            }
            String jsonData = jsonObject.getString("data");
            data = new Cell();
            // data is parsed as an object before the branch, so on failure it must still be valid
            // JSON, or errors stays null.
            JSONObject obj = new JSONObject(jsonData);
            if (success) {
                // Every read in this block is required; the first missing key throws and leaves
                // the Cell partly filled while success stays true.
                data.setRank(obj.getInt("id"));
                data.setToken(obj.getString("role"));
                data.setEnabled(obj.getBoolean("havePassword"));
                data.setReadOnly(obj.getBoolean("have_mobile"));
                data.setRequired(obj.getBoolean("unCompletedInfo"));
                data.setMultiline(obj.getBoolean("mobileConfirm"));
                data.setTitle( obj.getString("access_token"));
                data.setSelected( obj.getBoolean("can_user_pay_euro"));
                data.setPrefix( obj.getString("fullName"));
                data.setSuffix( obj.getString("cell"));
                data.setHeader( obj.getString("avatar"));
                data.setHelp(obj.getString("specialty"));
                data.setHint( obj.getString("referralCode"));
                data.setLocked( obj.getBoolean("doctorNeedToConfirm"));
                data.setCaption(obj.getString("jtoken"));
                // laravelToken and national_code are optional: both has and isNull are checked, so
                // neither an absent key nor a JSON null sets the note or footer.
                if (obj.has("laravelToken")&&!obj.isNull("laravelToken"))
                    data.setNote( obj.getString("laravelToken"));
                if (obj.has("national_code")&&!obj.isNull("national_code"))
                data.setFooter( obj.getString("national_code"));
            } else {
                errors =parseStringListMap(jsonData);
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
