/*
 * Holds display state for an overlay: visibility and clickability flags, a caption and a start
 * point given as two int coordinates. All values are false, null or zero until set, and no method
 * here checks or combines them.
 */
package app.model;

public class Overlay {
    private boolean visible;
    private int startX;
    private int startY;
    private String caption;
    private boolean clickable;

    public int getStartX() {
        return this.startX;
    }

    public int getStartY() {
        return this.startY;
    }

    public String getCaption() {
        return this.caption;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
