/*
 * Carries one API call: the method code, URL, parser and callback. send and executeWithPath pass
 * these, with the arguments, to the RequestManager singleton. As an AsyncTask it can also flatten
 * its arguments into a parameter map and issue a GET or POST in the background. On the UI thread
 * it then turns the raw reply into a Response through the parser and hands that to the callback.
 */
package app.api;

import android.os.AsyncTask;

import app.base.BaseParser;
import app.network2.ApiClient;
import app.network2.RequestManager;
import app.network2.RequestParam;
import app.ui.UserSession;

import java.util.ArrayList;
import java.util.HashMap;

public class ApiTask extends AsyncTask<Object, String, ApiClient.ApiResponse> {

    public interface Callback {
        public void onResult(Response response);
    }

    private final String url;
    private final int method;
    private final Callback callback;
    private final BaseParser parser;

    /**
     * Replaced with a fresh map on each doInBackground run, so it holds only the flattened
     * parameters of the latest run.
     */
    public HashMap params;

    public ApiTask(int method, String url, BaseParser parser, Callback callback) {
        this.url = url;
        this.method = method;
        this.parser = parser;
        this.callback = callback;
    }

    @Override
    protected ApiClient.ApiResponse doInBackground(Object... args) {
        ApiClient client = new ApiClient();
        params = new HashMap();

        // Each RequestParam, or each element of an ArrayList of them, is put by its key. Other
        // argument types are ignored, and a repeated key keeps the last value.
        for (Object a : args) {
            if (a instanceof RequestParam) {
                RequestParam param = (RequestParam) a;
                params.put(param.getKey(), param.getValue());
            } else if (a instanceof ArrayList) {
                ArrayList<RequestParam> list = (ArrayList<RequestParam>) a;

                for (RequestParam param : list) {
                    params.put(param.getKey(), param.getValue());
                }
            }
        }

        // 0 is GET, anything else is POST
        if (this.method == 0) {
            return client.get(url, params);
        } else {
            return client.post(url, params);
        }
    }

    @Override
    protected void onPostExecute(ApiClient.ApiResponse result) {
        // With an empty body the callback gets a default Response: success false, data null, and
        // only status set.
        Response response = new Response();

        if (!result.body.isEmpty()) {
            if (parser != null) {
                response = this.parser.parse(result.body);
            }
            // message always holds the raw body, even after parsing, and overrides any message the
            // parser set.
            response.message = result.body;
        }

        response.status = result.status;

        // A 401 status logs the session out before the callback runs, so the callback already sees
        // the logged-out state.
        if (response.status == 401) {
            new UserSession().logout();
        }

        if (callback != null) callback.onResult(response);
    }

    /**
     * Sets m as the auth token on the shared RequestManager, then requests exactly as send does.
     */
    public void executeWithPath(String m, Object... args) {
        RequestManager.getInstance()
                .setAuthToken(m)
                .request(this.method, this.url, this.parser, this.callback, args);
    }

    public void send(Object... args) {
        RequestManager.getInstance()
                .request(this.method, this.url, this.parser, this.callback, args);
    }

    /**
     * status is the HTTP status, success and data come from the parser, and message is the raw
     * body; fieldErrors is not filled in by this class.
     */
    public static class Response {
        public int status;

        public boolean success;

        public Object data;

        public String message;

        public HashMap<String, ArrayList<String>> fieldErrors;
    }
}
