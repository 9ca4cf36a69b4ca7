/*
 * Turns the JSON reply of a question create-or-update request into an ApiTask.Response. The
 * top-level "success" flag picks the branch. On failure, the nested "data" value is handed to
 * parseStringListMap to become field errors. On success, its fields are copied one by one into a
 * Consultation, the responder list becomes Practice entries, and the Consultation and a payment
 * shortage figure go into the data map. Each field is read in its own try block, so a missing or
 * mistyped field leaves only that property unset while the rest still parse.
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
import app.model.Consultation;
import app.model.Practice;

public class CreateOrUpdateQuestionParser extends BaseParser {

    /**
     * @see BaseParser#parse(String jsonStr)
     */
    @Override
    public ApiTask.Response parse(String jsonStr) {
        
        // Filled only on success; on failure it is built but never put into the data map.
        Consultation consultation = new Consultation();
        
        HashMap<String, Object> data = new HashMap<>();

        boolean success = false;
        
        HashMap<String, ArrayList<String>> fieldErrors = null;

        try {
    
            JSONObject json = new JSONObject(jsonStr);
    
            success = json.getBoolean("success");
    
            // The "data" value is read as a string and re-parsed, so it must be a JSON object even
            // when success is false; if it is missing or not an object, the outer catch runs,
            // leaving success at the value already read, data empty and fieldErrors null.
            String jsonStrData = json.getString("data");
    
            JSONObject jsonObjData = new JSONObject(jsonStrData);
            
            if (!success) {
                
                // On failure parseStringListMap receives the raw data string, not the parsed
                // object.
                fieldErrors = parseStringListMap(jsonStrData);
                
            }
            else {
                
                // Defaults to 0.0, so on success the map always holds a shortageForPayment entry
                // even when the server omits it.
                double shortageForPayment = 0.0;
                
                try {
                    
                    shortageForPayment = jsonObjData.getDouble("shortageForPayment");
                    
                }
                catch (JSONException e) {
                    
                    e.printStackTrace();
                    
                }
                
                data.put("shortageForPayment", shortageForPayment);
    
                try {
        
                    int id = jsonObjData.getInt("id");
        
                    consultation.setDoctorId(id);
        
                }
                catch (JSONException e) {
        
                    e.printStackTrace();
        
                }
    
                try {
        
                    String title = jsonObjData.getString("title");
        
                    consultation.setSubject(title);
        
                }
                catch (JSONException e) {
        
                    e.printStackTrace();
        
                }
    
                try {
        
                    String content = jsonObjData.getString("content");
        
                    consultation.setSummary(content);
        
                }
                catch (JSONException e) {
        
                    e.printStackTrace();
        
                }
    
                try {
        
                    // Any nonzero integer counts as true: 2 gives true and 0 gives false; a JSON
                    // boolean is not an int, so it falls to the catch and setFinished is not
                    // called.
                    boolean emergency = jsonObjData.getInt("emergency") != 0;
        
                    consultation.setFinished(emergency);
        
                }
                catch (JSONException e) {
        
                    e.printStackTrace();
        
                }
    
                try {
        
                    int respondingProcess = jsonObjData.getInt("responding_process");
        
                    consultation.setRank(respondingProcess);
        
                }
                catch (JSONException e) {
        
                    e.printStackTrace();
        
                }
    
                try {
        
                    // The responder list is also read as a string and re-parsed; if it is absent
                    // or not an array no Practice is added, and if an element is not an object the
                    // loop stops there, keeping the Practices added before it.
                    String jsonStrRespondedDoctorModels = jsonObjData.getString("responder");
        
                    JSONArray jsonArrRespondedDoctorModels = new JSONArray(jsonStrRespondedDoctorModels);
        
                    for (int i = 0; i < jsonArrRespondedDoctorModels.length(); i++) {
                        
                        JSONObject jsonObjRespondedDoctorModel = jsonArrRespondedDoctorModels.getJSONObject(i);
                        
                        // A fresh Practice per responder, so a field missing on one entry leaves
                        // only that entry's property unset.
                        Practice practice = new Practice();
            
                        try {
                
                            int respondedDoctorId = jsonObjRespondedDoctorModel.getInt("id");
                
                            practice.setPatientCount(respondedDoctorId);
                
                        }
                        catch (JSONException e) {
                
                            e.printStackTrace();
                
                        }
            
                        try {
                
                            String respondedDoctorName = jsonObjRespondedDoctorModel.getString("name");
                
                            practice.setName(respondedDoctorName);
                
                        }
                        catch (JSONException e) {
                
                            e.printStackTrace();
                
                        }
            
                        try {
                
                            String respondedDoctorAvatar = jsonObjRespondedDoctorModel.getString("avatar");
                
                            practice.setDescription(respondedDoctorAvatar);
                
                        }
                        catch (JSONException e) {
                
                            e.printStackTrace();
                
                        }
            
                        try {
                
                            int respondedDoctorQuestionCost = jsonObjRespondedDoctorModel.getInt("question_cost");
                
                            practice.setSlotDuration(respondedDoctorQuestionCost);
                
                        }
                        catch (JSONException e) {
                
                            e.printStackTrace();
                
                        }
            
                        // Added even when all four of its fields failed to parse, so each object
                        // read from the responder array gives one doctors entry.
                        consultation.doctors.add(practice);
                        
                    }
        
                }
                catch (JSONException e) {
        
                    e.printStackTrace();
        
                }
    
                // Read after the responder block, so it is still parsed when the responder list
                // fails.
                try {
        
                    int total = jsonObjData.getInt("payment_done");
        
                    consultation.setTotal(total);
        
                }
                catch (JSONException e) {
        
                    e.printStackTrace();
        
                }
                
                data.put("question", consultation);
                
            }
    
        }
        catch (JSONException e) {
    
            Log.e("CreateOrUpdateParser", "Invalid JSON format");
    
        }

        // Built on every path, including after the outer catch, so callers always get a Response
        // and must check success and the data map for the keys they need.
        ApiTask.Response response = new ApiTask.Response();

        response.data = data;

        response.success = success;
    
        response.fieldErrors = fieldErrors;

        return response;
        
    }
    
}
