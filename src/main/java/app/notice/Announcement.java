/*
 * Mutable holder for a notice: a list of NoticeItem entries plus many text, flag and number
 * fields, each filled through its own setter. Only title, message, link, footer, button, subtitle,
 * action and the item list can be read back through getters; the remaining fields have setters
 * only.
 */
package app.notice;

import java.util.ArrayList;

public class Announcement {
    /**
     * Final and created here, so it is never null; it only grows through addItems, and nothing in
     * this class removes entries.
     */
    private final ArrayList<NoticeItem> items = new ArrayList<>();
    private boolean visible, enabled;
    private String button, subtitle, title, footer, tag, link, message;
    private String icon;
    private int count;
    private int priority, timeout, position;
    private String color, label, caption, note, action, remark, hint, iconUrl, extra;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setLabel(String btn) {
        this.label = btn;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getLink() {
        return link;
    }

    /**
     * Returns the live list, not a copy, so a caller that adds or removes entries changes this
     * announcement's items.
     */
    public ArrayList<NoticeItem> getItems() {
        return items;
    }

    public String getFooter() {
        return footer;
    }

    public String getButton() {
        return button;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getAction() {
        return action;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Appends rather than replaces: calling it with lists of 2 and then 3 items leaves 5,
     * duplicates included, and a null argument makes addAll throw NullPointerException.
     */
    public void addItems(ArrayList<NoticeItem> items) {
        this.items.addAll(items);
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setButton(String button) {
        this.button = button;
    }
}
