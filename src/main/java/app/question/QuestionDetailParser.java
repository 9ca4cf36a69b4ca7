/*
 * Turns the JSON text of a question-detail reply into a Consultation wrapped in an
 * ApiTask.Response. The single parse method reads the top-level success flag. Only when that flag
 * is true does it decode the "data" string into a second JSONObject and copy its fields onto the
 * Consultation, the question's own attachments, the responder list and each answer. Nearly every
 * field read sits in its own try block that prints and swallows JSONException, so a missing or
 * mistyped key usually leaves just that property unset and parsing goes on. Attachments and
 * answers all land in the single consultation.tags list in document order, with each picture or
 * PDF wrapped in its own Answer.
 */
package app.question;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.Answer;
import app.model.Category;
import app.model.Consultation;
import app.model.Insurance;
import app.model.Practice;
import app.model.SpecialType;

/**
 * Parser for the question-detail reply; parse keeps nothing in fields between calls, so one
 * instance can handle any number of replies.
 */
public class QuestionDetailParser extends BaseParser {
    /**
     * Builds the Consultation step by step and returns a Response on every path, even when the
     * text is not valid JSON. The success flag in the result mirrors the server's "success" field,
     * not whether every field parsed. For example, a reply with "success": true and a malformed
     * "data" string yields success true with a Consultation holding only its defaults.
     */
    @Override
    public ApiTask.Response parse(String jsonStr) {
        final JSONObject json;
        // Created before the try so that the returned Response carries a Consultation object on
        // every path, including parse failures.
        final Consultation consultation = new Consultation();
        // Stays false if the top-level text cannot be parsed, so callers see a failed response in
        // that case.
        boolean success = false;
        try {
            json = new JSONObject(jsonStr);
            // getBoolean throws for a missing key, so a reply with no "success" field falls to the
            // outer catch and the response reports success false.
            success = json.getBoolean("success");
            if (success) {
                // The payload is read as a string and parsed a second time, so "data" is handled
                // as text that itself holds a JSON object. If that inner parse throws, the outer
                // catch skips the whole data section.
                String dataStr = json.getString("data");
                JSONObject data = new JSONObject(dataStr);
                try {
                    // Each property below is wrapped alone so that one absent or wrongly typed key
                    // only skips that property; getInt, getString, getLong and getBoolean throw
                    // JSONException for a missing key.
                    consultation.setDoctorId(data.getInt("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    consultation.setSubject(data.getString("title"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    consultation.setSummary(data.getString("content"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // isNull is true both for an explicit null and for a missing key, so either
                    // case stores 0 instead of throwing; a number such as 1700 is stored as is.
                    if (!data.isNull("doctor_last_answer_create_time")) {
                        consultation.setVoteCount(data.getInt("doctor_last_answer_create_time"));
                    } else {
                        consultation.setVoteCount(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // The permission flags from the reply are copied one by one onto the
                    // Consultation's boolean setters. A missing or non-boolean flag leaves its
                    // setter uncalled, so the Consultation keeps whatever value it already had.
                    consultation.setAllowed(data.getBoolean("can_archive"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    consultation.setLiked(data.getBoolean("can_close"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    consultation.setPinned(data.getBoolean("can_request_to_open"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    consultation.setUrgent(data.getBoolean("can_update"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    consultation.setClosed(data.getBoolean("can_set_emergency"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    consultation.setLocked(data.getBoolean("can_rate"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    consultation.setExpired(data.getBoolean("user_rated"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    consultation.setHidden(data.getBoolean("can_return_cost"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // "payment_status" is stored through setAvatarUrl as a string value.
                    consultation.setAvatarUrl(data.getString("payment_status"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // has() guards against a missing key, but a present null still reaches
                    // getBoolean, throws and is caught here, leaving the archived flag untouched.
                    if (data.has("user_permission_send_voice")) {
                        consultation.setArchived(data.getBoolean("user_permission_send_voice"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // Only a private_flag of exactly 1 sets loaded to true; 0, 2 or any other
                    // integer sets it false, and a missing key leaves it unset.
                    consultation.setLoaded(data.getInt("private_flag") == 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // create_time must be read before the attachment loops below, because each
                    // attachment entry copies getStartTime() as its own creation time.
                    consultation.setStartTime(data.getLong("create_time"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    consultation.setEndTime(data.getLong("last_update_time"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // These four integers are stored through setCount, setStep, setPage and
                    // setRank; a value that cannot be read as an int throws and only that setter
                    // is skipped.
                    consultation.setCount(data.getInt("create_user_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    consultation.setStep(data.getInt("visit_number"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    consultation.setPage(data.getInt("not_register_user_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    consultation.setRank(data.getInt("responding_process"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // Same rule as private_flag: repetation 1 gives dirty true, any other integer
                    // gives false, and an absent key skips both calls so the existing value stays.
                    if (data.getInt("repetation") == 1) {
                        consultation.setDirty(true);
                    } else {
                        consultation.setDirty(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    consultation.setTotal(data.getInt("payment_done"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // payment_time is read as a long like the two timestamps above, so values
                    // beyond int range are kept whole.
                    consultation.setExpireTime(data.getLong("payment_time"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    consultation.setConfirmed(data.getBoolean("have_access_for_answer"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    consultation.setReplied(data.getBoolean("allow_current_user"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    consultation.setDescription(data.getString("questioner_name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // Specialties arrive as a JSON-array string. Each element becomes a Category
                    // with the id as rank and the name as title, and is appended to
                    // consultation.photos in array order.
                    String str = data.getString("specialties");
                    JSONArray jsonArray = new JSONArray(str);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // If an element is not an object, getJSONObject throws and the outer catch
                        // abandons the rest of the array, keeping the categories already added.
                        JSONObject entity = jsonArray.getJSONObject(i);
                        Category category = new Category();
                        try {
                            category.setRank(entity.getInt("id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            category.setTitle(entity.getString("name"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        consultation.photos.add(category);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Each attached picture or PDF of the question becomes its own empty-text entry
                try {
                    // thumb, big and display are read before the Answer is built, so an element
                    // missing one of them adds nothing. Because the catch sits outside the loop,
                    // that element also ends the loop for every later picture.
                    String str = data.getString("public_pics");
                    JSONArray jsonArray = new JSONArray(str);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Consultation.Tag tag = new Consultation.Tag();
                        JSONObject entity = jsonArray.getJSONObject(i);
                        tag.setText(entity.getString("thumb"));
                        tag.setUrl(entity.getString("big"));
                        tag.setSelected(entity.getBoolean("display"));
                        // The wrapper Answer gets empty content, the question's start time and a
                        // blank Attachment as user, so the picture is presented as coming from the
                        // asker rather than from a doctor.
                        Answer answer = new Answer();
                        answer.setContent("");
                        answer.setCreateTime(consultation.getStartTime());
                        // Pictures from public_pics go into publicPics, while those from all_pics
                        // below go into allPics, so a consumer can tell the two sources apart on
                        // otherwise identical entries.
                        answer.publicPics.add(tag);
                        answer.setUser(new Answer.Attachment());
                        consultation.tags.add(answer);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // Same wrapping as public_pics; these entries follow all public ones in
                    // consultation.tags.
                    String str = data.getString("all_pics");
                    JSONArray jsonArray = new JSONArray(str);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Consultation.Tag tag = new Consultation.Tag();
                        JSONObject entity = jsonArray.getJSONObject(i);
                        tag.setText(entity.getString("thumb"));
                        tag.setUrl(entity.getString("big"));
                        tag.setSelected(entity.getBoolean("display"));
                        Answer answer = new Answer();
                        answer.setContent("");
                        answer.setCreateTime(consultation.getStartTime());
                        answer.allPics.add(tag);
                        answer.setUser(new Answer.Attachment());
                        consultation.tags.add(answer);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // all_pdfs is an array of plain strings, each stored as a Label name inside
                    // its own empty-text Answer; a non-string element throws and ends the loop.
                    String str = data.getString("all_pdfs");
                    JSONArray jsonArray = new JSONArray(str);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Consultation.Label tag = new Consultation.Label();
                        tag.setName(jsonArray.getString(i));
                        Answer answer = new Answer();
                        answer.setContent("");
                        answer.setCreateTime(consultation.getStartTime());
                        answer.attachments.add(tag);
                        answer.setUser(new Answer.Attachment());
                        consultation.tags.add(answer);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // Each responder object becomes a Practice added to consultation.doctors.
                    // Unlike in the attachment loops, each of its fields has its own try, so a
                    // missing field only skips that field and the Practice is still added.
                    String str = data.getString("responder");
                    JSONArray jsonArray = new JSONArray(str);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject entity = jsonArray.getJSONObject(i);
                        Practice practice = new Practice();
                        try {
                            practice.setPatientCount(entity.getInt("id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            practice.setSortOrder(entity.getInt("doctor_id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            practice.setName(entity.getString("name"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            practice.setDescription(entity.getString("avatar"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            practice.setClinicPhone(entity.getString("specialty"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            practice.setSlotDuration(entity.getInt("question_cost"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            practice.setBookable(entity.getBoolean("question_limited"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            practice.setOpenOnWeekends(entity.getBoolean("have_page"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            practice.setReviewCount(entity.getInt("type_status"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Added after all its fields have been tried, so each responder element
                        // that is an object yields exactly one Practice.
                        consultation.doctors.add(practice);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // Each answer object becomes one Answer plus one extra entry per attached
                    // picture or PDF. The parent goes into consultation.tags before its children,
                    // so the list keeps answer order with attachments directly after their answer.
                    String str = data.getString("answers");
                    JSONArray jsonArray = new JSONArray(str);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject entity = jsonArray.getJSONObject(i);
                        Answer answer = new Answer();
                        try {
                            // A doctor block is optional; when present, its fields fill a new
                            // Practice that is attached as answer.doctor only after all of them
                            // have been tried.
                            if (entity.has("doctor")) {
                                JSONObject obj = entity.getJSONObject("doctor");
                                Practice practice = new Practice();
                                try {
                                    // Here id goes to sortOrder and user_id to patientCount, while
                                    // in the responder list id fills patientCount and doctor_id
                                    // fills sortOrder.
                                    practice.setSortOrder(obj.getInt("id"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    practice.setPatientCount(obj.getInt("user_id"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    practice.setName(obj.getString("full_name"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    practice.setActive(obj.getBoolean("is_online"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    practice.setClinicName(obj.getString("responding_avarage_time"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    practice.setOnline(obj.getBoolean("question_enable"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    practice.setBookable(obj.getBoolean("question_limited"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    practice.setClinicPhone(obj.getString("specialty"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    practice.setLogoUrl(obj.getString("question_title_guide"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    practice.setSlotDuration(obj.getInt("question_cost"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    practice.setMaxPatients(obj.getInt("online_chat_cost"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    practice.setVerified(obj.getBoolean("online_chat_enabled"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    practice.setAvailable(obj.getBoolean("online_chat_is_free"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    practice.setTimeZone(obj.getString("online_chat_first_free_appointment_time"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    practice.setMinAge(obj.getInt("pre_visit_cost"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    practice.setMaxAge(obj.getInt("visit_cost"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    practice.setOnSite(obj.getBoolean("visit_enabled"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    practice.setCashOnly(obj.getBoolean("visit_is_free"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    practice.setPhoneNumber(obj.getString("visit_first_free_appointment_time"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    practice.setDescription(obj.getString("avatar"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    practice.setWebsite(obj.getString("avatar_big"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    practice.setAcceptingPatients(obj.getBoolean("guaranteed_answering_question"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    practice.setSpecialty(obj.getString("mini_address"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    practice.setTelehealth(obj.getBoolean("advertise"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The three insurance lists are parsed outside the per-field try
                                // blocks, so a JSONException from any of them is caught by the
                                // enclosing block, and answer.doctor is then never assigned.
                                practice.setQuestionInsurances(Insurance.parseVisitInsurances(obj));
                                practice.setEvisitInsurances(Insurance.parseEvisitInsurances(obj));
                                practice.setInsurances(Insurance.parseQuestionInsurances(obj));
                                answer.doctor = practice;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // The user block only contributes its "name", stored as the url of a
                            // new Attachment; a user object without a name still sets answer.user
                            // to an empty Attachment.
                            if (entity.has("user")) {
                                JSONObject obj = entity.getJSONObject("user");
                                Answer.Attachment user = new Answer.Attachment();
                                try {
                                    user.setUrl(obj.getString("name"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                answer.user = user;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // specialType fields are copied as integers and strings. The three
                            // location keys are checked with isNull first, so a null or missing
                            // location leaves those setters uncalled without printing a stack
                            // trace.
                            if (entity.has("specialType")) {
                                JSONObject obj = entity.getJSONObject("specialType");
                                SpecialType specialType = new SpecialType();
                                try {
                                    specialType.setTypeId(obj.getInt("id"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    specialType.setPriority(obj.getInt("answer_id"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    specialType.setMaxLevel(obj.getInt("type"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (!obj.isNull("location_id")) {
                                    try {
                                        specialType.setCode(obj.getInt("location_id"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (!obj.isNull("location_lat")) {
                                    try {
                                        specialType.setTitle(obj.getString("location_lat"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (!obj.isNull("location_lng")) {
                                    try {
                                        specialType.setSubtitle(obj.getString("location_lng"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                try {
                                    specialType.setIcon(obj.getString("content"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                answer.setSpecialType(specialType);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // These plain fields are read after the nested blocks but before the
                            // filter below, which depends on content and voice. They also come
                            // before the child loops, which copy this answer's create time.
                            answer.setAnswerId(entity.getInt("id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            answer.setContent(entity.getString("content"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            answer.setCreateUserId(entity.getInt("create_user_id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            answer.setCreateTime(entity.getLong("create_time"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // voice is set only when the key is present and non-null, so
                            // getVoice() keeps its default when the reply sends null or omits the
                            // key.
                            if (!entity.isNull("voice"))
                                answer.setVoice(entity.getString("voice"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            answer.setVoiceDuration(entity.getInt("voice_duration"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only answers with text or a voice message get an entry of their own
                        if (!answer.getContent().equals("") || answer.getVoice() != null) {
                            consultation.tags.add(answer);
                        }
                        try {
                            // Child picture entries take the parent answer's creation time, and
                            // its doctor when one exists. Otherwise, if the answer had a user,
                            // they get a blank Attachment so they appear as asker content.
                            String str1 = entity.getString("public_pics");
                            JSONArray jsonArray1 = new JSONArray(str1);
                            for (int i1 = 0; i1 < jsonArray1.length(); i1++) {
                                Consultation.Tag tag = new Consultation.Tag();
                                JSONObject entity1 = jsonArray1.getJSONObject(i1);
                                tag.setText(entity1.getString("thumb"));
                                tag.setUrl(entity1.getString("big"));
                                tag.setSelected(entity1.getBoolean("display"));
                                Answer childAnswer = new Answer();
                                childAnswer.setContent("");
                                childAnswer.publicPics.add(tag);
                                childAnswer.setCreateTime(answer.getCreateTime());
                                // A doctor takes priority, so an answer with both doctor and user
                                // passes only the doctor on to its pictures; with neither set,
                                // neither setter is called on the child.
                                if (answer.getDoctor() != null) {
                                    childAnswer.setDoctor(answer.doctor);
                                } else if (answer.getUser() != null) {
                                    childAnswer.setUser(new Answer.Attachment());
                                }
                                // Each child goes straight into consultation.tags after its
                                // parent, so the pictures of different answers never interleave.
                                consultation.tags.add(childAnswer);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            String str1 = entity.getString("all_pics");
                            JSONArray jsonArray1 = new JSONArray(str1);
                            for (int i1 = 0; i1 < jsonArray1.length(); i1++) {
                                Consultation.Tag tag = new Consultation.Tag();
                                JSONObject entity1 = jsonArray1.getJSONObject(i1);
                                tag.setText(entity1.getString("thumb"));
                                tag.setUrl(entity1.getString("big"));
                                tag.setSelected(entity1.getBoolean("display"));
                                Answer childAnswer = new Answer();
                                childAnswer.setContent("");
                                childAnswer.allPics.add(tag);
                                childAnswer.setCreateTime(answer.getCreateTime());
                                if (answer.getDoctor() != null) {
                                    childAnswer.setDoctor(answer.doctor);
                                } else if (answer.getUser() != null) {
                                    childAnswer.setUser(new Answer.Attachment());
                                }
                                consultation.tags.add(childAnswer);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // Unlike the answer's pictures, its PDF entries use the question's
                            // start time and always get a blank Attachment as user, whatever the
                            // parent answer's author.
                            String str1 = entity.getString("all_pdfs");
                            JSONArray jsonArray1 = new JSONArray(str1);
                            for (int i1 = 0; i1 < jsonArray1.length(); i1++) {
                                Consultation.Label tag = new Consultation.Label();
                                tag.setName(jsonArray1.getString(i1));
                                Answer childAnswer = new Answer();
                                childAnswer.setContent("");
                                childAnswer.setCreateTime(consultation.getStartTime());
                                childAnswer.attachments.add(tag);
                                childAnswer.setUser(new Answer.Attachment());
                                consultation.tags.add(childAnswer);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response is built outside every try, so it is returned on all paths; fieldErrors is
        // always null here because this parser reports no per-field errors.
        final ApiTask.Response response = new ApiTask.Response();
        response.data = consultation;
        response.success = success;
        response.fieldErrors = null;
        return response;
    }
}
