/*
 * Handles support requests. One method posts a new contact-us entry built from a Bundle2, with an
 * optional array of image names; the other loads the list of reasons to choose from. Both deliver
 * the parsed reply through an ApiTask.Callback.
 */
package app.api;

import app.model.Account;
import app.model.Bundle2;
import app.network2.RequestParam;
import app.parser3.CreateParser;
import app.parser3.ReasonParser;
import app.ui.UserSession;

// پشتیبانی

public class ContactUsApi {

    /**
     * Maps the Bundle2 fields to keys: priority becomes reason, title becomes description and
     * subtitle becomes issue_name.
     */
    public static void createContactUs(Bundle2 category, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/contact-us/create";
        ApiTask api = new ApiTask(1, url, new CreateParser(), callback);
        RequestParam param1 = new RequestParam("reason", category.getPriority());
        RequestParam param2 = new RequestParam("description", category.getTitle());
        RequestParam param3 = new RequestParam("issue_name", category.getSubtitle());
        // Builds a JSON-style array by hand from each service's phone value. isFeedback starts
        // true and turns false after the first element, so commas appear only between entries;
        // phones a and b give ["a","b"].
        String imagesList = "[";
        boolean isFeedback = true;
        for(Account service: category.services){
            if (isFeedback == false) {
                imagesList += ",";
            }
            imagesList += "\"" + service.getPhone() + "\"";
            isFeedback = false;
        }
        String imagesString = imagesList + "]";
        // isFeedback still being true means the services list was empty, so the images parameter
        // is left out instead of sending [].
        if (isFeedback == false) {
            RequestParam param4 = new RequestParam("images", imagesString);
            api.execute(param1,param2,param3,param4);
        }else {
            api.execute(param1, param2, param3);
        }
    }

    public static void getContactUsReasons(ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/contact-us/get-reasons";
        new ApiTask(0, url, new ReasonParser(), callback).execute();
    }
}
