/*
 * Fetches the current user's insurance price group data for one insurance code, which is sent as
 * insuranceId, and InsurancePriceGroupParser parses the reply before the callback sees it.
 */
package app.api;

import app.network2.RequestParam;
import insurance.InsurancePriceGroupParser;
import app.ui.UserSession;

public class BaseUserApi {

    public static void getCurrentUserInsurancePriceGroupData(int insuranceCode, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/base-user/get-current-user-selected-insurance-price-group-data";
        new ApiTask(0, url, new InsurancePriceGroupParser(), callback).execute(
                new RequestParam("insuranceId", insuranceCode)
        );
    }
}
