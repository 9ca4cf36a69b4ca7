/*
 * Holds one on/off flag, which is false until setEnabled is called.
 */
package app.model;

public class Toggle {
    boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
