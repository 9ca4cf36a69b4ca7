/*
 * Reports the installed device's details to the server in one request, and DeviceInfoParser reads
 * the reply.
 */
package app.api;

import app.network2.RequestParam;
import device.DeviceInfoParser;
import app.ui.UserSession;

// ثبت اطلاعات دستگاه

public class DeviceInfoApi {

    /**
     * Argument names differ from the keys they fill: version goes to android_sdk_version, Device
     * to device_name, android to android_id, Brand to device_model, Build to device_manufacturer
     * and numberOfSystem to app_version_code. Callers must pass the values in this order.
     */
    public static void saveInstalledDeviceInfo(int id, int version, String Device,
                                               String android, String Brand, String Build, int numberOfSystem,
                                               ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/default/save-android-installed-device-info";
        new ApiTask(1, url, new DeviceInfoParser(), callback).execute(
                new RequestParam("id", id),
                new RequestParam("android_sdk_version", version),
                new RequestParam("device_name", Device),
                new RequestParam("android_id", android),
                new RequestParam("device_model", Brand),
                new RequestParam("device_manufacturer", Build),
                new RequestParam("app_version_code", numberOfSystem)
                );
    }
}
