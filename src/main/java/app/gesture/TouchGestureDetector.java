/*
 * Turns raw touch events into scroll, fling and pinch-scale callbacks on a GestureListener.
 * onTouchEvent hands each event first to a platform ScaleGestureDetector, whose listener forwards
 * finite scale factors with their focus point, and then to handleTouchAction, which follows one
 * active pointer through down, move, up, cancel and pointer-up. Scrolling starts only after the
 * pointer travels the system touch slop, and lifting the finger may report a fling measured by a
 * VelocityTracker. Pointer index, last position, drag flag and tracker carry over between calls,
 * so events must arrive in the order the view receives them.
 */
package app.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

class TouchGestureDetector {

    private final ScaleGestureDetector scaleDetector;

    // Fields for handling single-pointer gestures using MotionEvents.
    private int activePointerId   = MotionEvent.INVALID_POINTER_ID;
    /**
     * Recomputed from activePointerId after each event, so the next event's reads use it; if the
     * id is gone, findPointerIndex yields -1, and when getX(int) rejects that,
     * getActiveX/getActiveY fall back to the first pointer.
     */
    private int activePointerIndex = 0;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Reset only on ACTION_DOWN, so a drag survives a second finger lifting.
     */
    private boolean dragging;
    /**
     * Null between gestures: obtained on down, then recycled and cleared on up or cancel.
     */
    private VelocityTracker velocityTracker;
    private final float minFlingVelocity; /* Speed required in order to trigger a fling */
    private final float touchSlop;

    private GestureListener gestureListener;

    TouchGestureDetector(Context context, GestureListener gestureListener) {

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();

        this.gestureListener = gestureListener;
        ScaleGestureDetector.OnScaleGestureListener scaleGestureListener =
                new ScaleGestureDetector.OnScaleGestureListener() {

                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scale = detector.getScaleFactor();
                        // A NaN or infinite factor is dropped, and returning false leaves the
                        // detector's previous span in place, so the next factor is measured from
                        // it.
                        if (!Float.isNaN(scale) && !Float.isInfinite(scale)) {
                            TouchGestureDetector.this.gestureListener.onScale(scale, detector.getFocusX(), detector.getFocusY());
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {

                    }

                };

        scaleDetector = new ScaleGestureDetector(context, scaleGestureListener);

    }

    /**
     *
     * @return Whether or not this is currently being dragged.
     */
    public boolean isDragging() {
        return dragging;
    }

    public boolean isScaling() { return scaleDetector.isInProgress(); }

    /**
     * Attempts to call {@link android.view.MotionEvent#getX(int)}. If an
     * exception is thrown, {@link android.view.MotionEvent#getX()}
     * is used.
     *
     * @param event
     * @return float
     */
    private float getActiveX(MotionEvent event) {
        try {
            return event.getX(activePointerIndex);
        } catch (Exception e) {
            return event.getX();
        }
    }

    /**
     * Attempts to call {@link android.view.MotionEvent#getY(int)}. If an
     * exception is thrown, {@link android.view.MotionEvent#getY()}
     * is used.
     *
     * @param event
     * @return float
     */
    private float getActiveY(MotionEvent event) {
        try {
            return event.getY(activePointerIndex);
        } catch (Exception e) {
            return event.getY();
        }
    }

    private boolean handleTouchAction(MotionEvent event) {

        switch(event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {

                activePointerId = event.getPointerId(0);

                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(event);
                }

                // These reads use the index left by the previous event, which is normally 0 once a
                // gesture has ended.
                lastTouchX = getActiveX(event);
                lastTouchY = getActiveY(event);
                dragging = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {

                final float x = getActiveX(event);
                final float y = getActiveY(event);
                final float dx = x - lastTouchX;
                final float dy = y - lastTouchY;

                // lastTouchX/Y stay at the down point until dragging begins, so the test measures
                // total travel: with a slop of 8, a move of (3, 4) has length 5 and stays idle,
                // while (6, 8) has length 10 and starts a drag whose first onScroll carries all of
                // (6, 8).
                if (!dragging) {
                    // Use Pythagoras to see if drag length is larger than touch slop
                    dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (dragging) {
                    gestureListener.onScroll(dx, dy);
                    lastTouchX = x;
                    lastTouchY = y;

                    // Only the down sample and dragged moves reach the tracker.
                    if (null != velocityTracker) {
                        velocityTracker.addMovement(event);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (dragging) {
                    if (null != velocityTracker) {

                        lastTouchX = getActiveX(event);
                        lastTouchY = getActiveY(event);
                        velocityTracker.addMovement(event);

                        // Compute velocity in pixels per second
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();

                        // If the velocity is at least minVelocity, perform a fling
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            gestureListener.onFling(lastTouchX, lastTouchY, -vX, -vY);
                        }
                    }
                }

                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }

            // No fling is reported on cancel, and dragging and the last position stay as they are
            // until the next down.
            case MotionEvent.ACTION_CANCEL: {
                activePointerId = MotionEvent.INVALID_POINTER_ID;

                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = MotionEventUtils.getPointerIndex(event.getAction());
                final int pointerId = event.getPointerId(pointerIndex);

                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newPointerIndex);

                    lastTouchX = event.getX(newPointerIndex);
                    lastTouchY = event.getY(newPointerIndex);
                }
                break;
            }

        }

        activePointerIndex = event.findPointerIndex(activePointerId != MotionEvent.INVALID_POINTER_ID ? activePointerId : 0);

        return true;
    }

    public boolean onTouchEvent(MotionEvent event) {
        try {
            // The scale detector and the drag logic both see each event, an
            // IllegalArgumentException from either is swallowed, and true is returned on every
            // path.
            scaleDetector.onTouchEvent(event);
            return handleTouchAction(event);
        } catch (IllegalArgumentException ignored) {
        }
        return true;
    }

}
