/*
 * Posts a map of permission statuses, together with osType, to the save-permissions-status
 * endpoint.
 */
package app.api;

import app.network2.RequestParam;
import app.base.StandardResponseParser;
import app.ui.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PermissionApi {

    /**
     * Sent as the osType parameter on every save; it is public and non-final, so a change applies
     * to later calls.
     */
    public static int osType = 0;
    public static int statusUnknown = 0;
    public static int statusGranted = 1;
    public static int statusDenied = 2;

    public static void savePermissionsStatus(HashMap<Integer, Integer> permissions, ApiTask.Callback callback) {
        String d = UserSession.getDomain();

        String url = d + "/apiv2/app-permission/save-permissions-status";

        ApiTask apiTask = new ApiTask(1, url, new StandardResponseParser(), callback);

        ArrayList params = new ArrayList();

        // Each entry becomes a RequestParam keyed by the decimal string of its key, so {5: 1}
        // gives "5" = 1. A null value throws on intValue().
        for (Map.Entry pair : permissions.entrySet()) {
            Integer key = (Integer) pair.getKey();
            Integer value = (Integer) pair.getValue();

            RequestParam param = new RequestParam(key + "", value.intValue());

            params.add(param);
        }

        // The whole list travels as the value of a single permissions RequestParam rather than as
        // separate top-level arguments.
        apiTask.send(new app.network2.RequestParam("osType", osType), new app.network2.RequestParam("permissions", params));
    }
}
