/*
 * Plain holder for a choice's title, value and int position, with no validation; a new instance
 * has null strings and position 0.
 */
package app.models;

public class ChoiceItem {

    private String title;
    private int position;
    private String value;

    public ChoiceItem() {
    }

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }

    public String getValue() {
        return value;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
