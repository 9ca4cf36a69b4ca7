/*
 * Turns a JSON response holding a single answer into an ApiTask.Response. On success its data map
 * carries the Answer and two permission flags; on failure its fieldErrors carry server validation
 * errors. The top-level success flag decides the branch. When it is true, the answer object is
 * read field by field, each in its own try, so a missing or mistyped key leaves that field at its
 * default while the rest are still read. When it is false, the data text goes to
 * parseStringListMap instead.
 */
package app.parsers;

import android.util.Log;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.Answer;
import app.model.Consultation;
import app.model.Practice;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerParser extends BaseParser {
    @Override
    public ApiTask.Response parse(String data) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        Answer answer = new Answer();
        HashMap<String, ArrayList<String>> errors = null;
        boolean result = false;
        String content;
        // success is read first and is reset to false by later parse failures. A missing "answer"
        // key therefore gives success false with no "answer" entry in the map.
        try {
            JSONObject json = new JSONObject(data);
            // getBoolean throws if success is absent or not a boolean, which sends control
            // straight to the outer catch.
            result = json.getBoolean("success");

            // Json object contains the whole data
            content = json.getString("data");
            // data is read as text and re-parsed as an object before success is checked, so even a
            // failure response needs object text here for its errors to be read.
            JSONObject dataJson = new JSONObject(content);
            if (result) {
                String answerString = dataJson.getString("answer");
                JSONObject answerJson = new JSONObject(answerString);
                // Both flags default to false and are always put in the map once the answer text
                // parses, even when their keys are missing.
                boolean canReturnCost = false;
                boolean canClose = false;
                try {
                    canReturnCost = dataJson.getBoolean("canReturnCost");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                map.put("canReturnCost", canReturnCost);
                try {
                    canClose = dataJson.getBoolean("canClose");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                map.put("canClose", canClose);

                //Answer content
                try {
                    answer.setAnswerId(answerJson.getInt("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    answer.setContent(answerJson.getString("content"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    answer.setQuestionId(answerJson.getInt("question_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    answer.setCreateUserId(answerJson.getInt("create_user_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    answer.setCreateTime(answerJson.getLong("create_time"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    answer.setVoice(answerJson.getString("voice"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    answer.setVoiceDuration(answerJson.getInt("voice_duration"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //Public Pics
                try {
                    // Each picture entry needs thumb, big and display: thumb goes to the tag text,
                    // big to its URL and display to its selected state. A bad entry stops the loop
                    // but keeps the tags added before it; for example, a failure at index 2 leaves
                    // entries 0 and 1 in publicPics.
                    String publicPicsJson = answerJson.getString("public_pics");
                    JSONArray publicPics = new JSONArray(publicPicsJson);
                    for (int i = 0; i < publicPics.length(); i++) {
                        Consultation.Tag tag = new Consultation.Tag();
                        JSONObject obj = publicPics.getJSONObject(i);
                        tag.setText(obj.getString("thumb"));
                        tag.setUrl(obj.getString("big"));
                        tag.setSelected(obj.getBoolean("display"));
                        answer.publicPics.add(tag);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //All Pics
                try {
                    // Uses the same entry mapping as public_pics, filling allPics.
                    String allPicsJson = answerJson.getString("all_pics");
                    JSONArray allPics = new JSONArray(allPicsJson);
                    for (int i = 0; i < allPics.length(); i++) {
                        Consultation.Tag tag = new Consultation.Tag();
                        JSONObject obj = allPics.getJSONObject(i);
                        tag.setText(obj.getString("thumb"));
                        tag.setUrl(obj.getString("big"));
                        tag.setSelected(obj.getBoolean("display"));
                        answer.allPics.add(tag);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //All Pdf
                try {
                    // all_pdfs is an array of plain strings, and each one becomes a Label whose
                    // name is that string.
                    String allPdfsJson = answerJson.getString("all_pdfs");
                    JSONArray allPdfs = new JSONArray(allPdfsJson);
                    for (int i = 0; i < allPdfs.length(); i++) {
                        Consultation.Label label = new Consultation.Label();
                        String objS = allPdfs.getString(i);
                        label.setName(objS);
                        answer.attachments.add(label);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // doctor
                try {
                    // has() guards the doctor object. When it is present, its id, type_status,
                    // name, avatar and specialty fill sortOrder, reviewCount, name, description
                    // and clinicPhone. DoctorAdapter later shows the name, uses the description as
                    // the avatar image source and shows clinicPhone under the name.
                    if (answerJson.has("doctor")) {
                        JSONObject objS = answerJson.getJSONObject("doctor");
                        Practice doctor = new Practice();
                        try {
                            doctor.setSortOrder(objS.getInt("id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            doctor.setReviewCount(objS.getInt("type_status"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            doctor.setName(objS.getString("name"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            doctor.setDescription(objS.getString("avatar"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            doctor.setClinicPhone(objS.getString("specialty"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The Practice is attached even if some of its fields failed, so missing
                        // keys leave defaults rather than dropping the doctor.
                        answer.doctor = doctor;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // user
                try {
                    // Only the user's name is read, and it is stored through setUrl on an
                    // Answer.Attachment.
                    if (answerJson.has("user")) {
                        JSONObject objS = answerJson.getJSONObject("user");
                        Answer.Attachment attachment = new Answer.Attachment();
                        try {
                            attachment.setUrl(objS.getString("name"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        answer.user = attachment;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                map.put("answer", answer);
            } else
                errors = parseStringListMap(content);
        } catch (JSONException ex) {
            // Reached for an unparsable body, a missing success or data key, or data or answer
            // text that is not an object. The map is empty in every such case, because everything
            // after the answer text parses is caught by inner tries.
            Log.e("CreateParser", "Invalid JSON format");
            result = false;
        }
        // fieldErrors stays null on success and on any parse failure; it is set only when success
        // is false and data parses.
        ApiTask.Response resp = new ApiTask.Response();
        resp.data = map;
        resp.success = result;
        resp.fieldErrors = errors;
        return resp;
    }
}
