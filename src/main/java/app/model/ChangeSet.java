/*
 * Holds a list of Question items, a separate list of deleted ones, and modified and saved flags.
 */
package app.model;

import java.util.ArrayList;

public class ChangeSet {
    /**
     * Neither list is created here, so both getters return null until a setter runs; setters keep
     * the passed reference, so later edits to that list show through.
     */
    private ArrayList<Question> items;
    private boolean modified;
    private ArrayList<Question> deleted;
    private boolean saved;

    public boolean isModified() {
        return modified;
    }

    public ArrayList<Question> getItems() {
        return items;
    }

    public ArrayList<Question> getDeleted() {
        return deleted;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setItems(ArrayList<Question> list) {
        this.items = list;
    }

    public void setModified(boolean b) {
        this.modified = b;
    }

    public void setDeleted(ArrayList<Question> list) {
        this.deleted = list;
    }

    public void setSaved(boolean b) {
        this.saved = b;
    }
}
