/*
 * Issues two parameterless GETs for the current session: the doctor list, read by DoctorListParser
 * from app.parsers2, and the free-question count, read by FreeQuestionParser.
 */
package app.api;

import app.parsers2.DoctorListParser;
import app.parsers2.FreeQuestionParser;
import app.ui.UserSession;

public class UserApi {

    public static void getMyDoctors(ApiTask.Callback callback) {
        String d = UserSession.getDomain();

        String url = d + "/apiv2/user/my-doctors";

        new ApiTask(0, url, new DoctorListParser(), callback).send();
    }

    public static void getFreeQuestionCount(ApiTask.Callback callback) {
        String d = UserSession.getDomain();

        String url = d + "/apiv2/user/get-free-question-count";

        new ApiTask(0, url, new FreeQuestionParser(), callback).send();
    }
}
