/*
 * Turns a cash-report JSON reply into a Response whose data list holds, in order, the list of
 * LabRange rows, the current cash as a float and the thereIsMore flag. The top-level success,
 * message and data fields are read first. The nested data object then supplies totalCount,
 * currentCash and thereIsMore before any rows are read. A JSONException outside a row field ends
 * parsing and leaves data empty, while success keeps whatever value it had already reached.
 */
package app.parse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;
import app.model.LabRange;

public class CashReportParser extends BaseParser {
    @Override
    public ApiTask.Response parse(String input) {
        boolean success = false;
        ArrayList data ;
         ArrayList list = new ArrayList<>();
         data = new ArrayList<>();
         try
         {
        JSONObject jsonObject = new JSONObject(input);
        success = jsonObject.getBoolean("success");
        // message is read only for its effect: a missing or mistyped key throws here and aborts
        // the whole parse.
        jsonObject.getString("message");
        JSONObject jsonData = new JSONObject(jsonObject.getString("data"));
        // totalCount is likewise required but discarded.
        jsonData.getInt("totalCount");
        // getDouble is narrowed to float, so for example 12345678.9 is stored as 1.2345679E7.
        float currentCash = (float) jsonData.getDouble("currentCash");
        boolean thereIsMore = jsonData.getBoolean("thereIsMore");
        // When success is false nothing is added, so callers get an empty data list.
        if (success) {
            JSONArray cashReport=new JSONArray(jsonData.getString("cashReport"));
            for (int i = 0; i < cashReport.length(); i++) {
                JSONObject obj = cashReport.getJSONObject(i);
                LabRange model = new LabRange();
                  // Each field has its own try, so a missing key leaves only that setter uncalled
                  // and the row is still added: id goes to sample count, description to unit, cash
                  // to min, change to max, create_time to label and type to code.
                  try {
                    model.setSampleCount(obj.getInt("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    model.setUnit(obj.getString("description"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
              try {
                    model.setMinValue((float) obj.getDouble("cash"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    model.setMaxValue((float) obj.getDouble("change"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    model.setLabel(obj.getString("create_time"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    model.setCode(obj.getString("type"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                  list.add(model);

            }
            // Callers index data by this order: 0 is the row list, 1 is currentCash and 2 is
            // thereIsMore.
            data.add(list);
            data.add(currentCash);
            data.add(thereIsMore);
        }

    } catch (JSONException err) {
        err.printStackTrace();
    }
        ApiTask.Response response = new ApiTask.Response();
        response.data = data;
        response.success =success ;
        return response;
    }
}
