package app.gesture;

/**
 * Receives the scroll, fling and pinch-scale gestures a TouchGestureDetector recognizes.
 */
interface GestureListener {

    void onScroll(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
