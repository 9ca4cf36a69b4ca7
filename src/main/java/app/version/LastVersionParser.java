package app.version;

import app.api.ApiTask;
import app.base.BaseParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads version/last: data becomes a map of the latest version's fields, as UpdateActivity reads
 * them.
 */
public class LastVersionParser extends BaseParser {
    @Override
    public ApiTask.Response parse(String rawData) {
        ApiTask.Response r = new ApiTask.Response();
        try {
            JSONObject obj = new JSONObject(rawData);
            r.success = obj.getBoolean("success");
            if (r.success) {
                JSONObject d = obj.getJSONObject("data");
                HashMap<String, Object> data = new HashMap<>();
                data.put("shouldUpdate", d.getBoolean("shouldUpdate"));
                data.put("versionCode", d.getInt("versionCode"));
                data.put("versionName", d.getString("versionName"));
                data.put("description", d.getString("description"));
                data.put("downloadLink", d.getString("downloadLink"));
                data.put("googlePlayLink", d.getString("googlePlayLink"));
                data.put("googlePlayUpdated", d.getBoolean("googlePlayUpdated"));
                data.put("cafeBazaarLink", d.getString("cafeBazaarLink"));
                data.put("cafeBazaarUpdated", d.getBoolean("cafeBazaarUpdated"));
                data.put("showDirectDownload", d.getBoolean("showDirectDownload"));
                r.data = data;
            }
        } catch (JSONException e) {
            r.success = false;
            e.printStackTrace();
        }
        return r;
    }
}
