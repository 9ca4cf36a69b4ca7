/*
 * Holds a named list of ChoiceItem values and a shared table of twelve default labels read from
 * string resources. The items list is null until setItems is called.
 */
package app.models;

import com.garvero.R;
import com.garvero.components.G;

import java.util.ArrayList;

public class ItemGroup {

    private ArrayList<ChoiceItem> items;
    private String groupName;

    /**
     * Filled through G.context when the class is first initialised, so G.context must already be
     * set by then or class initialisation fails. Being public, static and non-final, the array and
     * its entries can be replaced by any caller.
     */
    public static String[] defaultNames = new String[]{
            G.context.getString(R.string.item_runner_1),
            G.context.getString(R.string.runner_second_1),
            G.context.getString(R.string.send_interval_1),
            G.context.getString(R.string.runner_repeat_1),
            G.context.getString(R.string.message_interval_1),
            G.context.getString(R.string.runner_threading_1),
            G.context.getString(R.string.filter_1),
            G.context.getString(R.string.item_filter_status),
            G.context.getString(R.string.item_filter_message_status),
            G.context.getString(R.string.item_filter_message_type),
            G.context.getString(R.string.item_filter_message_color),
            G.context.getString(R.string.item_filter_message_line)
    };

    public ItemGroup() {
    }

    public ArrayList<ChoiceItem> getItems() {
        return items;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setItems(ArrayList<ChoiceItem> items) {
        this.items = items;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
