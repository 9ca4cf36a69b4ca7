/*
 * Converts the reply that feeds the payment dialog into an ApiTask.Response whose data map holds
 * limits, costs, credit and insurance options. The nested "data" object is parsed before success
 * is checked, so it must be a JSON object even on failure. On success each value is read in its
 * own try block, and a fixed default is put in its place when it is missing or mistyped, so the
 * scalar keys are always present afterwards.
 */
package app.question;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.Insurance;

public class GetPaymentModalDataParser extends BaseParser {

    /**
     * @see BaseParser#parse(String jsonStr)
     */
    @Override
    public ApiTask.Response parse(String jsonStr) {
        
        HashMap<String, Object> data = new HashMap<>();

        boolean success = false;

        try {
    
            JSONObject json = new JSONObject(jsonStr);
    
            success = json.getBoolean("success");

            String jsonStrData = json.getString("data");

            JSONObject jsonObjData = new JSONObject(jsonStrData);
            
            ArrayList<Insurance> questionInsurances = new ArrayList<>();
    
            if (success) {
    
                try {
        
                    boolean responderFullLimit = jsonObjData.getBoolean("responder_full_limit");
        
                    data.put("responderFullLimit", responderFullLimit);
        
                }
                catch (JSONException e) {
        
                    e.printStackTrace();
        
                    data.put("responderFullLimit", false);
        
                }

                try {

                    boolean responderEnableAskQuestion = jsonObjData.getBoolean("responder_enable_ask_question");

                    data.put("responderEnableAskQuestion", responderEnableAskQuestion);

                }
                catch (JSONException e) {

                    e.printStackTrace();

                    // Defaults to true, unlike the other flags, so a reply without this key still
                    // reports asking as enabled.
                    data.put("responderEnableAskQuestion", true);

                }

                try {

                    // Stored as a Float, so readers must cast the map value to Float, not Double.
                    float questionCost = (float)jsonObjData.getDouble("question_cost");

                    data.put("questionCost", questionCost);

                }
                catch (JSONException e) {

                    e.printStackTrace();

                    data.put("questionCost", 0f);

                }

                try {

                    // Put under the snake_case key question_tax while the other entries use
                    // camelCase names, and stored as an Integer with default 0.
                    int questionTax = jsonObjData.getInt("question_tax");

                    data.put("question_tax", questionTax);

                }
                catch (JSONException e) {

                    e.printStackTrace();

                    data.put("question_tax", 0);

                }

                try {

                    float emergencyQuestionCost = (float)jsonObjData.getDouble("emergency_question_cost");

                    data.put("emergencyQuestionCost", emergencyQuestionCost);

                }
                catch (JSONException e) {

                    e.printStackTrace();

                    data.put("emergencyQuestionCost", 0f);

                }

                try {

                    float nowCredit = (float)jsonObjData.getDouble("nowCredit");

                    data.put("nowCredit", nowCredit);

                }
                catch (JSONException e) {

                    e.printStackTrace();

                    data.put("nowCredit", 0f);

                }

                try {

                    boolean onlyEmergency = jsonObjData.getBoolean("only_emergency");

                    data.put("onlyEmergency", onlyEmergency);

                }
                catch (JSONException e) {

                    e.printStackTrace();

                    data.put("onlyEmergency", false);

                }
                
                // Insurance options are parsed by Insurance from the same data object and put
                // last, after all the defaulted entries.
                questionInsurances = Insurance.parseQuestionInsurances(jsonObjData);
                
                data.put("questionInsurances", questionInsurances);
        
            }
    
        }
        catch (JSONException e) {
    
            Log.e("GetPaymentModalDataPars", "Invalid JSON format");
    
        }

        // Built on every path; after a JSON error the map holds whatever entries were put before
        // it.
        ApiTask.Response response = new ApiTask.Response();

        response.data = data;

        response.success = success;

        return response;
        
    }
    
}
