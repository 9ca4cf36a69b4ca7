/*
 * Posts a batch of doctor-present entries as one nested parameter, and SubscriptionParser reads
 * the reply.
 */
package app.api;

import app.model.Filter2;
import app.network2.RequestParam;
import app.parser4.SubscriptionParser;
import app.ui.UserSession;

import java.util.ArrayList;

// سرویس پزشک

public class DoctorPresentApi {

    /**
     * Each Filter2 becomes a nested group of name, cell, specialty_id and description, keyed by
     * its getPage() value as a string, and all groups sit under one DoctorPresent parameter. For
     * example, filters with pages 0 and 1 give DoctorPresent with children "0" and "1". Two
     * filters with the same page produce two groups under the same key.
     */
    public static void createDoctorPresent(ArrayList<Filter2> filters, ApiTask.Callback callback) {
        String url = UserSession.getDomain() + "/apiv2/doctor-present/create";
        ApiTask api = new ApiTask(1, url, new SubscriptionParser(), callback);
        ArrayList<RequestParam> param1 = new ArrayList<>();
        for(Filter2 f: filters){
            ArrayList<RequestParam> param2 = new ArrayList<>();
            param2.add(new RequestParam("name", f.getKeyword()));
            param2.add(new RequestParam("cell", f.getCategory()));
            param2.add(new RequestParam("specialty_id", f.getLimit()));
            param2.add(new RequestParam("description", f.getRegion()));
            param1.add(new RequestParam(String.valueOf(f.getPage()), param2));
        }
        RequestParam param3 = new RequestParam("DoctorPresent", param1);
        api.execute(param3);
    }
}
