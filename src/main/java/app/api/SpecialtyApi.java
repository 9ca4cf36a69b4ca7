/*
 * Requests specialty data with GETs: the full list with no parameters, or one specialty by id.
 */
package app.api;

import app.doctor.DoctorListParser;
import app.doctor.SpecialtyListParser;
import app.ui.UserSession;

public class SpecialtyApi {

    public static void getAllSpecialties(ApiTask.Callback callback) {
        String d = UserSession.getDomain();

        String url = d + "/apiv2/specialty/get-all";

        new ApiTask(0, url, new SpecialtyListParser(), callback).send();
    }

    /**
     * The id goes as a RequestParam, and the reply is read by the DoctorListParser from
     * app.doctor, not a specialty parser.
     */
    public static void viewSpecialty(int specialtyId, ApiTask.Callback callback) {
        String d = UserSession.getDomain();

        String url = d + "/apiv2/specialty/view";

        new ApiTask(0, url, new DoctorListParser(), callback)
                .send(new app.network2.RequestParam("id", specialtyId));
    }
}
