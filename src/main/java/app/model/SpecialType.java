/*
 * Serializable description of a special answer type, with title, subtitle, icon, codes, a priority
 * and a level range. Answer holds one of these in its specialType field.
 */
package app.model;

import java.io.Serializable;

public class SpecialType implements Serializable {
    /**
     * enabled starts true, unlike the other flags in these models, so a new instance counts as
     * enabled until setEnabled(false) is called.
     */
    private boolean enabled=true;
    private int typeId;
    private int priority;
    /**
     * minLevel and maxLevel both start at 0 and are stored as given; nothing here keeps minLevel
     * at or below maxLevel.
     */
    private int minLevel;
    private int maxLevel;
    private String subtitle;
    private String icon;
    private int code;
    private String title;

    public int getMinLevel() {
        return minLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setMinLevel(int minLevel) {
        this.minLevel = minLevel;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public String getIcon() {
        return icon;
    }

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
