package app.api;

import app.network2.RequestParam;
import app.network.ResponseParser;
import search.DoctorSearchFilter;
import ui.ServerConfig;

import java.util.ArrayList;

// نام مستعار

public class PageUrlApi {

    public static void checkEmptyPageUrl(DoctorSearchFilter filter, ApiRequest.ApiCallback callback) {
        String url = ServerConfig.getDomain() + "/apiv2/page-url/check-empty-url";
        ApiRequest api = new ApiRequest(0, url, new ResponseParser(), callback);
        ArrayList<RequestParam> params = new ArrayList<>();
        // The clinic id is sent under virtualClinicUrl. getVirtualClinic() must not be null.
        params.add(new RequestParam("virtualClinicUrl", filter.getVirtualClinic().getId()));
        // Service type and city are optional. Each one is sent only when it is set.
        if (filter.getServiceType() != null) {
            params.add(new RequestParam("serviceType", filter.getServiceType()));
        }

        if (filter.getCity() != null) {
            params.add(new RequestParam("cityUrl", filter.getCity().getUrl()));
        }
        api.execute(params);
    }
}
