/*
 * Holds one measured result as text: code, value, label and unit. The value is a String, so
 * callers needing a number must parse it; code can be set but not read back here.
 */
package app.model;

public class Measurement {
    private String code;
    private String value;
    private String label;
    private String unit;

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public String getUnit() {
        return unit;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
