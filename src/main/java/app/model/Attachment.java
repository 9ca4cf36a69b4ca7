/*
 * Mutable record for one attachment: an int id and type, a short code, a name, path and mime
 * string, a long length and a hidden flag, each set through its own setter.
 */
package app.model;

public class Attachment {
    private int id;
    private int type;
    private String name;
    /**
     * Stored as a short, so setCode needs a short argument and an int value must be cast, which
     * keeps only its low 16 bits.
     */
    private short code;
    private String path;
    private String mime;
    private long length;
    /**
     * isHidden returns false until setHidden(true) is called.
     */
    private boolean hidden;

    public String getName() {
        return name;
    }

    public long getLength() {
        return length;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public short getCode() {
        return code;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setName(String s) {
        this.name = s;
    }

    public void setLength(long n) {
        this.length = n;
    }

    public void setId(int n) {
        this.id = n;
    }

    public void setPath(String s) {
        this.path = s;
    }

    public void setHidden(boolean b) {
        this.hidden = b;
    }

    public void setType(int n) {
        this.type = n;
    }

    public void setMime(String s) {
        this.mime = s;
    }

    public void setCode(short n) {
        this.code = n;
    }
}
