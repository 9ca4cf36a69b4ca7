/*
 * Calls the online prescription endpoints, whose paths come from OnlinePrescription.Endpoint, with
 * a bearer token held in a static field. setBearerToken has to run first, because searchPatient
 * and storeVisit both pass the current token to executeWithPath.
 */
package app.api;

import app.network2.RequestParam;
import app.parser5.SearchPatientParser;
import app.parser5.StoreVisitParser;
import app.ui.UserSession;
import com.garvero.components.online_prescription.OnlinePrescription;

public class OnlinePrescriptionApi {
    /**
     * Shared by all calls and starts as an empty string, so requests made before setBearerToken
     * carry no token value.
     */
    private static String bearerToken = "";

    /**
     * Prefixes the raw token with "Bearer ", and each call replaces the previous value; token abc
     * becomes "Bearer abc".
     */
    public static void setBearerToken(String token) {
        bearerToken = "Bearer " + token;
    }

    /**
     * The national code is sent as national_code, and executeWithPath sends the stored bearer
     * token with it.
     */
    public static void searchPatient(String nationalCode, ApiTask.Callback callback) {
        String path = OnlinePrescription.Endpoint.SearchPatient.path;
        String url = UserSession.getDomain() + path;
        new ApiTask(0, url, new SearchPatientParser(), callback).executeWithPath(bearerToken,
                new RequestParam("national_code", nationalCode)
        );
    }

    /**
     * uid goes out as base_insurance_patient_id together with the status string, and
     * StoreVisitParser reads the reply.
     */
    public static void storeVisit(int uid, String status, ApiTask.Callback callback) {
        String path = OnlinePrescription.Endpoint.StoreVisit.path;
        String url = UserSession.getDomain() + path;
        new ApiTask(1, url, new StoreVisitParser(), callback).executeWithPath(bearerToken,
                new RequestParam("base_insurance_patient_id", uid),
                new RequestParam("status", status)
        );
    }
}
