/*
 * Reads invite details into a Doctor: on success the data field is parsed as a nested JSON object
 * whose invite_message goes to specialty and invite_link goes to name.
 */
package app.net.responses;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.Doctor;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteParser extends BaseParser {
    @Override
    public ApiTask.Response parse(String rawData) {
        boolean success = false;
        Doctor data = new Doctor();
        try {
            JSONObject obj = new JSONObject(rawData);
            success = obj.getBoolean("success");
            if(success) {
                // A malformed nested object is caught here, so success stays true and the Doctor
                // keeps any field set before the failure, for example specialty without name.
                try {
                    JSONObject dataObj = new JSONObject(obj.getString("data"));
                    data.setSpecialty(dataObj.getString("invite_message"));
                    data.setName(dataObj.getString("invite_link"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiTask.Response r = new ApiTask.Response();
        r.data = data;
        r.success = success;
        r.fieldErrors = null;
        return r;
    }
}
