/*
 * Parses the virtual clinic index reply into TreeNode items, each carrying an entry's id through
 * setLevel and its name through setName. The root needs both "success" and "message"; when success
 * is true, "data" is parsed as an object whose "virtualClinics" text holds the array. The nodes
 * are returned wrapped as the single element of an outer list, which stays empty when success is
 * false or parsing fails.
 */
package app.parser2;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.api.ApiTask.Response;
import app.base.BaseParser;
import app.model.TreeNode;

public class VirtualClinicIndexParser extends BaseParser {
    @Override
    public Response parse(String json) {
        ArrayList<TreeNode> rows = new ArrayList<TreeNode>();
        ArrayList<ArrayList<TreeNode>> listTagData = new ArrayList<ArrayList<TreeNode>>();

        boolean success = false;
        try {
            JSONObject jsonRoot = new JSONObject(json);
            success = jsonRoot.getBoolean("success");
            // A missing "message" counts as a malformed response
            jsonRoot.getString("message");
            if (success) {
                String data = jsonRoot.getString("data");
                JSONObject jsonData = new JSONObject(data);
                String virtualClinics = jsonData.getString("virtualClinics");
                JSONArray jsonArray = new JSONArray(virtualClinics);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A non-object entry, or any other error before the loop ends, skips the add
                    // below, so data comes back empty while success keeps the value already read,
                    // which may be true.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    TreeNode treeNode = new TreeNode();
                    try {
                        treeNode.setLevel(jsonObject.getInt("id"));
                    } catch (JSONException e) {
                        Log.e("VirtualClinicParser", "Invalid id");
                    }
                    try {
                        treeNode.setName(jsonObject.getString("name"));
                    } catch (JSONException e) {
                        Log.e("VirtualClinicParser", "Invalid name");
                    }

                    rows.add(treeNode);
                }
                listTagData.add(rows);
            }
        } catch (JSONException e) {
            Log.e("OnlineChatIndexParser", "Invalid JSON format");
        }

        Response response = new ApiTask.Response();
        response.data = listTagData;
        response.success = success;
        return response;
    }
}
