/*
 * Looks up cities by a name string sent as the cityName parameter, and ItemListParser turns the
 * reply into the result handed to the callback.
 */
package app.api;

import app.network2.RequestParam;
import app.parsing.ItemListParser;
import app.ui.UserSession;

public class CityApi {

    public static void getCities(String cityName, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/city/get-cities";
        new ApiTask(0, url, new ItemListParser(), callback).execute(
                new RequestParam("cityName", cityName)
        );
    }
}
