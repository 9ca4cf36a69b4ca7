/*
 * Parses the reply to an OTP send request into a map holding the data text, remainingTime,
 * numberReceiveOtpSms and a loginModel Cell. When loginModel is present, its account fields are
 * copied into a Cell; when the key is absent, the entry is null. A missing required key aborts the
 * rest, so any later map entries are not put.
 */
package app.parse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.Cell;

public class OtpSendParser extends BaseParser {
    @Override
    public ApiTask.Response parse(String input) {
        HashMap result = new HashMap();
        boolean success = false;
        try {
            JSONObject jsonObject = new JSONObject(input);
            success = jsonObject.getBoolean("success");
            result.put("data", jsonObject.getString("data"));
            result.put("remainingTime", jsonObject.getInt("remaining_time"));
            // A JSON null phone number is stored as null rather than read as text.
            result.put("numberReceiveOtpSms", jsonObject.isNull("mobile_number_receive_sms") ? null : jsonObject.getString("mobile_number_receive_sms"));
            Cell data = null;
            // loginModel is put into the map only after this block, so if the login object fails
            // to parse or lacks a required key, the catch skips that put and the key is absent
            // rather than null.
            if (jsonObject.has("loginModel")) {
                String jsonData = jsonObject.getString("loginModel");
                data = new Cell();
                if (jsonData != null) {
                    JSONObject obj = new JSONObject(jsonData);
                    // These login fields use required getters in this order; the first missing key
                    // throws and stops the Cell here.
                    data.setRank(obj.getInt("id"));
                    data.setToken(obj.getString("role"));
                    data.setEnabled(obj.getBoolean("havePassword"));
                    data.setRequired(obj.getBoolean("unCompletedInfo"));
                    data.setReadOnly(obj.getBoolean("have_mobile"));
                    data.setMultiline(obj.getBoolean("mobileConfirm"));
                    data.setTitle(obj.getString("access_token"));
                data.setSelected( obj.getBoolean("can_user_pay_euro"));
                    data.setPrefix(obj.getString("fullName"));
                    data.setHint(obj.getString("referralCode"));
                    data.setCaption(obj.getString("jtoken"));
                // national_code and laravelToken are set only when present and not JSON null.
                if (obj.has("national_code")&&!obj.isNull("national_code")) {
                        data.setFooter(obj.getString("national_code"));
                    }
                if (obj.has("laravelToken")&&!obj.isNull("laravelToken")) {
                        data.setNote(obj.getString("laravelToken"));
                    }
                }

            }
            result.put("loginModel", data);
        } catch (JSONException err) {
            err.printStackTrace();
        }
        ApiTask.Response response = new ApiTask.Response ();
        response.success = success;
        response.data = result;
        return response;

    }

}
