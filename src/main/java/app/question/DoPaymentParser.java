/*
 * Reads the reply of a payment request into an ApiTask.Response whose data is the server's
 * "message" string rather than a map. On failure the "errors" value is turned into field errors
 * first; because "message" is read after that, a missing "errors" or "message" leaves data null
 * while success keeps the value already read.
 */
package app.question;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;

public class DoPaymentParser extends BaseParser {

    /**
     * @see BaseParser#parse(String jsonStr)
     */
    @Override
    public ApiTask.Response parse(String jsonStr) {
        
        String data = null;

        boolean success = false;
        
        HashMap<String, ArrayList<String>> fieldErrors = null;

        try {
    
            JSONObject json = new JSONObject(jsonStr);
    
            success = json.getBoolean("success");
            
            if (!success) {
    
                String jsonStrErrors = json.getString("errors");
                
                fieldErrors = parseStringListMap(jsonStrErrors);
                
            }
            
            data = json.getString("message");
    
        }
        catch (JSONException e) {
    
            Log.e("DoPaymentParser", "Invalid JSON format");
    
        }

        ApiTask.Response response = new ApiTask.Response();

        response.data = data;

        response.success = success;
        
        response.fieldErrors = fieldErrors;

        return response;
        
    }
    
}
