/*
 * Describes a reference range for one lab value: a code, unit, label, sample count and float lower
 * and upper bounds. Setters store values as given, so nothing here keeps minValue at or below
 * maxValue. sampleCount has a setter but no getter.
 */
package app.model;

public class LabRange {
    private int sampleCount;
    private String code;
    private String unit;
    private float minValue;
    private float maxValue;
    private String label;

    public float getMinValue() {
        return minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public String getLabel() {
        return label;
    }

    public String getUnit() {
        return unit;
    }

    public String getCode() {
        return code;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
