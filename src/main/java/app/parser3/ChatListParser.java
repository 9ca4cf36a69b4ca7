/*
 * Turns a chat-list reply into a DaySchedule. The reply holds a top-level success flag and a data
 * object with archivedTicketMessage and a chats array. Each chat yields one Appointment per
 * picture, plus one for its text. All entries go into one list that becomes the schedule's
 * appointments, and the schedule is returned as Response data together with success.
 */
package app.parser3;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.Appointment;
import app.model.DaySchedule;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatListParser extends BaseParser {

    @Override
    public ApiTask.Response parse(String content) {
        ArrayList<Appointment> list = new ArrayList();
        DaySchedule schedule = new DaySchedule();
        boolean success = false;

        try {
            JSONObject json = new JSONObject(content);

            // success is stored before data is read, so a reply with success true but no valid
            // data object still reports success, with an empty schedule.
            success = json.getBoolean("success");

            String data = json.getString("data");
            JSONObject object = new JSONObject(data);

            if (success) {
                String array = object.getString("chats");

                // The label is read before the chats, so a missing archivedTicketMessage throws
                // and skips all chats.
                schedule.setDayLabel(object.getString("archivedTicketMessage"));

                JSONArray events = new JSONArray(array);

                for (int i = 0; i < events.length(); ++i) {
                    JSONObject event = events.getJSONObject(i);
                    Appointment appointment = new Appointment();

                    // Each field has its own try, so a missing field keeps the Appointment default
                    // while the rest still load.
                    try {
                        appointment.setNotes(event.getString("content"));
                    } catch (JSONException $e) {
                        $e.printStackTrace();
                    }

                    try {
                        appointment.setDuration(event.getInt("create_user_id"));
                    } catch (JSONException $e) {
                        $e.printStackTrace();
                    }

                    try {
                        // The timestamp must be set before the pictures are read, because each
                        // picture entry copies it.
                        appointment.setTimestamp(event.getInt("created_at"));
                    } catch (JSONException $e) {
                        $e.printStackTrace();
                    }

                    try {
                        appointment.setPosition(event.getInt("contact_us_id"));
                    } catch (JSONException $e) {
                        $e.printStackTrace();
                    }

                    try {
                        String string = event.getString("pictures");
                        JSONArray images = new JSONArray(string);

                        // Each picture becomes its own entry without text
                        for (int p = 0; p < images.length(); ++p) {
                            Appointment.Provider provider = new Appointment.Provider();
                            JSONObject object1 = images.getJSONObject(p);

                            provider.setName(object1.getString("big"));

                            Appointment appointment1 = new Appointment();

                            // Picture entries read create_user, not create_user_id. A picture
                            // missing big or create_user throws and ends the pictures for that
                            // chat, keeping those already added.
                            appointment1.setDuration(object1.getInt("create_user"));
                            appointment1.setNotes("");
                            appointment1.setTimestamp(appointment.getTimestamp());
                            appointment1.providers.add(provider);

                            list.add(appointment1);
                            // setAppointments receives the same list each time; if no entry is
                            // ever added, it is never called.
                            schedule.setAppointments(list);
                        }
                    } catch (JSONException $e) {
                        $e.printStackTrace();
                    }

                    // The text entry comes after its pictures, so a chat with two pictures and
                    // content yields picture, picture, text. A null content adds the pictures
                    // only.
                    if (!event.isNull("content")) {
                        list.add(appointment);
                        schedule.setAppointments(list);
                    }
                }
            }
        } catch (JSONException $e) {
            $e.printStackTrace();
        }

        ApiTask.Response response = new ApiTask.Response();

        response.success = success;
        response.data = schedule;

        return response;
    }
}
