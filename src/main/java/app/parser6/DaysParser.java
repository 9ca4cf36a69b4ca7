/*
 * Parses an API reply of selectable days into a two-part result: a list that is either month
 * groups of days or a flat day list, chosen by the mode fixed at construction, plus the time slots
 * of the first day. Both modes read the "data" object and build ChoiceItem entries from date and
 * jalaliDate, then read "firstDayTimes" into Recommendation entries. Each field of an item sits in
 * its own try block, so a missing field only leaves its setter uncalled. A structural failure
 * stops parsing and returns whatever lists were filled so far.
 */
package app.parser6;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiTask;
import app.base.BaseParser;
import app.models.ChoiceItem;
import app.models.ItemGroup;
import app.models.Recommendation;

public class DaysParser extends BaseParser {

    /**
     * Set once by the constructor; it selects both which key of "data" is read and which list
     * becomes the first entry of the result.
     */
    private boolean monthMode;

    public DaysParser(boolean forMonthMode) {
        this.monthMode = forMonthMode;
    }

    @Override
    public ApiTask.Response parse(String response) {
        String LOG_TAG = "GetDaysParser";
        // These lists start empty rather than null, so even a failed parse returns an Object array
        // holding two empty lists.
        ArrayList<ChoiceItem> choiceItems = new ArrayList<>();
        ArrayList<ItemGroup> itemGroups = new ArrayList<>();
        ArrayList<Recommendation> result2 = new ArrayList<>();

        boolean success = false;
        try {
            JSONObject object = new JSONObject(response);
            success = object.getBoolean("success");
            choiceItems = new ArrayList<>();
            if (success) {
                String itemList = object.getString("data");
                JSONObject obj = new JSONObject(itemList);
                JSONArray array1;
                JSONArray array2;
                // Month mode expects "months" as an array of objects, each with a name and a
                // nested "days" array; day mode expects "days" directly under data.
                if (monthMode) {
                    itemList = obj.getString("months");
                    array2 = new JSONArray(itemList);
                    for (int i = 0; i < array2.length(); i++) {
                        JSONObject object1 = array2.getJSONObject(i);
                        ItemGroup itemGroup = new ItemGroup();
                        try {
                            itemGroup.setGroupName(object1.getString("name"));
                        } catch (JSONException e) {
                            Log.e(LOG_TAG, "Invalid name");
                        }
                        // A bad or missing "days" in one month drops all of that month's items,
                        // including ones already read, because setItems is never reached; the
                        // group is still added at the end of the loop without those items.
                        try {
                            ArrayList<ChoiceItem> choiceItems3 = new ArrayList<>();
                            itemList = object1.getString("days");
                            array1 = new JSONArray(itemList);
                            for (int j = 0; j < array1.length(); j++) {
                                JSONObject object2 = array1.getJSONObject(j);
                                ChoiceItem choiceItem = new ChoiceItem();
                                try {
                                    choiceItem.setTitle(object2.getString("date"));
                                } catch (JSONException e) {
                                    Log.e(LOG_TAG, "Invalid date");
                                }
                                try {
                                    choiceItem.setValue(object2.getString("jalaliDate"));
                                } catch (JSONException e) {
                                    Log.e(LOG_TAG, "Invalid jalaliDate");
                                }
                                choiceItems3.add(choiceItem);
                            }
                            itemGroup.setItems(choiceItems3);
                        } catch (JSONException e) {
                            Log.e(LOG_TAG, "Invalid days");
                        }
                        itemGroups.add(itemGroup);
                    }
                } else {
                    itemList = obj.getString("days");
                    array1 = new JSONArray(itemList);
                    for (int i = 0; i < array1.length(); i++) {
                        JSONObject object2 = array1.getJSONObject(i);
                        ChoiceItem choiceItem = new ChoiceItem();
                        try {
                            choiceItem.setTitle(object2.getString("date"));
                        } catch (JSONException e) {
                            Log.e(LOG_TAG, "Invalid date");
                        }
                        try {
                            choiceItem.setValue(object2.getString("jalaliDate"));
                        } catch (JSONException e) {
                            Log.e(LOG_TAG, "Invalid jalaliDate");
                        }
                        choiceItems.add(choiceItem);
                    }
                }
                // Read in both modes after the day list. If this key is missing, the outer catch
                // fires with success still true, so the day lists come back filled but the times
                // list stays empty.
                itemList = obj.getString("firstDayTimes");
                array2 = new JSONArray(itemList);
                for (int i = 0; i < array2.length(); i++) {
                    JSONObject obj2 = array2.getJSONObject(i);
                    Recommendation result = new Recommendation();
                    try {
                        result.setId(obj2.getInt("id"));
                    } catch (JSONException e) {
                        Log.e(LOG_TAG, "Invalid id");
                    }
                    try {
                        result.setTitle(obj2.getString("value"));
                    } catch (JSONException e) {
                        Log.e(LOG_TAG, "Invalid value");
                    }
                    try {
                        result.setStatus(obj2.getInt("reserveStatus"));
                    } catch (JSONException e) {
                        Log.e(LOG_TAG, "Invalid reserveStatus");
                    }
                    try {
                        result.setVerified(obj2.getBoolean("isSelfReserve"));
                    } catch (JSONException e) {
                        Log.e(LOG_TAG, "Invalid isSelfReserve");
                    }
                    result2.add(result);
                }
            }
        } catch (JSONException e) {
            Log.e(LOG_TAG, "Invalid JSON format");
        }
        // For example, a month-mode reply with two months and three times yields data[0] holding
        // two ItemGroup entries and data[1] holding three Recommendation entries.
        ApiTask.Response result = new ApiTask.Response();
        // First entry: month groups in month mode, plain days otherwise; second entry: first day's times.
        result.data = new Object[]{monthMode ? itemGroups : choiceItems, result2};
        result.success = success;
        return result;
    }
}
