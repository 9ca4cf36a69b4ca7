package app.api;

import app.network2.RequestParam;
import app.parsing.ItemListParser;
import ui.ServerConfig;

public class CityApi {

    /**
     * cityName is the only filter sent. The reply is read as an item list.
     */
    public static void getCities(String cityName, ApiRequest.ApiCallback callback) {
        String url = ServerConfig.getDomain() + "/apiv2/city/get-cities";
        new ApiRequest(0, url, new ItemListParser(), callback).execute(
                new RequestParam("cityName", cityName)
        );
    }
}
