/*
 * Holds a title, subtitle, priority and a public services list, with a nested Tier that pairs a
 * level number with a label. Bundle2 is not Serializable.
 */
package app.model;

import java.util.ArrayList;

public class Bundle2 {
    private String title;
    private String subtitle;
    private int priority;
    /**
     * Null until a caller assigns it, since there is no setter and nothing here creates the list.
     */
    public ArrayList<Account> services;

    public static class Tier {
        private int level;
        private String label;

        public int getLevel() {
            return level;
        }

        public String getLabel() {
            return label;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
