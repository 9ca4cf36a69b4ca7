/*
 * Wraps four appointment endpoints under /apiv2/visit-reserve. Each static method builds the URL
 * from the session domain, pairs it with a response parser and passes named parameters to a new
 * ApiTask. Results reach the caller only through the supplied ApiTask.Callback. Nothing is
 * returned or kept, and each call creates one ApiTask and calls execute on it once.
 */
package app.api;

import app.base.StandardResponseParser;
import app.network2.RequestParam;
import app.ui.UserSession;
import reserve.parse.ReserveListParser;
import reserve.parse.SimpleResponseParser;

public class AppointmentApi {

    /**
     * Sends the time id under appointment_time_id and the free text under description;
     * StandardResponseParser reads the reply.
     */
    public static void addDescriptionToAppointment(int appointmentTimeId, String description, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/visit-reserve/add-description-to-appointment";
        new ApiTask(1, url, new StandardResponseParser(), callback).execute(
                new RequestParam("appointment_time_id", appointmentTimeId),
                new RequestParam("description", description)
        );
    }

    /**
     * The id is a String and is sent twice: concatenated into the query string as it is, and again
     * as an appointment_time_id parameter.
     */
    public static void getAppointmentDescription(String appointmentTimeId, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/visit-reserve/get-appointment-description?appointment_time_id=" + appointmentTimeId;
        new ApiTask(0, url, new SimpleResponseParser(), callback).execute(
                new RequestParam("appointment_time_id", appointmentTimeId)
        );
    }

    /**
     * Fetches one page of the user's appointments; type and page go out as ints and currentOrPast
     * as the given string, and ReserveListParser reads the reply.
     */
    public static void getMyAppointments(int type, int page, String currentOrPast, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/visit-reserve/my-appointments";
        new ApiTask(0, url,  new ReserveListParser(), callback).execute(
                new RequestParam("type", type),
                new RequestParam("page", page),
                new RequestParam("currentOrPast",currentOrPast)
        );
    }

    /**
     * The bank argument is sent under cardHolderName and description under rejectDescription,
     * alongside reserveId and cardNo, so callers must keep this argument order.
     */
    public static void rejectReserveAppointmentWithCard(String description,int id ,String cardNo, String bank, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/visit-reserve/reject-reserve-appointment";
        new ApiTask(1, url, new StandardResponseParser(), callback).execute(
                new RequestParam("rejectDescription", description),
                new RequestParam("reserveId", id),
                new RequestParam("cardNo", cardNo),
                new RequestParam("cardHolderName", bank)
        );
    }
}
