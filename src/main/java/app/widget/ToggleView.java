/*
 * Custom View holding on and enabled flags, offsets and a toggle listener. isEnabled and
 * setEnabled read and write this class's own field, not View's state. setOn stores the flag
 * without calling the listener.
 */
package app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewDebug;

import app.listeners.OnToggledListener;

public class ToggleView extends View {

    protected boolean enabled, on;
    protected int offsetX, offsetY;

    protected OnToggledListener toggleListener;

    public ToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @ViewDebug.ExportedProperty
    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public void setOnToggledListener(OnToggledListener onto) {
        this.toggleListener = onto;
    }

}
