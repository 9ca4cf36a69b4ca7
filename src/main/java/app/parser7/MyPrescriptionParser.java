/*
 * Parses a JSON reply into an ApiTask.Response whose data is a list of AppointmentItem, each
 * carrying its prescriptions as ChatItem objects. The data array is walked only when success is
 * true. Appointment fields are required: one bad value ends the whole walk through the inner
 * catch, and only appointments already added are kept. Prescription fields are optional, each
 * copied in its own try so a bad one only logs.
 */
package app.parser7;

import android.util.Log;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.ChatItem;

import util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPrescriptionParser extends BaseParser {

	/**
	 * One appointment from the data array; prescriptions is never empty for items this parser
	 * returns, because appointments without prescriptions are skipped.
	 */
	public static class AppointmentItem {
		public int id;
		public String reason;
		public String doctorName;
		public ArrayList<ChatItem> prescriptions;
	}

	private final String TAG = "MyPrescriptionParser";

	@Override
	public ApiTask.Response parse(String jsonData) {
		ArrayList<AppointmentItem> appointments = new ArrayList<>();
		boolean success = false;
		try {
			// Logs the full raw reply at info level before any parsing.
			Log.i("SimpleParser", jsonData);
			JSONObject jObj = new JSONObject(jsonData);
			success = jObj.getBoolean("success");
			if (success) {
				try {
					JSONArray jArray =  jObj.getJSONArray("data");
					for (int i = 0; i < jArray.length(); i++) {
						jObj = jArray.getJSONObject(i);
						AppointmentItem appointmentItem = new AppointmentItem();
						appointmentItem.id = jObj.getInt("appointment_time_id");
						appointmentItem.reason = jObj.getString("reason");
						appointmentItem.doctorName = jObj.getString("doctor_name");

						JSONArray secondArray = jObj.getJSONArray("prescriptions");
						// An empty prescriptions array drops the appointment before any ChatItem
						// is built, while a missing prescriptions key throws and ends the walk.
						if (secondArray.length() == 0) continue;

						ArrayList<ChatItem> data = new ArrayList<>();
						for (int j = 0; j < secondArray.length(); j++) {
							jObj = secondArray.getJSONObject(j);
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
								messageItem.setText(jObj.getString("content"));
							} catch (JSONException e) {
								Log.e(TAG, "Invalid content");
							}

							try {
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
								// A missing pdf resets status to 0, but the updated_at step below
								// overwrites it whenever that value parses.
								messageItem.setStatus(0);
								Log.e(TAG, "Invalid pdf");
							}

							try {
								messageItem.setTimestamp(jObj.getInt("created_at"));
							} catch (JSONException e) {
								Log.e(TAG, "Invalid created_at");
							}

							try {
								messageItem.setStatus(jObj.getInt("updated_at"));
							} catch (JSONException e) {
								messageItem.setStatus(0);
								Log.e(TAG, "Invalid updated_at");
							}

							try {
								messageItem.setVisible(jObj.getBoolean("seen"));
							} catch (JSONException e) {
								// seen becomes false when it is absent or not a boolean.
								messageItem.setVisible(false);
								Log.e(TAG, "Invalid seen");
							}

							data.add(messageItem);
						}
						appointmentItem.prescriptions = data;
						appointments.add(appointmentItem);
					}
				} catch (JSONException e) {
					// Errors in the data walk are logged only when AppUtils.host differs from the
					// fixed host string; success stays true either way.
					if (!AppUtils.host.equals("clinic.example")) {
						Log.i(TAG, "parse error: " + e.getMessage());
					}
				}
			}
		} catch (JSONException e) {
			Log.e("SimpleParser", "Invalid JSON format");
			e.printStackTrace();
		}

		ApiTask.Response response = new ApiTask.Response();
		response.data = appointments;
		response.success = success;

		return response;
	}
}
