/*
 * Pairs a string tag with an untyped payload; callers must cast the result of getPayload to the
 * type they stored.
 */
package app.model;

public class TaggedValue {
    private Object payload;
    private String tag;

    public Object getPayload() {
        return payload;
    }

    public String getTag() {
        return tag;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
