/*
 * Turns a JSON reply into an ApiTask.Response whose data is a list of ChatItem. The top-level
 * success flag gates everything. Only when it is true is the data value read as text, parsed again
 * as an object, and its prescriptions value parsed as an array. Each array element becomes one
 * ChatItem. Each field is copied inside its own try, so a missing or mistyped field only logs and
 * leaves that setter uncalled.
 */
package app.parser7;

import android.util.Log;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.ChatItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllParser extends BaseParser {

	private final String TAG = "GetAllParser";

	@Override
	public ApiTask.Response parse(String jsonData) {
		ArrayList<ChatItem> messages = new ArrayList<>();

		boolean success = false;
		try {
			JSONObject jObj = new JSONObject(jsonData);
			// A missing or non-boolean success throws to the outer catch, leaving success false
			// and the list empty.
			success = jObj.getBoolean("success");
			messages = new ArrayList<>();
			if (success) {
				// If success is true but data or prescriptions is missing, the outer catch fires
				// and the response reports success with an empty list.
				String msgData = jObj.getString("data");
				jObj = new JSONObject(msgData);
				String secMsgData = jObj.getString("prescriptions");
				JSONArray jArray =  new JSONArray(secMsgData);
				for (int i = 0; i < jArray.length(); i++) {
					jObj = jArray.getJSONObject(i);
					ChatItem messageItem = new ChatItem();

					try {
						messageItem.setKind(jObj.getInt("id"));
					} catch (JSONException e) {
						Log.e(TAG, "Invalid id");
					}

					try {
						messageItem.setSortKey(jObj.getInt("doctor_id"));
					} catch (JSONException e) {
						Log.e(TAG, "Invalid doctor_id");
					}

					try {
						messageItem.setCount(jObj.getInt("patient_user_id"));
					} catch (JSONException e) {
						Log.e(TAG, "Invalid patient_user_id");
					}

					try {
						messageItem.setText(jObj.getString("content"));
					} catch (JSONException e) {
						Log.e(TAG, "Invalid content");
					}

					try {
						// isNull is true for both an absent key and a JSON null, so either case
						// stores a Java null instead of throwing.
						messageItem.setSenderName(jObj.isNull("attachment_thumb_image") ? null : jObj.getString("attachment_thumb_image"));
					} catch (JSONException e) {
						Log.e(TAG, "Invalid attachment_thumb_image");
					}

					try {
						messageItem.setMediaUrl(jObj.isNull("attachment_big_image") ? null : jObj.getString("attachment_big_image"));
					} catch (JSONException e) {
						Log.e(TAG, "Invalid attachment_big_image");
					}

					try {
						messageItem.setContent(jObj.getString("pdf"));
					} catch (JSONException e) {
						Log.e(TAG, "Invalid attachment_big_image");
					}

					try {
						messageItem.setTimestamp(jObj.getInt("created_at"));
					} catch (JSONException e) {
						Log.e(TAG, "Invalid created_at");
					}

					try {
						messageItem.setStatus(jObj.getInt("updated_at"));
					} catch (JSONException e) {
						Log.e(TAG, "Invalid updated_at");
					}

					messages.add(messageItem);
				}
			}
		} catch (JSONException e) {
			// An element that is not an object also lands here; items added before it stay in the
			// list.
			Log.e(TAG, "Invalid JSON format");
		}

		ApiTask.Response response = new ApiTask.Response();
		response.data = messages;
		response.success = success;

		return response;
	}
}
