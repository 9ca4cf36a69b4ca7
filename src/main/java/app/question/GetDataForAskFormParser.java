/*
 * Turns the JSON reply that feeds the question form into an ApiTask.Response whose data map holds
 * three prices and two lists. Only when "success" is true is the nested "data" object read. The
 * scalar prices fall back to 0 and the two list strings fall back to "[]" when missing. Each
 * Settings2 and TreeNode entry is filled field by field with per-field logging, and all five map
 * entries are put together at the end. A JSON error outside those per-field blocks lands in the
 * outer catch and leaves the data map empty.
 */
package app.question;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.Settings2;
import app.model.TreeNode;

public class GetDataForAskFormParser extends BaseParser {

    /**
     * @see BaseParser#parse(String jsonStr)
     */
    @Override
    public ApiTask.Response parse(String jsonStr) {
        
        ArrayList<Settings2> questionDistributiveTypes = new ArrayList<>();

        ArrayList<TreeNode> virtualClinics = new ArrayList<>();
        
        HashMap<String, Object> data = new HashMap<>();

        boolean success = false;

        try {
    
            JSONObject json = new JSONObject(jsonStr);
    
            success = json.getBoolean("success");

            // The message is not stored, but getString still throws when the key is missing, so a
            // reply without "message" goes to the outer catch with success already set and no
            // data.
            String message = json.getString("message");
    
            if (success) {
        
                String jsonStrData = json.getString("data");
        
                JSONObject jsonObjData = new JSONObject(jsonStrData);
                
                // Declared without a value and assigned in both the try and the catch, so it is
                // always set before it is put into the map.
                int questionEmergencyPrice;
    
                try {
        
                    questionEmergencyPrice = jsonObjData.getInt("questionEmergencyPrice");
        
                }
                catch (JSONException e) {
        
                    questionEmergencyPrice = 0;
        
                    Log.e("GetDataForAskFormParser", "Invalid questionEmergencyPrice");
        
                }
    
                float questionEmergencyEuroPrice;
    
                try {
        
                    // getDouble is narrowed to float, so the map entry for this key holds a Float,
                    // not a Double.
                    questionEmergencyEuroPrice = (float)jsonObjData.getDouble("questionEmergencyEuroPrice");
        
                }
                catch (JSONException e) {
        
                    questionEmergencyEuroPrice = 0;
        
                    Log.e("GetDataForAskFormParser", "Invalid questionEmergencyEuroPrice");
        
                }
    
                int questionRespondingProcessAllRespondersCost;
    
                try {
        
                    questionRespondingProcessAllRespondersCost
                            = jsonObjData.getInt("questionRespondingProcessAllRespondersCost");
        
                }
                catch (JSONException e) {
        
                    questionRespondingProcessAllRespondersCost = 0;
        
                    Log.e(
                            "GetDataForAskFormParser",
                            "Invalid questionRespondingProcessAllRespondersCost"
                    );
        
                }
    
                String jsonStrVirtualClinics;
    
                try {
        
                    jsonStrVirtualClinics = jsonObjData.getString("virtualClinics");
        
                }
                catch (JSONException e) {
        
                    // An empty array string lets the matching loop below run zero times, so a
                    // missing key yields an empty list rather than an error.
                    jsonStrVirtualClinics = "[]";
        
                    Log.e("GetDataForAskFormParser", "Invalid virtualClinics");
        
                }

                String jsonStrQuestionDistributiveTypes;
    
                try {
        
                    jsonStrQuestionDistributiveTypes
                            = jsonObjData.getString("questionDistributiveTypeOptions");
        
                }
                catch (JSONException e) {
        
                    jsonStrQuestionDistributiveTypes = "[]";
        
                    Log.e("GetDataForAskFormParser", "Invalid questionDistributiveTypeOptions");
        
                }
        
                // Distributive types are built before the virtual clinics even though the clinics
                // string was read first; a value that is present but not an array throws here and
                // skips both lists and every map entry.
                JSONArray jsonArrQuestionDistributiveTypes = new JSONArray(jsonStrQuestionDistributiveTypes);
    
                for (int i = 0; i < jsonArrQuestionDistributiveTypes.length(); i++) {
    
                    // getJSONObject throws for a non-object element, which aborts the whole parse
                    // through the outer catch rather than skipping just that element.
                    JSONObject jsonObjQuestionDistributiveType = jsonArrQuestionDistributiveTypes.getJSONObject(i);
                    
					// Each option field goes into a Settings2 setter: id to setVolume, name to
					// setTheme, price to setInterval, description to setLanguage,
					// canUserAskThisType to setNotify and limitForUser to setMode; code reading
					// these options back must use the matching getters.
					Settings2 questionDistributiveType = new Settings2();
		
					try {
			
						int id = jsonObjQuestionDistributiveType.getInt("id");
						
						questionDistributiveType.setVolume(id);
			
					}
					catch (JSONException e) {
			
						Log.e("GetDataForAskFormParser", "Invalid id");
			
					}
		
					try {
			
						String name = jsonObjQuestionDistributiveType.getString("name");
			
						questionDistributiveType.setTheme(name);
			
					}
					catch (JSONException e) {
			
						Log.e("GetDataForAskFormParser", "Invalid name");
			
					}

					try {
			    
						int price = jsonObjQuestionDistributiveType.getInt("price");
					
						questionDistributiveType.setInterval(price);
			    
					}
					catch (JSONException e) {
			    
						Log.e("GetDataForAskFormParser", "Invalid price");
			    
					}
					
					try {
			    
						String description = jsonObjQuestionDistributiveType.getString("description");
					
						questionDistributiveType.setLanguage(description);
			    
					}
					catch (JSONException e) {
			    
						Log.e("GetDataForAskFormParser", "Invalid description");
			    
					}
		
					try {
			
						boolean canUserAskThisType = jsonObjQuestionDistributiveType.getBoolean("canUserAskThisType");
				
						questionDistributiveType.setNotify(canUserAskThisType);
			
					}
					catch (JSONException e) {
			
						Log.e("GetDataForAskFormParser", "Invalid canUserAskThisType");
			
					}
		
					try {
			
						int limitForUser = jsonObjQuestionDistributiveType.getInt("limitForUser");
				
						questionDistributiveType.setMode(limitForUser);
			
					}
					catch (JSONException e) {
			
						Log.e("GetDataForAskFormParser", "Invalid limitForUser");
			
					}

					// Added even if every field failed, so the list has one entry per array
					// element.
					questionDistributiveTypes.add(questionDistributiveType);
                    
                }
            
                JSONArray jsonArrVirtualClinics = new JSONArray(jsonStrVirtualClinics);
        
                for (int i = 0; i < jsonArrVirtualClinics.length(); i++) {
    
                    JSONObject jsonObjVirtualClinic = jsonArrVirtualClinics.getJSONObject(i);
                    
					// The clinic id goes to setLevel, the name to setName and the optional guide
					// to setKind.
					TreeNode virtualClinic = new TreeNode();

					try {

						int id = jsonObjVirtualClinic.getInt("id");

						virtualClinic.setLevel(id);

					}
					catch (JSONException e) {

						Log.e("GetDataForAskFormParser", "Invalid id");

					}

					try {

						String name = jsonObjVirtualClinic.getString("name");

						virtualClinic.setName(name);

					}
					catch (JSONException e) {

						Log.e("GetDataForAskFormParser", "Invalid name");

					}

					try {

						// isNull is true both for an absent key and for an explicit JSON null, so
						// setKind is only called when the guide has a value.
						if (!jsonObjVirtualClinic.isNull("virtual_clinic_guide")) {

							String virtualClinicGuide = jsonObjVirtualClinic.getString("virtual_clinic_guide");

							virtualClinic.setKind(virtualClinicGuide);

						}

					}
					catch (JSONException e) {

						Log.e("GetDataForAskFormParser", "Invalid VirtualClinicGuide");

					}

					virtualClinics.add(virtualClinic);
                    
                }

				// All five entries go in only after both loops finish, so the map is either
				// complete or empty.
				data.put("questionDistributiveTypes", questionDistributiveTypes);

                data.put("virtualClinics", virtualClinics);

                data.put("questionEmergencyPrice", questionEmergencyPrice);

                data.put("questionEmergencyEuroPrice", questionEmergencyEuroPrice);

                data.put("questionRespondingProcessAllRespondersCost", questionRespondingProcessAllRespondersCost);
    
            }
    
        }
        catch (JSONException e) {
    
            Log.e("GetDataForAskFormParser", "Invalid JSON format");
    
        }

        // fieldErrors is not assigned here, so this parser gives failure replies no field errors.
        ApiTask.Response response = new ApiTask.Response();

        response.data = data;

        response.success = success;

        return response;
        
    }
    
}
