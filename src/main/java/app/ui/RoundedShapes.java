/*
 * Makes a rounded-rectangle drawable painted in a single color.
 */
package app.ui;

import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class RoundedShapes {

    public static ShapeDrawable createRoundedDrawable(int color, int radius) {
        // The eight values are x/y radius pairs for the four corners, so every corner gets the
        // same circular arc.
        float[] outerRadii = {radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape rr = new RoundRectShape(outerRadii,  new RectF(0f, 0f, 0f, 0f), outerRadii);

        ShapeDrawable roundRectShapeDrawable = new ShapeDrawable(rr);
        // SRC_IN paints the shape's pixels in the given color whatever the paint color was.
        roundRectShapeDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return roundRectShapeDrawable;
    }

}
