/*
 * Requests virtual-clinic listings: the clinic index, the online-chat index for a clinic type, and
 * the doctors for a given clinic. Each one runs through a one-shot ApiTask with its own parser,
 * and integer arguments go straight into the query string.
 */
package app.api;

import app.parser2.OnlineChatDoctorsParser;
import app.parser2.ResponderDoctorsParser;
import app.parser2.VirtualClinicIndexParser;
import app.parser2.VirtualClinicParser;
import app.ui.UserSession;

public class VirtualClinicApi {

    public static void getVirtualClinicIndex(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/virtual-clinic/index";
        new ApiTask(0, url, new VirtualClinicParser(), callback).execute();
    }
    public static void getOnlineChatDoctors(int id, int virtualClinicType, ApiTask.Callback callback) {
        // An id of 4 with type 2 gives online-chat-doctors?id=4&type=2; int values need no URL
        // encoding.
        String url = UserSession.getDomain() + "/apiv2/virtual-clinic/online-chat-doctors?id=" + id + "&type=" + virtualClinicType;
        new ApiTask(0, url, new OnlineChatDoctorsParser(), callback).execute();
    }
    public static void getOnlineChatIndex(int virtualClinicType, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/virtual-clinic/online-chat-index?type=" + virtualClinicType;
        new ApiTask(0, url, new VirtualClinicIndexParser(), callback).execute();
    }
    public static void getResponderDoctors(int id, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/virtual-clinic/responder-doctors?id="+id;
        new ApiTask(0, url, new ResponderDoctorsParser(), callback).execute();
    }
}
