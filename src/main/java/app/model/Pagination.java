package app.model;

import java.io.Serializable;

/**
 * A page of a paged list: the current page and the number of pages.
 */
public class Pagination implements Serializable {
    private int page;
    private int pageCount;

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getCurrentPage() {
        return page;
    }

    public int getLastPage() {
        return pageCount;
    }
}
