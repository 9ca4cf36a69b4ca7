/*
 * Mutable record holding text fields, counters, an active flag and an attached Announcement. Many
 * setters and getters use fields whose names differ from the method names. The pairs that
 * round-trip are setColor/getTitle, setRemark/getLink, setLink/getItems, setCaption/getCode,
 * setSubtitle/getOwner, setNote/getSource, setAction/getReason, setDetail/getAction,
 * setButton/getHeading, setTotal/getMessage, setRank/getSubtitle, setLevel/getButton and
 * setAnnouncement/getFooter.
 */
package app.notice;

public class DetailRecord {
    private String title, link, heading;
    private int total, rank, level;
    private boolean active;
    /**
     * Held by reference, so later changes to the Announcement passed to setAnnouncement are seen
     * through getFooter.
     */
    private Announcement announcement;

    private String items, reason, code, owner, source, author;
    private int size;
    private String action;

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setCaption(String caption) {
        this.code = caption;
    }

    public void setSubtitle(String subtitle) {
        this.owner = subtitle;
    }

    public void setNote(String note) {
        this.source = note;
    }

    public void setAction(String action) {
        this.reason = action;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the int stored by setTotal, not a string.
     */
    public int getMessage() {
        return total;
    }

    public String getLink() {
        return link;
    }

    public String getItems() {
        return items;
    }

    public Announcement getFooter() {
        return announcement;
    }

    public int getButton() {
        return level;
    }

    public int getSubtitle() {
        return rank;
    }

    public String getAction() {
        return action;
    }

    public String getHeading() {
        return heading;
    }

    public String getAuthor() {
        return author;
    }

    public int getSize() {
        return size;
    }

    public String getCode() {
        return code;
    }

    public String getOwner() {
        return owner;
    }

    public String getSource() {
        return source;
    }

    public String getReason() {
        return reason;
    }

    public boolean isActive() {
        return active;
    }

    public void setColor(String value) {
        this.title = value;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setRemark(String link) {
        this.link = link;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setLink(String items) {
        this.items = items;
    }

    public void setAnnouncement(Announcement record) {
        this.announcement = record;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setRank(int priority) {
        this.rank = priority;
    }

    public void setDetail(String detail) {
        this.action = detail;
    }

    public void setButton(String heading) {
        this.heading = heading;
    }
}
