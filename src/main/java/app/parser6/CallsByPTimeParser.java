/*
 * Turns a JSON API reply into an ApiTask.Response whose data is a list of CallManager entries, one
 * for each element of the "data" array. Parsing only starts when the top-level "success" flag is
 * true. Each entry's fields are read in separate try blocks, so a bad field only skips its own
 * setter. A malformed top level or array instead stops parsing and returns the result as far as it
 * got.
 */
package app.parser6;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;
import app.call.CallManager;
import app.models.PeerUser;

public class CallsByPTimeParser extends BaseParser {
    @Override
    public ApiTask.Response parse(String response) {
        String LOG_TAG = "GetCallsByPTimeParser";
        // Stays null unless success is true, so callers get null data for a failed or unparseable
        // reply rather than an empty list.
        ArrayList<CallManager> callManagers = null;
        boolean success = false;
        try {
            JSONObject object = new JSONObject(response);
            success = object.getBoolean("success");
            if (success) {
                callManagers = new ArrayList<>();
                // Reading the value as a string and parsing it again accepts data either as an
                // embedded array or as a string that holds array JSON.
                String itemList = object.getString("data");
                JSONArray array1 = new JSONArray(itemList);
                for (int i = 0; i < array1.length(); i++) {
                    JSONObject object1 = array1.getJSONObject(i);
                    CallManager callManager = new CallManager();
                    try {
                        // The PeerUser is attached only when peerUserId reads as an int; otherwise
                        // setPeerUser is never called and the entry keeps whatever peer user a new
                        // CallManager starts with.
                        PeerUser peerUser = new PeerUser();
                        peerUser.setId(object1.getInt("peerUserId"));
                        callManager.setPeerUser(peerUser);
                    } catch (JSONException e) {
                        Log.e(LOG_TAG, "Invalid peerUserId");
                    }
                    try {
                        callManager.setPeerName(object1.getString("peerFullName"));
                    } catch (JSONException e) {
                        Log.e(LOG_TAG, "Invalid peerFullName");
                    }

                    try {
                        callManager.setDate(object1.getString("date"));
                    } catch (JSONException e) {
                        Log.e(LOG_TAG, "Invalid date");
                    }

                    try {
                        callManager.setDayLabel(object1.getString("jalaliDate"));
                    } catch (JSONException e) {
                        Log.e(LOG_TAG, "Invalid jalaliDate");
                    }

                    try {
                        callManager.setStartTime(object1.getString("time"));
                    } catch (JSONException e) {
                        Log.e(LOG_TAG, "Invalid time");
                    }

                    try {
                        callManager.setStatus(object1.getInt("status"));
                    } catch (JSONException e) {
                        Log.e(LOG_TAG, "Invalid status");
                    }

                    try {
                        callManager.setMessage(object1.getString("description"));
                    } catch (JSONException e) {
                        Log.e(LOG_TAG, "Invalid description");
                    }
                    // The has check makes doctorId optional: an absent key is skipped without
                    // logging, and only a present value that is not an int is logged.
                    if (object1.has("doctorId")) {
                        try {
                            callManager.setPeerId(object1.getInt("doctorId"));
                        } catch (JSONException e) {
                            Log.e(LOG_TAG, "Invalid doctorId");
                        }
                    }
                    if (object1.has("doctorAvatar")) {
                        try {
                            callManager.setAvatar(object1.getString("doctorAvatar"));
                        } catch (JSONException e) {
                            Log.e(LOG_TAG, "Invalid doctorAvatar");
                        }
                    }
                    callManagers.add(callManager);
                }
            }
        } catch (JSONException e) {
            // Any failure here keeps success at the value already read, so a reply with success
            // true but a broken data array returns true along with the entries parsed before the
            // break.
            Log.e(LOG_TAG, "Invalid JSON format");
        }
        ApiTask.Response result = new ApiTask.Response();
        result.data = callManagers;
        result.success = success;
        return result;
    }
}
