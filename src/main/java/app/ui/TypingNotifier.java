package app.ui;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Calls onTypingStarted at most once per window of total milliseconds. The window is counted in
 * 500 ms ticks on a dedicated background thread, which runs until quit.
 */
public class TypingNotifier {

    HandlerThread thread;
    Handler handler;

    TypingListener listener;

    volatile int elapsed = 0;
    volatile int total = 0;
    volatile boolean scheduled = false;

    public TypingNotifier() {
        thread   = new HandlerThread("TypingNotifier");
        thread.start();
        handler  = new Handler(thread.getLooper());
    }

    public void notifyTyping() {
        // Calls are ignored while a window is running.
        if(scheduled) {
            return ;
        }
        scheduled = true;
        if(elapsed == 0) {
            scheduleTick();
        } else {
            elapsed = 0;
        }
        // setListener must have been called before the first notifyTyping.
        listener.onTypingStarted();
    }

    private void scheduleTick() {
        handler.post(new Runnable() {
            public void run() {
                // For example, with total = 3000 the sixth tick, about 2.5 s after the first, ends
                // the window.
                elapsed += 500;
                if(elapsed < total) {
                    handler.postDelayed(this, 500);
                } else {
                    elapsed = 0;
                    scheduled = false;
                }
            }
        });

    }

    public interface TypingListener {
        void onTypingStarted();
    }

    public void setListener(TypingListener listener) {
        this.listener = listener;
    }

    public void setTotalDuration(int durationInMillis) {
        this.total = durationInMillis;
    }

    public void quit() {
        thread.quitSafely();
    }
}
