package app.api;

import app.network2.RequestParam;
import insurance.InsurancePriceGroupParser;
import ui.ServerConfig;

public class BaseUserApi {

    /**
     * No user is passed; only insuranceCode is sent, under the key insuranceId.
     */
    public static void getCurrentUserInsurancePriceGroupData(int insuranceCode, ApiRequest.ApiCallback callback) {
        String url = ServerConfig.getDomain() + "/apiv2/base-user/get-current-user-selected-insurance-price-group-data";
        new ApiRequest(0, url, new InsurancePriceGroupParser(), callback).execute(
                new RequestParam("insuranceId", insuranceCode)
        );
    }
}
