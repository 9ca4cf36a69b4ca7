/*
 * Creates a home-care request from a HomeCareRequestData object and fetches the user's existing
 * request; each reply is parsed before it reaches the callback.
 */
package app.api;

import app.network2.RequestParam;
import app.base.StandardResponseParser;
import homecare.HomeCareRequestParser;
import app.model.HomeCareRequestData;
import app.ui.UserSession;

// درخواست درمان پزشکی در منزل

public class HomeCareRequestApi {

    /**
     * Copies five getter results into request_type, address, time, description and
     * full_name_patient, sending each value as given.
     */
    public static void createHomeCareRequest(HomeCareRequestData data, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/home-care-request/create";
        new ApiTask(1, url, new StandardResponseParser(), callback).execute(
                new RequestParam("request_type", data.getRequestType()),
                new RequestParam("address", data.getAddress()),
                new RequestParam("time", data.getTime()),
                new RequestParam("description", data.getDescription()),
                new RequestParam("full_name_patient", data.getFullNamePatient())
        );
    }

    /**
     * Sends no parameters but uses the same first ApiTask argument, 1, as createHomeCareRequest;
     * HomeCareRequestParser reads the reply.
     */
    public static void getHomeCareRequest(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/home-care-request/get-request";
        new ApiTask(1, url, new HomeCareRequestParser(), callback).execute(
        );
    }
}
