package search;

/**
 * The kind of one chip in the filter bar.
 */
public enum FilterItemType {
    SERVICE_TYPE,
    VIRTUAL_CLINIC,
    CITY,
    INSURANCE
}
