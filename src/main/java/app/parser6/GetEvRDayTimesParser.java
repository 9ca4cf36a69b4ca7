/*
 * Turns a server reply into two lists, visit time entries as Recommendation objects and selectable
 * days as ChoiceItem objects, and wraps them in an ApiTask.Response. parse reads the top-level
 * success flag and descends into data only when it is true, reading times first and then the
 * optional days. Each field of each entry is read in its own try block, so a missing or mistyped
 * field is logged and skipped while the entry itself is kept. The returned map always holds both
 * keys, with lists that may be empty or only partly filled after an error.
 */
package app.parser6;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;
import app.call.CallManager;
import app.models.ChoiceItem;
import app.models.Recommendation;

public class GetEvRDayTimesParser extends BaseParser {
    private final String tag = "GetEvRDayTimesParser";

    @Override
    public ApiTask.Response parse(String response) {
        // Starts false, so a reply that is not a JSON object or has no readable success flag is
        // reported as a failure.
        boolean state = false;
        ArrayList<Recommendation> times = new ArrayList<>();
        ArrayList<ChoiceItem> days = new ArrayList<>();
        // The labelled block lets both catch handlers jump straight to building the response, so a
        // Response is returned instead of an exception escaping.
        parse:
        {
            try {
                JSONObject object = new JSONObject(response);
                // A false flag skips all data parsing and returns two empty lists; a missing or
                // non-boolean flag throws to the outer catch with state still false.
                state = object.getBoolean("success");
                if (state) {
                    try {
                        // Reading data as a string and parsing it again accepts it either as a
                        // nested object or as a JSON-encoded string, because getString turns a
                        // nested object into its text; times is read the same way below.
                        String strData = object.getString("data");

                        JSONObject dataObject = new JSONObject(strData);
                        String strTimes = dataObject.getString("times");

                        JSONArray timeArray = new JSONArray(strTimes);
                        for (int i = 0; i < timeArray.length(); i++) {
                            // A non-object entry throws out of this loop to the inner catch, which
                            // ends all further parsing: entries added before it stay in the list
                            // and days is never read.
                            JSONObject g = timeArray.getJSONObject(i);
                            Recommendation r = new Recommendation();


                            // Each field has its own try, so one bad key leaves only that setter
                            // uncalled and the object keeps whatever default Recommendation gives
                            // that field.
                            try {
                                r.setId(g.getInt("id"));
                            } catch (JSONException e) {
                                Log.e(tag, "Invalid id");
                            }

                            try {
                                r.setSortOrder(g.getInt("reserveId"));
                            } catch (JSONException e) {
                                Log.e(tag, "Invalid reserveId");
                            }
                            try {
                                r.setTitle(g.getString("value"));
                            } catch (JSONException e) {
                                Log.e(tag, "Invalid value");
                            }
                            try {
                                r.setUserId(g.getInt("patientId"));
                            } catch (JSONException e) {
                                Log.e(tag, "Invalid patientId");
                            }
                            try {
                                r.setFirstName(g.getString("patientName"));
                            } catch (JSONException e) {
                                Log.e(tag, "Invalid patientName");
                            }
                            try {
                                r.setLastName(g.getString("patientFamily"));
                            } catch (JSONException e) {
                                Log.e(tag, "Invalid patientFamily");
                            }
                            try {
                                r.setAge(g.getInt("patientGender"));
                            } catch (JSONException e) {
                                Log.e(tag, "Invalid patientGender");
                            }
                            try {
                                r.setTypeId(g.getInt("patientAge"));
                            } catch (JSONException e) {
                                Log.e(tag, "Invalid patientAge");
                            }
                            try {
                                r.setDescription(g.getString("patientStateName"));
                            } catch (JSONException e) {
                                Log.e(tag, "Invalid patientStateName");
                            }
                            try {
                                r.setAddress(g.getString("requestReason"));
                            } catch (JSONException e) {
                                Log.e(tag, "Invalid requestReason");
                            }
                            try {
                                r.setNote(g.getString("diseaseHistory"));
                            } catch (JSONException e) {
                                Log.e(tag, "Invalid diseaseHistory");
                            }
                            try {
                                r.setPhone(g.getString("patientHealthInfo"));
                            } catch (JSONException e) {
                                Log.e(tag, "Invalid patientHealthInfo");
                            }
                            try {
                                r.setEmail(g.getString("patientMobile"));
                            } catch (JSONException e) {
                                Log.e(tag, "Invalid patientMobile");
                            }
                            try {
                                // The has and isNull checks skip an absent or JSON null value
                                // without logging, since getString would otherwise hand back the
                                // text "null" for a JSON null.
                                if (g.has("patient_national_code") && !g.isNull("patient_national_code"))
                                    r.setFullName(g.getString("patient_national_code"));
                            } catch (JSONException e) {
                                Log.e(tag, "Invalid patientAge");
                            }
                            try {
                                r.setQuantity(g.getInt("visitStatus"));
                            } catch (JSONException e) {
                                Log.e(tag, "Invalid visitStatus");
                            }
                            try {
                                r.setRank(g.getInt("preferedEvisitType"));
                            } catch (JSONException e) {
                                Log.e(tag, "Invalid preferedEvisitType");
                            }
                            try {
                                r.setSelected(g.getBoolean("isWhatsAppCall"));
                            } catch (JSONException e) {
                                Log.e(tag, "Invalid isWhatsAppCall");
                            }
                            try {
                                r.setPosition(g.getInt("attachmentCount"));
                            } catch (JSONException e) {
                                Log.e(tag, "Invalid attachmentCount");
                            }
                            try {
                                // Calls are all or nothing: a missing key in any call throws
                                // before setItems, so with three calls where the second lacks
                                // duration, r gets no call list at all rather than a list of one.
                                JSONArray calls = g.getJSONArray("calls");
                                ArrayList<CallManager> call = new ArrayList<>();
                                for (int j = 0; j < calls.length(); j++) {
                                    JSONObject c = calls.getJSONObject(j);
                                    CallManager callManager = new CallManager();
                                    callManager.setDate(c.getString("date"));
                                    callManager.setDayLabel(c.getString("jalaliDate"));
                                    callManager.setStartTime(c.getString("time"));
                                    callManager.setStatus(c.getInt("status"));
                                    callManager.setDurationSeconds(c.getInt("duration"));
                                    callManager.setMessage(c.getString("description"));
                                    call.add(callManager);
                                }
                                r.setItems(call);
                            } catch (JSONException e) {
                                Log.e(tag, "Invalid calls");
                            }
                            try {
                                r.setIndex(g.getInt("delayAmount"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.e(tag, "Invalid delayAmount");
                            }
                            try {
                                // This is the status of the time entry itself, separate from each
                                // call's own status read above.
                                r.setVersion(g.getInt("status"));
                            } catch (JSONException e) {
                                Log.e(tag, "Invalid status");
                            }

                            // Added even when every field above failed, so the list length matches
                            // the number of entries in times.
                            times.add(r);
                        }


                        // Days are optional; when the key is absent the days list stays empty
                        // while the parsed times are still returned.
                        if (dataObject.has("days")) {
                            String strDays = dataObject.getString("days");
                            JSONArray daysArray = new JSONArray(strDays);
                            for (int i = 0; i < daysArray.length(); i++) {
                                JSONObject g = daysArray.getJSONObject(i);
                                ChoiceItem r = new ChoiceItem();

                                try {
                                    r.setTitle(g.getString("date"));
                                } catch (JSONException e) {
                                    Log.e(tag, "Invalid date");
                                }
                                try {
                                    r.setValue(g.getString("jalaliDate"));
                                } catch (JSONException e) {
                                    Log.e(tag, "Invalid jalaliDate");
                                }
                                try {
                                    // Missing durationLimit leaves the position at ChoiceItem's
                                    // default, and the day is still added.
                                    r.setPosition(g.getInt("durationLimit"));
                                } catch (JSONException e) {
                                    Log.e(tag, "Invalid durationLimit");
                                }

                                days.add(r);
                            }
                        }

                    } catch (JSONException e) {
                        // Failing here leaves state true, so the caller sees success together with
                        // whatever entries were built before the error.
                        Log.e(tag, "Invalid JSON format");
                        break parse;
                    }
                }

            } catch (JSONException e) {
                // Reached when the response is not a JSON object or success cannot be read as a
                // boolean; in both cases state is still false.
                Log.e(tag, "Invalid JSON format");
                break parse;
            }
        }
        // Raw HashMap keyed by "times" and "days"; both keys are put on every path, so callers can
        // look them up and cast without a presence check.
        HashMap map = new HashMap();
        map.put("times", times);
        map.put("days", days);

        ApiTask.Response r = new ApiTask.Response();
        r.data = map;
        // Reflects the server's flag as read, not whether the data section parsed completely.
        r.success = state;
        return r;
    }

}
