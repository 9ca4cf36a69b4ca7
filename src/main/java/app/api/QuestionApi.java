/*
 * Builds and sends requests for question endpoints: each static method appends a path under
 * /apiv2/question/ to UserSession.getDomain(), wraps the URL in an ApiTask with the parser chosen
 * for that endpoint and the caller's callback, then executes it with RequestParam values. The
 * class keeps no state of its own, so methods can be called in any order. Results reach the caller
 * only through the ApiTask.Callback. The create and update methods flatten a Consultation and an
 * image list into many form fields; most others send one or two parameters.
 */
package app.api;

import app.base.StandardResponseParser;
import app.model.Account;
import app.model.Consultation;
import app.model.Summary;
import app.network2.RequestParam;
import app.question.ChatMessageParser;
import app.question.CreateOrUpdateQuestionParser;
import app.question.DoPaymentParser;
import app.question.GetDataForAskFormParser;
import app.question.GetPaymentModalDataParser;
import app.question.GetSpecifiedTimeParser;
import app.question.GetUpdateDataParser;
import app.question.QuestionDetailParser;
import app.question.QuestionListParser;
import app.question.QuestionResponseParser;
import app.question.RemoveFlagsParser;
import app.question.SearchResponderParser;
import app.ui.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Question Controller
 */
public class QuestionApi {

    /**
     * unassignQuestion
     *
     * @param id     id of question
     * @param status new status
     */
    public static void unassignQuestion(int id, int status, ApiTask.Callback callback) {

        // The domain is read on every call, so a change in UserSession takes effect on the next
        // request. The status int is sent as given, with no range check here.
        String url = UserSession.getDomain() + "/apiv2/question/un-assign";

        new ApiTask(0, url, new StandardResponseParser(), callback)
                .execute(new RequestParam("id", id), new RequestParam("status", status));
    }

    /**
     * unlockDistributiveQuestion
     *
     * @param questionId questionId
     */
    public static void unlockDistributiveQuestion(int questionId, ApiTask.Callback callback) {

        String url = UserSession.getDomain() + "/apiv2/question/un-lock-distributive";

        new ApiTask(0, url, new StandardResponseParser(), callback)
                .execute(new RequestParam("questionId", questionId));
    }

    /**
     * updateQuestion
     *
     * @param question consultation
     * @param images   images
     */
    public static void updateQuestion(Consultation question, List<Account> images, String couponCode, int insuranceId, ApiTask.Callback callback) {

        // The id in the query string comes from getDoctorId(), while the "doctor_id" field below
        // comes from getScore(); both are read as they stand on the Consultation.
        String url = UserSession.getDomain() + "/apiv2/question/update?id=" + question.getDoctorId();

        // All eleven parameters are built up front, but only those picked by the image-count and
        // remark checks below are passed to execute.
        ApiTask apiTask = new ApiTask(1, url, new CreateOrUpdateQuestionParser(), callback);
        RequestParam title = new RequestParam("title", question.getSubject());
        RequestParam content = new RequestParam("content", question.getSummary());
        RequestParam virtualClinicId = new RequestParam("virtual_clinic_id", question.getLimit());
        RequestParam doctorId = new RequestParam("doctor_id", question.getScore());
        RequestParam privateFlag = new RequestParam("private_flag", question.isLoaded());
        RequestParam makeEmergency = new RequestParam("make_emergency", question.isReviewed());
        RequestParam respondingProcess = new RequestParam("responding_process", question.getRank());
        RequestParam questionDistributiveTypeId = new RequestParam("questionDistributiveTypeId", question.getWeight());
        RequestParam discountCode = new RequestParam("discountCode", couponCode);
        RequestParam insuranceIdRequest = new RequestParam("insuranceId", insuranceId);
        RequestParam userNationalCode = new RequestParam("user_national_code", question.getRemark());

        // counter counts the images seen; after the loop it decides whether the images fields are
        // sent at all.
        int counter = 0;
        String imageArray = "[";
        String displayArray = "{";


        // images must not be null, because the for-each loop dereferences it. A comma goes before
        // every entry except the first, so both strings stay well-formed lists. Example: phones
        // "a.jpg" enabled and "b.jpg" disabled give ["a.jpg","b.jpg"] and
        // {"a.jpg":"1","b.jpg":"0"}.
        for (Account image : images) {
            if (counter != 0) {
                imageArray += ",";
                displayArray += ",";
            }
            imageArray += "\"" + image.getPhone() + "\"";
            // Unlike createQuestion, which marks every image "1", update sends each image's
            // isEnabled() state as "1" or "0".
            String displayStringBool = image.isEnabled() ? "1" : "0";
            displayArray += "\"" + image.getPhone() + "\":\"" + displayStringBool + "\"";
            counter++;
        }

        imageArray += "]";
        displayArray += "}";

        // With no images, the strings "[]" and "{}" are built but never sent; the images and
        // array_images_display_status fields are left out of the request entirely.
        if (counter != 0) {
            RequestParam imagesRequestParam = new RequestParam("images", imageArray);
            RequestParam array_images_display_status = new RequestParam("array_images_display_status", displayArray);

            // getRemark() must be non-null, since isEmpty() is called on it. An empty remark
            // leaves user_national_code out, giving four possible parameter sets from the two
            // checks.
            if (question.getRemark().isEmpty()) {
                apiTask.execute(
                        title,
                        content,
                        virtualClinicId,
                        doctorId,
                        privateFlag,
                        makeEmergency,
                        respondingProcess,
                        questionDistributiveTypeId,
                        imagesRequestParam,
                        array_images_display_status,
                        discountCode,
                        insuranceIdRequest
                );
            } else {
                apiTask.execute(
                        title,
                        content,
                        virtualClinicId,
                        doctorId,
                        privateFlag,
                        makeEmergency,
                        respondingProcess,
                        questionDistributiveTypeId,
                        imagesRequestParam,
                        array_images_display_status,
                        discountCode,
                        insuranceIdRequest,
                        userNationalCode
                );
            }

        } else {
            if (question.getRemark().isEmpty()) {
                apiTask.execute(
                        title,
                        content,
                        virtualClinicId,
                        doctorId,
                        privateFlag,
                        makeEmergency,
                        respondingProcess,
                        questionDistributiveTypeId,
                        discountCode,
                        insuranceIdRequest
                );
            } else {
                apiTask.execute(
                        title,
                        content,
                        virtualClinicId,
                        doctorId,
                        privateFlag,
                        makeEmergency,
                        respondingProcess,
                        questionDistributiveTypeId,
                        discountCode,
                        insuranceIdRequest,
                        userNationalCode
                );
            }
        }
    }

    /**
     * viewQuestionById
     *
     * @param id id of question
     */
    public static void viewQuestionById(int id, ApiTask.Callback callback) {

        // Uses the same view endpoint and parser as viewQuestionByUniqueId; only the key differs
        // ("id" here, "uniqueId" there).
        String url = UserSession.getDomain() + "/apiv2/question/view";

        new ApiTask(0, url, new QuestionDetailParser(), callback)
                .execute(new RequestParam("id", id));
    }

    /**
     * viewQuestionByUniqueId
     *
     * @param uniqueId unique id of question
     */
    public static void viewQuestionByUniqueId(String uniqueId, ApiTask.Callback callback) {

        String url = UserSession.getDomain() + "/apiv2/question/view";

        new ApiTask(0, url, new QuestionDetailParser(), callback)
                .execute(new RequestParam("uniqueId", uniqueId));
    }

    /**
     * blockUser
     *
     * @param id                 id of question
     * @param returnQuestionCost whether to return the question cost
     */
    public static void blockUser(int id, boolean returnQuestionCost, ApiTask.Callback callback) {

        String url = UserSession.getDomain() + "/apiv2/question/block-user";

        // The boolean is handed to RequestParam as is; its wire form depends on RequestParam.
        new ApiTask(1, url, new StandardResponseParser(), callback).execute(
                new RequestParam("id", id),
                new RequestParam("returnQuestionCost", returnQuestionCost)
        );
    }

    /**
     * changeQuestionToPrivate
     *
     * @param id id of question
     */
    public static void changeQuestionToPrivate(int id, ApiTask.Callback callback) {

        String url = UserSession.getDomain() + "/apiv2/question/change-to-private";

        // No parser is supplied here, unlike the StandardResponseParser calls; whatever the
        // callback receives depends on how ApiTask treats a null parser.
        new ApiTask(0, url, null, callback).execute(new RequestParam("id", id));
    }

    /**
     * changeQuestionToRead
     *
     * @param id id of question
     */
    public static void changeQuestionToRead(int id, ApiTask.Callback callback) {

        String url = UserSession.getDomain() + "/apiv2/question/change-to-read";

        new ApiTask(0, url, null, callback).execute(new RequestParam("id", id));

    }

    /**
     * checkDistributiveQuestions
     *
     * @param question consultations
     */
    public static void checkDistributiveQuestions(ArrayList<Consultation> question, ApiTask.Callback callback) {

        String url = UserSession.getDomain() + "/apiv2/question/check-distributive-questions";

        // Parsed by RemoveFlagsParser, not the standard parser.
        ApiTask apiTask = new ApiTask(1, url, new RemoveFlagsParser(), callback);

        // Each consultation becomes a nested param keyed by its position. Example: three
        // consultations give keys "0", "1", "2", each holding that entry's getDoctorId(). An empty
        // list still sends questionIds, holding an empty list.
        ArrayList<RequestParam> questionIdArray = new ArrayList<>();
        int counter = 0;
        for (Consultation consultation : question) {
            questionIdArray.add(new RequestParam("" + counter++, consultation.getDoctorId()));
        }

        // The whole indexed list is sent as the single value of questionIds.
        apiTask.execute(
                new RequestParam("questionIds", questionIdArray)
        );
    }

    /**
     * closeQuestion
     *
     * @param id id of question
     */
    public static void closeQuestion(int id, ApiTask.Callback callback) {

        String url = UserSession.getDomain() + "/apiv2/question/close";

        new ApiTask(0, url, null, callback).execute(new RequestParam("id", id));

    }

    /**
     * createQuestion
     *
     * @param question consultation
     * @param images   images
     */
    public static void createQuestion(Consultation question, List<Account> images, String couponCode, int insuranceId, ApiTask.Callback callback) {

        String url = UserSession.getDomain() + "/apiv2/question/create";

        // Same field set as updateQuestion, except that the endpoint takes no id in its query
        // string.
        ApiTask apiTask = new ApiTask(1, url, new CreateOrUpdateQuestionParser(), callback);
        RequestParam title = new RequestParam("title", question.getSubject());
        RequestParam content = new RequestParam("content", question.getSummary());
        RequestParam virtualClinicId = new RequestParam("virtual_clinic_id", question.getLimit());
        RequestParam doctorId = new RequestParam("doctor_id", question.getScore());
        RequestParam privateFlag = new RequestParam("private_flag", question.isLoaded());
        RequestParam makeEmergency = new RequestParam("make_emergency", question.isReviewed());
        RequestParam respondingProcess = new RequestParam("responding_process", question.getRank());
        RequestParam questionDistributiveTypeId = new RequestParam("questionDistributiveTypeId", question.getWeight());
        RequestParam discountCode = new RequestParam("discountCode", couponCode);
        RequestParam insuranceIdRequest = new RequestParam("insuranceId", insuranceId);
        RequestParam userNationalCode = new RequestParam("user_national_code", question.getRemark());


        // This part repeats updateQuestion's string building, except for the display flag.
        int counter = 0;
        String imageArray = "[";
        String displayArray = "{";


        for (Account image : images) {
            if (counter != 0) {
                imageArray += ",";
                displayArray += ",";
            }
            imageArray += "\"" + image.getPhone() + "\"";
            // Every image is sent as displayed ("1"); the Account's enabled state is not read
            // here. Example: one image "x.jpg" gives {"x.jpg":"1"}.
            String displayStringBool = "1";
            displayArray += "\"" + image.getPhone() + "\":\"" + displayStringBool + "\"";
            counter++;
        }

        imageArray += "]";
        displayArray += "}";

        // As in updateQuestion, zero images means neither images field is sent.
        if (counter != 0) {
            RequestParam imagesRequestParam = new RequestParam("images", imageArray);
            RequestParam array_images_display_status = new RequestParam("array_images_display_status", displayArray);

            // The check is written the other way round from updateQuestion, but the outcome
            // matches: a non-empty remark adds user_national_code. getRemark() must be non-null.
            if (!question.getRemark().isEmpty()) {
                apiTask.execute(title,
                        content,
                        virtualClinicId,
                        doctorId,
                        privateFlag,
                        makeEmergency,
                        respondingProcess,
                        questionDistributiveTypeId,
                        imagesRequestParam,
                        array_images_display_status,
                        discountCode,
                        insuranceIdRequest,
                        userNationalCode
                );
            } else {
                apiTask.execute(title,
                        content,
                        virtualClinicId,
                        doctorId,
                        privateFlag,
                        makeEmergency,
                        respondingProcess,
                        questionDistributiveTypeId,
                        imagesRequestParam,
                        array_images_display_status,
                        discountCode,
                        insuranceIdRequest
                );
            }
        } else {
            if (!question.getRemark().isEmpty()) {
                apiTask.execute(title,
                        content,
                        virtualClinicId,
                        doctorId,
                        privateFlag,
                        makeEmergency,
                        respondingProcess,
                        questionDistributiveTypeId,
                        discountCode,
                        insuranceIdRequest,
                        userNationalCode
                );
            } else {
                apiTask.execute(title,
                        content,
                        virtualClinicId,
                        doctorId,
                        privateFlag,
                        makeEmergency,
                        respondingProcess,
                        questionDistributiveTypeId,
                        discountCode,
                        insuranceIdRequest
                );
            }

        }
    }

    /**
     * deleteQuestion
     *
     * @param id id of question
     */
    public static void deleteQuestion(int id, ApiTask.Callback callback) {

        String url = UserSession.getDomain() + "/apiv2/question/delete";

        new ApiTask(0, url, new StandardResponseParser(), callback)
                .execute(new RequestParam("id", id));

    }

    /**
     * doPayment
     *
     * @param questionId        id of question
     * @param emergency         flag of emergency
     * @param couponCode        discount code
     * @param doctorInsuranceID insurance id
     */
    public static void doPayment(int questionId, boolean emergency, String couponCode, int doctorInsuranceID, ApiTask.Callback callback) {

        String url = UserSession.getDomain() + "/apiv2/question/do-payment";

        // Uses the same discountCode and insuranceId keys as createQuestion and updateQuestion.
        new ApiTask(1, url, new DoPaymentParser(), callback)
                .execute(new RequestParam("questionId", questionId)
                        , new RequestParam("emergency", emergency)
                        , new RequestParam("discountCode", couponCode)
                        , new RequestParam("insuranceId", doctorInsuranceID)
                );

    }

    /**
     * getDoctorMyQuestions
     *
     * @param page       page number
     * @param filter     filter word
     * @param baseUserId base user id
     */
    public static void getDoctorMyQuestions(int page, String filter, int baseUserId, ApiTask.Callback callback) {

        String url = UserSession.getDomain() + "/apiv2/question/doctor-my-questions";

        ApiTask apiTask = new ApiTask(0, url, new QuestionResponseParser(), callback);

        // The empty-filter check and the baseUserId check (-1 means none) are made independently.
        // Each one that holds adds its own parameter to page, and apiTask runs once with them.
        ArrayList<RequestParam> params = new ArrayList<>();
        params.add(new RequestParam("page", page));
        // Example: page 2, filter "" and baseUserId -1 send only page=2; filter "x" with
        // baseUserId 5 sends all three. filter must be non-null.
        if (!filter.isEmpty()) {
            params.add(new RequestParam("filter", filter));
        }
        if (baseUserId != -1) {
            params.add(new RequestParam("baseUserId", baseUserId));
        }
        // Here execute gets the list itself, not separate varargs.
        apiTask.execute(params);

    }

    /**
     * getDataForAskForm
     */
    public static void getDataForAskForm(ApiTask.Callback callback) {

        String url = UserSession.getDomain() + "/apiv2/question/get-data-for-ask-form";

        // Called with no parameters; the endpoint is identified by the URL alone.
        new ApiTask(0, url, new GetDataForAskFormParser(), callback).execute();
    }

    /**
     * getPaymentModalData
     *
     * @param questionId id of question
     */
    public static void getPaymentModalData(int questionId, ApiTask.Callback callback) {

        String url = UserSession.getDomain() + "/apiv2/question/get-payment-modal-data";

        new ApiTask(0, url, new GetPaymentModalDataParser(), callback)
                .execute(new RequestParam("questionId", questionId));

    }

    /**
     * getSpecifiedTimeModalData
     *
     * @param questionId id of question
     */
    public static void getSpecifiedTimeModalData(int questionId, ApiTask.Callback callback) {

        String url = UserSession.getDomain() + "/apiv2/question/get-specified-time-modal-data";

        new ApiTask(0, url, new GetSpecifiedTimeParser(), callback)
                .execute(new RequestParam("questionId", questionId));

    }

    /**
     * getUpdateData
     *
     * @param questionId id of question
     */
    public static void getUpdateData(int questionId, ApiTask.Callback callback) {

        String url = UserSession.getDomain() + "/apiv2/question/get-update-data";

        // The argument is named questionId but goes out under the key "id".
        new ApiTask(0, url, new GetUpdateDataParser(), callback)
                .execute(new RequestParam("id", questionId));

    }

    /**
     * getUserReports
     *
     * @param userId user id
     */
    public static void getUserReports(int userId, ApiTask.Callback callback) {

        // user_id travels in the query string and execute gets no parameters. The reply goes to
        // ChatMessageParser.
        String url = UserSession.getDomain() + "/apiv2/question/get-user-reports?user_id=" + userId;

        new ApiTask(1, url, new ChatMessageParser(), callback).execute();
    }

    /**
     * getQuestionsIndex
     *
     * @param page page of index
     */
    public static void getQuestionsIndex(int page, ApiTask.Callback callback) {

        String url = UserSession.getDomain() + "/apiv2/question/index";

        new ApiTask(0, url, new QuestionListParser(), callback)
                .execute(
                        new RequestParam("page", page));

    }

    /**
     * lockDistributiveQuestion
     *
     * @param id id of question
     */
    public static void lockDistributiveQuestion(int id, ApiTask.Callback callback) {

        String url = UserSession.getDomain() + "/apiv2/question/lock-distributive";

        // The argument is named id but is sent as "questionId", matching
        // unlockDistributiveQuestion.
        new ApiTask(0, url, new StandardResponseParser(), callback).execute(
                new RequestParam("questionId", id));

    }

    /**
     * moveQuestionToArchive
     *
     * @param id id of question
     */
    public static void moveQuestionToArchive(int id, ApiTask.Callback callback) {

        String url = UserSession.getDomain() + "/apiv2/question/move-to-archive";

        new ApiTask(0, url, null, callback).execute(new RequestParam("id", id));

    }

    /**
     * getMyQuestions
     *
     * @param page   page number
     * @param filter filter word
     */
    public static void getMyQuestions(int page, String filter, ApiTask.Callback callback) {

        String url = UserSession.getDomain() + "/apiv2/question/my-questions";

        // Unlike getDoctorMyQuestions, filter is always sent, even when empty.
        new ApiTask(0, url, new QuestionResponseParser(), callback)
                .execute(new RequestParam("page", page),

                        new RequestParam("filter", filter));

    }

    /**
     * reportQuestion
     *
     * @param id          id of question
     * @param description report's description
     */
    public static void reportQuestion(int id, String description, ApiTask.Callback callback) {

        String url = UserSession.getDomain() + "/apiv2/question/report";

        new ApiTask(1, url, new StandardResponseParser(), callback)
                .execute(new RequestParam("question_id", id),
                        new RequestParam("description", description));

    }

    /**
     * reportUser
     *
     * @param reportDescription report's description
     * @param userId            user id
     */
    public static void reportUser(String reportDescription, int userId, ApiTask.Callback callback) {

        String url = UserSession.getDomain() + "/apiv2/question/report-user";

        new ApiTask(1, url, new StandardResponseParser(), callback).
                execute(new RequestParam("description", reportDescription),
                        new RequestParam("id", userId));
    }

    /**
     * requestToOpenQuestion
     *
     * @param consultation question
     */
    public static void requestToOpenQuestion(Summary consultation, ApiTask.Callback callback) {

        // getTotal() supplies the id twice, in the query string and as question_id. getPending()
        // supplies status and getLabel() supplies description.
        String url = UserSession.getDomain() + "/apiv2/question/request-to-open?id=" + consultation.getTotal();

        new ApiTask(1, url, new StandardResponseParser(), callback)
                .execute(new RequestParam("question_id", consultation.getTotal()),
                        new RequestParam("status", consultation.getPending()),
                        new RequestParam("description", consultation.getLabel()));

    }

    /**
     * returnCostByDoctor
     *
     * @param description user's description
     */
    public static void returnCostByDoctor(String description, int questionId, ApiTask.Callback callback) {

        String url = UserSession.getDomain() + "/apiv2/question/return-cost-by-doctor";

        // The same keys as returnCostByUser; only the endpoint path differs.
        new ApiTask(1, url, new StandardResponseParser(), callback)
                .execute(new RequestParam("question_id", questionId),
                        new RequestParam("user_description", description));

    }

    /**
     * returnCostByUser
     *
     * @param description user's description
     */
    public static void returnCostByUser(String description, int questionId, ApiTask.Callback callback) {

        String url = UserSession.getDomain() + "/apiv2/question/return-cost-by-user";

        new ApiTask(1, url, new StandardResponseParser(), callback)
                .execute(new RequestParam("question_id", questionId),
                        new RequestParam("user_description", description));

    }

    /**
     * searchResponder
     *
     * @param searchText search word
     */
    public static void searchResponder(String searchText, ApiTask.Callback callback) {

        String url = UserSession.getDomain() + "/apiv2/question/search-responder";

        new ApiTask(0, url, new SearchResponderParser(), callback)
                .execute(new RequestParam("searchText", searchText));
    }

    /**
     * setAutoCloseOff
     *
     * @param questionId id of question
     */
    public static void setAutoCloseOff(int questionId, ApiTask.Callback callback) {

        String url = UserSession.getDomain() + "/apiv2/question/set-auto-close-off";

        new ApiTask(0, url, new StandardResponseParser(), callback)
                .execute(new RequestParam("id", questionId));
    }

    /**
     * setSpecifiedTime
     *
     * @param id            id of question
     * @param specifiedTime Specified Time
     */
    public static void setSpecifiedTime(int id, String specifiedTime, ApiTask.Callback callback) {

        // The question id goes in the query string; after_specified_time is the only body
        // parameter, and the time string is passed on unchecked.
        String url = UserSession.getDomain() + "/apiv2/question/set-specified-time?id=" + id;

        new ApiTask(1, url, new StandardResponseParser(), callback)
                .execute(new RequestParam("after_specified_time", specifiedTime));
    }

}
