/*
 * Mutable holder for shake-detection options whose setters return this for chaining. A field that
 * is never set keeps the Java default of false, 0 or 0f.
 */
package app.shake;

public class ShakeSettings {
    private boolean background;
    private int interval;
    private float sensitivity;
    private int shakeCount;

    public boolean isBackground() {
        return this.background;
    }

    public float getSensitivity() {
        return this.sensitivity;
    }

    public ShakeSettings setSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
        return this;
    }

    public int getInterval() {
        return this.interval;
    }

    public ShakeSettings setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public ShakeSettings setBackground(Boolean background) {
        // Unboxing here means a null argument throws NullPointerException and leaves the previous
        // value in place.
        this.background = background.booleanValue();
        return this;
    }

    public int getShakeCount() {
        return this.shakeCount;
    }

    public ShakeSettings setShakeCount(int mShakeCount) {
        this.shakeCount = mShakeCount;
        return this;
    }
}
