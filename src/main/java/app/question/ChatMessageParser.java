/*
 * Turns a chat-history reply into a list of FileInfo entries, one per message, and returns it with
 * the reply's success flag in an ApiTask.Response. The list stays empty when success is false.
 */
package app.question;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.FileInfo;

public class ChatMessageParser extends BaseParser {
    @Override
    public ApiTask.Response parse(String response) {

        boolean success = false;
        ArrayList<FileInfo> chatMessages = new ArrayList<>();

        try {
            JSONObject json = new JSONObject(response);
            success = json.getBoolean("success");
            if (success) {
                final String strData = json.getString("data");
                // Data is itself a JSON string, so it is parsed a second time into an array.
                final JSONArray listData = new JSONArray(strData);

                for (int i = 0; i < listData.length(); i++) {
                    // Each element is also a string holding an object. A missing key or a bad
                    // element stops the loop, but the entries already added are kept.
                    JSONObject obj = new JSONObject(listData.getString(i));
                    FileInfo entry = new FileInfo();
                    entry.setName(obj.getString("content"));
                    entry.setCount(obj.getInt("status"));
                    entry.setTimestamp(obj.getLong("create_time"));
                    entry.setSize(obj.getLong("update_time"));

                    chatMessages.add(entry);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiTask.Response responseObj = new ApiTask.Response();
        responseObj.success = success;
        responseObj.data = chatMessages;
        return responseObj;
    }
}
