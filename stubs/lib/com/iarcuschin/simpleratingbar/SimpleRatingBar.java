// Stand-in for SimpleRatingBar (not served here): a View that draws a row of stars (5 by default),
// filled up to the rating (a fractional rating fills part of a star). Unless it is an indicator,
// touching or dragging over it sets the rating to the touched star and tells the listener.
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SimpleRatingBar extends View {

    public interface OnRatingBarChangeListener {
        void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser);
    }

    private static final int NUMBER_OF_STARS = 5;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private final float density;

    private float rating;
    private boolean indicator;
    private OnRatingBarChangeListener listener;

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.rgb(0xFF, 0xB3, 0x00));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setStrokeWidth(Math.max(1f, density));
        borderPaint.setColor(Color.rgb(0xFF, 0xB3, 0x00));
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    private void setRating(float newRating, boolean fromUser) {
        float clamped = Math.max(0f, Math.min(NUMBER_OF_STARS, newRating));
        if (clamped == rating) {
            return;
        }
        rating = clamped;
        invalidate();
        if (listener != null) {
            listener.onRatingChanged(this, rating, fromUser);
        }
    }

    /** An indicator only shows the rating; touches do not change it. */
    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.listener = listener;
    }

    private float gap() {
        return 4 * density;
    }

    /** Side of one star's square, fitted to the space the view has. */
    private float starSize() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - gap() * (NUMBER_OF_STARS - 1);
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0f, Math.min(width / NUMBER_OF_STARS, height));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float star = 24 * density;
        int wantedWidth = Math.round(getPaddingLeft() + getPaddingRight()
                + NUMBER_OF_STARS * star + (NUMBER_OF_STARS - 1) * gap());
        int wantedHeight = Math.round(getPaddingTop() + getPaddingBottom() + star);
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec),
                resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = starSize();
        if (size <= 0) {
            return;
        }
        float rowWidth = NUMBER_OF_STARS * size + (NUMBER_OF_STARS - 1) * gap();
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        for (int i = 0; i < NUMBER_OF_STARS; i++) {
            float x = left + i * (size + gap());
            buildStar(x, top, size);
            float filled = Math.max(0f, Math.min(1f, rating - i));
            if (filled > 0) {
                canvas.save();
                canvas.clipRect(x, top, x + size * filled, top + size);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
            canvas.drawPath(starPath, borderPaint);
        }
    }

    /** A five-pointed star inside the square at (x, y) with the given side. */
    private void buildStar(float x, float y, float size) {
        starPath.reset();
        float inset = borderPaint.getStrokeWidth() / 2f;
        float cx = x + size / 2f;
        float cy = y + size / 2f;
        float outer = size / 2f - inset;
        float inner = outer * 0.4f;
        for (int point = 0; point < 10; point++) {
            float radius = point % 2 == 0 ? outer : inner;
            double angle = Math.toRadians(-90 + point * 36);
            float px = cx + (float) (radius * Math.cos(angle));
            float py = cy + (float) (radius * Math.sin(angle));
            if (point == 0) {
                starPath.moveTo(px, py);
            } else {
                starPath.lineTo(px, py);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indicator) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                setRating(ratingAt(event.getX()), true);
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    /** The whole-star rating for a touch at x: the star under it (or nearest), counted from the left. */
    private float ratingAt(float x) {
        float size = starSize();
        if (size <= 0) {
            return rating;
        }
        float rowWidth = NUMBER_OF_STARS * size + (NUMBER_OF_STARS - 1) * gap();
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
        float offset = x - left;
        if (offset <= 0) {
            return 0f;
        }
        int stars = (int) Math.ceil(offset / (size + gap()));
        return Math.min(NUMBER_OF_STARS, stars);
    }
}
