/*
 * Reads success and an integer status from a JSON reply, returning status as the Response data
 * and, only for an unsuccessful reply, the errors field parsed into a map of string lists.
 */
package app.parser6;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask.Response;
import app.base.BaseParser;

public class IsNeededConfirmVisitParser extends BaseParser {
    private final String tag = "IsNeededConfirmVisit";
    @Override
    public Response parse(String response) {
        boolean success = false;
        JSONObject parent;
        int status = 0;
        HashMap<String, ArrayList<String>> map = null;
        try {
            parent = new JSONObject(response);
            success = parent.getBoolean("success");
            status = parent.getInt("status");
            if (!success) {
                String arrayString = parent.getString("errors");
                map = parseStringListMap(arrayString);
            }
        } catch (JSONException e) {
            // Values read before the error are kept, so a missing status leaves data at 0 and
            // fieldErrors null.
            Log.e(tag, "Invalid JSON format");
        }

        Response Response = new Response();
        Response.success = success;
        Response.data = status;
        Response.fieldErrors = map;
        return Response;
    }
}
