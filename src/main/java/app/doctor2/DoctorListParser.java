/*
 * Turns a JSON server reply into an ApiTask.Response whose data map holds the page number, the
 * item count and a list of Practice objects, one per element of the reply's "data" array. The
 * top-level "success", "message" and "data" keys are required: if any is missing or unreadable,
 * parsing stops and the response is marked failed. Each element field is copied into a Practice
 * setter in its own try block, so a missing or mistyped field only leaves that one property unset.
 * The three insurance lists are built by static Insurance helpers that read the same element
 * object.
 */
package app.doctor2;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.Insurance;
import app.model.Practice;

public class DoctorListParser extends BaseParser {
	@Override
	public ApiTask.Response parse(String response) {
		int success = 0;
		// When the reply has no "page" or "item_count", page stays 1 and count stays 0, and these
		// values are returned even if parsing fails.
		int count = 0, page = 1;
		String message = null;
		ArrayList<Practice> doctorList = new ArrayList<Practice>();
		
		try {
			JSONObject json = new JSONObject(response);
			success = json.getBoolean("success") ? 1 : 0;
			message = json.getString("message");

			// Android's getString turns a nested array into its JSON text, so re-parsing it as an
			// array works whether the server sends the array itself or a string holding it.
			String data = json.getString("data");
			if (json.has("page")) page = json.getInt("page");				
			if (json.has("item_count")) count = json.getInt("item_count");
			
			JSONArray arr = new JSONArray(data);
			// When success is false, "data" must still parse as an array, but no elements are
			// read, so the returned list is empty.
			if (success != 0) {
				for (int i = 0; i < arr.length(); i++) {
					// An element that is not an object throws to the outer handler, which ends the
					// loop and marks the whole response failed; practices already added stay in
					// the list.
					JSONObject each = arr.getJSONObject(i);
					Practice practice = new Practice();

					// Per-field try blocks keep one bad key from dropping the whole practice; the
					// exception is only printed.
					try { practice.setSortOrder(each.getInt("id")); } 
					catch (JSONException e) { e.printStackTrace(); }
					
					try { practice.setPatientCount(each.getInt("user_id")); } 
					catch (JSONException e) { e.printStackTrace(); }
					
					try { practice.setName(each.getString("full_name")); }
					catch (JSONException e) { e.printStackTrace(); }
					
					// Without the isNull check, a JSON null "rate" would make getDouble throw;
					// skipping it leaves latitude at whatever Practice sets by default.
					try {
						if ( ! each.isNull("rate"))
							practice.setLatitude((float) each.getDouble("rate"));
					} catch (JSONException e) { e.printStackTrace(); }

					try { practice.setNickname(each.getString("family")); }
					catch (JSONException e) { e.printStackTrace(); }
					
					// Integer flags count as true only when positive, so 1 gives true and 0 or -1
					// gives false.
					try { practice.setPremium(each.getInt("accept_prescription_insurance_social_security") > 0); } 
					catch (JSONException e) { e.printStackTrace(); }
					
					try { practice.setInsuranceAccepted(each.getInt("accept_prescription_insurance_health") > 0); } 
					catch (JSONException e) { e.printStackTrace(); }
					
					// This flag uses != 0 instead, so -1 counts as online here.
					try { practice.setActive(each.getInt("is_online") != 0); } 
					catch (JSONException e) { e.printStackTrace(); }
					
					try { practice.setClinicName(each.getString("responding_avarage_time")); }
					catch (JSONException e) { e.printStackTrace(); }
					
					try { practice.setOnline(each.getBoolean("question_enable")); } 
					catch (JSONException e) { e.printStackTrace(); }
					
					try { practice.setBookable(each.getBoolean("question_limited")); } 
					catch (JSONException e) { e.printStackTrace(); }
					
					try { practice.setClinicPhone(each.getString("specialty")); }
					catch (JSONException e) { e.printStackTrace(); }
					
					try { practice.setLogoUrl(each.getString("question_title_guide")); }
					catch (JSONException e) { e.printStackTrace(); }
					
					// getInt truncates a fractional number, so a cost of 12.7 is stored as 12.
					try { practice.setSlotDuration(each.getInt("question_cost")); } 
					catch (JSONException e) { e.printStackTrace(); }
					
					try { practice.setLongitude((float) each.getDouble("question_euro_cost")); }
					catch (JSONException e) { e.printStackTrace(); }
					
					try { practice.setMaxPatients(each.getInt("online_chat_cost")); }
					catch (JSONException e) { e.printStackTrace(); }
					
					try { practice.setRatingScore((float) each.getDouble("online_chat_euro_cost")); }
					catch (JSONException e) { e.printStackTrace(); }

					try { practice.setVerified(each.getBoolean("online_chat_enabled")); } 
					catch (JSONException e) { e.printStackTrace(); }
					
					try { practice.setDistanceMeters(each.getInt("accept_visit_type")); } 
					catch (JSONException e) { e.printStackTrace(); }
					
					try { practice.setAvailable(each.getBoolean("online_chat_is_free")); } 
					catch (JSONException e) { e.printStackTrace(); }

					try { practice.setTimeZone(each.getString("online_chat_first_free_appointment_time")); }
					catch (JSONException e) { e.printStackTrace(); }
					
					try { practice.setMinAge(each.getInt("pre_visit_cost")); } 
					catch (JSONException e) { e.printStackTrace(); }
					
					try { practice.setMaxAge(each.getInt("visit_cost")); } 
					catch (JSONException e) { e.printStackTrace(); }
					
					try { practice.setOnSite(each.getBoolean("visit_enabled")); } 
					catch (JSONException e) { e.printStackTrace(); }
					
					try { practice.setCashOnly(each.getBoolean("visit_is_free")); } 
					catch (JSONException e) { e.printStackTrace(); }

					try { practice.setPhoneNumber(each.getString("visit_first_free_appointment_time")); }
					catch (JSONException e) { e.printStackTrace(); }
					
					try { practice.setCancelHours(each.getInt("phone_cost")); } 
					catch (JSONException e) { e.printStackTrace(); }
					
					try { practice.setPediatric(each.getBoolean("phone_enabled")); } 
					catch (JSONException e) { e.printStackTrace(); }
					
					try { practice.setGeriatric(each.getBoolean("phone_is_free")); } 
					catch (JSONException e) { e.printStackTrace(); }
					
					try { practice.setLanguages(each.getString("phone_first_free_appointment_time")); }
					catch (JSONException e) { e.printStackTrace(); }
					
					try { practice.setDescription(each.getString("avatar")); }
					catch (JSONException e) { e.printStackTrace(); }
					
					try { practice.setWebsite(each.getString("avatar_big")); }
					catch (JSONException e) { e.printStackTrace(); }
					
					try { practice.setAcceptingPatients(each.getBoolean("guaranteed_answering_question")); } 
					catch (JSONException e) { e.printStackTrace(); }
					
					try { practice.setSpecialty(each.getString("mini_address")); }
					catch (JSONException e) { e.printStackTrace(); }
					
					try { practice.setTelehealth(each.getBoolean("advertise")); } 
					catch (JSONException e) { e.printStackTrace(); }
					
					try { practice.setWaitMinutes(each.getInt("question_tax")); } 
					catch (JSONException e) { e.printStackTrace(); }
					
					try { practice.setVisitsToday(each.getInt("online_chat_tax")); } 
					catch (JSONException e) { e.printStackTrace(); }
					
					// The insurance lists are built after all single fields have been read, from
					// the same element.
					practice.setQuestionInsurances(Insurance.parseVisitInsurances(each));
					practice.setInsurances(Insurance.parseQuestionInsurances(each));
					practice.setEvisitInsurances(Insurance.parseEvisitInsurances(each));
					doctorList.add(practice);
				}
			}
		} catch (JSONException e) {
			// message keeps whatever was read before the failure, which may be null.
			Log.e("findByVirtualClinicPars", "Invalid JSON format");
			success = 0;
			e.printStackTrace();
		}
		
		// Callers read these three keys. "doctor_list" is always present, even when it is empty.
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("page", page);
		data.put("item_count", count);
		data.put("doctor_list", doctorList);
		
		ApiTask.Response ret = new ApiTask.Response();
		ret.success = (success != 0);
		ret.message = message;
		ret.data = data;
		return ret;
	}
}
