/*
 * Holds a file's name, count, timestamp and size.
 */
package app.model;

public class FileInfo {
    /**
     * Fields have package access, so other app.model classes can read count and size, which have
     * no getters.
     */
    String name;
    int count;
    long timestamp;
    long size;

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setName(String s) {
        this.name = s;
    }

    public void setTimestamp(long n) {
        this.timestamp = n;
    }

    public void setCount(int n) {
        this.count = n;
    }

    public void setSize(long n) {
        this.size = n;
    }
}
