/*
 * Reduces a reply to its success flag and message, returning the message as the response data.
 */
package app.parser8;

import app.api.ApiTask.Response;
import app.base.BaseParser;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultParser extends BaseParser {

	@Override
	public Response parse(String result) {
		String message = null;
		boolean success = false;
		try {
			JSONObject object = new JSONObject(result);
			success = object.getBoolean("success");

			// If message can't be read, success keeps the value already read and data stays null.
			message = object.getString("message");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Response response = new Response();
		response.data = message;
		response.success = success ;
		response.fieldErrors = null;
		return response;
	}
}
