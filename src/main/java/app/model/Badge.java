/*
 * Holds a label and an integer priority; only the label has a getter, so the priority can be set
 * but not read here.
 */
package app.model;

import java.io.Serializable;

public class Badge implements Serializable {
    private int priority;
    private String label;

    public String getLabel() {
        return this.label;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
