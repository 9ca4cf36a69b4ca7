/*
 * A Volley StringRequest that carries a raw string body and adds diagnostics around delivery. The
 * body is sent as UTF-8 bytes through getBody, and every parsed response is logged with its URL.
 * Errors are logged, some are reported through LogUtil, and one case ends the user session; all of
 * this happens before Volley's own error delivery runs.
 */
package app.network2;

import android.content.Intent;

import app.ui.DebugLog;
import app.ui.LogUtil;
import app.ui.UserSession;

import com.garvero.components.G;
import com.garvero.intro.IntroMain;

import java.io.UnsupportedEncodingException;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import com.android.volley.toolbox.StringRequest;

public class ApiStringRequest extends StringRequest {

    /**
     * Raw body text, usually JSON built by the caller; null means the request carries no body.
     */
    private String requestBody;

    public ApiStringRequest(int method, String url, String body, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        requestBody = body;
    }

    /**
     * Takes one of three paths. With a network response, the status and body are logged and may be
     * reported. With none and a message containing auth, the session is logged out and the intro
     * screen is opened. Otherwise only debug lines are written. super.deliverError always runs
     * last, so the error listener is called in every case, including a null error.
     */
    @Override
    public void deliverError(VolleyError error) {
        if(error != null) {
            DebugLog.log("VOLLEY_MyStringRequest", "BEGIN ERROR");
            DebugLog.log("VOLLEY_MyStringRequest", "URL: " + getUrl());
            DebugLog.log("VOLLEY_MyStringRequest", "Error: " + error);

           if(error.networkResponse != null) {

                int statusCode = error.networkResponse.statusCode;
                DebugLog.log("VOLLEY_MyStringRequest", "Status Code: " + statusCode);
                byte[] data;
                if ((data = error.networkResponse.data) != null) {
                    String responseError = null;
                    try {
                        responseError = new String(data, "UTF-8");
                        DebugLog.log("VOLLEY_MyStringRequest", "ResponseError: Url: " + getUrl() + ", " + responseError);


                        // Bodies mentioning nginx, in any case, are reported under nginx.
                        // Otherwise a 401 or 403, or a body containing refused or Internal Server
                        // Error, is not reported, so a 500 with that text produces only debug
                        // logs.
                        if(responseError.toLowerCase().contains("nginx")){
                            LogUtil.logThrowable("nginx", new Throwable("ResponseError: Url: " + getUrl() + ", " + responseError));
                        }else if(statusCode != 401 && statusCode != 403 && !responseError.contains("refused") && !responseError.contains("Internal Server Error")) {
                            if(requestBody != null)
                                LogUtil.logInfo("request-body", requestBody);
                            LogUtil.logThrowable("request-failed", new Throwable("ResponseError: Url: " + getUrl() + ", " + responseError));
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else{
                    DebugLog.log("VOLLEY_MyStringRequest", "Response: NULL");
                    LogUtil.logThrowable("null-response", new Throwable("ResponseError: Url: " + getUrl() + ", (NULL)_"));
                }
            }else if(error.getMessage() != null && error.getMessage().toLowerCase().contains("auth")){
                UserSession userSession = new UserSession();
                userSession.logout();


                // Finishing the current activity and starting IntroMain without animation replaces
                // the screen in place; the ExitUser extra is set to true for IntroMain to read.
                if(G.activity != null) {
                    Intent intent = new Intent(G.activity, IntroMain.class);
                    intent.putExtra("ExitUser", true);
                    G.activity.finish();
                    G.activity.overridePendingTransition(0, 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    G.activity.startActivity(intent);
                }

            }


            DebugLog.log("VOLLEY_MyStringRequest", "END ERROR");

        }
        super.deliverError(error);
    }


    @Override
    public byte[] getBody() {
        try {
            // Returning null lets Volley send the request with no body.
            return requestBody == null ? null : requestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
            return null;
        }
    }


    /**
     * The logging does not change the result, and a null response is still handed to the default
     * parser.
     */
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response){
        // log the raw response before the default parsing

        if(response != null) {
            if (response.data != null) {

                try {
                    byte[] data = response.data;
                    String responseString = new String(data, "UTF-8");

                    DebugLog.log("VOLLEY_MyStringRequest", "URL: " + getUrl());
                    DebugLog.log("VOLLEY_MyStringRequest", "Response: " + responseString);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }else{
            DebugLog.log("VOLLEY_MyStringRequest", "BEGIN ERROR");
            DebugLog.log("VOLLEY_MyStringRequest", "URL: " + getUrl());
            DebugLog.log("VOLLEY_MyStringRequest", "Response: NULL");
            DebugLog.log("VOLLEY_MyStringRequest", "END ERROR");
            LogUtil.logThrowable("null-response", new Throwable("ResponseError: Url: " + getUrl() + ", (NULL)"));
        }
        return super.parseNetworkResponse(response);
    }
}
