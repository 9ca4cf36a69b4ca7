package app.models;

import java.io.Serializable;

/**
 * One day of the doctor's clinic visit schedule. The server sends the Gregorian date (used as the
 * day's id when no id was set) and its Jalali text (used as the label when no label was set).
 */
public class VisitDay implements Serializable {

    private String id;
    private String label;
    private String date;
    private String jalaliDate;

    public VisitDay() {
    }

    public String getId() {
        return id != null ? id : date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label != null ? label : jalaliDate;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setJalaliDate(String jalaliDate) {
        this.jalaliDate = jalaliDate;
    }
}
