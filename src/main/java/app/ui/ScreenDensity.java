/*
 * Reports the screen width in density-independent pixels for the activity given at construction.
 */
package app.ui;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenDensity {

    private Activity activity;

    public ScreenDensity(Activity activity) {
        this.activity = activity;
    }

    private DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public float getScreenWidthDp() {

        int widthPixels = getDisplayMetrics(activity).widthPixels;
        float density = getDensity(activity);
        // Divides the pixel width by the density factor, so 1080 px at density 3.0 gives 360 dp.
        return widthPixels / density;
    }

    private float getDensity(Activity activity) {
        return activity.getResources().getDisplayMetrics().density;
    }
}
