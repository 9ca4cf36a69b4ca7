/*
 * Pairs a name with an integer code. Its two static helpers search a list linearly in either
 * direction and return the first match.
 */
package model;

import java.util.ArrayList;

public class CodeEntry {
    private String name;
    private int code;

    public static int findCodeByName(String name, ArrayList<CodeEntry> list) {
        for (CodeEntry element : list) {
            if (element.getName().equals(name))
                return element.getCode();
        }
        // -1 signals that no entry has this name.
        return -1;
    }

    public static String findNameByCode(int code, ArrayList<CodeEntry> list) {
        for (CodeEntry element : list) {
            if (element.getCode() == code)
                return element.getName();
        }
        // null signals that no entry has this code.
        return null;
    }

    public int getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }

    public void setCode(int code) {
        this.code = code;

    }

    public void setName(String name) {
        this.name = name;
    }
}
