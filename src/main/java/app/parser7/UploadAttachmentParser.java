/*
 * Extracts an uploaded file's name from a JSON reply: when success is true, the data value is
 * parsed again as an object and its filename is copied into the response data. fileName stays the
 * empty string when success is false, data is missing or filename is absent.
 */
package app.parser7;

import android.util.Log;

import app.api.ApiTask;
import app.base.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadAttachmentParser extends BaseParser {

	private final String TAG = "UploadAttachmentParser";

	@Override
	public ApiTask.Response parse(String jsonData) {
		String fileName = "";
		boolean success = false;
		try {
			JSONObject jObj = new JSONObject(jsonData);
			success = jObj.getBoolean("success");
			if (success) {
				String photoData = jObj.getString("data");
				jObj = new JSONObject(photoData);
				try {
					fileName =  jObj.getString("filename");
				} catch (JSONException e) {
					Log.e(TAG, "Invalid filename");
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "Invalid JSON format");
		}

		ApiTask.Response response = new ApiTask.Response();
		response.data = fileName;
		response.success = success;

		return response;
	}
}
