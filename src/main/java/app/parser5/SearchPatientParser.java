/*
 * Builds an ApiTask.Response from a JSON body: it reads the ok flag and code, and when ok is true
 * it maps the data object onto a DetailRecord and data.fullData onto an Announcement that is
 * attached to it. parse drives the flow and calls parsePatient, then parseAccount, which in turn
 * calls parseMessages for the two message arrays. The field mappers wrap each key in its own try,
 * so a missing or unconvertible key leaves that setter uncalled and the rest still load. Only
 * failures in parse's own reads abandon the steps after them.
 */
package app.parser5;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base.BaseParser;
import app.api.ApiTask;
import app.notice.Announcement;
import app.notice.DetailRecord;
import app.notice.NoticeItem;

public class SearchPatientParser extends BaseParser {

    private final String tag = SearchPatientParser.class.getSimpleName();

    @Override
    public ApiTask.Response parse(String xml) {
        // Logs only the length of the raw body at info level.
        Log.i(tag, "Parsing response of length " + xml.length());
        // These are the values returned when parsing stops early: empty message, success false,
        // status 0 and null data.
        String message = "";
        boolean success = false;
        int statusCode = 0;
        DetailRecord patient = null;
        try {
            JSONObject object = new JSONObject(xml);
            // success is assigned before code is read, so a body with ok true but no integer code
            // ends in the outer catch with success true, status 0, an empty message and null data.
            success = object.getBoolean("ok");
            statusCode = object.getInt("code");
            if (success) {
                // A missing data object aborts here. A missing fullData aborts after the
                // DetailRecord exists, so data then carries the record without an Announcement and
                // the message is never read.
                final JSONObject jSearhPatient = object.getJSONObject("data");
                patient = parsePatient(jSearhPatient);

                final JSONObject jAccount = jSearhPatient.getJSONObject("fullData");
                Announcement account = parseAccount(jAccount);

                patient.setAnnouncement(account);
            }
            // The message is read last and on its own, so its absence alone changes neither
            // success, status nor data.
            try {
                message = object.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            Log.e("SimpleParser", "Invalid JSON format");
            e.printStackTrace();
        }
        // The response is built after both normal completion and a caught JSONException, from
        // whatever values were reached.
        ApiTask.Response response = new ApiTask.Response();
        response.status = statusCode;
        response.success = success;
        response.message = message;
        response.data = patient;

        return response;
    }

    /**
     * Always creates and returns a fresh DetailRecord, so parse can attach the Announcement
     * without a null check. Each key is read with the getter for its expected type, so a value
     * that cannot be converted throws and is skipped like a missing one.
     */
    private DetailRecord parsePatient(JSONObject jPatient) {
        DetailRecord patient = new DetailRecord();

        try {
            // patient_id, age, gender and insuranceType are read as integers, isCover as a
            // boolean, and the rest as strings.
            patient.setRank(jPatient.getInt("patient_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            patient.setLink(jPatient.getString("firstName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            patient.setCaption(jPatient.getString("lastName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Only insuranceCode is tested with isNull, so an explicit JSON null there leaves the
            // field unset; the other keys are read without that test.
            if (!jPatient.isNull("insuranceCode")) {
                patient.setButton(jPatient.getString("insuranceCode"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            patient.setRemark(jPatient.getString("birthday"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            patient.setAction(jPatient.getString("warning"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            patient.setTotal(jPatient.getInt("age"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            patient.setLevel(jPatient.getInt("gender"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            patient.setNote(jPatient.getString("relation"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            patient.setColor(jPatient.getString("address"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            patient.setSubtitle(jPatient.getString("phone"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            patient.setActive(jPatient.getBoolean("isCover"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            patient.setDetail(jPatient.getString("image"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            patient.setSize(jPatient.getInt("insuranceType"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            patient.setAuthor(jPatient.getString("insuranceName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return patient;
    }

    /**
     * Builds a new Announcement from fullData key by key and returns it even when every key is
     * missing, so parse has an object to attach once fullData exists.
     */
    private Announcement parseAccount(JSONObject jAccount) {
        Announcement account = new Announcement();

        try {
            account.setAction(jAccount.getString("specialAccount"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            account.setMessage(jAccount.getString("familyPhysician"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            account.setEnabled(jAccount.getBoolean("isCovered"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            account.setCount(jAccount.getInt("coverageReferenceInternalOwnerId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            account.setCount(jAccount.getInt("coverageReferenceInternalOwnerId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            // This age comes from fullData and is read independently of the age read into the
            // DetailRecord.
            account.setPriority(jAccount.getInt("age"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            account.setIconUrl(jAccount.getString("birthDate"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            account.setPosition(jAccount.getInt("countOfFamilyMember"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            account.setColor(jAccount.getString("gender"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            account.setHint(jAccount.getString("geoInfo"));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            account.setIcon(jAccount.getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            account.setTag(jAccount.getString("lifeStatus"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            account.setIcon(jAccount.getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            account.setFooter(jAccount.getString("productName"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            account.setButton(jAccount.getString("registrationStatus"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            account.setCaption(jAccount.getString("relationType"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            account.setSubtitle(jAccount.getString("responsibleFullName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            account.setNote(jAccount.getString("responsibleNN"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            account.setTitle(jAccount.getString("nationalNumber"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            account.setLabel(jAccount.getString("accountValidto"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            account.setRemark(jAccount.getString("issuerType"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            account.setTimeout(jAccount.getInt("productId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            account.setTimeout(jAccount.getInt("productId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            account.setVisible(jAccount.getBoolean("isReferenceable"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            account.setExtra(jAccount.getString("cellPhoneNumber"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            account.setLink(jAccount.getString("maritalStatus"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Both message arrays sit under fullData.message. A missing message object or array,
            // or any element lacking a string type or text, drops that whole array, because
            // parseMessages throws before the list reaches addItems.
            JSONArray jPatientInfo = jAccount.getJSONObject("message").getJSONArray("infoMessage");

            ArrayList<NoticeItem> items = parseMessages(jPatientInfo);
            account.addItems(items);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            // Warning entries are passed to addItems after the info entries.
            JSONArray jPatientWarn = jAccount.getJSONObject("message").getJSONArray("snackMessage");

            ArrayList<NoticeItem> items = parseMessages(jPatientWarn);
            account.addItems(items);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return account;
    }

    /**
     * Converts each element in index order into a NoticeItem with its type and text, and an empty
     * array gives an empty list. It throws instead of catching, so the caller discards a partly
     * read array.
     */
    private ArrayList<NoticeItem> parseMessages(JSONArray jMsg) throws JSONException {
        ArrayList<NoticeItem> messages = new ArrayList<>();

        for (int i = 0; i < jMsg.length(); i++) {
            JSONObject jAddr = jMsg.getJSONObject(i);
            NoticeItem message = new NoticeItem();
            message.setType(jAddr.getString("type"));
            message.setText(jAddr.getString("text"));
            messages.add(message);
        }

        return messages;
    }

}
