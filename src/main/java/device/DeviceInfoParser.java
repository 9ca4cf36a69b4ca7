package device;

import app.api.ApiTask;
import app.base.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads save-android-installed-device-info: data is the id of the stored install record.
 */
public class DeviceInfoParser extends BaseParser {
    @Override
    public ApiTask.Response parse(String rawData) {
        ApiTask.Response r = new ApiTask.Response();
        try {
            JSONObject obj = new JSONObject(rawData);
            r.success = obj.getBoolean("success");
            if (r.success) {
                r.data = obj.getInt("data");
            } else if (obj.has("errors")) {
                r.fieldErrors = parseStringListMap(obj.getString("errors"));
            }
        } catch (JSONException e) {
            r.success = false;
            e.printStackTrace();
        }
        return r;
    }
}
