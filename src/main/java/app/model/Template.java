/*
 * Serializable description of a template: title, subject, path, page count, rotation, order, a box
 * given by left, top, right, bottom, width and height, display flags, and two public lists of
 * strings and Section children.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Template implements Serializable {
    private int pageCount;
    private String title;
    private int rotation;
    private int order;
    private String path;
    /**
     * Both lists exist from construction and are public, so callers can add to them directly;
     * getItems returns the same live list as the field.
     */
    public ArrayList<String> items = new ArrayList<>();
    /**
     * Holding Section keeps serialization working, since Section and its Items implement
     * Serializable.
     */
    public ArrayList<Section> children = new ArrayList<>();
    private String subject;
    private boolean flagged;
    /**
     * The edges and sizes are stored as given; setWidth never updates right and setRight never
     * updates width, so nothing here keeps width equal to right minus left.
     */
    private double left;
    private double top;
    private double width;
    private double height;
    private double right;
    private double bottom;
    private boolean visible;
    private boolean locked;
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public ArrayList<String> getItems() {
        return items;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setPath(String s) {
        this.path = s;
    }

    public void setSubject(String s) {
        this.subject = s;
    }

    public void setFlagged(boolean b) {
        this.flagged = b;
    }

    public void setOrder(int n) {
        this.order = n;
    }

    public void setLocked(boolean b) {
        this.locked = b;
    }

    public void setPageCount(int n) {
        this.pageCount = n;
    }

    public void setLeft(double n) {
        this.left = n;
    }

    public void setTop(double n) {
        this.top = n;
    }

    public void setWidth(double n) {
        this.width = n;
    }

    public void setHeight(double n) {
        this.height = n;
    }

    public void setRight(double n) {
        this.right = n;
    }

    public void setBottom(double n) {
        this.bottom = n;
    }

    public void setTitle(String s) {
        this.title = s;
    }

    public String getPath() {
        return path;
    }

    public int getPageCount() {
        return pageCount;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public void setVisible(boolean b) {
        this.visible = b;
    }

    public void setSelected(boolean b) {
        this.selected = b;
    }

    public void setRotation(int n) {
        this.rotation = n;
    }
}
