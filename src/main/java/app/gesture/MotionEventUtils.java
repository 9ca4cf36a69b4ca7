package app.gesture;

import android.view.MotionEvent;

final class MotionEventUtils {

    private MotionEventUtils() {
    }

    /**
     * The index of the pointer a POINTER_DOWN/POINTER_UP action refers to.
     */
    static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
