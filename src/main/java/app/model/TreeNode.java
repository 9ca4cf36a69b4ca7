/*
 * Serializable tree node with name, text, kind, path, level and position; children hold further
 * nodes, so serializing one node writes its whole subtree.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TreeNode implements Serializable {
    private int level;
    private String name;
    private int position;
    private String path;
    /**
     * Adding a child does not set its level or position.
     */
    public ArrayList<TreeNode> children = new ArrayList<>();
    private String kind;
    private String text;

    public void setPosition(int n) {
        this.position = n;
    }

    public void setLevel(int n) {
        this.level = n;
    }

    public void setText(String s) {
        this.text = s;
    }

    public void setName(String s) {
        this.name = s;
    }

    public void setPath(String s) {
        this.path = s;
    }

    public void setKind(String s) {
        this.kind = s;
    }

    public int getLevel() {
        return level;
    }

    public String getText() {
        return text;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns name as is, so a node whose name was never set gives null, which string
     * concatenation shows as "null".
     */
    @Override
    public String toString() {
        return name;
    }

    public String getKind() {
        return kind;
    }
}
