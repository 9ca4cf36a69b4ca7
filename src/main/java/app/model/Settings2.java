/*
 * Serializable bundle of user settings: an interval, a notify switch, volume, theme, mode and
 * language, each stored as given.
 */
package app.model;

import java.io.Serializable;

public class Settings2  implements Serializable {
    /**
     * interval, volume and mode start at 0 and accept any int; no range is enforced here.
     */
    private int interval;
    private boolean notify;
    private int volume;
    /**
     * theme and language are null until set.
     */
    private String theme;
    private int mode;
    private String language;

    public int getInterval() {
        return interval;
    }

    public boolean isNotify() {
        return notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public String getLanguage() {
        return language;
    }

    public int getVolume() {
        return volume;
    }

    public int getMode() {
        return mode;
    }

    public String getTheme() {
        return theme;
    }
}
