/*
 * Mutable settings for one cell: text parts such as caption, title, header, footer, prefix,
 * suffix, hint, help, note and token, an int rank and several boolean flags, each kept in its own
 * field with its own accessor.
 */
package app.model;

public class Cell {
    /**
     * Each text field starts null until its setter runs, so code reading a getter must allow for
     * null.
     */
    private String caption;
    private String title;
    private String hint;
    /**
     * Starts at 0 and is stored as given; no method here sorts or compares cells by it.
     */
    private int rank;
    private String prefix;
    private String token;
    /**
     * Every flag starts false, so a new cell is not enabled, not required and not selected until
     * the matching setter runs.
     */
    private boolean required;
    private boolean enabled;
    private String help;
    private String note;
    /**
     * readOnly and locked are separate fields; setting one never changes the other or enabled, so
     * a caller that wants them to agree must set each.
     */
    private boolean readOnly;
    private String footer;
    private boolean multiline;
    private boolean locked;
    private String header;
    private String suffix;
    private boolean selected;

    public void setCaption(String s) {
        this.caption = s;
    }

    public void setNote(String s) {
        this.note = s;
    }

    public void setFooter(String s) {
        this.footer = s;
    }

    public void setHint(String s) {
        this.hint = s;
    }

    public void setToken(String s) {
        this.token = s;
    }

    public void setHelp(String s) {
        this.help = s;
    }

    public void setRequired(boolean b) {
        this.required = b;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getTitle() {
        return title;
    }

    public String getHeader() {
        return header;
    }

    public String getPrefix() {
        return prefix;
    }

    public int getRank() {
        return rank;
    }

    public String getCaption() {
        return caption;
    }

    public String getNote() {
        return note;
    }

    public String getFooter() {
        return footer;
    }

    public String getHint() {
        return hint;
    }

    public String getToken() {
        return token;
    }

    public String getHelp() {
        return help;
    }

    public boolean isMultiline() {
        return multiline;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isRequired() {
        return required;
    }

    public void setTitle(String s) {
        this.title = s;
    }

    public void setHeader(String s) {
        this.header = s;
    }

    public void setSelected(boolean b) {
        this.selected = b;
    }

    public void setSuffix(String s) {
        this.suffix = s;
    }

    public void setMultiline(boolean b) {
        this.multiline = b;
    }

    public void setLocked(boolean b) {
        this.locked = b;
    }

    public void setPrefix(String s) {
        this.prefix = s;
    }

    public void setReadOnly(boolean b) {
        this.readOnly = b;
    }

    public void setEnabled(boolean b) {
        this.enabled = b;
    }

    public void setRank(int n) {
        this.rank = n;
    }
}
