/*
 * Plain data holder for a name, label, image path, count and code. Every field has a getter and
 * all but code have a setter, so code keeps its default of 0 through this class's own methods.
 */
package model;

public class MenuItem2 {

    private String name;
    private String label;
    private String imagePath;
    private int count;
    private int code;

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public int getCode() {
        return code;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public String getName() {
        return this.name;
    }

    public void setLabel(String label) {
        this.label = label;

    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setName(String name) {
        this.name = name;
    }
}
