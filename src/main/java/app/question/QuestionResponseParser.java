/*
 * Turns a JSON reply that lists questions into an ApiTask.Response whose data map holds question
 * lists, a paging flag, feature flags, locations and thank-you words. parse reads the envelope and
 * then the nested data object, and calls parseQuestions once for each of up to three question
 * arrays. parseQuestions builds one Consultation per element and fills its sub-lists from
 * specialties, attachments, responders and answers. Nearly every field read has its own try, so a
 * missing or mistyped key only logs a stack trace and skips that setter. A failure outside those
 * guards ends the enclosing loop, or the whole parse. Each call builds a fresh map and fresh
 * lists, so nothing carries over between calls.
 */
package app.question;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.Answer;
import app.model.Badge;
import app.model.Category;
import app.model.Consultation;
import app.model.Insurance;
import app.model.Practice;
import app.model.SpecialType;
import app.model.Template;

/**
 * Has no fields, so one instance can parse any number of replies; all state lives in locals of the
 * call in progress.
 */
public class QuestionResponseParser extends BaseParser {


    /**
     * Reads the top-level success flag and reads the nested data object only when that flag is
     * true. The map always gets questionArrayList and thereIsMore on a clean parse. visitEnable,
     * evisitEnable, locations, readQuestionChangeInfo, generalQuestionArrayList,
     * distributiveQuestionArrayList and thankDoctorWords appear only when the reply has them.
     * Callers need containsKey even for the first two, because a failure before they are put
     * leaves the map without them.
     */
    @Override
    public ApiTask.Response parse(String json) {


        // Created before the try, but each list is put into the map only inside its own has()
        // branch; an empty array in the reply still yields an empty list under the key.
        ArrayList<Template> locations = new ArrayList<>();
        ArrayList<Badge> thankDoctorWords = new ArrayList<>();


        // The map starts empty and success starts false, so text that is not JSON returns a
        // response with success false and no keys rather than throwing.
        HashMap<String, Object> data = new HashMap<>();
        boolean success = false;

        try {
            JSONObject jsonObject = new JSONObject(json);

            // Assigned before anything else can throw, so when a later read fails the response
            // still reports success true while the map holds only the keys put before the failure;
            // for example, a malformed questions array leaves the map empty.
            success = jsonObject.getBoolean("success");
            // The value is not kept, but getString throws when the key is absent, and that sends
            // control to the outer catch before the success branch runs.
            jsonObject.getString("message");


            if (success) {

                // The nested payload is parsed again from its string form; if that form is not a
                // JSON object, the outer catch ends parsing with an empty map.
                JSONObject res = new JSONObject(jsonObject.getString("data"));
                // totalCount is not stored; reading it only means that an absent or non-integer
                // value aborts the branch before any key is put.
                res.getInt("totalCount");
                // Read before the questions are parsed but put after them, so an exception
                // escaping parseQuestions leaves thereIsMore out of the map as well.
                boolean thereIsMore = res.getBoolean("thereIsMore");


                // Unlike every later array, questions has no has() check, so a reply without it
                // aborts everything from here on.
                JSONArray questArray = new JSONArray(res.getString("questions"));
                // parseQuestions throws only from its unguarded reads, such as a non-object array
                // element or a non-numeric imposed_costs_euro, and such an exception skips every
                // key after this one.
                data.put("questionArrayList", parseQuestions(questArray));
                data.put("thereIsMore", thereIsMore);

                // The optional flags are copied only when present; a present key with a
                // non-boolean value still throws to the outer catch, because these reads have no
                // inner try.
                if (res.has("visitEnable")) {
                    boolean visitEnable = res.getBoolean("visitEnable");
                    data.put("visitEnable", visitEnable);
                }

                if (res.has("evisitEnable")) {
                    boolean evisitEnable = res.getBoolean("evisitEnable");
                    data.put("evisitEnable", evisitEnable);
                }

                if (res.has("locations")) {

                    // Each location becomes a Template, with id passed to setPageCount and name to
                    // setTitle; a missing id or name is logged and that setter skipped, but the
                    // Template is still added.
                    JSONArray locationsArray = new JSONArray(res.getString("locations"));

                    for (int i = 0; i < locationsArray.length(); i++) {

                        // This read is unguarded, so a non-object element throws to the outer
                        // catch and drops this key, the partly built list and every later key.
                        JSONObject object1 = locationsArray.getJSONObject(i);

                        Template location = new Template();

                        try {
                            location.setPageCount(object1.getInt("id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            location.setTitle(object1.getString("name"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        locations.add(location);

                    }
                    data.put("locations", locations);


                }


                // Uses the same presence check as the visit flags; because it comes after
                // locations, a malformed locations array also keeps this flag out of the map.
                if (res.has("readQuestionChangeInfo")) {
                    boolean readQuestionChangeInfo = res.getBoolean("readQuestionChangeInfo");
                    data.put("readQuestionChangeInfo", readQuestionChangeInfo);
                }


                if (res.has("generalQuestions")) {

                    // General and distributive questions go through the same parseQuestions, so
                    // their lists hold Consultation objects built exactly like the main list and
                    // stored under their own keys.
                    JSONArray questArrayGeneral = new JSONArray(res.getString("generalQuestions"));
                    data.put("generalQuestionArrayList", parseQuestions(questArrayGeneral));
                }


                if (res.has("distributiveQuestions")) {

                    JSONArray questArrayDistributive = new JSONArray(res.getString("distributiveQuestions"));
                    data.put("distributiveQuestionArrayList", parseQuestions(questArrayDistributive));

                }


                if (res.has("thankDoctorWords")) {

                    // Each thank word becomes a Badge, with id passed to setPriority and word to
                    // setLabel; as with locations, an element missing either key still produces a
                    // Badge, while a non-object element aborts the rest of the reply.
                    JSONArray thankDoctorWordsArray = new JSONArray(res.getString("thankDoctorWords"));

                    for (int i = 0; i < thankDoctorWordsArray.length(); i++) {

                        JSONObject object1 = thankDoctorWordsArray.getJSONObject(i);

                        Badge model = new Badge();

                        try {
                            model.setPriority(object1.getInt("id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            model.setLabel(object1.getString("word"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        thankDoctorWords.add(model);

                    }
                    data.put("thankDoctorWords", thankDoctorWords);

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Built after the try, so every path returns a response, including a failed parse;
        // fieldErrors is always null from this parser.
        ApiTask.Response response = new ApiTask.Response();
        response.data = data;
        response.success = success;
        response.fieldErrors = null;

        return response;
    }

    /**
     * Builds one Consultation per array element, in array order. After the scalar fields it fills
     * photos from specialties, doctors from responder, and tags from the question's own pictures
     * and PDFs. For each answer it then adds the answer itself, followed by that answer's pictures
     * and PDFs. Each nested array sits in a single try around its loop, so a bad element stops
     * that loop but keeps the entries already added.
     */
    private ArrayList<Consultation> parseQuestions(JSONArray array) throws JSONException {
        ArrayList<Consultation> consultations = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {


            // Unguarded, so a non-object element throws out of this method and discards the whole
            // list built so far.
            JSONObject q = array.getJSONObject(i);

            Consultation consultation = new Consultation();

            try {
                consultation.setDoctorId(q.getInt("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // isNull is true both for an absent key and for an explicit JSON null, so in
                // either case the subject stays unset without anything being logged.
                if (!q.isNull("title"))
                {
                    consultation.setSubject(q.getString("title"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                consultation.setFinished(q.getBoolean("emergency"));
            } catch (JSONException e) {
                e.printStackTrace();
            }


            try {
                if (!q.isNull("content"))
                {
                    consultation.setSummary(q.getString("content"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // private_flag, close_flag and repetation are read as integers and compared with
                // 1, so for example 1 gives true, while 0 or 2 gives false; getBoolean is used
                // only for fields that arrive as booleans.
                consultation.setLoaded(q.getInt("private_flag")==1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                consultation.setVisible(q.getInt("close_flag")==1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Must run before the question-level picture and PDF loops, which copy
                // getStartTime onto every entry they create; moved after them, those entries would
                // take whatever getStartTime returns before it is set.
                consultation.setStartTime(q.getLong("create_time"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                consultation.setCount(q.getInt("create_user_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                consultation.setStep(q.getInt("visit_number"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // status and payment_status are kept as strings through setNickname and
                // setAvatarUrl, while payment_type is read as an integer into setRating; a type
                // mismatch on any of them only skips that setter.
                consultation.setNickname(q.getString("status"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                consultation.setAvatarUrl(q.getString("payment_status"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                consultation.setRating(q.getInt("payment_type"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // The has() test keeps an absent key from being logged; a present value that is
                // null or not a boolean still throws here and is logged by the catch.
                if (q.has("user_permission_send_voice"))
                    consultation.setArchived(q.getBoolean("user_permission_send_voice"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                consultation.setSelectedIndex(q.getInt("read_status"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                consultation.setDirty(q.getInt("repetation") == 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                consultation.setTotal(q.getInt("payment_done"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                consultation.setInQueue(q.getBoolean("is_draft"));
            } catch (JSONException e) {
                e.printStackTrace();
            }


            try {
                consultation.setExpireTime(q.getLong("payment_time"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                consultation.setEndTime(q.getInt("last_update_time"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                consultation.setConfirmed(q.getBoolean("have_access_for_answer"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                consultation.setReplied(q.getBoolean("allow_current_user"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                consultation.setSubtitle(q.getString("questioner_name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // The has() test and the isNull test together leave the remark unset when the
                // national code is absent or null, so only a present non-null value reaches
                // setRemark.
                if (q.has("questioner_national_code") && !q.isNull("questioner_national_code"))
                    consultation.setRemark(q.getString("questioner_national_code"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // Age, state and gender are read only when their keys exist, so an absent key
                // leaves the Consultation's own value in place instead of logging a trace.
                if (q.has("questioner_age"))
                    consultation.setVersion(q.getInt("questioner_age"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (q.has("questioner_state"))
                    consultation.setReason(q.getString("questioner_state"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                if (q.has("questioner_gender"))
                    consultation.setQuestionerGender(q.getString("questioner_gender"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                consultation.setNote(q.getString("questioner_avatar"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                consultation.setCover(q.getString("questioner_health_info"));
            } catch (JSONException e) {
                e.printStackTrace();
            }


            try {
                consultation.setPaid(q.getBoolean("is_new"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                consultation.setUrgent(q.getBoolean("can_update"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                consultation.setLiked(q.getBoolean("can_close"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                consultation.setPinned(q.getBoolean("can_request_to_open"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                consultation.setClosed(q.getBoolean("can_set_emergency"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                consultation.setLocked(q.getBoolean("can_rate"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                consultation.setExpired(q.getBoolean("user_rated"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                consultation.setAllowed(q.getBoolean("can_archive"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                consultation.setSealed(q.getBoolean("can_share"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                consultation.setHidden(q.getBoolean("can_return_cost"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                consultation.setRated(q.getBoolean("can_delete"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                consultation.setRank(q.getInt("responding_process"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // getDouble is cast to float, so 125000.5 becomes 125000.5f, and larger amounts
                // keep only about seven significant digits.
                consultation.setBalance((float) q.getDouble("doctor_amount_receive"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // When both keys exist, only the integer one is read: {cost_before_off: 5000,
            // euro_cost_before_off: 2.5} calls setPageSize(5000) and never setFee. commission and
            // doctor_off_amount below use the same rule, where the first key wins over its euro
            // counterpart.
            if (q.has("cost_before_off"))
            {
                try {
                    consultation.setPageSize(q.getInt("cost_before_off"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (q.has("euro_cost_before_off"))
            {
                try {
                    consultation.setFee((float) q.getDouble("euro_cost_before_off"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (q.has("commission"))
            {
                try {
                    consultation.setSortOrder(q.getInt("commission"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (q.has("euro_commission"))
            {
                try {
                    consultation.setDiscount((float) q.getDouble("euro_commission"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (q.has("doctor_off_amount"))
            {
                try {
                    consultation.setMaxCount(q.getInt("doctor_off_amount"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (q.has("doctor_euro_off_amount"))
            {
                try {
                    consultation.setRatio((float) q.getDouble("doctor_euro_off_amount"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // This read has no try of its own, so a present but non-numeric value throws out of
            // parseQuestions, and parse then skips every remaining key of the reply.
            if (q.has("imposed_costs_euro"))
            {
                consultation.setProgress((float) q.getDouble("imposed_costs_euro"));
            }


            try {
                // An absent or null time becomes an explicit 0, so the vote count is set unless
                // the value is present but not an integer.
                if (!q.isNull("doctor_last_answer_create_time"))
                    consultation.setVoteCount(q.getInt("doctor_last_answer_create_time"));
                else
                   consultation.setVoteCount(0);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // after_specified_time is read only together with specified_time; when specified_time
            // is absent or null, neither setLastIndex nor setNextIndex is called.
            if (!q.isNull("specified_time"))
            {
                try {
                    consultation.setLastIndex(q.getInt("specified_time"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    consultation.setNextIndex(q.getInt("after_specified_time"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            try {
                consultation.setDeleted(q.getBoolean("can_set_specified_time"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {

                // Specialties are parsed again from their string form, and each element becomes a
                // Category in consultation.photos; a Category with a missing id or name is still
                // added.
                String specialties = q.getString("specialties");

                JSONArray levelArray = new JSONArray(specialties);

                for (int s = 0; s < levelArray.length(); s++) {

                    JSONObject object = levelArray.getJSONObject(s);

                    Category specialTypes = new Category();

                    try {
                        specialTypes.setRank(object.getInt("id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        specialTypes.setTitle(object.getString("name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    consultation.photos.add(specialTypes);



                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {

                // Each question picture becomes its own Answer with empty content and one Tag, so
                // it shows as a separate entry in tags. thumb, big and display have no inner
                // guards, so a picture missing any of them ends this loop and skips the pictures
                // after it.
                String pics = q.getString("all_pics");

                JSONArray picsArray = new JSONArray(pics);

                for (int s = 0; s < picsArray.length(); s++) {

                    Consultation.Tag picsModel = new Consultation.Tag();

                    JSONObject picsObject = picsArray.getJSONObject(s);

                    picsModel.setText(picsObject.getString("thumb"));
                    picsModel.setUrl(picsObject.getString("big"));
                    picsModel.setSelected(picsObject.getBoolean("display"));

                    Answer mainModel2 = new Answer();

                    mainModel2.setContent("");
                    // The entry takes the question's start time and gets a fresh Attachment as
                    // user and no doctor, which is the same shape the answer loop gives to
                    // attachments that have no doctor.
                    mainModel2.setCreateTime(consultation.getStartTime());
                    mainModel2.allPics.add(picsModel);
                    mainModel2.setUser(new Answer.Attachment());
                    consultation.tags.add(mainModel2);

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }


            try {

                // Each PDF element is a plain string read with getString(s), wrapped in a Label
                // and carried by an empty-content Answer, just like the pictures above.
                String pdfs = q.getString("all_pdfs");

                JSONArray pdfsArray = new JSONArray(pdfs);

                for (int s = 0; s < pdfsArray.length(); s++) {


                    Consultation.Label label = new Consultation.Label();

                    label.setName(pdfsArray.getString(s));

                    Answer mainModel2 = new Answer();

                    mainModel2.setContent("");
                    mainModel2.attachments.add(label);
                    mainModel2.setCreateTime(consultation.getStartTime());
                    mainModel2.setUser(new Answer.Attachment());
                    consultation.tags.add(mainModel2);

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }


            try {

                // Every responder object becomes a Practice in consultation.doctors; because each
                // key has its own guard, a responder with only some keys is still added and the
                // rest stay unset.
                String responder = q.getString("responder");

                JSONArray acceptedArray = new JSONArray(responder);

                for (int s = 0; s < acceptedArray.length(); s++) {

                    JSONObject object = acceptedArray.getJSONObject(s);

                    Practice model = new Practice();

                    try {
                        // Here id goes to setPatientCount and doctor_id to setSortOrder; the
                        // answer's doctor object below puts its id into setSortOrder, so a
                        // responder's doctor_id and an answering doctor's id both end up in
                        // getSortOrder.
                        model.setPatientCount(object.getInt("id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        model.setSortOrder(object.getInt("doctor_id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        model.setName(object.getString("name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        model.setDescription(object.getString("avatar"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    try {
                        model.setClinicPhone(object.getString("specialty"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    try {
                        model.setSlotDuration(object.getInt("question_cost"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        model.setWaitMinutes(object.getInt("question_tax"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        model.setLongitude(object.getInt("question_euro_cost"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        model.setBookable(object.getBoolean("question_limited"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        model.setAcceptingPatients(object.getBoolean("have_page"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        model.setReviewCount(object.getInt("type_status"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        model.setMiniAddress(object.getString("mini_address"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    consultation.doctors.add(model);

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }


            try {

                // Answers are handled in reply order, and all question-level attachments are
                // already in tags, so tags puts every picture and PDF of the question before any
                // answer.
                String answers = q.getString("answers");

                JSONArray answersArray = new JSONArray(answers);

                for (int s = 0; s < answersArray.length(); s++) {

                    JSONObject object = answersArray.getJSONObject(s);

                    Answer model = new Answer();

                    try {
                        // A doctor object becomes a Practice on model.doctor. Without the doctor
                        // key, model.doctor is never assigned, and the attachment loops below test
                        // that through getDoctor.
                        if (object.has("doctor")) {
                            JSONObject doctor = object.getJSONObject("doctor");
                            Practice practice = new Practice();
                            try {
                                // Each doctor field is guarded on its own, so a partial doctor
                                // object still yields a Practice; only getJSONObject failing, or a
                                // throw outside these guards, leaves the doctor unassigned.
                                practice.setSortOrder(doctor.getInt("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                practice.setPatientCount(doctor.getInt("user_id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                practice.setName(doctor.getString("full_name"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                practice.setActive(doctor.getBoolean("is_online"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                practice.setClinicName(doctor.getString("responding_avarage_time"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                practice.setOnline(doctor.getBoolean("question_enable"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                practice.setBookable(doctor.getBoolean("question_limited"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                practice.setClinicPhone(doctor.getString("specialty"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                practice.setLogoUrl(doctor.getString("question_title_guide"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                practice.setSlotDuration(doctor.getInt("question_cost"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                practice.setLongitude(doctor.getInt("question_euro_cost"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                practice.setMaxPatients(doctor.getInt("online_chat_cost"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                practice.setVerified(doctor.getBoolean("online_chat_enabled"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                practice.setAvailable(doctor.getBoolean("online_chat_is_free"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                practice.setTimeZone(doctor.getString("online_chat_first_free_appointment_time"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                practice.setMinAge(doctor.getInt("pre_visit_cost"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            try {
                                practice.setMaxAge(doctor.getInt("visit_cost"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                practice.setOnSite(doctor.getBoolean("visit_enabled"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                practice.setCashOnly(doctor.getBoolean("visit_is_free"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                practice.setPhoneNumber(doctor.getString("visit_first_free_appointment_time"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                practice.setDescription(doctor.getString("avatar"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            try {
                                practice.setWebsite(doctor.getString("avatar_big"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            try {
                                practice.setAcceptingPatients(doctor.getBoolean("guaranteed_answering_question"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                practice.setSpecialty(doctor.getString("mini_address"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                practice.setTelehealth(doctor.getBoolean("advertise"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            // a failure here leaves the answer without a doctor
                            practice.setQuestionInsurances(Insurance.parseVisitInsurances(doctor));

                            model.doctor = practice;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        // Only the user's name is kept, through setUrl on an Attachment; whether
                        // model.user is set decides how this answer's pictures are labelled below.
                        if (object.has("user")) {
                            JSONObject user = object.getJSONObject("user");
                            Answer.Attachment review = new Answer.Attachment();
                            try {
                                review.setUrl(user.getString("name"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            model.user = review;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // location_id, location_lat and location_lng are each skipped when absent
                        // or null, so a special type without a location still gets its id, answer
                        // id, type and content.
                        if (object.has("specialType")) {
                            JSONObject specialType = object.getJSONObject("specialType");
                            SpecialType type = new SpecialType();
                            try {
                                type.setTypeId(specialType.getInt("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                type.setPriority(specialType.getInt("answer_id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                type.setMaxLevel(specialType.getInt("type"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                if (!specialType.isNull("location_id"))
                                    type.setCode(specialType.getInt("location_id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                if (!specialType.isNull("location_lat"))
                                    type.setTitle(specialType.getString("location_lat"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                if (!specialType.isNull("location_lng"))
                                    type.setSubtitle(specialType.getString("location_lng"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                type.setIcon(specialType.getString("content"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            model.setSpecialType(type);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        model.setAnswerId(object.getInt("id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        model.setContent(object.getString("content"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        model.setCreateUserId(object.getInt("create_user_id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Must come before the attachment loops of this answer, which copy
                        // getCreateTime onto each picture and PDF entry they add.
                        model.setCreateTime(object.getLong("create_time"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (!object.isNull("voice"))
                            model.setVoice(object.getString("voice"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // voice_duration is read even when voice was skipped as null, so an absent
                        // duration only logs a trace and leaves the default.
                        model.setVoiceDuration(object.getInt("voice_duration"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // An answer joins tags only when it has text or a voice: content "" with a
                    // null voice is left out, yet its pictures and PDFs below are still added as
                    // entries of their own.
                    if (!model.getContent().equals("") || model.getVoice() != null)
                        consultation.tags.add(model);

                    try {

                        String pics = object.getString("all_pics");

                        JSONArray picsArray = new JSONArray(pics);

                        for (int sa = 0; sa < picsArray.length(); sa++) {

                            Consultation.Tag picsModel = new Consultation.Tag();

                            JSONObject picsObject = picsArray.getJSONObject(sa);

                            // As with question pictures, thumb, big and display have no inner
                            // guards, so a missing key ends this answer's picture loop but not the
                            // loop over answers.
                            picsModel.setText(picsObject.getString("thumb"));
                            picsModel.setUrl(picsObject.getString("big"));
                            picsModel.setSelected(picsObject.getBoolean("display"));

                            Answer mainModel2 = new Answer();

                            mainModel2.setContent("");
                            mainModel2.allPics.add(picsModel);
                            mainModel2.setCreateTime(model.getCreateTime());



                            // A picture entry takes the answering doctor's Practice when there is
                            // one, otherwise a fresh Attachment when the answer had a user; with
                            // neither, neither doctor nor user is set here.
                            if (model.getDoctor() != null)
                            {
                                mainModel2.setDoctor(model.doctor);
                            }
                            else if (model.getUser() != null)
                            {
                                mainModel2.setUser(new Answer.Attachment());
                            }

                            consultation.tags.add(mainModel2);



                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    try {

                        // PDFs use the same plain-string layout as the question-level ones, but
                        // each entry takes this answer's create time instead of the question's
                        // start time.
                        String pdfs = object.getString("all_pdfs");

                        JSONArray pdfsArray = new JSONArray(pdfs);

                        for (int ssi = 0; ssi < pdfsArray.length(); ssi++) {


                            Consultation.Label label = new Consultation.Label();

                            label.setName(pdfsArray.getString(ssi));

                            Answer mainModel2 = new Answer();

                            mainModel2.setContent("");
                            mainModel2.attachments.add(label);
                            mainModel2.setCreateTime(model.getCreateTime());
                            // Every PDF entry gets a fresh user first and then also the doctor
                            // when one exists, so a doctor's PDF carries both a doctor and a user,
                            // unlike a doctor's picture.
                            mainModel2.setUser(new Answer.Attachment());

                            if (model.getDoctor() != null)
                            {
                                mainModel2.setDoctor(model.doctor);
                            }
                            else if (model.getUser() != null)
                            {
                                mainModel2.setUser(new Answer.Attachment());
                            }

                            consultation.tags.add(mainModel2);

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Every element that is reached is added, however many of its field reads failed; an
            // exception escaping this method discards the whole list instead of returning a
            // shorter one.
            consultations.add(consultation);

        }

        return consultations;
    }

}
