/*
 * Image view that renders its drawable into a bitmap unless style is 10. It cuts the bitmap into a
 * circle or rounded rectangle sized to the view width, adds a border or ring chosen by style, and
 * draws the result at the top-left. type picks the shape and style picks the decoration. Glide
 * helpers load remote images into it.
 */
package com.garvero.components;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

public class RoundedImageView extends androidx.appcompat.widget.AppCompatImageView {

    /**
     * 1 - circle, any other value - rounded rectangle using borderRadius
     */
    private int type = 1;

    /**
     * 0 - normal, custom border
     * 1, 2, 3 - ring styles
     * 10 - no effects
     */
    private int style = 0;

    /**
     * All default to 0: a transparent border colour, no corner radius, and a stroke width Paint
     * draws as a hairline.
     */
    private int borderColor;
    private int borderRadius;
    private int borderWidth;
    private Context context;

    public RoundedImageView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Draws a white 14 px ring with a 10 px yellow ring over it at a slightly smaller radius. For
     * size 200 the centre is 100.7 and the radii are about 97.66 and 94.0; the stroke widths do
     * not scale with size.
     */
    private void drawDoubleRing(Canvas canvas, Paint paint, int size) {
        paint.setStyle(Paint.Style.STROKE);

        paint.setStrokeWidth(14);
        paint.setColor(0xffffffff);
        canvas.drawCircle(((float) (size / 2)) + 0.7f, ((float) (size / 2)) + 0.7f, (((float) size) / 2.05f) + 0.1f, paint);

        paint.setColor(0xFFFFE964);
        paint.setStrokeWidth(10);
        canvas.drawCircle(((float) (size / 2)) + 0.7f, ((float) (size / 2)) + 0.7f, (((float) size) / 2.13f) + 0.1f, paint);
    }

    /**
     * Single 5 px grey ring at the radius of drawDoubleRing's yellow ring; drawRedRing does the
     * same in red.
     */
    private void drawGreyRing(Canvas canvas, Paint paint, int size) {
        paint.setStyle(Paint.Style.STROKE);

        paint.setColor(0xFFB5B8B4);
        paint.setStrokeWidth(5);

        canvas.drawCircle(((float) (size / 2)) + 0.7f, ((float) (size / 2)) + 0.7f, (((float) size) / 2.13f) + 0.1f, paint);
    }

    private void drawRedRing(Canvas canvas, Paint paint, int size) {
        paint.setStyle(Paint.Style.STROKE);

        paint.setColor(0xFFE6233D);
        paint.setStrokeWidth(5);

        canvas.drawCircle(((float) (size / 2)) + 0.7f, ((float) (size / 2)) + 0.7f, (((float) size) / 2.13f) + 0.1f, paint);
    }

    /**
     * Creates an opaque RGB_565 bitmap and fills its top-left 200×200 area; the callers here pass
     * 200×200, so the whole bitmap is covered.
     */
    public static Bitmap createSolidBitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(color);

        // modify canvas
        canvas.drawRect(0, 0, 200, 200, paint);

        return bitmap;
    }

    @SuppressLint("DrawAllocation")
    public Bitmap toRoundedBitmap(Bitmap scaleBitmapImage, int round) {

        // The output is always a square of side round, whatever the view's height.
        int targetWidth = round;
        int targetHeight = round;

        // Scales so the shorter side equals round, keeping aspect: 400×300 with round 150 gives
        // ratio 2 and becomes 200×150.
        float ratio = (float) Math.min(
                scaleBitmapImage.getWidth(), scaleBitmapImage.getHeight()) / (float) targetWidth;
        int width = (int) ((float) scaleBitmapImage.getWidth() / ratio);
        int height = (int) ((float) scaleBitmapImage.getHeight() / ratio);

        if (scaleBitmapImage.getWidth() != targetWidth
                || scaleBitmapImage.getHeight() != targetHeight) {

            scaleBitmapImage = Bitmap.createScaledBitmap(
                    scaleBitmapImage, width, height, false);
        }

        Bitmap target = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, targetWidth, targetHeight);


        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // Starts transparent; the round rect painted next is only a mask, so its alpha matters and
        // its colour does not.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFFBAB399);

        if (this.type == 1) {
            // For circles this overwrites the borderRadius field with half the width, and the
            // value stays there afterwards.
            borderRadius = targetWidth / 2;
        }
        RectF clipRect = new RectF(0, 0, targetWidth, targetHeight);
        canvas.drawRoundRect(clipRect, borderRadius, borderRadius, paint);

        // SRC_IN keeps image pixels only where the mask is opaque, cutting the image to the shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // Source and destination are the same rect, so the top-left part of the scaled bitmap is
        // used, not its centre.
        canvas.drawBitmap(scaleBitmapImage, rect, rect, paint);

        // The border stroke is inset by half its width so it stays inside the target. Both
        // paths size it from the target's width and height.
        if (this.style == 0) {

            Paint rectPaint = new Paint();
            rectPaint.setColor(borderColor);
            rectPaint.setStyle(Paint.Style.STROKE);
            rectPaint.setStrokeWidth(borderWidth);
            rectPaint.setAntiAlias(true);

            if (this.type == 1) {
                RectF rectF = new RectF(borderWidth / 2, borderWidth / 2, targetWidth - borderWidth / 2, targetHeight - borderWidth / 2);
                canvas.drawRoundRect(rectF, borderRadius, borderRadius, rectPaint);
            } else {

                RectF rectF = new RectF(
                        borderWidth / 2,
                        borderWidth / 2,
                        targetWidth - borderWidth / 2,
                        targetHeight - borderWidth / 2);
                canvas.drawRoundRect(rectF, borderRadius, borderRadius, rectPaint);
            }

        } else if (this.style == 1) {
            // The ring helpers reuse paint, which still carries SRC_IN, so rings appear only over
            // the already opaque shape.
            drawDoubleRing(canvas, paint, round);
        } else if (this.style == 2) {
            drawRedRing(canvas, paint, round);
        } else if (this.style == 3) {
            drawGreyRing(canvas, paint, round);
        }

        return target;
    }

    /**
     * Glide sets the drawable on this view; an exception thrown while starting the request is
     * printed and swallowed.
     */
    public void loadImage(Activity activity, String image) {
        try {
            Glide.with(activity)
                    .load(image)
                    .into(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadImageWithThumbnail(Activity activity, String image, float thumbnailSize) {
        try {
            Glide.with(activity)
                    .load(image)
                    .thumbnail(thumbnailSize)
                    .into(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {

        // Style 10 uses ordinary ImageView drawing, which honours scaleType and padding; the
        // rounded path ignores both.
        if (this.style == 10) {
            super.onDraw(canvas);
            return;
        }

        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        Bitmap bitmap = null;

        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable) drawable;
            bitmap = RoundedImageView.createSolidBitmap(200, 200, colorDrawable.getColor());
        } else {
            // Other drawables are drawn into a bitmap at view size, and their original bounds are
            // restored afterwards.
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Rect bounds = drawable.copyBounds();
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(new Canvas(bitmap));
            drawable.setBounds(bounds);
        }

        // Each draw works on a fresh ARGB_8888 copy. Other drawables are rendered at the view
        // size.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        int round = getWidth();
        int roundHeight = getHeight();
        Bitmap newBitmap = this.toRoundedBitmap(bitmap, round);

        canvas.drawBitmap(newBitmap, 0, 0, null);

    }

    /**
     * The setters only store values and call no invalidate, so changes show on the next draw.
     */
    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    public void setBorderRadius(int radius) {
        this.borderRadius = radius;
    }

    public void setBorderWidth(int width) {
        this.borderWidth = width;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setType(int type) {
        this.type = type;
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
}
