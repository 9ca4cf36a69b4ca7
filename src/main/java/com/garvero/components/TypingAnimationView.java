/*
 * Text view that shows one to three cycling dots, plus an optional companion view, for a limited
 * time after each restart call. The first tick runs on a HandlerThread, and text changes are
 * posted to the main looper. The tick and restart share the view's monitor, so restart can
 * lengthen a running animation by resetting elapsedMillis.
 */
package com.garvero.components;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class TypingAnimationView extends androidx.appcompat.widget.AppCompatTextView {

    HandlerThread workerThread;

    Handler workerHandler;
    Handler mainHandler;

    View typingMessageView;

    int dotCount = 0;
    int intervalMillis = 500;
    int elapsedMillis = 0;

    int maxAnimationTime = 0;

    boolean animating = false;

    public TypingAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandlers();
    }

    private void initHandlers() {
        workerThread = new HandlerThread("TypingTextView");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private void startAnimation() {

        animating = true;

        if (workerThread == null) {
            initHandlers();
        }

        if (typingMessageView != null) {
            mainHandler.post(this::showTypingMessage);
        }

        workerHandler.post(new Runnable() {

            private void setMessageText(String message) {
                setText(message);
            }

            private void clearMessage() {
                setText("");
                if (typingMessageView != null) {
                    typingMessageView.setVisibility(INVISIBLE);
                }
            }

            @Override
            public void run() {
                synchronized (TypingAnimationView.this) {

                    if (!animating) {
                        return;
                    }

                    // dotCount goes 0, 1, 2, 3, 0, and the text is that many dots.
                    if (dotCount >= 3) {
                        dotCount = 0;
                    } else {
                        dotCount++;
                    }

                    char[] message = {'.', '.', '.'};

                    String output = new String(message, 0, dotCount);
                    mainHandler.post(() -> setMessageText(output));

                    // With maxAnimationTime 1500, the ticks at 0, 500 and 1000 ms continue and the
                    // fourth stops and clears. With the default 0, one dot shows and is cleared at
                    // once.
                    if (elapsedMillis < maxAnimationTime) {

                        elapsedMillis += intervalMillis;

                        // This is the view's own postDelayed, so later ticks go through the view's
                        // handler rather than workerHandler.
                        postDelayed(this, intervalMillis);
                    } else {
                        animating = false;
                        dotCount = 0;
                        elapsedMillis = 0;
                        mainHandler.post(() -> clearMessage());
                    }
                }

            }
        });

    }

    public synchronized void restart() {

        if (animating) {
            elapsedMillis = 0;
        } else {
            startAnimation();
        }

    }

    public void setTypingMessageView(View view) {
        this.typingMessageView = view;
        // Hidden at once; an animation shows it on start and hides it on finish.
        this.typingMessageView.setVisibility(INVISIBLE);
    }

    private void showTypingMessage() {
        typingMessageView.setVisibility(VISIBLE);
    }

    public void setMaxAnimationTimeAfterEachNotify(int milliseconds) {
        this.maxAnimationTime = milliseconds;
    }

    @Override
    protected synchronized void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // startAnimation creates a new worker thread if the view animates again.
        if (workerThread != null) {
            workerThread.quitSafely();
            workerThread = null;
        }
    }

}
