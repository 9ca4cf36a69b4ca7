/*
 * Holds search filter values: three text criteria, three on/off switches, and page and limit
 * numbers, each stored as given with no checks.
 */
package app.model;

public class Filter2 {
    /**
     * Text criteria are null until set, so a caller cannot tell an unset criterion from one
     * cleared with null.
     */
    private String category;
    private String region;
    private String keyword;
    private boolean sponsored;
    private boolean available;
    private boolean enabled;
    /**
     * page and limit start at 0 and accept any int, negatives included; nothing here relates page
     * to limit.
     */
    private int page;
    private int limit;

    public String getCategory() {
        return category;
    }

    public String getRegion() {
        return region;
    }

    public int getPage() {
        return page;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getLimit() {
        return limit;
    }

    public boolean isSponsored() {
        return sponsored;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSponsored(boolean sponsored) {
        this.sponsored = sponsored;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
