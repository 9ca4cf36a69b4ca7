/*
 * Reduces a reply to its success flag, which is false when the JSON is malformed or lacks the
 * flag; data is always null.
 */
package app.parser3;

import app.api.ApiTask;
import app.base.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class SuccessParser extends BaseParser {

    @Override
    public ApiTask.Response parse(String content) {
        // A boxed Boolean, unboxed when assigned to Response.success.
        Boolean success = false;

        try {
            JSONObject json = new JSONObject(content);

            success = json.getBoolean("success");
        } catch (JSONException $e1) {
            $e1.printStackTrace();
        }

        ApiTask.Response response = new ApiTask.Response();

        response.data = null;
        response.success = success;

        return response;
    }
}
