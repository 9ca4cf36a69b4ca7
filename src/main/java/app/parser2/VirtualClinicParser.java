/*
 * Turns a virtual-clinic API response into an ApiTask.Response whose data is a map of parsed lists
 * and prices. parse reads the envelope's success flag, then decodes the nested "data" text as its
 * own JSON object. From it, parse builds clinic TreeNodes with one level of children, flat
 * TreeNodes for filter entries, and Insurance models through parseInsurance for two insurance
 * arrays. Each optional field is read in its own try, so a bad field is logged and skipped. A
 * missing required key or array element aborts the whole parse, leaving the result map empty.
 */
package app.parser2;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.Insurance;
import app.model.TreeNode;

public class VirtualClinicParser extends BaseParser {

    /**
     * Reads id, name and image in separate tries, so one missing or mistyped field only prints a
     * stack trace and leaves that property unset; always returns a new model, never null.
     */
    private Insurance parseInsurance(JSONObject json) {
        Insurance model = new Insurance();

        try {
            model.setInsuranceId(json.getInt("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            model.setName(json.getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            model.setImage(json.getString("image"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return model;
    }

    /**
     * Returns a response whose success mirrors the envelope flag, even when later parsing failed.
     * For example, {"success":true,"data":"{}"} yields success true with an empty data map,
     * because "virtualClinics" is missing.
     */
    @Override
    public ApiTask.Response parse(String response) {
        ArrayList<TreeNode> virtualClinicsList = new ArrayList<>();
        ArrayList<TreeNode> filterVirtualClinics = new ArrayList<>();
        Map<String, TreeNode> mainObjects = new HashMap<>();
        // Entries are put only after every section has parsed, so any exception reaching the outer
        // catch, or a false flag, leaves this map empty rather than partly filled.
        Map<String, Object> result = new HashMap<>();
        ArrayList<Insurance> userInsurances = new ArrayList<>();
        ArrayList<Insurance> invalidInsurancesWithOneVisitPerDayLimitReached = new ArrayList<>();

        JSONObject object;
        // Stays false when the envelope itself cannot be parsed or has no boolean "success".
        boolean success = false;
        try {
            object = new JSONObject(response);
            success = object.getBoolean("success");

            if (success) {
                // "data" is taken as a string and parsed a second time, so the envelope carries
                // the payload as JSON text.
                JSONObject jsonObject = new JSONObject(object.getString("data"));
                // These six keys are required: if any is absent or of the wrong type, the
                // exception skips straight to the outer catch.
                JSONObject virtualClinics = jsonObject.getJSONObject("virtualClinics");
                JSONArray filterVirtualClinicsArray = jsonObject.getJSONArray("filterVirtualClinics");
                JSONArray userInsurancesArray = jsonObject.getJSONArray("userValidInsurances");
                JSONArray userInvalidInsurancesWithOneVisitPerDayLimitReachedArray = jsonObject.getJSONArray("userInvalidInsurancesWithOneVisitPerDayLimitReached");
                int questionEmergencyPrice = jsonObject.getInt("questionEmergencyPrice");
                int questionRespondingProcessAllRespondersCost = jsonObject.getInt("questionRespondingProcessAllRespondersCost");

                // Parse virtualClinics
                Iterator<String> iterator = virtualClinics.keys();
                // The same node object goes into both mainObjects, keyed by this JSON key, and
                // virtualClinicsList, so changes through one are visible through the other.
                while (iterator.hasNext()) {
                    String key = iterator.next();

                    JSONObject virtualClinic = virtualClinics.getJSONObject(key);
                    TreeNode virtualClinicTree = new TreeNode();
                    // Created before allChilds is read, so a clinic whose children fail to parse
                    // still has an empty, non-null list.
                    virtualClinicTree.children = new ArrayList<>();
                    try {
                        // The clinic id is stored through setLevel; a missing id leaves the node's
                        // default.
                        virtualClinicTree.setLevel(virtualClinic.getInt("id"));
                    } catch (JSONException e) {
                        Log.e("VirtualClinicParser", "Invalid id");
                    }

                    try {
                        virtualClinicTree.setName(virtualClinic.getString("name"));
                    } catch (JSONException e) {
                        Log.e("VirtualClinicParser", "Invalid name");
                    }

                    try {
                        // The isNull check covers both an absent key and an explicit JSON null,
                        // leaving the text unset in either case.
                        if (!virtualClinic.isNull("virtual_clinic_guide"))
                            virtualClinicTree.setText(virtualClinic.getString("virtual_clinic_guide"));
                    } catch (JSONException e) {
                        Log.e("VirtualClinicParser", "Invalid virtual_clinic_guide");
                    }

                    try {
                        if (!virtualClinic.isNull("image"))
                            virtualClinicTree.setKind(virtualClinic.getString("image"));
                    } catch (JSONException e) {
                        Log.e("VirtualClinicParser", "Invalid image");
                    }

                    // All children
                    try {
                        // allChilds is read as a string and reparsed as an array. A failure here,
                        // including a non-object element, logs once and keeps whichever children
                        // were already added.
                        JSONArray children = new JSONArray(virtualClinic.getString("allChilds"));

                        for (int i = 0; i < children.length(); i++) {
                            // Child nodes get no children list of their own, so the tree is only
                            // two levels deep.
                            TreeNode child = new TreeNode();
                            JSONObject c = children.getJSONObject(i);

                            try {
                                child.setLevel(c.getInt("id"));
                            } catch (JSONException e) {
                                Log.e("VirtualClinicParser", "Invalid id");
                            }

                            try {
                                child.setName(c.getString("name"));
                            } catch (JSONException e) {
                                Log.e("VirtualClinicParser", "Invalid name");
                            }

                            try {
                                if (!c.isNull("virtual_clinic_guide"))
                                    child.setText(c.getString("virtual_clinic_guide"));
                            } catch (JSONException e) {
                                Log.e("VirtualClinicParser", "Invalid virtual_clinic_guide");
                            }

                            try {
                                if (!c.isNull("image"))
                                    child.setKind(c.getString("image"));
                            } catch (JSONException e) {
                                Log.e("VirtualClinicParser", "Invalid image");
                            }

                            virtualClinicTree.children.add(child);
                        }
                    } catch (JSONException e) {
                        Log.e("VirtualClinicParser", "Invalid allChilds");
                    }

                    mainObjects.put(key, virtualClinicTree);
                    virtualClinicsList.add(virtualClinicTree);
                }

                // Parse filterVirtualClinics
                for (int i = 0; i < filterVirtualClinicsArray.length(); i++) {
                    // A non-object element throws to the outer catch and abandons the whole parse,
                    // unlike per-field failures below.
                    JSONObject filterVirtualClinicJSONObject = filterVirtualClinicsArray.getJSONObject(i);
                    TreeNode filterVirtualClinicTree = new TreeNode();

                    try {
                        filterVirtualClinicTree.setLevel(filterVirtualClinicJSONObject.getInt("id"));
                    } catch (JSONException e) {
                        Log.e("VirtualClinicParser", "Invalid filterVirtualClinic id");
                    }

                    try {
                        filterVirtualClinicTree.setName(filterVirtualClinicJSONObject.getString("name"));
                    } catch (JSONException e) {
                        Log.e("VirtualClinicParser", "Invalid filterVirtualClinic name");
                    }

                    try {
                        // The url goes into the path and the numeric isParent flag into the
                        // position; neither value is validated.
                        filterVirtualClinicTree.setPath(filterVirtualClinicJSONObject.getString("url"));
                    } catch (JSONException e) {
                        Log.e("VirtualClinicParser", "Invalid filterVirtualClinic url");
                    }

                    try {
                        filterVirtualClinicTree.setPosition(filterVirtualClinicJSONObject.getInt("isParent"));
                    } catch (JSONException e) {
                        Log.e("VirtualClinicParser", "Invalid filterVirtualClinic isParent");
                    }

                    filterVirtualClinics.add(filterVirtualClinicTree);
                }

                // Parse userInsurances
                for (int i = 0; i < userInsurancesArray.length(); i++) {
                    // Each element must be a JSON object, or the outer catch discards everything
                    // parsed so far.
                    userInsurances.add(parseInsurance(userInsurancesArray.getJSONObject(i)));
                }

                // Parse userInvalidInsurancesWithOneVisitPerDayLimitReached
                for (int i = 0; i < userInvalidInsurancesWithOneVisitPerDayLimitReachedArray.length(); i++) {
                    invalidInsurancesWithOneVisitPerDayLimitReached.add(parseInsurance(userInvalidInsurancesWithOneVisitPerDayLimitReachedArray.getJSONObject(i)));
                }

                result.put("virtualClinicsList", virtualClinicsList);
                result.put("mainObjects", mainObjects);
                result.put("filterVirtualClinics", filterVirtualClinics);
                result.put("userInsurances", userInsurances);
                // The map key differs from the variable name, so consumers must look up
                // "invalidInsurancesWithDailyUsageLimits".
                result.put("invalidInsurancesWithDailyUsageLimits", invalidInsurancesWithOneVisitPerDayLimitReached);
                // Both prices are stored as boxed Integer values.
                result.put("questionEmergencyPrice", questionEmergencyPrice);
                result.put("questionRespondingProcessAllRespondersCost", questionRespondingProcessAllRespondersCost);
            }
        } catch (JSONException e) {
            // Only the message is logged and the exception is swallowed, so callers learn of
            // failure just through the empty data map.
            Log.e("VirtualClinicParser", "Invalid JSON format");
            Log.e("VirtualClinicParser", e.getMessage());
        }

        // A response object is always returned, never null.
        ApiTask.Response finalResponse = new ApiTask.Response();
        finalResponse.data = result;
        finalResponse.success = success;

        return finalResponse;
    }

}
