/*
 * Builds and sends rating requests under /apiv2/rating/. The three create methods turn rating
 * views into a RatingRecordItem list, keyed by each item's getOrderId() with its getCount()
 * wrapped in a nested param. They add a RatingRecord list carrying the description, and for doctor
 * and online-chat ratings the record id as reff_id. The get methods send one id or build a query
 * string, and pass the reply to a parser chosen per endpoint. No state is kept between calls.
 */
package app.api;

import app.parser8.CommentListParser;
import app.parser8.DoctorRatingParser;
import app.parser8.RatingParser;
import app.parser8.ResultParser;
import app.network2.RequestParam;
import app.base.StandardResponseParser;
import app.ui.RatingItemView;
import app.ui.RatingView;
import app.ui.SpinnerItemView;
import app.ui.UserSession;

import java.util.ArrayList;

public class RatingApi {

    /**
     * createDoctorRate
     *
     * @param doctorRecordId doctorRecordId
     * @param description    description of rate
     * @param ratingItems    ratingItems
     * @param ratingSelects  ratingSelects
     */
    public static void createDoctorRate(int doctorRecordId, String description, ArrayList<RatingItemView> ratingItems, ArrayList<SpinnerItemView> ratingSelects, ApiTask.Callback callback) {

        // The doctor id travels in the query string here and again as reff_id in RatingRecord
        // below.
        String url = UserSession.getDomain() + "/apiv2/rating/create-doctor-rate?doctorId=" + doctorRecordId;

        ApiTask apiTask = new ApiTask(1, url, new ResultParser(), callback);

        // Each item becomes a param keyed by getOrderId() that holds a nested "value" param.
        // Example: orderId 4 with count 5 gives key "4" containing value "5". Two items with the
        // same orderId both stay in the list.
        ArrayList<RequestParam> ratingRecordItems = new ArrayList<>();
        for (RatingItemView item : ratingItems) {
            ratingRecordItems.add(
                    new RequestParam(String.valueOf(item.question.getOrderId()),
                            new RequestParam("value", String.valueOf(item.question.getCount())))
            );
        }

        // Spinner selections go into the same list after the item ratings, with the nested key
        // "select_item_id" instead of "value".
        for (SpinnerItemView select : ratingSelects) {
            ratingRecordItems.add(
                    new RequestParam(String.valueOf(select.question.getOrderId()),
                            new RequestParam("select_item_id", String.valueOf(select.question.getCount())))
            );
        }

        ArrayList<RequestParam> ratingRecord = new ArrayList<>();
        ratingRecord.add(new RequestParam("description", description));
        ratingRecord.add(new RequestParam("reff_id", doctorRecordId));

        apiTask.execute(
                new RequestParam("RatingRecordItem", ratingRecordItems),
                new RequestParam("RatingRecord", ratingRecord)
        );

    }

    /**
     * createQuestionRate
     *
     * @param doctorRecordId question id
     * @param description    description of rate
     * @param ratingItems    ratingItems
     * @param ratingSelects  ratingSelects
     */
    public static void createQuestionRate(int doctorRecordId, String description, ArrayList<RatingItemView> ratingItems, ArrayList<SpinnerItemView> ratingSelects, ApiTask.Callback callback) {

        // The questionId goes only in the query string; unlike the doctor rate, RatingRecord gets
        // no reff_id.
        String url = UserSession.getDomain() + "/apiv2/rating/create-question-rate?questionId=" + doctorRecordId;

        ApiTask apiTask = new ApiTask(1, url, new ResultParser(), callback);

        ArrayList<RequestParam> ratingRecordItems = new ArrayList<>();
        for (RatingItemView item : ratingItems) {
            ratingRecordItems.add(
                    new RequestParam(String.valueOf(item.question.getOrderId()),
                            new RequestParam("value", String.valueOf(item.question.getCount())))
            );
        }

        for (SpinnerItemView select : ratingSelects) {
            ratingRecordItems.add(
                    new RequestParam(String.valueOf(select.question.getOrderId()),
                            new RequestParam("select_item_id", String.valueOf(select.question.getCount())))
            );
        }

        ArrayList<RequestParam> ratingRecord = new ArrayList<>();
        ratingRecord.add(new RequestParam("description", description));

        apiTask.execute(
                new RequestParam("RatingRecordItem", ratingRecordItems),
                new RequestParam("RatingRecord", ratingRecord)
        );
    }

    /**
     * createOnlineChatRate
     *
     * @param recordId    appointment time id
     * @param description description of rate
     * @param ratingItems ratingItems
     */
    public static void createOnlineChatRate(int recordId, String description, ArrayList<RatingView> ratingItems, ApiTask.Callback callback) {

        // Only RatingView items are sent; this form has no select entries.
        String url = UserSession.getDomain() + "/apiv2/rating/create-online-chat-rate?appointmentTimeId=" + recordId;

        ApiTask apiTask = new ApiTask(1, url, new ResultParser(), callback);

        ArrayList<RequestParam> ratingRecordItems = new ArrayList<>();
        for (RatingView item : ratingItems) {
            ratingRecordItems.add(
                    new RequestParam(String.valueOf(item.item.getOrderId()),
                            new RequestParam("value", String.valueOf(item.item.getCount())))
            );
        }

        // The appointment time id is sent as reff_id, as well as in the query string.
        ArrayList<RequestParam> ratingRecord = new ArrayList<>();
        ratingRecord.add(new RequestParam("description", description));
        ratingRecord.add(new RequestParam("reff_id", recordId));

        apiTask.execute(
                new RequestParam("RatingRecordItem", ratingRecordItems),
                new RequestParam("RatingRecord", ratingRecord)
        );
    }

    /**
     * getDoctorRatingItems
     *
     * @param recordId doctor's record id
     */
    public static void getDoctorRatingItems(int recordId, ApiTask.Callback callback) {

        String url = UserSession.getDomain() + "/apiv2/rating/get-doctor-rating-items";

        new ApiTask(0, url, new RatingParser(), callback)
                .execute(

                        new RequestParam("doctorId", recordId));

    }

    /**
     * getOnlineChatRatingItems
     *
     * @param appointmentTimeId appointment time id
     */
    public static void getOnlineChatRatingItems(int appointmentTimeId, ApiTask.Callback callback) {

        String url = UserSession.getDomain() + "/apiv2/rating/get-online-chat-rating-items";

        // Uses DoctorRatingParser, while the doctor and question item endpoints use RatingParser.
        new ApiTask(0, url, new DoctorRatingParser(), callback)
                .execute(new RequestParam("appointmentTimeId", appointmentTimeId));
    }

    /**
     * getQuestionRatingItems
     *
     * @param recordId question id
     */
    public static void getQuestionRatingItems(int recordId, ApiTask.Callback callback) {

        String url = UserSession.getDomain() + "/apiv2/rating/get-question-rating-items";

        new ApiTask(0, url, new RatingParser(), callback)
                .execute(new RequestParam("questionId", recordId));
    }

    /**
     * getUsersComments
     *
     * @param page         page of list
     * @param doctorId     doctor's record id
     * @param commentsType commentsType
     */
    public static void getUsersComments(int doctorId, int commentsType, int page, ApiTask.Callback callback) {

        String url;

        // commentsType is added only when positive; 0 or a negative value leaves it out. Example:
        // doctorId 7, type 0, page 2 gives "...?doctorId=7&page=2".
        if (commentsType > 0) {
            url = UserSession.getDomain() + "/apiv2/rating/get-users-comments?doctorId=" + doctorId + "&commentsType=" + commentsType + "&page=" + page;
        } else {
            url = UserSession.getDomain() + "/apiv2/rating/get-users-comments?doctorId=" + doctorId + "&page=" + page;
        }

        new ApiTask(0, url, new CommentListParser(), callback)
                .execute();
    }

    /**
     * shouldShowReviewDialog
     *
     * @param doctorId doctor's record id
     */
    public static void shouldShowReviewDialog(int doctorId, ApiTask.Callback callback) {

        String url = UserSession.getDomain() + "/apiv2/rating/should-show-review-dialog?doctorId=" + doctorId;

        // All parameters are in the URL, so execute gets none.
        new ApiTask(0, url, new StandardResponseParser(), callback)
                .execute();
    }

}
