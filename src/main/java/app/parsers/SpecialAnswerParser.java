/*
 * Builds an Answer whose content is a placeholder and whose details sit in an attached
 * SpecialType, reading flat fields from the response's data object. As in AnswerParser, success
 * selects between filling the map and reading field errors. Each field is read in its own try, so
 * a missing key keeps its default.
 */
package app.parsers;

import android.util.Log;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.Answer;
import app.model.SpecialType;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialAnswerParser extends BaseParser {
    @Override
    public ApiTask.Response parse(String data) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        Answer answer = new Answer();
        SpecialType specialType = new SpecialType();
        HashMap<String, ArrayList<String>> errors = null;
        boolean result = false;
        String content;
        try {
            JSONObject json = new JSONObject(data);
            result = json.getBoolean("success");

            // Json object contains the whole data
            try {
                // This inner try catches data failures on its own, so result keeps the success
                // value already read. A success response with unparsable data therefore returns
                // success true with an empty map and null fieldErrors.
                content = json.getString("data");
                JSONObject dataJson = new JSONObject(content);
                if (result) {
                    //Special type
                    boolean canClose = false;
                    try {
                        canClose = dataJson.getBoolean("canClose");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    map.put("canClose", canClose);

                    try {
                        // answer_id feeds both the answer id and the SpecialType priority; if it
                        // is missing, neither is set and the placeholder is not written at this
                        // step.
                        answer.setAnswerId(dataJson.getInt("answer_id"));
                        specialType.setPriority(dataJson.getInt("answer_id"));
                        // The placeholder content is written after each of answer_id, content and
                        // type that reads successfully, so it is set if at least one of them is
                        // present.
                        answer.setContent("{{specialType}}");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        answer.setCreateTime(dataJson.getLong("create_time"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    try {
                        specialType.setIcon(dataJson.getString("content"));
                        answer.setContent("{{specialType}}");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        specialType.setMaxLevel(dataJson.getInt("type"));
                        answer.setContent("{{specialType}}");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // isNull is true both for an absent key and for JSON null, so each location
                    // field is read only when a real value exists. location_id goes to code, while
                    // latitude and longitude are kept as strings in title and subtitle.
                    if (!dataJson.isNull("location_id")) {
                        try {
                            specialType.setCode(dataJson.getInt("location_id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (!dataJson.isNull("location_lat")) {
                        try {
                            specialType.setTitle(dataJson.getString("location_lat"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (!dataJson.isNull("location_lng")) {
                        try {
                            specialType.setSubtitle(dataJson.getString("location_lng"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The SpecialType is attached even when every one of its fields failed, so on
                    // the success path the answer always carries one.
                    answer.setSpecialType(specialType);

                    map.put("answer", answer);
                } else
                    errors = parseStringListMap(content);
            } catch (JSONException ex) {
                Log.e("CreateAnswerSpeParser", "Invalid JSON format");
            }
        } catch (JSONException ex) {
            Log.e("CreateAnswerSpeParser", "Invalid JSON format");
        }
        ApiTask.Response resp = new ApiTask.Response();
        resp.data = map;
        resp.success = result;
        resp.fieldErrors = errors;
        return resp;
    }
}
