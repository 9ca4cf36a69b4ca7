/*
 * Performs blocking HTTPS GET and POST calls and returns the status code and body text together in
 * an ApiResponse. Both calls send the same fixed headers and the app's version name and code. They
 * add username and password headers when the public fields are set, and an access-token header
 * when UserSession returns a non-empty token. get encodes the map into a query string, while post
 * serializes it to JSON with buildJsonBody. Exceptions are caught and printed: status stays 0 if
 * the failure comes before the code is read, and the body stays empty if it comes before reading
 * finishes.
 */
package app.network2;

import android.content.pm.PackageInfo;
import android.util.Log;

import util.AppUtils;

import helpers.AppInit;
import app.ui.UserSession;

import com.garvero.components.G;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    /**
     * When non-null, sent under a header named AppUtils.restHeaderName followed by -USERNAME; it
     * must be set before get or post is called to take effect.
     */
    public String username;
    public String password;

    /**
     * AppInit.setup() runs on every construction, before any request can be made through this
     * client.
     */
    public ApiClient() {
        AppInit.setup();

    }

    /**
     * Each entry becomes a JSON member. The images key is parsed as a JSON array and
     * array_images_display_status as an object. Any other value that AppUtils.isJson accepts
     * becomes a nested object, and the rest stay strings, so images=["a","b"] is sent as
     * "images":["a","b"] rather than a quoted string. An entry that fails to parse is printed and
     * left out, and the body is still sent without it.
     */
    private String buildJsonBody(HashMap<String, String> body){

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
     * An empty map adds nothing to the URL, while {q=a b, p=1} appends ?q=a+b&p=1 in HashMap
     * iteration order. A null key or value makes URLEncoder throw, and the outer catch absorbs it,
     * so the call returns status 0 without sending anything.
     */
    public ApiResponse get(String urlString, HashMap<String, String> body) {

        String response = "";
        StringBuilder postData = new StringBuilder();

        // Start time in whole seconds, read only by the elapsed-time log after the response is
        // built.
        int fTimeInSecond = (int) (System.currentTimeMillis() / 1000);

        // Stays 0 when anything before the status read throws, which is how a caller sees that no
        // HTTP response was obtained.
        int code = 0;
        try {

            boolean first = true;
            for (HashMap.Entry<String, String> entry : body.entrySet()) {
                if (first){
                    postData.append("?");
                    first = false;
                }else{
                    postData.append("&");
                }
                postData.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                postData.append("=");
                postData.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }


            // The query always starts with ?, so urlString must not already carry a query of its
            // own.
            urlString += postData;

            URL url = new URL(urlString);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();


            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("X-API", "api");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestProperty("X-API-CODE", "YOUR_API_CODE");

            urlConnection.setRequestProperty("application-name", "android");
            // getPackageInfo can throw NameNotFoundException; the outer catch then ends the call
            // before the connection is used.
            PackageInfo pInfo = G.context.getPackageManager().getPackageInfo(G.context.getPackageName(), 0);
            urlConnection.setRequestProperty("application-version-name", pInfo.versionName);
            urlConnection.setRequestProperty("application-version-code", pInfo.versionCode + "");

            if(username != null)
                urlConnection.setRequestProperty(AppUtils.restHeaderName + "-USERNAME", username);
            if(password != null)
                urlConnection.setRequestProperty(AppUtils.restHeaderName + "-PASSWORD", password);

            // A null token would throw on equals and end the call through the outer catch, before
            // anything is sent.
            UserSession userSession = new UserSession();
            String authKey = userSession.getAccessToken();
            if(!authKey.equals(""))
                urlConnection.setRequestProperty("access-token", authKey);

           // the status code is read a second time if the first read fails
           try{
                code = urlConnection.getResponseCode();
            }catch (IOException ex){
               code = urlConnection.getResponseCode();
           }


            // getInputStream throws for error statuses such as 404, so the error stream is read
            // instead and the body of a failed response still reaches the caller.
            InputStream inputStream;
            try {

                inputStream = urlConnection.getInputStream();

            } catch (IOException e) {
                inputStream = urlConnection.getErrorStream();
            }

            // readLine drops line breaks, so a multi-line body comes back joined into one line.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer stringBuffer = new StringBuffer();
            String line = "";
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line);
                }
            } finally {
                bufferedReader.close();
            }
            response = stringBuffer.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }



        ApiResponse apiResponse = new ApiResponse();
        apiResponse.status = code;
        apiResponse.body = response;

        // No timing is logged when AppUtils.domain equals host.example. Both ends are truncated to
        // seconds, so a call running from 10.9 s to 11.8 s logs 1.
        if(!AppUtils.domain.equals("host.example")) {
            int lTimeInSecond = (int) (System.currentTimeMillis() / 1000);
            int totalSec = lTimeInSecond - fTimeInSecond;
            Log.i("RequestTime", String.valueOf(totalSec) + " -- " + urlString);
        }


        return apiResponse;
    }

    /**
     * Returns status and body the same way as get, but sends the map as a UTF-8 JSON body and sets
     * 60-second connect and read timeouts. It also disconnects once the response has been read.
     */
    public ApiResponse post(String urlString, HashMap<String, String> body) {

        String response = "";
        int code = 0;
        try {
            URL url = new URL(urlString);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setReadTimeout(60*1000);
            urlConnection.setConnectTimeout(60*1000);

            urlConnection.setRequestMethod("POST");
            urlConnection.setUseCaches (false);
            urlConnection.setDoInput (true);
            urlConnection.setDoOutput (true);

            urlConnection.setRequestProperty("X-API", "api");
            urlConnection.setRequestProperty("X-API-CODE", "YOUR_API_CODE");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestProperty("Content-Type", "application/json");

            urlConnection.setRequestProperty("application-name", "android");
            PackageInfo pInfo = G.context.getPackageManager().getPackageInfo(G.context.getPackageName(), 0);
            urlConnection.setRequestProperty("application-version-name", pInfo.versionName);
            urlConnection.setRequestProperty("application-version-code", pInfo.versionCode + "");

            if(username != null)
                urlConnection.setRequestProperty(AppUtils.restHeaderName + "-USERNAME", username);
            if(password != null)
                urlConnection.setRequestProperty(AppUtils.restHeaderName + "-PASSWORD", password);

            UserSession userSession = new UserSession();
            String authKey = userSession.getAccessToken();
            if(!authKey.equals(""))
                urlConnection.setRequestProperty("access-token", authKey);


            // getOutputStream connects, so every header has to be set above this point; setting
            // one afterwards throws and lands in the outer catch.
            OutputStream outputStream = urlConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

            bufferedWriter.write(buildJsonBody(body));


            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();

            try{
                code = urlConnection.getResponseCode();
            }catch (IOException ex){
                code = urlConnection.getResponseCode();
            }

            InputStream inputStream;
            try {
                inputStream = urlConnection.getInputStream();
            } catch (IOException e) {
                inputStream = urlConnection.getErrorStream();
            }


            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    // Lines are joined without separators, the same as in get.
                    response += line;
                }
            } finally {
                bufferedReader.close();
                urlConnection.disconnect();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        ApiResponse apiResponse = new ApiResponse();
        apiResponse.status = code;
        apiResponse.body = response;

        return apiResponse;
    }

    /**
     * Result holder: status is the HTTP code, or 0 when none was read, and body is the response
     * text, or empty.
     */
    public static class ApiResponse {
        public int status;
        public String body;
    }

}
