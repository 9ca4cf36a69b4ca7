/*
 * Implements a draggable round call button. A touch on the inner circle expands a surrounding
 * ring, and dragging reports progress from 0 to 100 as the finger moves up to 22 dp from where it
 * went down. Passing that distance fires a one-time slide-end callback. Releasing collapses the
 * ring and animates progress back to zero, then runs the reset callback. Results leave only
 * through listener interfaces. Before the first touch, the host must supply the arrow view, the
 * ring's maximum size and the expand and collapse listeners, because onTouch and the animators use
 * them without null checks.
 */
package com.garvero.main.onlinechat.components;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import util.AppUtils;

import com.mikepenz.iconics.IconicsDrawable;

import com.garvero.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class CallButtonSlider extends RelativeLayout implements View.OnTouchListener {

    private IconicsImageView iconView;
    private LinearLayout circleLayout;
    /**
     * Kept from initViews so that ACTION_DOWN can cancel any property animation running on the
     * inner circle.
     */
    private ViewPropertyAnimator circleAnimator;

    /**
     * Animates the release distance back to 0 over 300 ms. It feeds updateSlidingProgress on each
     * frame and the reset listener when it ends.
     */
    private ValueAnimator moveBackAnimator;
    private ValueAnimator expandAnimator;
    private ValueAnimator collapseAnimator;
    private OnSlidingListener slidingListener;
    private OnSlideEndListener slideEndListener;
    private OnSlideResetListener slideResetListener;
    private OnSurroundingCircleExpandListener expandListener;
    private OnSurroundingCircleCollapseListener collapseListener;
    /**
     * Displacement from the down point recorded on the last ACTION_MOVE. It is reset to 0 on
     * ACTION_DOWN and read on release as the start value of the move-back animation.
     */
    private float lastX = 0;
    private float lastY = 0;
    /**
     * Set on ACTION_DOWN to the negated raw down position, so rawX + offsetX on a later move is
     * the finger's travel from the down point.
     */
    private float offsetX = 0;
    private float offsetY = 0;
    private float touchStartX;
    private float initialTouchX;
    /**
     * Pixel distance equal to 22 dp that maps to progress 100, for example 66 px at 3x density.
     */
    private float dragRange;
    /**
     * Ensures the slide-end callback fires at most once per gesture. It is cleared on down and on
     * release.
     */
    private boolean slideEndFired = false;
    private Context context;
    /**
     * Ring width last produced by the expand animation, used as the starting width when
     * collapsing.
     */
    private int currentWidth;
    private ImageView moveArrow;
    /**
     * Target width for the expand animation, supplied by the host. It stays 0 until set.
     */
    private int surroundingCircleMaxSize;
    private int sliderType;

    public CallButtonSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Scales the animated distance by 100 / dragRange and reports it only while at most 100; e.g.
     * dragRange 66 px and value 33 give 50.
     */
    private void updateSlidingProgress(ValueAnimator animation) {
        int offset = (int) ((float) animation.getAnimatedValue() * 100f / dragRange);
        if (offset <= 100 && slidingListener != null) {
            slidingListener.onSliding(offset);
        }
    }

    public void initViews() {

        // Inflates the slider layout into this view itself. Touch handling is then attached to the
        // inner circle only, so touches elsewhere in the slider are not tracked.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_call_button_slider, this, true);

        iconView = findViewById(R.id.iconic_view);

        circleLayout = findViewById(R.id.circle_layout);
        circleLayout.setOnTouchListener(this);

        moveBackAnimator = new ValueAnimator();
        moveBackAnimator.setDuration(300)
                .addUpdateListener(animation -> updateSlidingProgress(animation));

        moveBackAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (slideResetListener != null) {
                    slideResetListener.onSlideReset();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        circleAnimator = circleLayout.animate();

        ViewGroup.LayoutParams param = circleLayout.getLayoutParams();

        // Uses the layout width as the corner radius, which fully rounds a square circle layout
        // whose width is a fixed pixel size. White is applied through a SRC_IN color filter.
        PaintDrawable shape = new PaintDrawable();
        shape.setCornerRadius(param.width);    // pass zero to set it back to rectangular shape
        shape.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        circleLayout.setBackground(shape);

        dragRange = AppUtils.dpToPixels(getContext(), 22);


        // The expand and collapse animators only forward values. Their listeners are called
        // unconditionally, so both must be set before a touch starts either animation.
        expandAnimator = new ValueAnimator();
        expandAnimator.setDuration(200);
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                currentWidth = (int) animation.getAnimatedValue();
                expandListener.onExpand(currentWidth);
            }
        });


        collapseAnimator = new ValueAnimator();
        collapseAnimator.setDuration(200);
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                collapseListener.onCollapse((int) animation.getAnimatedValue());
            }
        });
    }

    public void setIconAndRotation(IconicsDrawable icon, float rotationAngle) {

        iconView.setIcon(icon);
        iconView.setRotation(rotationAngle);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {


        switch (event.getAction()) {


            // Starts a gesture. It clears the last displacement and the one-time flag, cancels
            // running circle animations, and begins expanding the ring from the slider's own width
            // to the maximum size.
            case MotionEvent.ACTION_DOWN: {

                lastX = 0;
                lastY = 0;
                slideEndFired = false;

                circleAnimator.cancel();

                // With lastX at 0, this stores minus the raw down position. For example, a down at
                // rawX 500 gives offsetX -500, so a later move at rawX 560 yields x = 60.
                offsetX = lastX - event.getRawX();
                offsetY = lastY - event.getRawY();
                initialTouchX = event.getRawX()+offsetX;

                moveArrow.setVisibility(VISIBLE);
                // The arrow's tag must be set before a touch. Any value other than Right picks the
                // left-moving animation.
                if (moveArrow.getTag().toString().equals("Right")) {
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.move_right);
                    moveArrow.setAnimation(animation);
                }
                else {
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.move_left);
                    moveArrow.setAnimation(animation);
                }

                // Cancelling a collapse still in progress keeps two size animations from driving
                // the ring at once.
                collapseAnimator.cancel();
                expandAnimator.setIntValues(getWidth(), getSurroundingCircleMaxSize());
                expandAnimator.start();

                break;
            }
            // Ends the gesture. It hides the arrow, shrinks the ring from its last expanded width
            // back to the slider width, and animates progress to zero.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {

                moveArrow.setVisibility(View.GONE);
                expandAnimator.cancel();

                collapseAnimator.setIntValues(currentWidth, getWidth());
                collapseAnimator.start();

                slideEndFired = false;

                // Starts from the larger of the last recorded horizontal or vertical displacement,
                // not the release position. For example, lastX -40 and lastY 10 give 40, which
                // updateSlidingProgress converts to progress as it runs down to 0.
                touchStartX = Math.max(Math.abs(lastX), Math.abs(lastY));

                moveBackAnimator.setFloatValues(touchStartX, 0f);
                moveBackAnimator.start();

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                float x = event.getRawX() + offsetX;
                float y = event.getRawY() + offsetY;

                if (slidingListener != null) {
                    // Progress follows the larger axis regardless of direction. For example, with
                    // dragRange 66 px, x = -20 and y = 45 give 45 * 100 / 66 = 68.
                    int progress = (int) (Math.max(Math.abs(x), Math.abs(y)) * 100f / dragRange);
                    if (progress <= 100) {
                        slidingListener.onSliding(progress);
                    } else if (!slideEndFired) {
                        slideEndListener.onSlideEnd();
                        slideEndFired = true;
                        return false;
                    }
                }
                lastX = x;
                lastY = y;

                break;

            }
        }
        return true;
    }

    /**
     * Adds a RelativeLayout rule verb, such as ALIGN_PARENT_LEFT, to the inner circle's layout
     * params. Rules added earlier remain.
     */
    public void setImageLocation(int direction) {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) circleLayout.getLayoutParams();
        params.addRule(direction);
        circleLayout.setLayoutParams(params);
    }

    public int getSurroundingCircleMaxSize() {
        return surroundingCircleMaxSize;
    }

    public void setMoveArrowImage(ImageView moveArrow) {
        this.moveArrow = moveArrow;
    }

    public void setOnSlideEndListener(OnSlideEndListener listener) {
        slideEndListener = listener;
    }

    public void setOnSlideResetListener(OnSlideResetListener listener) {
        slideResetListener = listener;
    }

    public void setOnSlidingListener(OnSlidingListener listener) {
        slidingListener = listener;
    }

    public void setOnSurroundingCircleCollapseListener(OnSurroundingCircleCollapseListener listener) {
        collapseListener = listener;
    }

    public void setOnSurroundingCircleExpandListener(OnSurroundingCircleExpandListener listener) {
        expandListener = listener;
    }

    public void setSurroundingCircleMaxSize(int size) {
        surroundingCircleMaxSize = size;
    }

    public void setType(int set) {
        sliderType = set;
    }

    /**
     * Called once per gesture, when drag progress passes 100.
     */
    public interface OnSlideEndListener {
        void onSlideEnd();
    }

    /**
     * Called from the move-back animation's end listener after a release.
     */
    public interface OnSlideResetListener {
        void onSlideReset();
    }

    /**
     * Receives progress from 0 to 100, both while dragging and during the move-back animation.
     */
    public interface OnSlidingListener {
        void onSliding(int progress);
    }

    /**
     * Receives each animated ring width while collapsing. The host resizes the ring itself.
     */
    public interface OnSurroundingCircleCollapseListener {
        void onCollapse(int finalWidth);
    }

    /**
     * Receives each animated ring width while expanding, from the slider width up to the maximum
     * size.
     */
    public interface OnSurroundingCircleExpandListener {
        void onExpand(int width);
    }
}
