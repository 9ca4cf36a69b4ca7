package app.popup;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.UploadTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupConfigParser extends BaseParser {

    @Override
    public ApiTask.Response parse(String content) {
        // If "data" or any field in it is missing, success is reset to false even though it was
        // already set true, so callers never get success with a partly filled task.
        UploadTask category = new UploadTask();
        boolean success = false;
        try {
            JSONObject json = new JSONObject(content);
            success = json.getBoolean("success");
            if (success){
                JSONObject data = json.getJSONObject("data");
                category.setFinished(data.getBoolean("enable"));
                category.setRemoteUrl(data.getString("image_path"));
                category.setLocalPath(data.getString("url"));
            }

        } catch (JSONException e) { success = false; e.printStackTrace(); }

        // On malformed content, success stays false but data still holds an empty task rather than
        // null.
        ApiTask.Response result = new ApiTask.Response();
        result.data = category;
        result.success = success;
        return result;
    }

}
