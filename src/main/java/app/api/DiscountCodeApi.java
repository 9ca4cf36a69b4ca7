/*
 * Submits a discount code for either an e-visit or a question, and DiscountCodeParser reads the
 * server's reply for the callback.
 */
package app.api;

import app.discount.DiscountCodeParser;
import app.network2.RequestParam;
import app.ui.UserSession;

// تخفیف ها

public class DiscountCodeApi {

    /**
     * The int named evisitPrice is sent under the key doctorId, so the server receives it as
     * doctorId whatever the caller calls it.
     */
    public static void applyEvisitDiscountCode(String discountCode, int evisitPrice, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/discount-code/apply-evisit-discount-code";
        new ApiTask(1, url, new DiscountCodeParser(), callback).execute(
                new RequestParam("discountCode", discountCode),
                new RequestParam("doctorId", evisitPrice)
        );
    }

    /**
     * Each argument goes out under a key that differs from its name: price as questionId,
     * requestReason as scenario, type as discountCodeFor, serviceType as virtualClinicId and
     * doctorPrice as doctorId. Argument order must follow this mapping.
     */
    public static void applyQuestionDiscountCode(String discountCode, int price, String requestReason, int type, int serviceType, int doctorPrice, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/discount-code/apply-question-discount-code";
        new ApiTask(1, url, new DiscountCodeParser(), callback).execute(
                new RequestParam("discountCode", discountCode),
                new RequestParam("questionId", price),
                new RequestParam("scenario", requestReason),
                new RequestParam("discountCodeFor", type),
                new RequestParam("virtualClinicId", serviceType),
                new RequestParam("doctorId", doctorPrice)
        );
    }
}
