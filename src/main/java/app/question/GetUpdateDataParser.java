/*
 * Reads the reply that prepares a question update and flattens it into a HashMap keyed by field
 * name: responder details, costs, discount fields, the selected ids, insurances, and lists of
 * virtual clinics and question distributive types. The top level must parse and carry success,
 * message and data. Inside data, nearly every field is read in its own try block, so a missing or
 * mistyped field only logs and keeps its default (0, 0f or null). The map is filled only at the
 * very end, so any error that escapes to the outer catch leaves it empty while success keeps
 * whatever was already read.
 */
package app.question;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.Insurance;
import app.model.Settings2;
import app.model.TreeNode;

public class GetUpdateDataParser extends BaseParser {
    @Override
    public ApiTask.Response parse(String response) {

        // These are the values returned when parsing fails: success false and an empty map, never
        // null.
        boolean success = false;
        ArrayList<TreeNode> virtualClinics = new ArrayList<>();
        HashMap<String, Object> data = new HashMap<>();
        ArrayList<Settings2> questionDistributiveTypes = new ArrayList<>();

        try {
            final JSONObject json = new JSONObject(response);
            success = json.getBoolean("success");
            // The message value is read only to require that it is present. A missing key throws
            // to the outer catch before data is touched, with success already holding the value
            // read just above.
            json.getString("message");

            if (success) {
                // Data is read as a string and parsed a second time into an object.
                final String strData = json.getString("data");
                final JSONObject objectData = new JSONObject(strData);

                // Insurance parsing is handed to Insurance and runs before the per-field reads.
                // Whatever it returns is stored under questionInsurances at the end.
                ArrayList<Insurance> insurances = Insurance.parseQuestionInsurances(objectData);

                // Each optional field below follows the same shape: a zero or null default, then a
                // guarded read that only logs when the key is absent or has the wrong type.
                int virtualClinicId = 0;
                try {
                    virtualClinicId = objectData.getInt("virtualClinicId");
                } catch (JSONException e) {
                    Log.e("GetUpdateDataParser", "Invalid virtualClinicId");
                }

                int selectedQuestionDistributiveTypeId = 0;
                try {
                    selectedQuestionDistributiveTypeId = objectData.getInt("selectedQuestionDistributiveTypeId");
                } catch (JSONException e) {
                    Log.e("GetUpdateDataParser", "Invalid virtualClinicId");
                }

                int respondingProcess = 0;
                try {
                    respondingProcess = objectData.getInt("respondingProcess");
                } catch (JSONException e) {
                    Log.e("GetUpdateDataParser", "Invalid respondingProcess");
                }

                // String fields stay null when missing, so readers of the map must handle null for
                // responderFullName, responderSpecialty, responderAvatar, discountCode and
                // discountMessage.
                String responderFullName = null;
                try {
                    responderFullName = objectData.getString("responderFullName");
                } catch (JSONException e) {
                    Log.e("GetUpdateDataParser", "Invalid responderFullName");
                }

                int responderQuestionCost = 0;
                try {
                    responderQuestionCost = objectData.getInt("responderQuestionCost");
                } catch (JSONException e) {
                    Log.e("GetUpdateDataParser", "Invalid responderQuestionCost");
                }

                int responderQuestionTax = 0;
                try {
                    responderQuestionTax = objectData.getInt("responderQuestionTax");
                } catch (JSONException e) {
                    Log.e("GetUpdateDataParser", "Invalid responderQuestionTax");
                }

                // getDouble returns a double that is narrowed to float. For example, 2.5 stays
                // 2.5, but values with many decimals lose precision.
                float responderQuestionEuroCost = 0;
                try {
                    responderQuestionEuroCost = (float) objectData.getDouble("responderQuestionEuroCost");
                } catch (JSONException e) {
                    Log.e("GetUpdateDataParser", "Invalid responderQuestionEuroCost");
                }

                String responderSpecialty = null;
                try {
                    responderSpecialty = objectData.getString("responderSpecialty");
                } catch (JSONException e) {
                    Log.e("GetUpdateDataParser", "Invalid responderSpecialty");
                }

                String responderAvatar = null;
                try {
                    responderAvatar = objectData.getString("responderAvatar");
                } catch (JSONException e) {
                    Log.e("GetUpdateDataParser", "Invalid responderAvatar");
                }

                // The clinic list is kept as raw text here and parsed after all scalar fields. A
                // null means the key was absent and yields an empty list.
                String strVirtualClinics = null;
                try {
                    strVirtualClinics = objectData.getString("virtualClinics");
                } catch (JSONException e) {
                    Log.e("GetUpdateDataParser", "Invalid virtualClinics");
                }

                int returnCostByUpdate = 0;
                try {
                    returnCostByUpdate = objectData.getInt("returnCostByUpdate");
                } catch (JSONException e) {
                    Log.e("GetUpdateDataParser", "Invalid returnCostByUpdate");
                }

                float euroReturnCostByUpdate = 0;
                try {
                    // Round this value to the nearest 2 decimal places
                    double toBeTruncated = (float) objectData.getDouble("euroReturnCostByUpdate");
                    // Math.round gives a long. The cast to double before dividing by 100 keeps the
                    // division fractional: 3.456 → 345.6 → 346 → 3.46, whereas long division would
                    // give 3.
                    double truncatedDouble = (double) Math.round(toBeTruncated * 100) / 100;
                    // The rounded result is narrowed back to float, so it is stored as the nearest
                    // float to 3.46 rather than exactly.
                    euroReturnCostByUpdate = (float) truncatedDouble;
                } catch (JSONException e) {
                    Log.e("GetUpdateDataParser", "Invalid euroReturnCostByUpdate");
                }

                int emergencyQuestionCost = 0;
                try {
                    emergencyQuestionCost = objectData.getInt("emergencyQuestionCost");
                } catch (JSONException e) {
                    Log.e("GetUpdateDataParser", "Invalid virtualClinics");
                }

                float emergencyQuestionEuroCost = 0;
                try {
                    emergencyQuestionEuroCost = (float) objectData.getDouble("emergencyQuestionEuroCost");
                } catch (JSONException e) {
                    Log.e("GetUpdateDataParser", "Invalid virtualClinics");
                }

                int questionRespondingProcessAllRespondersCost = 0;
                try {
                    questionRespondingProcessAllRespondersCost = objectData.getInt("questionRespondingProcessAllRespondersCost");
                } catch (JSONException e) {
                    Log.e("GetUpdateDataParser", "Invalid virtualClinics");
                }

                String discountCode = null;
                try {
                    discountCode = objectData.getString("discountCode");
                } catch (JSONException e) {
                    Log.e("GetUpdateDataParser", "Invalid virtualClinics");
                }

                String discountMessage = null;
                try {
                    discountMessage = objectData.getString("discountMessage");
                } catch (JSONException e) {
                    Log.e("GetUpdateDataParser", "Invalid discountMessage");
                }

                // Parsing this array and fetching each element as an object both sit outside the
                // inner try blocks. A malformed list or a non-object element therefore jumps to
                // the outer catch and discards every field gathered so far.
                JSONArray listData = strVirtualClinics == null ? new JSONArray() : new JSONArray(strVirtualClinics);
                for (int i = 0; i < listData.length(); i++) {
                    JSONObject obj = listData.getJSONObject(i);
                    // Clinic fields map as id to level, name to name and virtual_clinic_guide to
                    // kind. An entry is added even when some of these reads failed.
                    TreeNode entry = new TreeNode();
                    try {
                        entry.setLevel(obj.getInt("id"));
                    } catch (JSONException e) {
                        Log.e("GetUpdateDataParser", "Invalid id");
                    }
                    try {
                        entry.setName(obj.getString("name"));
                    } catch (JSONException e) {
                        Log.e("GetUpdateDataParser", "Invalid name");
                    }
                    try {
                        // isNull is true for an absent key or for JSON null, so in both cases kind
                        // is left unset.
                        if (!obj.isNull("virtual_clinic_guide")) {
                            entry.setKind(obj.getString("virtual_clinic_guide"));
                        }
                    } catch (JSONException e) {
                        Log.e("GetUpdateDataParser", "Invalid VirtualClinicGuide");
                    }

                    virtualClinics.add(entry);
                }

                String strQuestionDistributiveTypeOptions = null;
                try {
                    strQuestionDistributiveTypeOptions = objectData.getString("questionDistributiveTypeOptions");
                } catch (JSONException e) {
                    Log.e("GetDataForAskFormParser", "Invalid questionDistributiveTypeOptions");
                }
                // Distributive types follow the same pattern: an absent key means an empty list,
                // while bad array text or a non-object element reaches the outer catch.
                final JSONArray distribuitiveTypeListData = strQuestionDistributiveTypeOptions == null
                        ? new JSONArray() : new JSONArray(strQuestionDistributiveTypeOptions);
                for (int i = 0; i < distribuitiveTypeListData.length(); i++) {
                    JSONObject distribuitiveTypeObject = distribuitiveTypeListData.getJSONObject(i);
                    // Fields map as id to volume, name to theme, price to interval, description to
                    // language and canUserAskThisType to notify. Each is optional, and the entry
                    // is always added.
                    Settings2 entry = new Settings2();

                    try {
                        entry.setVolume(distribuitiveTypeObject.getInt("id"));
                    } catch (JSONException e) {
                        Log.e("GetDataForAskFormParser", "Invalid id");
                    }
                    try {
                        entry.setTheme(distribuitiveTypeObject.getString("name"));
                    } catch (JSONException e) {
                        Log.e("GetDataForAskFormParser", "Invalid name");
                    }
                    try {
                        entry.setInterval(distribuitiveTypeObject.getInt("price"));
                    } catch (JSONException e) {
                        Log.e("GetDataForAskFormParser", "Invalid name");
                    }
                    try {
                        entry.setLanguage(distribuitiveTypeObject.getString("description"));
                    } catch (JSONException e) {
                        Log.e("GetDataForAskFormParser", "Invalid name");
                    }
                    try {
                        entry.setNotify(distribuitiveTypeObject.getBoolean("canUserAskThisType"));
                    } catch (JSONException e) {
                        Log.e("GetDataForAskFormParser", "Invalid name");
                    }

                    questionDistributiveTypes.add(entry);
                }

                // Numbers are autoboxed, so consumers read Integer or Float values and must cast
                // to match. These puts run only when success is true and every step above has
                // completed.
                data.put("virtualClinics", virtualClinics);
                data.put("questionDistributiveTypes", questionDistributiveTypes);
                data.put("selectedQuestionDistributiveTypeId", selectedQuestionDistributiveTypeId);
                data.put("virtualClinicId", virtualClinicId);
                data.put("responderFullName", responderFullName);
                data.put("responderQuestionCost", responderQuestionCost);
                data.put("responderQuestionTax", responderQuestionTax);
                data.put("responderQuestionEuroCost", responderQuestionEuroCost);
                data.put("responderSpecialty", responderSpecialty);
                data.put("responderAvatar", responderAvatar);
                data.put("respondingProcess", respondingProcess);
                data.put("returnCostByUpdate", returnCostByUpdate);
                data.put("euroReturnCostByUpdate", euroReturnCostByUpdate);
                data.put("emergencyQuestionCost", emergencyQuestionCost);
                data.put("emergencyQuestionEuroCost", emergencyQuestionEuroCost);
                data.put("questionRespondingProcessAllRespondersCost", questionRespondingProcessAllRespondersCost);
                data.put("discountCode", discountCode);
                data.put("discountMessage", discountMessage);
                data.put("questionInsurances", insurances);
            }

        } catch (JSONException e) {
            // Reached when the reply is not JSON, lacks success, message or data, or a list fails
            // to parse. The map is then empty, and success is whatever was read before the error.
            Log.e("GetUpdateDataParser", "Invalid JSON format");
        }
        ApiTask.Response responseObj = new ApiTask.Response();
        responseObj.data = data;
        responseObj.success = success;
        return responseObj;
    }

}
