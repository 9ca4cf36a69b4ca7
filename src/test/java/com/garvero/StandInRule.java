package com.garvero;

import android.app.Activity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import standin.BackendStandIn;
import util.AppUtils;

/**
 * Runs the backend stand-in for one test and points the app's base URL setting at it.
 */
public class StandInRule extends ExternalResource {
    public final BackendStandIn server = new BackendStandIn();

    @Override
    protected void before() throws Throwable {
        server.start();
        server.trustInThisProcess();
        AppUtils.baseUrl = server.baseUrl();
        com.garvero.jabber.JabberController.port = server.chat().port();
    }

    /**
     * Volley's queue (RequestManager's) and Glide outlive a test, as statics: the open requests are
     * cancelled and Glide is torn down while the server still answers, and the app's AsyncTasks
     * end before the test does. A callback that ran later would land in the next test's setup,
     * where the application and its ActivityThread are not there yet.
     */
    @Override
    protected void after() {
        try {
            java.lang.reflect.Field queue = app.network2.RequestManager.class.getDeclaredField("queue");
            queue.setAccessible(true);
            ((com.android.volley.RequestQueue) queue.get(app.network2.RequestManager.getInstance())).cancelAll(request -> true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        com.bumptech.glide.Glide.tearDown();
        server.stop();
        java.util.concurrent.CountDownLatch ended = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(ended::countDown);
        try {
            ended.await(10, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper (and its delayed tasks, by moving the clock) until condition holds,
     * while the app's network threads answer; fails after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Signs the seeded user in as the app stores a successful login: a token issued by the
     * stand-in, the chat jtoken, the user's id, role and name, and status 1.
     */
    public void signIn(int userId) {
        com.google.gson.JsonObject user = server.state().user(userId);
        String token = server.issueToken(userId);
        com.garvero.components.G.context.getSharedPreferences("Usersh", android.content.Context.MODE_PRIVATE).edit()
                .putString("accessToken", token)
                .putString("jtoken", standin.ChatServer.jtoken(userId, token))
                .putInt("currentUserId", userId)
                .putString("currentUserRole", user.get("role").getAsString())
                .putString("fullName", user.get("fullName").getAsString())
                .putInt("status", 1)
                .putString("domain", server.baseUrl())
                .commit();
    }

    /** The class of the next activity that activity started, or null. */
    public static Class<?> nextStarted(Activity activity) {
        android.content.Intent next = Shadows.shadowOf(activity).peekNextStartedActivity();
        if (next == null || next.getComponent() == null) return null;
        try {
            return Class.forName(next.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Taps view as a user's finger would: scrolls it into its window, checks that it is shown with a
     * size and that its centre lies in the window, then sends a touch down and up at that point to
     * the window's root view, so that whatever is on top there takes the tap.
     */
    public static void tap(android.view.View view) {
        ShadowLooper.idleMainLooper();
        if (!view.isShown()) throw new AssertionError("not shown: " + name(view));
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        ShadowLooper.idleMainLooper();
        android.view.View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        if (view.getWidth() == 0 || view.getHeight() == 0 || x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight())
            throw new AssertionError("not on screen: " + name(view) + " " + view.getWidth() + "x" + view.getHeight() + " at " + x + "," + y);
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    private static String name(android.view.View view) {
        return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.toString();
    }

    static Duration seconds(int s) {
        return Duration.ofSeconds(s);
    }
}
