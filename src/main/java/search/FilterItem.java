package search;

/**
 * One chip in the filter bar: its kind and the filter value it shows.
 */
public class FilterItem {

    private FilterItemType type;
    private Object value;

    public FilterItemType getType() {
        return type;
    }

    public void setType(FilterItemType type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
