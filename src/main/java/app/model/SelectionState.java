/*
 * Holds two independent flags, visible and selected, both false at first and package-private, so
 * same-package code can set them directly.
 */
package app.model;

public class SelectionState {
    boolean visible;
    boolean selected;

    public boolean isSelected() {
    return selected;
}

    public boolean isVisible() {
        return visible;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
