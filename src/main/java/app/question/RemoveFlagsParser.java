/*
 * Reads a reply listing ids with a remove flag into an ApiTask.Response whose data is a map from
 * id to that flag, built only when success is true.
 */
package app.question;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;

public class RemoveFlagsParser extends BaseParser {

    /**
     * @see BaseParser#parse(String jsonStr)
     */
    @Override
    public ApiTask.Response parse(String jsonStr) {
        
        HashMap<Integer, Boolean> data = new HashMap<>();
        
        boolean success = false;
        
        try {
            
            JSONObject json = new JSONObject(jsonStr);
            
            success = json.getBoolean("success");
            
            if (success) {
                
                String jsonStrData = json.getString("data");
                
                JSONArray jsonArrData = new JSONArray(jsonStrData);
                
                // An entry with a missing id or remove is caught by its own try block and only
                // drops itself; an element that is not an object throws outside that block and
                // ends the loop.
                for (int i = 0; i < jsonArrData.length(); i++) {
                    
                    JSONObject jsonObjData = jsonArrData.getJSONObject(i);
                    
                    try {
                        
                        int id = jsonObjData.getInt("id");
                        
                        boolean remove = jsonObjData.getBoolean("remove");
    
                        // A repeated id keeps the later flag: entries id 5 with remove true, then
                        // id 5 with remove false, leave 5 mapped to false.
                        data.put(id, remove);
                        
                    }
                    catch (JSONException e) {
                        
                        e.printStackTrace();
                        
                    }
                    
                }
                
            }
            
        }
        catch (JSONException e) {
            
            // Errors here are only printed, so success can be true while the map holds just the
            // entries added before the failure.
            e.printStackTrace();
            
        }
        
        ApiTask.Response response = new ApiTask.Response();
        
        response.data = data;
        
        response.success = success;
        
        response.fieldErrors = null;
        
        return response;
        
    }
    
}
