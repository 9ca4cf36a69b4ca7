/*
 * Parses a list reply into Booking objects. When success is true, the data string is read as a
 * JSON array, and each element yields one Booking with id, issue name, update time and chat
 * status. The list is returned as Response data and is empty whenever success is false.
 */
package app.parser3;

import app.api.ApiTask;
import app.base.BaseParser;
import app.error.StatusException;
import app.model.Booking;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IssueListParser extends BaseParser {

    @Override
    public ApiTask.Response parse(String content) {
        boolean success = false;
        ArrayList<Booking> issues = new ArrayList();

        try {
            JSONObject json = new JSONObject(content);

            success = json.getBoolean("success");

            if (success) {
                String array = json.getString("data");
                JSONArray arrays = new JSONArray(array);

                for (int i = 0; i < arrays.length(); ++i) {
                    // An element that is not an object throws to the outer catch, ending the loop
                    // with the bookings collected so far while success stays true.
                    JSONObject object = arrays.getJSONObject(i);
                    Booking booking = new Booking();

                    // Each field sits in its own try, so a Booking is still added when every field
                    // is missing, carrying its defaults.
                    try {
                        booking.setDuration(object.getInt("id"));
                    } catch (JSONException $e) {
                        $e.printStackTrace();
                    }

                    try {
                        booking.setTitle(object.getString("issue_name"));
                    } catch (JSONException $e) {
                        $e.printStackTrace();
                    }

                    try {
                        // update_time is read as a long, unlike the int fields around it.
                        booking.setTimestamp(object.getLong("update_time"));
                    } catch (JSONException $e) {
                        $e.printStackTrace();
                    }

                    // A missing chat_status skips only the position
                    try {
                        booking.setPosition(object.getInt("chat_status"));
                    } catch (StatusException $e) {
                        $e.printStackTrace();
                    } catch (JSONException $e) {
                        $e.printStackTrace();
                    }

                    issues.add(booking);
                }
            }
        } catch (JSONException $e) {
            $e.printStackTrace();
        }

        ApiTask.Response response = new ApiTask.Response();

        response.success = success;
        response.data = issues;

        return response;
    }
}
