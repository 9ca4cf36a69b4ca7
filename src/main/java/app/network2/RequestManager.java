/*
 * Builds and queues asynchronous API calls on a single Volley RequestQueue backed by a 1 MB disk
 * cache. request turns its loose parameters into a map and sends it as a JSON body for POST or a
 * query string for GET. Headers are attached when Volley asks for them, and the outcome goes
 * through deliverSuccess or deliverResponse to an ApiTask.Callback. A shared instance lives in a
 * static field, and getInstance clears its auth token on each reuse. For a token to be sent,
 * setAuthToken must therefore be called after getInstance and before request.
 */
package app.network2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import util.AppUtils;

import helpers.AppInit;
import app.ui.UserSession;

import com.garvero.components.BaseActivity;
import com.garvero.components.G;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

public class RequestManager {

    private static RequestManager instance;
    private RequestQueue queue;
    private String authToken = "";
    /**
     * 1024 * 1024 bytes, the size cap passed to the DiskBasedCache in init.
     */
    private int maxCacheSize = 1024 * 1024;

    /**
     * request checks whether the URL contains laravel.path to choose how error bodies are
     * delivered.
     */
    public enum ApiVersion {
        YII2("/apiv2/"),
        laravel("/api/v1/");

        public final String path;
        ApiVersion(String path) {
            this.path = path;
        }
    }

    public RequestManager(Context context) {
       this.init(context);
    }

    /**
     * {a=1, b=x y} gives ?a=1&b=x+y in HashMap iteration order, and an empty map gives the empty
     * string, leaving the URL unchanged.
     */
    private String buildQuery(HashMap<String, String> params) {
        StringBuilder postData = new StringBuilder();
        boolean first = true;
        for (HashMap.Entry<String, String> entry : params.entrySet()) {
            try {
                if (first) {
                    postData.append("?");
                    first = false;
                } else {
                    postData.append("&");
                }
                postData.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                postData.append("=");
                postData.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return postData.toString();
    }

    /**
     * The instance is created lazily from G.context. On reuse authToken is reset to empty, so a
     * token set for an earlier call does not carry over to the next one.
     */
    public static RequestManager getInstance() {
        if(instance == null){
            instance = new RequestManager(G.context);
        } else {
            instance.authToken = "";
        }

        return instance;
    }

    /**
     * Accepts RequestParam objects and ArrayLists of them in any mix, and ignores any other
     * argument type. A later key overwrites an earlier one: (a=1, [b=2, a=3]) yields {a=3, b=2}.
     * Lists must hold only RequestParam, or the loop throws ClassCastException.
     */
    private HashMap toParamMap(Object... rest) {
        HashMap params = new HashMap<String, String>();
        for (Object param: rest) {
            if (param instanceof RequestParam) {
                RequestParam param1 = (RequestParam) param;
                params.put(param1.getKey(), param1.getValue());
            }
            else if (param instanceof ArrayList){
                ArrayList<RequestParam> paramList = (ArrayList<RequestParam>) param;
                for (RequestParam param1 : paramList) {
                    params.put(param1.getKey(), param1.getValue());
                }
            }
        }
        return params;
    }

    /**
     * images becomes a JSON array and array_images_display_status an object. Other values accepted
     * by AppUtils.isJson become nested objects, and anything else stays a string. A value that
     * fails to parse is printed and dropped from the body.
     */
    private String toJsonBody(HashMap<String, String> body){

        JSONObject jsonBody = new JSONObject();
        for (HashMap.Entry<String, String> entry : body.entrySet()) {
            try {
                if(entry.getKey().equals("images")){
                    JSONArray jsArray = new JSONArray(entry.getValue());
                    jsonBody.put(entry.getKey(), jsArray);
                }else if(entry.getKey().equals("array_images_display_status")){
                    JSONObject arrayObj = new JSONObject(entry.getValue());
                    jsonBody.put(entry.getKey(), arrayObj);
                }else if(AppUtils.isJson(entry.getValue())){
                    jsonBody.put(entry.getKey(), new JSONObject(entry.getValue()));
                }else{
                    jsonBody.put(entry.getKey(), entry.getValue());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonBody.toString();
    }

    /**
     * Nothing is delivered when callback or parser is null, so a successful response with no
     * parser reaches no one.
     */
    private static void deliverSuccess(ApiTask.Callback callback, BaseParser parser, String res) {
        if (callback != null) {
            if (parser != null) {
                ApiTask.Response result = parser.parse(res);
                result.message = res;  // set message from raw body
                callback.onResult(result);
            }
        }
    }

    /**
     * A 401 first calls BaseActivity.handleUnauthorized, whether or not there is a callback. For
     * non-Laravel URLs the callback gets a failed Response with the status and body text when
     * present; with no network response, status is not set. For Laravel URLs with an error body,
     * the body goes through parser, so the callback receives it in the same shape as a success.
     */
    private static void deliverResponse(ApiTask.Callback callback, boolean isLaravel, BaseParser parser, VolleyError response) {
        if (response.networkResponse != null && response.networkResponse.statusCode == 401) {
            BaseActivity.handleUnauthorized();
        }
        if (!isLaravel && callback != null) {
            ApiTask.Response result = new ApiTask.Response();
            NetworkResponse networkResponse = response.networkResponse;
            if (networkResponse != null) {
                result.status = networkResponse.statusCode;
            }
            result.success = false;
            byte[] responseData = null;
            if (networkResponse != null) {
                responseData = networkResponse.data;
                if (responseData != null) {
                    result.status = networkResponse.statusCode;
                    result.message = new String(responseData, StandardCharsets.UTF_8);
                }
            }
            callback.onResult(result);
        } else {
            if (callback != null){
                // Without a network response the callback gets a failed Response.
                if (response.networkResponse == null || response.networkResponse.data == null) {
                    ApiTask.Response result = new ApiTask.Response();
                    result.success = false;
                    callback.onResult(result);
                    return;
                }
                // Here the error body is parsed like a success, so parser must be non-null.
                String data = new String(response.networkResponse.data, StandardCharsets.UTF_8);
                ApiTask.Response parsedResponse = parser.parse(data);
                callback.onResult(parsedResponse);
            }
        }
    }

    /**
     * For any method other than POST or GET, the params are not sent and the body is the empty
     * string.
     */
    public void request(int method, String urlString, BaseParser parser, ApiTask.Callback callback, Object... params) {
        HashMap requestParams = toParamMap(params);

        String requestBody = "";
        if (method == Request.Method.POST) {
            requestBody = toJsonBody(requestParams);
        } else if (method == Request.Method.GET) {
            urlString += buildQuery(requestParams);
        }
        // Checked after the query is appended, and the path may appear anywhere in the final URL
        // string.
        final boolean isLaravel = urlString.contains(ApiVersion.laravel.path);
        // Captured now because getHeaders runs later on Volley's thread, after getInstance may
        // have reset authToken for another call.
        final String requestAuthToken = authToken;
        logRequest(urlString);
        logRequest(requestBody);

        ApiStringRequest stringReq = new ApiStringRequest(method, urlString, requestBody,
                (String res) -> deliverSuccess(callback, parser, res),
                (VolleyError response) -> deliverResponse(callback, isLaravel, parser, response)) {


            // An explicit token is sent as Authorization, and the session access-token is then
            // omitted; with neither, no auth header is sent. A failed version lookup only drops
            // the version-name header.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("X-API", "api");
                params.put("X-API-CODE", "YOUR_API_CODE");
                params.put("Accept","application/json");
                params.put("Content-Type","application/json");
                params.put("application-name", "android");
                try {
                    PackageInfo pInfo = G.context.getPackageManager().getPackageInfo(G.context.getPackageName(), 0);
                    params.put("application-version-name", pInfo.versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                UserSession userSession = new UserSession();
                if  (!requestAuthToken.equals(""))
                    params.put("Authorization", requestAuthToken);
                else if(!userSession.getAccessToken().equals(""))
                    params.put("access-token", userSession.getAccessToken());

                params.put("X-localization", "fa");
                params.put("currency", String.valueOf(userSession.getCurrentUserCurrency()));
                // only header names are logged, the values may hold tokens
                logRequest(params.keySet().toString());
                return params;
            }

        };

        // 250000 ms timeout, 0 retries and a backoff multiplier of 0, so each request is tried
        // once and may wait a little over four minutes.
        stringReq.setRetryPolicy(new DefaultRetryPolicy(
                250000,
                0,
                0));

        queue.add(stringReq);

    }

    /**
     * Each call builds a new queue cached in the context's cache directory and starts its
     * dispatcher threads; the constructor calls it once.
     */
    public void init(Context context){
        DiskBasedCache cache = new DiskBasedCache(context.getCacheDir(), maxCacheSize);
        BasicNetwork network = new BasicNetwork(new HurlStack());
        queue = new RequestQueue(cache, network);
        queue.start();
        AppInit.setup();
    }

    /**
     * Returns the shared static instance rather than this, so
     * getInstance().setAuthToken(t).request(...) chains on one object.
     */
    public RequestManager setAuthToken(String token){
        authToken = token;
        return instance;
    }

    private void logRequest(String message){
        Log.i("VOLLEY_CLASS", message);
    }

}
