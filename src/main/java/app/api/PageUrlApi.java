/*
 * Checks whether a page URL exists for a doctor search filter, with the reply read by the base
 * ResponseParser.
 */
package app.api;

import app.network2.RequestParam;
import app.network.ResponseParser;
import search.DoctorSearchFilter;
import app.ui.UserSession;

import java.util.ArrayList;

// نام مستعار

public class PageUrlApi {

    public static void checkEmptyPageUrl(DoctorSearchFilter filter, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/page-url/check-empty-url";
        ApiTask api = new ApiTask(0, url, new ResponseParser(), callback);
        ArrayList<RequestParam> params = new ArrayList<>();
        // getVirtualClinic() must not be null. Its level is sent here as virtualClinicUrl, while
        // DoctorApi sends the same value as virtualClinicId.
        params.add(new RequestParam("virtualClinicUrl", filter.getVirtualClinic().getLevel()));
        // serviceType and cityUrl are added only when they are set, so a filter without them
        // checks the clinic alone.
        if (filter.getServiceType() != null) {
            params.add(new RequestParam("serviceType", filter.getServiceType()));
        }

        if (filter.getCity() != null) {
            params.add(new RequestParam("cityUrl", filter.getCity().getBody()));
        }
        api.execute(params);
    }
}
