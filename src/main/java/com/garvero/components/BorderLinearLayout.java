/*
 * LinearLayout that strokes a rounded border inside its edges and, when the radius is above 0,
 * clips all of its drawing to a rounded path. Width, radius and color come from
 * BorderLinearLayoutAttrs or the setters. initPaint sets up the stroke and pads the content inward
 * by twice the border width. draw applies clipPath, which onSizeChanged or setBorderRadius builds,
 * and onDraw strokes the border rectangle.
 */
package com.garvero.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garvero.R;

public class BorderLinearLayout extends LinearLayout {
    private int borderWidth = 0;
    private float borderRadius = 0;
    /**
     * ARGB light gray, used when no border color attribute is given.
     */
    private int borderColor = 0xffeeeeee;

    private Paint borderPaint;
    private Path clipPath;
    private Rect clipBounds;
    private RectF borderRect;

    public BorderLinearLayout(Context context) {
        super(context);
        // Without this a ViewGroup skips onDraw and the border would never be stroked.
        setWillNotDraw(false);
        initPaint();
    }

    public BorderLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.BorderLinearLayoutAttrs, 0, 0
        );

        // Read with getInt, so the values are plain pixel numbers, not dimension resources.
        borderRadius = typedArray.getInt(R.styleable.BorderLinearLayoutAttrs_borderRadius, 0);
        borderWidth = typedArray.getInt(R.styleable.BorderLinearLayoutAttrs_borderWidth, 0);
        borderColor = typedArray.getColor(R.styleable.BorderLinearLayoutAttrs_border, borderColor);
        typedArray.recycle();

        initPaint();
    }

    private void initPaint() {
        // Draws into a software layer, so the path clip in draw is applied in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        borderPaint = new Paint();
        borderPaint.setARGB(0xff, 200, 200, 200);
        borderPaint.setColor(this.borderColor);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(this.borderWidth);
        borderPaint.setAntiAlias(true);

        // Example: borderWidth 3 and padding 8 give padding 14 on each side. This runs only at
        // construction, so setBorderWidth leaves the padding unchanged.
        this.setPadding(
                getPaddingLeft() + borderWidth * 2,
                getPaddingTop() + borderWidth * 2,
                getPaddingRight() + borderWidth * 2,
                getPaddingBottom() + borderWidth * 2
        );
    }

    @Override
    public void draw(Canvas canvas) {
        if(borderRadius > 0) {
            // Uses the path built in the last onSizeChanged or setBorderRadius.
            canvas.clipPath(clipPath);
            super.draw(canvas);
        } else {
            super.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(borderWidth > 0) {
            clipBounds = canvas.getClipBounds();
            // The rectangle is inset by borderWidth from the clip bounds, and the stroke is
            // centered on it. With width 4 the line covers 2 to 6 px in from each edge.
            borderRect = new RectF(borderWidth, borderWidth, clipBounds.right - borderWidth, clipBounds.bottom - borderWidth);
            canvas.drawRoundRect(borderRect, borderRadius, borderRadius, borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With a radius of 0 no path is built and draw skips clipping.
        if(borderRadius > 0) {
            RectF rect = new RectF(0, 0, w, h);
            clipPath = new Path();
            clipPath.addRoundRect(rect, borderRadius, borderRadius, Path.Direction.CW);
            clipPath.close();
        }
    }

    /**
     * The value is used directly as a color int and is not resolved as a resource.
     */
    public void setBorderColor(int resId) {
        borderColor = resId;
        borderPaint.setColor(borderColor);
        this.invalidate();
    }

    public void setBorderRadius(int borderRadius) {
        this.borderRadius = borderRadius;
        if(borderRadius > 0) {
            clipPath = new Path();
            // Uses the current width and height; before layout these are 0, and onSizeChanged
            // rebuilds the path at the real size.
            clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), borderRadius, borderRadius, Path.Direction.CW);
            clipPath.close();
        }
        this.invalidate();
    }

    /**
     * Only the stroke width changes; the padding set in initPaint stays as it was.
     */
    public void setBorderWidth(int dp) {
        this.borderWidth = dp;
        borderPaint.setStrokeWidth(this.borderWidth);
        this.invalidate();
    }
}
