package com.garvero;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import standin.BackendStandIn;
import util.AppUtils;

/**
 * Starts the app as a launcher would, with Robolectric as its host and the backend stand-in as
 * its server: runs the MAIN/LAUNCHER activity, follows the activities each one starts until a
 * screen waits for the user, prints that screen's views and writes target/screenshots/launch.png.
 * Not matched by Surefire's default includes; run with  mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Frames wait for the looper: the splash logo's animation restarts itself for ever, which
        // an unpaused choreographer would run to no end.
        ShadowChoreographer.setPaused(true);
        BackendStandIn server = new BackendStandIn().start();
        server.trustInThisProcess();
        AppUtils.baseUrl = server.baseUrl();
        try {
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            System.out.println("[launcher] application " + RuntimeEnvironment.getApplication().getClass().getName());
            Activity activity = start(info.activityInfo.name, intent);
            while (true) {
                long end = System.currentTimeMillis() + 5000;
                Intent next = null;
                while (next == null && System.currentTimeMillis() < end) {
                    ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                    Thread.sleep(20);
                    next = Shadows.shadowOf(activity).getNextStartedActivity();
                }
                if (next == null) break;
                activity = start(next.getComponent().getClassName(), next);
            }
            System.out.println("[launcher] waiting for the user: " + activity.getClass().getName());
            // codes the stand-in "sent" by SMS or voice (there is no SMS host here)
            server.state().outbox.forEach(m -> System.out.println("[launcher] sent " + m));
            dump(activity.getWindow().getDecorView(), "");
            File png = capture(activity, new File("target/screenshots/launch.png"));
            System.out.println("[launcher] screenshot " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(String className, Intent intent) throws ClassNotFoundException {
        System.out.println("[launcher] starting " + className);
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(className), intent).setup().get();
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (!text.isEmpty() || v.getId() != View.NO_ID && v.getId() > 0x7f000000) {
            String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
            System.out.println("[launcher] " + indent + v.getClass().getSimpleName() + " " + id + text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private static File capture(Activity activity, File out) throws Exception {
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }

    /** For exec:java: runs the launcher under JUnit, and so under Robolectric. */
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(AppLauncher.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
