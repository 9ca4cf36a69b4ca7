/*
 * Titled group of Item entries, each a name, value and kind, kept in a public list that callers
 * add to directly.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Section implements Serializable {

    /**
     * Item is Serializable too, because serializing a Section writes its items list and a
     * non-serializable element would make that fail.
     */
    public static class Item implements Serializable {
        private String name;
        private String value;
        private String kind;

        public void setValue(String s) {
            this.value = s;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public void setKind(String s) {
            this.kind = s;
        }

        public void setName(String s) {
            this.name = s;
        }
    }

    private String title;
    public ArrayList<Item> items = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String s) {
        this.title = s;
    }
}
