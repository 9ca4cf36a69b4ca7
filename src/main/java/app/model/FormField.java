/*
 * Mutable state for one form field: text values (label, code, tag, key, hint, icon), int sizes and
 * positions (size, count, total, index, offset), a short level and boolean flags such as checked,
 * open, hidden, active and dirty.
 */
package app.model;

public class FormField {
    /**
     * Text fields start null until set.
     */
    private String label;
    private String code;
    private boolean checked;
    private boolean open;
    private String tag;
    private boolean hidden;
    private boolean active;
    private String key;
    private int size;
    private String hint;
    /**
     * count, total, index and offset are stored independently; no setter checks that index or
     * count stays within total, so any int, including a negative one, is kept.
     */
    private int count;
    private int total;
    private int index;
    private int offset;
    /**
     * A short, so setLevel takes a short and larger int values must be cast, keeping only their
     * low 16 bits.
     */
    private short level;
    /**
     * Every boolean starts false and each setter changes only its own flag; setHint, setLabel and
     * the other setters never mark the field dirty.
     */
    private boolean dirty;
    private String icon;

    public void setLevel(short n) {
        this.level = n;
    }

    public void setDirty(boolean b) {
        this.dirty = b;
    }

    public void setIcon(String s) {
        this.icon = s;
    }

    public void setCode(String s) {
        this.code = s;
    }

    public void setTag(String s) {
        this.tag = s;
    }

    public void setChecked(boolean b) {
        this.checked = b;
    }

    public void setOffset(int n) {
        this.offset = n;
    }

    public void setActive(boolean b) {
        this.active = b;
    }

    public int getIndex() {
        return index;
    }

    public int getTotal() {
        return total;
    }

    public int getCount() {
        return count;
    }

    public String getHint() {
        return hint;
    }

    public int getSize() {
        return size;
    }

    public String getLabel() {
        return label;
    }

    public String getKey() {
        return key;
    }

    public short getLevel() {
        return level;
    }

    public String getIcon() {
        return icon;
    }

    public String getCode() {
        return code;
    }

    public String getTag() {
        return tag;
    }

    public int getOffset() {
        return offset;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isActive() {
        return active;
    }

    public void setIndex(int n) {
        this.index = n;
    }

    public void setTotal(int n) {
        this.total = n;
    }

    public void setCount(int n) {
        this.count = n;
    }

    public void setHint(String s) {
        this.hint = s;
    }

    public void setSize(int n) {
        this.size = n;
    }

    public void setHidden(boolean b) {
        this.hidden = b;
    }

    public void setLabel(String s) {
        this.label = s;
    }

    public void setOpen(boolean b) {
        this.open = b;
    }

    public void setKey(String s) {
        this.key = s;
    }
}
