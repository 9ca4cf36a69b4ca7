/*
 * Reads prescription-rule settings from the nested data object into a PrescriptionRules payload.
 */
package app.net.responses;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.PrescriptionRules;

import org.json.JSONException;
import org.json.JSONObject;

public class PrescriptionRulesParser extends BaseParser {
    @Override
    public ApiTask.Response parse(String rawData) {
        PrescriptionRules data = new PrescriptionRules();
        boolean success = false;
        try {
            JSONObject obj = new JSONObject(rawData);
            success = obj.getBoolean("success");
            // data is parsed before success is checked, so a missing or malformed data field ends
            // parsing even when success is true, and the rules keep their defaults.
            JSONObject dataObj = new JSONObject(obj.getString("data"));
            if (success) {
                data.setShowSettingModal(dataObj.getBoolean("show_prescription_setting_modal"));
                data.setDoctorRules(dataObj.getString("doctor_rules"));
                // The acceptance flag is inverted: 0 sets mustAcceptRules to true, and any other
                // value sets it to false.
                data.setMustAcceptRules(dataObj.getInt("is_accepted_prescription_rules_by_doctor") == 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiTask.Response r = new ApiTask.Response();
        r.success = success;
        r.data = data;
        return r;
    }
}
