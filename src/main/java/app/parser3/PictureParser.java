/*
 * Copies the picture value from a reply into the title of a new Appointment, which is returned as
 * data with the success flag.
 */
package app.parser3;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.Appointment;

import org.json.JSONException;
import org.json.JSONObject;

public class PictureParser extends BaseParser {

    @Override
    public ApiTask.Response parse(String content) {
        Appointment appointment = new Appointment();
        boolean success = false;

        try {
            JSONObject json = new JSONObject(content);

            success = json.getBoolean("success");

            // data is parsed as an object before success is checked. A reply without an object
            // under data therefore exits through the catch with an empty Appointment, while
            // success keeps the value already read.
            String data = json.getString("data");
            JSONObject object = new JSONObject(data);

            if (success) {
                appointment.setTitle(object.getString("picture"));
            }
        } catch (JSONException $e) {
            $e.printStackTrace();
        }

        ApiTask.Response response = new ApiTask.Response();

        response.data = appointment;
        response.success = success;

        return response;
    }
}
