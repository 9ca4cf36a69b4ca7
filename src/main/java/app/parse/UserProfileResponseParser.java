/*
 * Parses a user profile response into a FormField, mapping each server field onto one FormField
 * setter. The "data" value is parsed again as its own object, and fields are read only when
 * success is true. Each setter call is guarded separately, so a missing or mistyped field leaves
 * only that property unset.
 */
package app.parse;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.FormField;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileResponseParser extends BaseParser {

    @SuppressWarnings("Duplicates")
    @Override
    public ApiTask.Response parse(String result) {

        FormField formField = new FormField();
        boolean success = false;
        try {
            JSONObject obj = new JSONObject(result);
            success = obj.getBoolean("success");
            String data = obj.getString("data");

            // A failure here or above leaves the FormField empty, while success may already be
            // true.
            obj = new JSONObject(data);

            if (success) {
                // Separate try blocks keep one bad field from stopping the rest.
                try {
                    formField.setLabel(obj.getString("email"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                try {
                    formField.setCode(obj.getString("name"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                try {
                    formField.setKey(obj.getString("family"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                try {
                    formField.setHint(obj.getString("cell"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // The tag is left unset when national_code is absent or explicitly null.
                if (!obj.isNull("national_code"))
                    try {
                        formField.setTag(obj.getString("national_code"));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                try {
                    formField.setIcon(obj.getString("health_info"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                try {
                    // The cast keeps the low 16 bits, so an int like 70000 becomes 4464.
                    formField.setLevel((short) obj.getInt("gender"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                try {
                    formField.setDirty(obj.getBoolean("have_password"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                try {
                    formField.setHidden(obj.getBoolean("mobileConfirm"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                try {
                    formField.setOpen(obj.getBoolean("emailConfirm"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                try {
                    formField.setActive(obj.getBoolean("unCompletedInfo"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                try {
                    formField.setCount(obj.getInt("birthdayYear"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                try {
                    formField.setTotal(obj.getInt("birthdayMonth"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                try {
                    formField.setIndex(obj.getInt("birthdayDay"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                try {
                    formField.setOffset(obj.getInt("defaultState"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                try {
                    formField.setSize(obj.getInt("cityId"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                try {
                    // Only exactly 1 counts as checked; 2 gives false, unlike the nonzero test in
                    // ProfileResponseParser.
                    formField.setChecked(obj.getInt("receive_adds_by_email") == 1);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiTask.Response sendResult = new ApiTask.Response();
        sendResult.data = formField;
        sendResult.success = success;
        return sendResult;
    }
}
