// Stand-in for the app's REST backend, for tests and the launcher.
package standin;

import com.google.gson.JsonObject;

import java.util.Map;

/** App start-up calls: the domain look-up and the installed-device report. */
public final class StartEndpoints {
    private StartEndpoints() {}

    public static void register(Map<String, Handler> routes) {
        routes.put("GET /apiv2/version/get-domain", StartEndpoints::getDomain);
        routes.put("POST /apiv2/default/save-android-installed-device-info", StartEndpoints::saveInstalledDeviceInfo);
    }

    /** Params app_version_code, app_name. Data: the domain the app should use from now on. */
    static Response getDomain(Request req, State state) {
        String app = req.param("app_name");
        if (app == null || app.trim().isEmpty()) return Response.fieldError("app_name", "App Name cannot be blank.");
        if (!state.apps.contains(app.trim())) return Response.fieldError("app_name", "App Name is invalid.");
        return Response.ok(state.servedDomain());
    }

    /**
     * Params id, android_sdk_version, device_name, android_id, device_model, device_manufacturer,
     * app_version_code. id 0 or unknown creates a record, a known id updates it. Data: the record id.
     */
    static Response saveInstalledDeviceInfo(Request req, State state) {
        if (!req.has("android_id")) return Response.fieldError("android_id", "Android Id cannot be blank.");
        int id = req.intParam("id", 0);
        JsonObject rec = state.installs.get(id);
        if (rec == null) {
            id = state.nextInstallId++;
            rec = new JsonObject();
            rec.addProperty("id", id);
            state.installs.put(id, rec);
        }
        for (String f : new String[] {"android_sdk_version", "app_version_code"}) {
            if (req.param(f) != null) rec.addProperty(f, req.intParam(f, 0));
        }
        for (String f : new String[] {"device_name", "android_id", "device_model", "device_manufacturer"}) {
            if (req.param(f) != null) rec.addProperty(f, req.param(f));
        }
        return Response.ok(id);
    }
}
