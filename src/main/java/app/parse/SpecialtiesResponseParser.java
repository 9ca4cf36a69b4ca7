/*
 * Parses a response holding a role and eight JSON-array strings of specialties into a map. Each
 * array becomes a list of Category objects built from its id and name, stored under its own key.
 * role is always put once the outer object parses, defaulting to -1. Each list is put only after
 * its loop finishes, so the first failing array ends parsing and drops that key and every later
 * key, while earlier keys stay.
 */
package app.parse;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.Category;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialtiesResponseParser extends BaseParser {

    @SuppressWarnings("Duplicates")
    @Override
    public ApiTask.Response parse(String result) {
        // Keys: role plus up to eight list names; a key is present only if its whole list parsed.
        HashMap<String, Object> data = new HashMap<>();
        ArrayList<Category> specialties = new ArrayList<>();
        ArrayList<Category> highSpecialties = new ArrayList<>();
        ArrayList<Category> fellowShipSpecialties = new ArrayList<>();
        ArrayList<Category> professionalDoctorateSpecialties = new ArrayList<>();
        ArrayList<Category> doctorateSpecialSpecialties = new ArrayList<>();
        ArrayList<Category> bachelorSpecialties = new ArrayList<>();
        ArrayList<Category> mastersSpecialties = new ArrayList<>();
        ArrayList<Category> doctoralSpecialties = new ArrayList<>();

        boolean success = false;
        // -1 stays when role is absent or not an int.
        int role = -1;

        try {
            JSONObject obj = new JSONObject(result);
            success = obj.getBoolean("success");

            // The inner catch covers failures after success was read, so success keeps its value
            // while the map holds whatever was added before the failure.
            try {
                try {
                    role = obj.getInt("role");
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                // Put outside the success check, so failure responses still carry a role.
                data.put("role", role);

                // All eight strings are read before the success check, so any missing key aborts
                // before the first list is built, even on success.
                String jsonString = obj.getString("specialties");
                String highSpecialtiesJsonString = obj.getString("highSpecialties");
                String fellowShipSpecialtiesJsonString = obj.getString("fellowShipSpecialties");
                String professionalDoctorateSpecialtiesJsonString = obj.getString("professionalDoctorateSpecialties");
                String doctorateSpecialSpecialtiesJsonString = obj.getString("doctorateSpecialSpecialties");
                // The three SpecialSpecialties keys read here are stored below as
                // bachelorSpecialties, mastersSpecialties and doctoralSpecialties.
                String bachelorSpecialtiesJsonString = obj.getString("bachelorSpecialSpecialties");
                String mastersSpecialtiesJsonString = obj.getString("mastersSpecialSpecialties");
                String doctoralSpecialtiesJsonString = obj.getString("doctoralSpecialSpecialties");

                // The lists are parsed in a fixed order, which decides which keys survive a
                // failure.
                if (success) {

                    JSONArray specialtiesJsonArray = new JSONArray(jsonString);
                    for(int i = 0; i < specialtiesJsonArray.length(); i++) {
                        JSONObject specialtiesJsonObject = specialtiesJsonArray.getJSONObject(i);
                        Category category = new Category();
                            // There is no per-field try here, so a missing id or name in any entry
                            // ends parsing of this and all later lists.
                            category.setRank(specialtiesJsonObject.getInt("id"));
                            category.setTitle(specialtiesJsonObject.getString("name"));
                        specialties.add(category);
                    }
                    // If, for example, the masters array holds a bad entry, the map keeps role and
                    // the first six lists but has neither mastersSpecialties nor
                    // doctoralSpecialties.
                    data.put("specialties", specialties);


                    JSONArray highSpecialtiesJsonArray = new JSONArray(highSpecialtiesJsonString);
                    for(int i = 0; i < highSpecialtiesJsonArray.length(); i++) {
                        JSONObject jsonObject = highSpecialtiesJsonArray.getJSONObject(i);
                        Category category = new Category();
                        category.setRank(jsonObject.getInt("id"));
                        category.setTitle(jsonObject.getString("name"));
                        highSpecialties.add(category);
                    }
                    data.put("highSpecialties", highSpecialties);


                    JSONArray fellowShipSpecialtiesJsonArray = new JSONArray(fellowShipSpecialtiesJsonString);
                    for(int i = 0; i < fellowShipSpecialtiesJsonArray.length(); i++) {
                        JSONObject jsonObject = fellowShipSpecialtiesJsonArray.getJSONObject(i);
                        Category category = new Category();
                        category.setRank(jsonObject.getInt("id"));
                        category.setTitle(jsonObject.getString("name"));
                        fellowShipSpecialties.add(category);
                    }
                    data.put("fellowShipSpecialties", fellowShipSpecialties);


                    JSONArray professionalDoctorateSpecialtiesJsonArray = new JSONArray(professionalDoctorateSpecialtiesJsonString);
                    for(int i = 0; i < professionalDoctorateSpecialtiesJsonArray.length(); i++) {
                        JSONObject jsonObject = professionalDoctorateSpecialtiesJsonArray.getJSONObject(i);
                        Category category = new Category();
                        category.setRank(jsonObject.getInt("id"));
                        category.setTitle(jsonObject.getString("name"));
                        professionalDoctorateSpecialties.add(category);
                    }
                    data.put("professionalDoctorateSpecialties", professionalDoctorateSpecialties);


                    JSONArray doctorateSpecialSpecialtiesJsonArray = new JSONArray(doctorateSpecialSpecialtiesJsonString);
                    for(int i = 0; i < doctorateSpecialSpecialtiesJsonArray.length(); i++) {
                        JSONObject jsonObject = doctorateSpecialSpecialtiesJsonArray.getJSONObject(i);
                        Category category = new Category();
                        category.setRank(jsonObject.getInt("id"));
                        category.setTitle(jsonObject.getString("name"));
                        doctorateSpecialSpecialties.add(category);
                    }
                    data.put("doctorateSpecialSpecialties", doctorateSpecialSpecialties);


                    JSONArray bachelorSpecialtiesJsonArray = new JSONArray(bachelorSpecialtiesJsonString);
                    for(int i = 0; i < bachelorSpecialtiesJsonArray.length(); i++) {
                        JSONObject jsonObject = bachelorSpecialtiesJsonArray.getJSONObject(i);
                        Category category = new Category();
                        category.setRank(jsonObject.getInt("id"));
                        category.setTitle(jsonObject.getString("name"));
                        bachelorSpecialties.add(category);
                    }
                    data.put("bachelorSpecialties", bachelorSpecialties);


                    JSONArray mastersSpecialtiesJsonArray = new JSONArray(mastersSpecialtiesJsonString);
                    for(int i = 0; i < mastersSpecialtiesJsonArray.length(); i++) {
                        JSONObject jsonObject = mastersSpecialtiesJsonArray.getJSONObject(i);
                        Category category = new Category();
                        category.setRank(jsonObject.getInt("id"));
                        category.setTitle(jsonObject.getString("name"));
                        mastersSpecialties.add(category);
                    }
                    data.put("mastersSpecialties", mastersSpecialties);


                    JSONArray doctoralSpecialtiesJsonArray = new JSONArray(doctoralSpecialtiesJsonString);
                    for(int i = 0; i < doctoralSpecialtiesJsonArray.length(); i++) {
                        JSONObject jsonObject = doctoralSpecialtiesJsonArray.getJSONObject(i);
                        Category category = new Category();
                        category.setRank(jsonObject.getInt("id"));
                        category.setTitle(jsonObject.getString("name"));
                        doctoralSpecialties.add(category);
                    }
                    data.put("doctoralSpecialties", doctoralSpecialties);
                }

            } catch (JSONException e) {
                // Reached when a key or array fails after success was read.
                e.printStackTrace();
            }

        } catch (JSONException e) {
            // Reached when the text is not a JSON object or lacks success; data is then empty and
            // success false.
            e.printStackTrace();
        }

        ApiTask.Response sendResult = new ApiTask.Response();
        // The map is returned even when empty; callers must check for each key.
        sendResult.data = data;
        sendResult.success = success;
        return sendResult;
    }
}
