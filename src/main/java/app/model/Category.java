/*
 * Groups Practice entries under a title, subtitle and rank. The public practices list starts
 * empty, so callers can add entries without creating it first.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Category implements Serializable {
    private String title;
    private String subtitle;
    private int rank;
    public ArrayList<Practice> practices = new ArrayList<Practice>();

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getRank() {
        return this.rank;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
