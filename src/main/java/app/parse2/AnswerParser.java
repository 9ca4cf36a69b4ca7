/*
 * Turns server JSON text into app model objects. parseAnswer unwraps an envelope whose "answer"
 * value is itself JSON text. It then copies each key into an Answer, with picture and PDF lists, a
 * Practice for the doctor, an Attachment for the user and, through parseSpecialType, a
 * SpecialType. Failures are contained per field: a bad key is printed as a stack trace and the
 * rest still parse, so the result is never null. parseMessage is stricter: it reads a message plus
 * fixed options into a ContactInfo and returns null if any key is missing.
 */
package app.parse2;

import android.util.Log;

import app.ui.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.Answer;
import app.model.ContactInfo;
import app.model.Consultation;
import app.model.Practice;
import app.model.SpecialType;
import model.MessageOptions;

/**
 * Holds no state; every method is static and builds fresh model objects, so calls may happen in
 * any order and from any caller.
 */
public class AnswerParser {

    // parse Answer JSON into object
    public static Answer parseAnswer(String dataStr) {

        // Created before any parsing so the caller always gets a non-null Answer; if the envelope
        // itself fails, it comes back with every field at its default.
        Answer answer = new Answer();

        try {
            // A failure here (text that is not JSON, or no "answer" key) jumps to the outer catch
            // and skips every field below.
            JSONObject answerObject = new JSONObject(dataStr);

            String answerJsonString = answerObject.getString("answer");

            Log.e("answerJsonString", answerJsonString);

            // The answer travels as JSON text inside the envelope, so it is parsed a second time;
            // for example {"answer":"{\"id\":7}"} yields an Answer whose id is 7.
            JSONObject answerJsonObject = new JSONObject(answerJsonString);
            // Each field sits in its own try, so a missing or mistyped key leaves only that field
            // unset and parsing moves on to the next one.
            try {
                answer.setAnswerId(answerJsonObject.getInt("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // With specialType present, the content key is never read: content becomes the
                // literal placeholder {{specialType}}. If specialType is not an object,
                // getJSONObject throws first and content stays unset.
                if (answerJsonObject.has("specialType")) {
                    JSONObject specialType = answerJsonObject.getJSONObject("specialType");
                    SpecialType specialType1 = parseSpecialType(specialType);
                    answer.setSpecialType(specialType1);
                    answer.setContent("{{specialType}}");
                } else {
                    answer.setContent(answerJsonObject.getString("content"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                answer.setQuestionId(answerJsonObject.getInt("question_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                answer.setCreateUserId(answerJsonObject.getInt("create_user_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // create_time is read as a long, so timestamps beyond int range are kept whole.
                answer.setCreateTime(answerJsonObject.getLong("create_time"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                answer.setVoice(answerJsonObject.getString("voice"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                answer.setVoiceDuration(answerJsonObject.getInt("voice_duration"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // The picture list arrives as array text and is parsed again. A tag is appended
                // only after its thumb, big and display are all read. A bad element ends the loop
                // but keeps the tags added before it: with three entries where the second lacks
                // display, only the first is added.
                String attachmentTag = answerJsonObject.getString("public_pics");
                JSONArray attachmentArray = new JSONArray(attachmentTag);
                for (int i = 0; i < attachmentArray.length(); i++) {
                    Consultation.Tag tag = new Consultation.Tag();
                    JSONObject tagObject = attachmentArray.getJSONObject(i);
                    String thumb = tagObject.getString("thumb");
                    tag.setText(thumb);
                    String big = tagObject.getString("big");
                    tag.setUrl(big);
                    boolean select = tagObject.getBoolean("display");
                    tag.setSelected(select);
                    answer.publicPics.add(tag);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // Same element layout and failure rule as public_pics, filling allPics instead.
                String attachmentTag = answerJsonObject.getString("all_pics");
                JSONArray attachmentArray = new JSONArray(attachmentTag);
                for (int i = 0; i < attachmentArray.length(); i++) {
                    Consultation.Tag tag = new Consultation.Tag();
                    JSONObject tagObject = attachmentArray.getJSONObject(i);
                    String thumb = tagObject.getString("thumb");
                    tag.setText(thumb);
                    String big = tagObject.getString("big");
                    tag.setUrl(big);
                    boolean select = tagObject.getBoolean("display");
                    tag.setSelected(select);
                    answer.allPics.add(tag);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // all_pdfs is an array of plain strings; each one becomes a Label that holds only
                // that string as its name.
                String attachmentLabel = answerJsonObject.getString("all_pdfs");
                JSONArray attachmentArray1 = new JSONArray(attachmentLabel);
                for (int i = 0; i < attachmentArray1.length(); i++) {
                    Consultation.Label label = new Consultation.Label();
                    label.setName(attachmentArray1.getString(i));
                    answer.attachments.add(label);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // Runs only when the key exists; if it holds something other than an object,
                // getJSONObject throws to the catch below and answer.doctor stays unassigned.
                if (answerJsonObject.has("doctor")) {
                    JSONObject doctorObj = answerJsonObject.getJSONObject("doctor");
                    // Keys map to Practice setters exactly as written, for example id to
                    // setSortOrder and user_id to setPatientCount, so code that reads this
                    // Practice must look under those setters.
                    Practice doctor = new Practice();

                    try {
                        doctor.setSortOrder(doctorObj.getInt("id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        doctor.setPatientCount(doctorObj.getInt("user_id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        doctor.setName(doctorObj.getString("name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        doctor.setReviewCount(doctorObj.getInt("type_status"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        doctor.setDescription(doctorObj.getString("avatar"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        doctor.setClinicPhone(doctorObj.getString("specialty"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        doctor.setLogoUrl(doctorObj.getString("question_title_guide"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        // question_limited and question_enable both go through setBookable, so
                        // when both keys are present, the later question_enable value is the one
                        // kept.
                        doctor.setBookable(doctorObj.getBoolean("question_limited"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        doctor.setClinicName(doctorObj.getString("responding_average_time"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        doctor.setBookable(doctorObj.getBoolean("question_enable"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        doctor.setSlotDuration(doctorObj.getInt("question_cost"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        doctor.setWaitMinutes(doctorObj.getInt("question_tax"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        // The double is narrowed to float, so values needing more than float
                        // precision are rounded.
                        doctor.setLongitude((float) doctorObj.getDouble("question_euro_cost"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        doctor.setMaxPatients(doctorObj.getInt("online_chat_cost"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        doctor.setVisitsToday(doctorObj.getInt("online_chat_tax"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        doctor.setVerified(doctorObj.getBoolean("online_chat_enabled"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        doctor.setAvailable(doctorObj.getBoolean("online_chat_is_free"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        // Appointment-time values are stored as the raw strings from the JSON; no
                        // date parsing happens here.
                        doctor.setTimeZone(doctorObj.getString("online_chat_first_free_appointment_time"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        doctor.setCancelHours(doctorObj.getInt("phone_cost"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        doctor.setPediatric(doctorObj.getBoolean("phone_enabled"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        doctor.setGeriatric(doctorObj.getBoolean("phone_is_free"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        doctor.setMinAge(doctorObj.getInt("pre_visit_cost"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        doctor.setMaxAge(doctorObj.getInt("visit_cost"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        doctor.setOnSite(doctorObj.getBoolean("visit_enabled"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        doctor.setCashOnly(doctorObj.getBoolean("visit_is_free"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        doctor.setPhoneNumber(doctorObj.getString("visit_first_free_appointment_time"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        doctor.setTelehealth(doctorObj.getBoolean("advertise"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        doctor.setDescription(doctorObj.getString("avatar"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        doctor.setWebsite(doctorObj.getString("avatar_big"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        doctor.setAcceptingPatients(doctorObj.getBoolean("guaranteed_answering_question"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        doctor.setSpecialty(doctorObj.getString("mini_address"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Assigned only after every key has been tried, so the stored Practice has had
                    // all its fields attempted, with failed ones left at their defaults.
                    answer.doctor = doctor;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // Only the user's name is taken, stored as the url of a new Attachment; all other
                // user keys are ignored.
                if (answerJsonObject.has("user")) {
                    JSONObject doctorObj = answerJsonObject.getJSONObject("user");
                    Answer.Attachment attachment = new Answer.Attachment();
                    try {
                        attachment.setUrl(doctorObj.getString("name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    answer.user = attachment;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            // Reached only from the envelope steps (outer parse, answer lookup, inner parse);
            // per-field failures are caught further in and never arrive here.
            LogUtil.logThrowable("parsing json has failed", e);
            e.printStackTrace();
        }

        // Returned in every case, so a caller can tell an empty result from a parsed one only by
        // its field values.
        return answer;
    }

    // parse message JSON into ContactInfo object
    public static ContactInfo parseMessage(String content) {

        // Stays null until every options key has been read, so a JSON failure returns null rather
        // than a partly built ContactInfo, unlike parseAnswer, which never returns null.
        ContactInfo contactInfo = null;

        try {
            // There are no per-key guards here: message, options and all seven read option keys
            // are required, and one missing or mistyped key fails the whole call.
            JSONObject object = new JSONObject(content);
            String answerMessage = object.getString("message");
            MessageOptions option = new MessageOptions();
            JSONObject options = object.getJSONObject("options");
            option.timeId = options.getInt("timeId");
            option.doctorFullName = options.getString("doctorFullName");
            option.patientFullName = options.getString("patientFullName");
            option.patientAvatarUrl = options.getString("patientAvatarUrl");
            option.patientGender = options.getInt("patientGender");
            option.patientAge = options.getInt("patientAge");
            option.patientStateName = options.getString("patientStateName");
            // mediaType is not taken from the JSON; it is always set to the constant "files".
            option.mediaType = "files";

            contactInfo = new ContactInfo();
            // The message text goes into setPhone and the filled MessageOptions into setRegion, so
            // callers must read them back from those members.
            contactInfo.setPhone(answerMessage);
            contactInfo.setRegion(option);

        } catch (JSONException e) {
            // Logged through LogUtil and printed, after which the null contactInfo is returned;
            // exceptions other than JSONException are not caught and reach the caller.
            LogUtil.logThrowable("parsing json has failed", e);
            e.printStackTrace();
        }

        return contactInfo;
    }


    /**
     * Called by parseAnswer with its specialType object, and also usable alone. It always returns
     * a new SpecialType and never lets a JSONException escape, leaving any field that fails at its
     * default.
     */
    public static SpecialType parseSpecialType(JSONObject specialTypeObject) {

        SpecialType specialType = new SpecialType();
        try {
            // The four base keys are read without a has() check, so a missing one prints a stack
            // trace; the location keys below are checked first and skipped silently when absent.
            specialType.setTypeId(specialTypeObject.getInt("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // answer_id is stored as the priority and type as the max level, pairings that readers
            // of SpecialType must follow.
            specialType.setPriority(specialTypeObject.getInt("answer_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            specialType.setIcon(specialTypeObject.getString("content"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            specialType.setMaxLevel(specialTypeObject.getInt("type"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // location_id goes into code as an int, while location_lat and location_lng are read as
        // strings into title and subtitle.
        if (specialTypeObject.has("location_id")) {
            try {
                specialType.setCode(specialTypeObject.getInt("location_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (specialTypeObject.has("location_lat")) {
            try {
                specialType.setTitle(specialTypeObject.getString("location_lat"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (specialTypeObject.has("location_lng")) {
            try {
                specialType.setSubtitle(specialTypeObject.getString("location_lng"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return specialType;
    }
}
