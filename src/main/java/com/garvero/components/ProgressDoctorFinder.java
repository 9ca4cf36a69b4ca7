/*
 * Loading animation that spins a loader image and scatters four to six doctor icons, each with a
 * small green badge, at random spots inside a circle centred in the container. Markers cannot be
 * placed until the container's size is known, so the first layout pass records the circle's centre
 * and radius and adds the markers once. Each position is drawn at random and redrawn until the
 * marker is clear of all those already placed.
 */
package com.garvero.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvero.R;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.ArrayList;
import java.util.Random;

import com.mikepenz.iconics.IconicsColorInt;
import com.mikepenz.iconics.IconicsSizeDp;

public class ProgressDoctorFinder extends RelativeLayout {

    View rootView;

    RelativeLayout container;
    ImageView loader;
    ArrayList<DoctorMarker> markers;
    private Context context;

    private int centerX, centerY, radius;
    private Random random;
    /**
     * Icon and badge sizes in dp, used to size the FontAwesome drawables.
     */
    private final int iconSize = 35, badgeSize = 8;

    public ProgressDoctorFinder(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        init(context);
    }

    private void init(Context context) {

        // With attachToRoot true, inflate returns the root it attached to, so rootView is that
        // root rather than the inflated layout itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.app_view_progress_dose_finder, (ViewGroup) getRootView(), true);

        container = rootView.findViewById(R.id.container_layout);

        loader = rootView.findViewById(R.id.loader);

        random = new Random(System.currentTimeMillis());
        markers = new ArrayList<>();

        Animation animationLoader = AnimationUtils.loadAnimation(context, R.anim.rotate);
        animationLoader.setFillAfter(false);
        animationLoader.setRepeatMode(Animation.INFINITE);
        // Runs 3000 ms per cycle with a linear interpolator, so the loader turns at constant
        // speed.
        animationLoader.setDuration(3000);
        animationLoader.setInterpolator(new LinearInterpolator());
        loader.startAnimation(animationLoader);

        container.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top,int right, int bottom,int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // Centre and radius come from the first layout bounds; e.g. right 1080 and bottom
                // 1200 give centre (540, 600) and radius 440.
                centerX = right / 2;
                centerY = bottom / 2;
                radius = centerX - 100;

                addMarkers(4, 6);

                // Removing the listener makes this run only once, so later layout passes add no
                // further markers and addMarkers always starts with an empty list.
                container.removeOnLayoutChangeListener(this);
            }
        });
    }

    private void addMarkers(int min, int max) {
        // nextInt(range) yields 0 to range - 1, so the count lies in min..max inclusive; for 4 and
        // 6, range is 3 and 4, 5 or 6 markers are added.
        int range = max - min + 1;
        int items = random.nextInt(range) + min;

        // loop to add random items to the circle
        for (int i = 0; i < items; i++) {
            DoctorMarker doctor = new DoctorMarker(context);

            doctor.userIcon.setIcon(new IconicsDrawable(getContext()).size(new IconicsSizeDp(iconSize)).color(new IconicsColorInt(Color.WHITE)).icon(FontAwesome.Icon.faw_user_md));
            doctor.badgeIcon.setIcon(new IconicsDrawable(getContext()).size(new IconicsSizeDp(badgeSize)).color(new IconicsColorInt(0xff76b92e)).icon(FontAwesome.Icon.faw_circle1));

            int[] loc;
            // pick new locations until one does not overlap an existing marker
            do {
                loc = randomPosition();
                doctor.userIcon.setX(loc[0]);
                doctor.userIcon.setY(loc[1]);

                // The badge sits 60 px left of and 60 px below the icon's top-left corner.
                doctor.badgeIcon.setX(loc[0] - 60);
                doctor.badgeIcon.setY(loc[1] + 60);

            } while (overlapsExisting(loc));

            // markers.get(i) below is the marker just added only because the list was empty when
            // addMarkers began.
            markers.add(doctor);
            container.addView(markers.get(i).userIcon);
            container.addView(markers.get(i).badgeIcon);
        }
        container.invalidate();

    }

    /**
     * Pairs a doctor icon with its badge; the icon has a red background and the badge none.
     */
    private class DoctorMarker {

        IconicsImageView userIcon;
        IconicsImageView badgeIcon;

        DoctorMarker(Context context) {
            userIcon = new IconicsImageView(context);
            userIcon.setBackgroundColor(Color.RED);
            badgeIcon = new IconicsImageView(context);
        }
    }

    /**
     * method to create array with random location inside the circle, x mirrored
     *
     * @return int[ ] with x and y
     */
    private int[] randomPosition() {
        int[] arr = new int[2];
        double angle = random.nextDouble() * 360.0;
        // Taking the square root of the uniform draw spreads points evenly over the disc's area
        // instead of crowding them at the centre; e.g. a draw of 0.25 gives half the radius.
        double distance = radius * Math.sqrt(random.nextDouble());
        // The pair is later used as the icon view's top-left corner, not its centre.
        arr[0] = (int) (centerX - Math.cos(angle) * distance);
        arr[1] = (int) (centerY + distance * Math.sin(angle));

        return arr;
    }


    /**
     * method to check there is no marker within 86 px of the given X,Y position
     *
     * @param loc x and y of the new marker
     * @return true if an existing marker is that close
     */
    private boolean overlapsExisting(int[] loc) {
        for (DoctorMarker o : markers) {

            // Only icon positions are compared, and x and y are tested separately, so the excluded
            // zone is a 172 px square around each existing icon; with one at (100, 100), (150,
            // 180) overlaps while (150, 190) does not.
            if (isWithin((int) o.userIcon.getX(), loc[0], 86) && isWithin((int) o.userIcon.getY(), loc[1], 86)) {
                return true;
            }

        }
        return false;
    }

    /**
     * check y lies strictly between x - pos and x + pos
     */
    private boolean isWithin(int x, int y, int pos) {
        // Example: x 100 and pos 86 accept y from 15 to 185, while 14 and 186 fall outside.
        return (x + pos > y && x - pos < y);
    }

}
