/*
 * Turns a JSON response string into an ApiTask.Response whose data is a list holding, in order,
 * the cash report entries as Hospital objects, currentCash divided by 10, thereIsMore and
 * showEuroCredit. The outer object gives success and a "data" value that is parsed again as its
 * own object, and each element of its cashReport array is copied into a Hospital field by field. A
 * parsing failure outside the per-field blocks stops everything and returns an empty data list,
 * with success as far as it had been read, so success can be true while data is empty.
 */
package app.parse;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.Hospital;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("Duplicates")
public class CashReportResponseParser extends BaseParser {

    @SuppressWarnings({"unchecked", "ResultOfMethodCallIgnored", "TryWithIdenticalCatches"})
    @Override
    public ApiTask.Response parse(String result) {
        ArrayList<Hospital> cashReportArrayList = new ArrayList<>();
        ArrayList<Object> data = new ArrayList<>();

        int currentCash = 0;
        boolean thereIsMore = false;
        boolean showEuroCredit = false;

        boolean success = false;

        JSONObject obj = null;
        try {
            obj = new JSONObject(result);
            success = obj.getBoolean("success");
            obj.getString("message");

            // The data value is read as text and parsed a second time as a separate JSON object.
            String datas = obj.getString("data");
            JSONObject dataJSONObject = new JSONObject(datas);

            dataJSONObject.getInt("totalCount");
            // These three are read before the success check, so a failure response that lacks them
            // throws here and keeps the empty list.
            currentCash = dataJSONObject.getInt("currentCash");
            thereIsMore = dataJSONObject.getBoolean("thereIsMore");
            showEuroCredit = dataJSONObject.getBoolean("showEuroCredit");

            // Entries are built only for a successful response; otherwise data stays an empty
            // list.
            if (success) {

                String jsonString = dataJSONObject.getString("cashReport");
                JSONArray cashReportJsonArray = new JSONArray(jsonString);
                for(int i = 0; i < cashReportJsonArray.length(); i++) {
                    JSONObject jsonObject = cashReportJsonArray.getJSONObject(i);
                    Hospital cashReport = new Hospital();
                    // Each field has its own try, so a missing or mistyped field leaves only that
                    // setter uncalled and the entry is still added.
                    try {
                        cashReport.setRank(jsonObject.getInt("id"));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    try {
                        cashReport.setName(jsonObject.getString("description"));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    try {
                        cashReport.setCapacity(jsonObject.getInt("cash"));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    try {
                        cashReport.setDoctorCount(jsonObject.getInt("change"));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    try {
                        cashReport.setAddress(jsonObject.getString("create_time"));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    try {
                        cashReport.setPhone(jsonObject.getString("type"));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    try {
                        cashReport.setWebsite(jsonObject.getString("specialReceive"));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    cashReportArrayList.add(cashReport);
                }
                // The four values are told apart only by their position in this list.
                data.add(cashReportArrayList);
                // Integer division truncates, so a currentCash of 125 becomes 12.
                data.add(currentCash / 10);
                data.add(thereIsMore);
                data.add(showEuroCredit);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiTask.Response sendResult = new ApiTask.Response();
        sendResult.data = data;
        sendResult.success = success;
        return sendResult;
    }
}
