/*
 * Turns an appointment-list response into an ApiTask.Response whose data is a ChangeSet. The
 * top-level object holds a success flag and a data value, which is parsed again as JSON holding
 * two appointment arrays and two load-more flags. Each current appointment becomes a Question with
 * an attached Practice and goes into the ChangeSet items; each past or canceled one is built the
 * same way and goes into the deleted list. Any JSONException discards the whole ChangeSet rather
 * than returning the entries read so far.
 */
package reserve.parse;

import android.util.Log;

import app.api.ApiTask;

import app.base.BaseParser;

import app.model.ChangeSet;
import app.model.Practice;
import app.model.Question;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReserveListParser extends BaseParser {
    private final String tag = "OnlineChatReserveParser";

    @Override
    public ApiTask.Response parse(String jsonString) {
        String data = null;
        // success keeps the value read even if a later step throws, so a response can carry
        // success true with null data when the data payload is malformed.
        boolean success = false;

        ChangeSet change = new ChangeSet();
        ArrayList<Question> items = new ArrayList<>();
        ArrayList<Question> deletedItems = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(jsonString);
            // getString returns the value's text, so data is reparsed below whether it arrived as
            // a JSON-encoded string or as a nested object.
            data = obj.getString("data");
            success = obj.getBoolean("success");

            JSONObject dataObj = new JSONObject(data);
            JSONArray currentAppointments = dataObj
                    .getJSONArray("currentAppointments");
            // The current list's load-more flag ends up in the ChangeSet's modified slot and the
            // past list's flag in its saved slot, as set at the end of the try block.
            final boolean hasLoadMore = dataObj.getBoolean("currentHasLoadMore");
            JSONArray pastOrCanceledAppointments = dataObj
                    .getJSONArray("pastOrCanceledAppointments");
            final boolean isSaved = dataObj.getBoolean("pastOrCanceledHasLoadMore");

            // Every key read here is required: a missing key or a wrong type throws JSONException,
            // which aborts parsing of both arrays.
            for (int i = 0; i < currentAppointments.length(); i++) {
                Question reserve = new Question();
                Practice doctor = new Practice();
                JSONObject reserveObj = currentAppointments.getJSONObject(i);
                // Keys map onto setters whose names differ, for example id is stored via setStatus
                // and doctorSpeciality via setClinicPhone; code reading the result must use the
                // same mapping.
                reserve.setStatus(reserveObj.getInt("id"));
                reserve.setQuestionId(reserveObj.getInt("timeId"));
                reserve.setLevel(reserveObj.getInt("locationId"));
                reserve.setTitle(reserveObj.getString("type"));
                reserve.setAvatarUrl(reserveObj.getString("reason"));
                doctor.setSortOrder(reserveObj.getInt("doctorId"));
                doctor.setPatientCount(reserveObj.getInt("doctorUserId"));
                doctor.setName(reserveObj.getString("doctorFullName"));
                doctor.setClinicPhone(reserveObj.getString("doctorSpeciality"));
                doctor.setDescription(reserveObj.getString("doctorAvatar"));
                reserve.setRating((float) reserveObj.getDouble("paymentAmount"));
                reserve.setPrice((float) reserveObj.getDouble("cashChange"));
                reserve.setContent(reserveObj.getString("date"));
                reserve.setImageUrl(reserveObj.getString("time"));
                reserve.setLabel(reserveObj.getString("status"));
                reserve.setSummary(reserveObj.getString("isForFullName"));
                reserve.setPaid(reserveObj.getBoolean("canRejectOrChangeTime"));
                reserve.setTotal(reserveObj.getInt("delayAmount"));
                reserve.setPosition(reserveObj.getInt("paymentType"));
                reserve.setDoctor(doctor);
                // isNull is true both when the key is absent and when it holds JSON null, so
                // either case leaves extras unset; otherwise the detail is parsed from its text
                // and all four transposition keys must be present.
                if (!reserveObj.isNull("timeChangedDetail")) {
                    JSONObject patient = new JSONObject(reserveObj.getString("timeChangedDetail"));
                    HashMap<String, String> extras = new HashMap<>();
                    extras.put("transposition-requester", patient.getString("transposition-requester"));
                    extras.put("old-transposition-time", patient.getString("old-transposition-time"));
                    extras.put("new-transposition-time", patient.getString("new-transposition-time"));
                    extras.put("transposition-time", patient.getString("transposition-time"));
                    reserve.setExtras(extras);
                }
                reserve.setHidden(reserveObj.getBoolean("directPayment"));
                items.add(reserve);
            }

            // Past or canceled entries are read like current ones, except that locationId and
            // directPayment are not read, so those fields are not set on them.
            for (int i = 0; i < pastOrCanceledAppointments.length(); i++) {
                Question reserve = new Question();
                Practice doctor = new Practice();
                JSONObject reserveObj = pastOrCanceledAppointments.getJSONObject(i);
                reserve.setStatus(reserveObj.getInt("id"));
                reserve.setQuestionId(reserveObj.getInt("timeId"));
                reserve.setTitle(reserveObj.getString("type"));
                reserve.setAvatarUrl(reserveObj.getString("reason"));
                doctor.setSortOrder(reserveObj.getInt("doctorId"));
                doctor.setPatientCount(reserveObj.getInt("doctorUserId"));
                doctor.setName(reserveObj.getString("doctorFullName"));
                doctor.setClinicPhone(reserveObj.getString("doctorSpeciality"));
                doctor.setDescription(reserveObj.getString("doctorAvatar"));
                reserve.setRating((float) reserveObj.getDouble("paymentAmount"));
                reserve.setPrice((float) reserveObj.getDouble("cashChange"));
                reserve.setContent(reserveObj.getString("date"));
                reserve.setImageUrl(reserveObj.getString("time"));
                reserve.setLabel(reserveObj.getString("status"));
                reserve.setSummary(reserveObj.getString("isForFullName"));
                reserve.setPaid(reserveObj.getBoolean("canRejectOrChangeTime"));
                reserve.setTotal(reserveObj.getInt("delayAmount"));
                reserve.setPosition(reserveObj.getInt("paymentType"));
                reserve.setDoctor(doctor);
                if (!reserveObj.isNull("timeChangedDetail")) {
                    JSONObject patient = new JSONObject(reserveObj.getString("timeChangedDetail"));
                    HashMap<String, String> extras = new HashMap<>();
                    extras.put("transposition-requester", patient.getString("transposition-requester"));
                    extras.put("old-transposition-time", patient.getString("old-transposition-time"));
                    extras.put("new-transposition-time", patient.getString("new-transposition-time"));
                    extras.put("transposition-time", patient.getString("transposition-time"));
                    reserve.setExtras(extras);
                }
                deletedItems.add(reserve);
            }
            change.setItems(items);
            change.setModified(hasLoadMore);
            change.setDeleted(deletedItems);
            change.setSaved(isSaved);

        } catch (JSONException e) {
            // Nulling change makes the response data null; the lists already built are dropped.
            change = null;
            Log.e(tag, "Invalid JSON format");
        }

        ApiTask.Response response = new ApiTask.Response();
        response.success = success;
        response.data = change;

        return response;
    }
}
