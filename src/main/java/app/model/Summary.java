/*
 * Serializable pair of counts under a text label, total and pending, both starting at 0, with
 * nothing here keeping pending at or below total.
 */
package app.model;

import java.io.Serializable;

public class Summary implements Serializable {


    private String label;
    private int total;
    private int pending;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setPending(int pending) {
        this.pending = pending;
    }

    public String getLabel() {
        return label;
    }

    public int getTotal() {
        return total;
    }

    public int getPending() {
        return pending;
    }

}
