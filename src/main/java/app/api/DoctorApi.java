/*
 * Groups the doctor endpoints: paged doctor search by virtual clinic, profile and online-status
 * reads, status and rule updates, and visit counting. Both search methods call the same URL. One
 * takes its parameters from a DoctorSearchFilter and adds city, service type and insurance only
 * when they are set; the other sends a plain clinic id with both insurance flags at 0. When the
 * set of parameters can vary, they are collected in an ArrayList and passed to execute together.
 */
package app.api;

import app.doctor2.DoctorListParser;
import app.doctor2.DoctorParser;
import app.doctor2.OnlineStatusParser;
import app.doctor2.SuggestTransferParser;
import app.base.StandardResponseParser;
import app.network2.RequestParam;
import search.DoctorSearchFilter;
import app.ui.UserSession;

import java.util.ArrayList;

public class DoctorApi {

    /**
     * The perPage argument is sent under the pageNumber key.
     */
    public static void findDoctorsByVirtualClinic(DoctorSearchFilter filter, int perPage, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/doctor/find-by-virtual-clinic";
        ApiTask api = new ApiTask(0, url, new DoctorListParser(), callback);
        ArrayList<RequestParam> params = new ArrayList<>();
        // getVirtualClinic() must not be null, since getLevel() is called on it directly; that
        // level becomes virtualClinicId.
        params.add(new RequestParam("virtualClinicId", filter.getVirtualClinic().getLevel()));
        params.add(new RequestParam("pageNumber", perPage));
        params.add(new RequestParam("acceptPrescriptionInsuranceSocialSecurity", filter.isAcceptSocialSecurity()));
        params.add(new RequestParam("acceptPrescriptionInsuranceHealth", filter.isAcceptHealth()));
        // Optional filters: each key is left out entirely when its value is null, rather than sent
        // empty.
        if (filter.getCity() != null) {
            params.add(new RequestParam("cityUrl", filter.getCity().getBody()));
        }
        if (filter.getServiceType() != null) {
            params.add(new RequestParam("serviceType", filter.getServiceType()));
        }
        if (filter.getInsurance() != null) {
            params.add(new RequestParam("selectedInsuranceId", filter.getInsurance().getInsuranceId()));
        }
        // Here execute receives the list itself, unlike the varargs calls elsewhere in this class.
        api.execute(params);
    }

    /**
     * Same endpoint as findDoctorsByVirtualClinic, but it takes a plain clinic id and page and
     * sends no optional filters.
     */
    public static void findDoctorsByVirtualClinicId(int id, int page, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/doctor/find-by-virtual-clinic";
        ApiTask api = new ApiTask(0, url, new DoctorListParser(), callback);
        ArrayList<RequestParam> params = new ArrayList<>();
        params.add(new RequestParam("virtualClinicId", id));
        params.add(new RequestParam("pageNumber", page));
        // Both insurance flags are sent as the int 0, where the filter-based search sends the
        // filter's values.
        params.add(new RequestParam("acceptPrescriptionInsuranceSocialSecurity", 0));
        params.add(new RequestParam("acceptPrescriptionInsuranceHealth", 0));
        api.execute(params);
    }

    public static void getOnlineStatus(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/doctor/get-online-status";
        new ApiTask(0, url, new OnlineStatusParser(), callback).execute();

    }

    /**
     * Passes null in place of a response parser, as readQuestionChangeInfo does.
     */
    public static void increaseVisitNumber(int id, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/doctor/increase-visit-number";
        new ApiTask(0, url, null, callback).execute(
                new RequestParam("id", id)
        );
    }

    public static void getMainPage(int id, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/doctor/main-page";
        new ApiTask(0, url, new DoctorParser(), callback).execute(new RequestParam("id",id));
    }

    public static void readQuestionChangeInfo(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/doctor/read-question-change-info";
        new ApiTask(0, url, null, callback).execute();
    }

    public static void setOnlineStatus(int status, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/doctor/set-online-status";
        new ApiTask(1, url, new StandardResponseParser(), callback).execute(
                new RequestParam("status", status)
        );
    }

    public static void updateAcceptRules(int rule, ApiTask.Callback callback) {
        // The rule value travels only in the query string as id. execute gets no parameters, and
        // SuggestTransferParser reads the reply.
        String url = UserSession.getDomain() + "/apiv2/doctor/update-accept-rules?id="+rule;
        new ApiTask(0, url, new SuggestTransferParser(), callback).execute();
    }
}
