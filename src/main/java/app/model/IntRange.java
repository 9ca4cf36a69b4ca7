/*
 * Holds a minimum and a maximum int; only the minimum can be read back, and the two are never
 * compared.
 */
package app.model;

public class IntRange {
    private int minValue;
    private int maxValue;

    public int getMinValue() {
        return minValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }
}
