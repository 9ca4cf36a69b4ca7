package com.garvero.components;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

/**
 * A chronometer that also tells how long it has run since its base, in milliseconds.
 */
public class Chronometer extends android.widget.Chronometer {

    public Chronometer(Context context) {
        super(context);
    }

    public Chronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chronometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startTimer() {
        start();
    }

    public void stopTimer() {
        stop();
    }

    /**
     * Milliseconds from the base to now; the base is set with setBase before startTimer.
     */
    public long getTimeElapsed() {
        return SystemClock.elapsedRealtime() - getBase();
    }
}
