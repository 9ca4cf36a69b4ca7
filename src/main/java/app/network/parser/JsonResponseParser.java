/*
 * Turns a JSON response body into an ApiTask.Response whose data and success fields both hold the
 * "success" boolean. Field errors are parsed from the "errors" string only when success is false.
 */
package app.network.parser;

import android.util.Log;

import app.api.ApiTask;
import app.base.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseParser extends BaseParser {

   @Override
   public ApiTask.Response parse(String json) {
      boolean success = false;
      HashMap<String, ArrayList<String>> errors = null;
      try {
         JSONObject object = new JSONObject(json);
         success = object.getBoolean("success");
         if (!success) {
            errors = parseStringListMap(object.getString("errors"));
         }
      } catch (JSONException e) {
         // Any JSONException, including one from a missing key, is only logged. The response is
         // then built from whatever was set before the failure, so success stays false if parsing
         // stopped early.
         Log.e("CreateParser", "Invalid JSON format");
      }
      ApiTask.Response response = new ApiTask.Response();
      response.data = success;
      response.success = success;
      response.fieldErrors = errors;
      return response;
   }
}
