/*
 * Loads the states and, for one state, its cities through parameterless-send GETs under the
 * session domain.
 */
package app.api;

import app.state.CityListParser;
import app.state.StateListParser;
import app.ui.UserSession;

public class StateApi {

    public static void getStates(ApiTask.Callback callback) {
        String d = UserSession.getDomain();

        String url = d + "/apiv2/state/index";

        new ApiTask(0, url, new StateListParser(), callback).send();
    }

    /**
     * stateId is put straight into the query string, and send gets no parameters.
     */
    public static void getCities(int stateId, ApiTask.Callback callback) {
        String d = UserSession.getDomain();

        String url = d + "/apiv2/state/get-cities?stateId=" + stateId;

        new ApiTask(0, url, new CityListParser(), callback).send();
    }
}
